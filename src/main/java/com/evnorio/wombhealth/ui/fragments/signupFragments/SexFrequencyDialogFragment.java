/*
 * Shows a dialog with a number picker for a count from 0 to 31. When Done is tapped, it hands the
 * chosen count back through the parent fragment manager's fragment-result mechanism and closes.
 * The starting value comes from the arguments set in newInstance and is applied once the picker
 * exists in onCreateView.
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
import androidx.fragment.app.DialogFragment;

import com.evnorio.wombhealth.R;

public class SexFrequencyDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button btnDone;
    private NumberPicker sexualIntercoursePicker;
    private int defaultValue = 0;
    private View view;


    public SexFrequencyDialogFragment() {
    }

    public static SexFrequencyDialogFragment newInstance(int defaultValue) {
        SexFrequencyDialogFragment frag = new SexFrequencyDialogFragment();
        Bundle args = new Bundle();
        args.putInt("defaultValue", defaultValue);
        frag.setArguments(args);
        frag.defaultValue = defaultValue;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument wins over the field; the value set on the field in newInstance is used
            // only when the key is absent.
            defaultValue = getArguments().getInt("defaultValue", defaultValue);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_sex_frequency_dialog_fragment, null);
        initViews();
        setDataToNumberPicker();
        // A default of 0 is skipped; it equals the picker minimum anyway.
        if (defaultValue != 0) {
            setSexFrequency(defaultValue);
        }
        setClickListener();
        getDialog().getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    private void initViews() {
        sexualIntercoursePicker = view.findViewById(R.id.sexual_intercourse_picker);
        btnDone = view.findViewById(R.id.btn_done);
    }

    private void setDataToNumberPicker() {
        // The range is fixed at 0 to 31 whatever default is passed in.
        sexualIntercoursePicker.setMinValue(0);
        sexualIntercoursePicker.setMaxValue(31);
    }

    private void setClickListener() {
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                String sexualIntercourseValue = String.valueOf(sexualIntercoursePicker.getValue());
                Bundle result = new Bundle();
                result.putString("sexFreq", sexualIntercourseValue);
                // A listener must be registered on the same fragment manager with request key
                // "sexFreq" to get the value, which arrives as a string such as "4" under the
                // bundle key "sexFreq".
                getParentFragmentManager().setFragmentResult("sexFreq", result);
                dismiss();
        }
    }


    /**
     * Works only after onCreateView has created the picker; zero leaves the picker unchanged.
     */
    public void setSexFrequency(int sexFrequency) {
        if (sexFrequency != 0) {
            sexualIntercoursePicker.setValue(sexFrequency);
        }
    }
}
