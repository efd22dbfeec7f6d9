/*
 * Shows one Value, a form name and its value, in a full-screen dialog without a title. newInstance
 * turns the Value into a JSON string with Gson and stores it in the arguments. onCreateView binds
 * the views, wires the close button, rebuilds a Value from that string and writes its fields into
 * the two text views.
 */
package com.evnorio.wombhealth.ui.fragments.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.Value;
import com.google.gson.Gson;

public class ValueDialogFragment extends DialogFragment {

    private static final String PARAMS = "valueObjString";

    private View view;
    private TextView formName;
    private TextView valueTV;
    private LinearLayout closeBtn;
    private Value valueObj;

    public ValueDialogFragment() {
    }

    public static ValueDialogFragment newInstance(Value value) {
        ValueDialogFragment fragment = new ValueDialogFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        // The Value is serialised at this point, so the dialog works on the copy rebuilt in
        // getArgumentData; changes made to the caller's object afterwards are not shown.
        String objString = gson.toJson(value);

        args.putString(PARAMS,objString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ValueDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.value_dialog_fragment, container, false);
        initViews();
        setClickListener();
        valueObj = getArgumentData();
        setData(valueObj);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog, and
        // in that case resizing is skipped.
        if (dialog != null) {
            // MATCH_PARENT in both directions stretches the dialog window to fill the screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    private void initViews(){
        formName = view.findViewById(R.id.form_name);
        valueTV = view.findViewById(R.id.value);
        closeBtn = view.findViewById(R.id.close_btn);
    }


    private void setClickListener(){
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private Value getArgumentData(){
        String objString = getArguments().getString(PARAMS);

        Gson gson = new Gson();
        // This builds a fresh Value from the JSON stored by newInstance.
        Value value = gson.fromJson(objString, Value.class);
        return value;
    }


    private void setData(Value value){
        // A null name leaves the layout's default text.
        if (value.getName() != null)
            formName.setText(value.getName());


        // A null or empty value falls back to the not_available string; for example, "" gives
        // not_available while "5" is shown as it is.
        if (value.getValue() != null && value.getValue().length() > 0)
            valueTV.setText(value.getValue());
        else
            valueTV.setText(getString(R.string.not_available));

    }

    
}
