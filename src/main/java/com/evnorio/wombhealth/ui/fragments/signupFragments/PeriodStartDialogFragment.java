/*
 * Reusable modal number picker whose range, starting value and title are supplied by the caller.
 * It reports the choice directly to the host activity, which must implement
 * DialogFragmentClickListener. newInstance stores the numbers and title in the arguments and keeps
 * the target edit text in a field. onCreate restores those values, and onCreateView applies them
 * to the picker. On Done, the picked value is sent as a String together with that edit text
 * through setPeriodStart, and the dialog then dismisses itself.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener;
import com.evnorio.wombhealth.widgets.CustomRegularEditText;

public class PeriodStartDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view ;
    private Button btnDone;
    private NumberPicker periodStartPicker;
    /**
     * 0 means no preset; the picker then opens at minValue.
     */
    private int defaultValue = 0;
    private  int minValue = 0;
    /**
     * If the arguments are missing, both bounds stay 0 and the picker can only show 0.
     */
    private  int maxValue = 0;
    private String title = "";
    private CustomRegularEditText editText;
    private TextView tvTitleDialog;

    /**
     * Obtained by casting the host in onAttach, so a host that does not implement the interface
     * fails at attach time.
     */
    private DialogFragmentClickListener clickListener;

    /**
     * The values are kept in the fragment arguments, so a recreated instance has the same range
     * and title. Only the editText is a field, and it is null after recreation; the sign-up host
     * does not read it.
     */
    public static PeriodStartDialogFragment newInstance(int defaultValue, int minValue, int maxValue, String title, CustomRegularEditText editText) {
        PeriodStartDialogFragment modelDialog = new PeriodStartDialogFragment();
        Bundle args = new Bundle();
        args.putInt("defaultValue", defaultValue);
        args.putInt("minValue", minValue);
        args.putInt("maxValue", maxValue);
        args.putString("title", title);
        modelDialog.setArguments(args);
        modelDialog.editText = editText;
        return modelDialog;
    }

    public PeriodStartDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to 0, or to an empty title.
            defaultValue = args.getInt("defaultValue", 0);
            minValue = args.getInt("minValue", 0);
            maxValue = args.getInt("maxValue", 0);
            title = args.getString("title", "");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_period_start_dialog_fragment,null);

        initViews();
        // The range is applied before the preset. For example, newInstance(28, 21, 35, title, et)
        // gives a 21..35 picker that opens on 28.
        setDataToNumberPicker();
        if(defaultValue != 0){
            setPeriodNumber(this.defaultValue);
        }
        setClickListener();
        // The keyboard stays hidden, and the transparent window shows the layout's own background.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    private void initViews(){
        periodStartPicker = view.findViewById(R.id.period_start_picker);
        btnDone = view.findViewById(R.id.btn_done);
        tvTitleDialog=view.findViewById(R.id.tv_title_dialog);
        // The Done listener is attached here and again in setClickListener; setting it again
        // replaces the same listener.
        btnDone.setOnClickListener(this);
        tvTitleDialog.setText(title);

    }

    private void setDataToNumberPicker(){
        periodStartPicker.setMinValue(minValue);
        periodStartPicker.setMaxValue(maxValue);
    }

    private void setClickListener(){
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_done:
                String value = String.valueOf(periodStartPicker.getValue());
                // Passes the picked value as text plus the edit text from newInstance; for
                // example, picking 30 calls setPeriodStart("30", et).
                clickListener.setPeriodStart(value,editText);
                this.dismiss();
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The cast assumes the hosting activity implements DialogFragmentClickListener.
        clickListener = (DialogFragmentClickListener) context;

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }


    /**
     * Ignores 0, so the picker keeps its minimum when no preset was given.
     */
    public void setPeriodNumber(int periodNumber) {
        if(periodNumber != 0) {
            periodStartPicker.setValue(periodNumber);
        }
    }


}
