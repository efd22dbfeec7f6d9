/*
 * Shows a number picker dialog for choosing a value in a range the caller gives, with an optional
 * preselected value and title, and reports the choice to the host activity. newInstance stores the
 * settings in the arguments, onCreate copies them into fields, and onCreateView builds the picker
 * from those fields. When Done is tapped, the value goes as a string, together with the target
 * edit text, to the DialogFragmentClickListener that onAttach took from the host, and then the
 * dialog closes.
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
import androidx.fragment.app.DialogFragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener;
import com.evnorio.wombhealth.widgets.CustomRegularEditText;

public class PeriodStartDialogFragmentEdit extends DialogFragment implements View.OnClickListener {

    private Button btnDone;
    private NumberPicker periodStartPicker;
    private int defaultValue = 0;
    private View view;
    private int minValue = 0;
    private int maxValue = 0;
    private String title = "";
    /**
     * Set directly by newInstance, so after the fragment is recreated this field is null and
     * onClick finds the view again by the id kept in the arguments.
     */
    private CustomRegularEditText editText;

    private DialogFragmentClickListener clickListener;
    private TextView tvTitleDialog;


    public PeriodStartDialogFragmentEdit() {
    }

    /**
     * The values are kept in the fragment arguments, copied into fields in onCreate and read when
     * the view is built in onCreateView.
     */
    public static PeriodStartDialogFragmentEdit newInstance(int defaultValue, int minValue, int maxValue, String title, CustomRegularEditText editText) {
        PeriodStartDialogFragmentEdit frag = new PeriodStartDialogFragmentEdit();
        Bundle args = new Bundle();
        args.putInt("defaultValue", defaultValue);
        args.putInt("minValue", minValue);
        args.putInt("maxValue", maxValue);
        args.putString("title", title);
        // Only the view id can go into the Bundle; NO_ID is stored when no edit text is given.
        args.putInt("editTextId", editText != null ? editText.getId() : View.NO_ID);
        frag.setArguments(args);
        frag.editText = editText;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        Bundle args = getArguments();
        if (args != null) {
            defaultValue = args.getInt("defaultValue", 0);
            minValue = args.getInt("minValue", 0);
            maxValue = args.getInt("maxValue", 0);
            title = args.getString("title", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_period_start_dialog_fragment_white, null);
        initViews();
        setDataToNumberPicker();
        // Zero means no preselection, so a real value of 0 is never preselected and the picker
        // keeps its starting value.
        if (defaultValue != 0) {
            setPeriodNumber(defaultValue);
        }
        setClickListener();
        getDialog().getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    private void initViews() {
        periodStartPicker = view.findViewById(R.id.period_start_picker);
        btnDone = view.findViewById(R.id.btn_done);
        tvTitleDialog = view.findViewById(R.id.tv_title_dialog);
        btnDone.setOnClickListener(this);
        tvTitleDialog.setText(title);
    }

    private void setDataToNumberPicker() {
        periodStartPicker.setMinValue(minValue);
        periodStartPicker.setMaxValue(maxValue);
    }

    private void setClickListener() {
        btnDone.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                String periodStartValue = String.valueOf(periodStartPicker.getValue());
                // A recreated dialog has lost the reference passed to newInstance, so the view is
                // looked up in the activity by the saved id; if the found view is not a
                // CustomRegularEditText, the listener receives null.
                if (editText == null && getArguments() != null && getActivity() != null) {
                    View found = getActivity().findViewById(getArguments().getInt("editTextId", View.NO_ID));
                    if (found instanceof CustomRegularEditText) {
                        editText = (CustomRegularEditText) found;
                    }
                }
                // The picker value is sent as text; for example, 14 becomes "14".
                clickListener.setPeriodStart(periodStartValue, editText);
                dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement DialogFragmentClickListener, otherwise this cast throws
        // ClassCastException when the dialog is attached.
        clickListener = (DialogFragmentClickListener) context;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    /**
     * Works only after onCreateView has created the picker; zero is ignored, as it is in
     * onCreateView.
     */
    public void setPeriodNumber(int periodNumber) {
        if (periodNumber != 0) {
            periodStartPicker.setValue(periodNumber);
        }
    }
}
