/*
 * Modal number-picker dialog for a value from 7 to 45, returned to the parent through the Fragment
 * Result API. A preset passed to newInstance is kept in a field and applied after the range is set
 * in onCreateView. Done sends the chosen number as a String under the key "daysBetweenPeriod" to
 * the parent FragmentManager and then dismisses, so the parent needs a result listener on that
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

public class DaysBetweenPeriodDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view ;
    private Button btnDone;
    private NumberPicker daysBetweenPeriodPicker;
    /**
     * 0 means no preset, and the picker starts at its minimum of 7.
     */
    private int defaultValue = 0;

    public static DaysBetweenPeriodDialogFragment newInstance(int defaultValue) {
        DaysBetweenPeriodDialogFragment fragment = new DaysBetweenPeriodDialogFragment();
        fragment.defaultValue = defaultValue;
        return fragment;
    }

    public DaysBetweenPeriodDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the dialog theme and the layout handle the appearance.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_days_between_period_dialog_fragment,null);

        initViews();
        // The range must exist before the preset is applied, so that a value such as 28 falls
        // inside 7..45.
        setDataToNumberPicker();
        if(defaultValue != 0){
            setSexFrequency(this.defaultValue);
        }
        setClickListener();
        // The transparent window background lets the layout's own rounded or styled container
        // show, and the keyboard stays hidden.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    private void initViews(){
        daysBetweenPeriodPicker = view.findViewById(R.id.days_between_period_picker);
        btnDone = view.findViewById(R.id.btn_done);
    }

    private void setDataToNumberPicker(){
        daysBetweenPeriodPicker.setMinValue(7);
        daysBetweenPeriodPicker.setMaxValue(45);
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
                // Converts the picked int to text; for example, picking 28 sends "28".
                String value = String.valueOf(daysBetweenPeriodPicker.getValue());
                Bundle result = new Bundle();
                result.putString("daysBetweenPeriod",value);
                // The same string is used as the request key and the bundle key. The result is
                // published before the dialog is dismissed.
                getParentFragmentManager().setFragmentResult("daysBetweenPeriod",result);
                this.dismiss();
                break;
        }
    }

    /**
     * Skips 0, matching the guard in onCreateView.
     */
    public void setSexFrequency(int value) {
        if(value != 0) {
            daysBetweenPeriodPicker.setValue(value);
        }
    }

}
