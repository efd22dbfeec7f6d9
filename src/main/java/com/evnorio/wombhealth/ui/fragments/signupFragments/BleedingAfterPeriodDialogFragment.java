/*
 * Modal number-picker dialog that lets the user choose a value from 1 to 20 and hands it back
 * through the Fragment Result API. newInstance stores an optional starting value in a plain field,
 * not in the arguments. onCreateView builds the picker range first and then applies that value.
 * Pressing Done publishes the choice as a String under the key "bleedingAfterPeriod" to the parent
 * FragmentManager and closes the dialog, so the parent must register a result listener for that
 * key.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evnorio.wombhealth.R;

public class BleedingAfterPeriodDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view ;
    private Button btnDone;
    private NumberPicker bleedingAfterPeriodPicker;
    /**
     * 0 means no preset; the picker then opens at its lowest value, 1.
     */
    private int defaultValue = 0;

    public static BleedingAfterPeriodDialogFragment newInstance(int defaultValue) {
        BleedingAfterPeriodDialogFragment fragment = new BleedingAfterPeriodDialogFragment();
        fragment.defaultValue = defaultValue;
        return fragment;
    }

    public BleedingAfterPeriodDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title-less style with the app's dialog theme; the layout provides its own heading.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_bleeding_dialog_fragment,null);

        initViews();
        // The range is set before the preset value so that setValue is applied within 1..20.
        setDataToNumberPicker();
        if(defaultValue != 0){
            setSexFrequency(this.defaultValue);
        }
        setClickListener();
        // getDialog() is non-null here because the fragment is shown as a dialog. The keyboard is
        // kept hidden, and the transparent window lets the layout's own background shape show.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    private void initViews(){
        bleedingAfterPeriodPicker = view.findViewById(R.id.bleeding_after_period_picker);
        btnDone = view.findViewById(R.id.btn_done);
    }

    private void setDataToNumberPicker(){
        bleedingAfterPeriodPicker.setMinValue(1);
        bleedingAfterPeriodPicker.setMaxValue(20);
    }

    private void setClickListener(){
        btnDone.setOnClickListener(this);
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_done:
                // The int is sent as text; for example, choosing 5 delivers the String "5".
                String value = String.valueOf(bleedingAfterPeriodPicker.getValue());
                Bundle result = new Bundle();
                result.putString("bleedingAfterPeriod",value);
                // The request key and the bundle key are the same string. The result is posted
                // before dismiss so the parent receives it even as the dialog closes.
                getParentFragmentManager().setFragmentResult("bleedingAfterPeriod",result);
                this.dismiss();
                break;
        }
    }

    /**
     * Ignores 0, so a zero preset never overrides the picker's minimum.
     */
    public void setSexFrequency(int value) {
        if(value != 0) {
            bleedingAfterPeriodPicker.setValue(value);
        }
    }

}
