/*
 * Simple modal dialog that shows an error message and a close button. The message is passed
 * through the arguments, read in onCreate, and written into the TextView once onCreateView has
 * inflated the layout. Tapping close dismisses the dialog; nothing is reported back to the caller.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evnorio.wombhealth.R;

public class ErrorDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private ImageButton btnClose;
    private TextView tvDialogText;
    /**
     * Stays null when no arguments were set, and the TextView then shows empty text.
     */
    private String errorMessage;

    public static ErrorDialogFragment newInstance(String msg) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle, so the message survives the fragment being recreated.
        args.putString("errorMessage", msg);
        fragment.setArguments(args);
        return fragment;
    }

    public ErrorDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // Guards against the no-argument constructor path, where getArguments() returns null.
        if(getArguments()!=null){
            errorMessage = getArguments().getString("errorMessage");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_error_dialog_fragment, null);

        initViews();
        initClickListener();
        // Must run after initViews, because it writes into the TextView that initViews looks up.
        setDataToViews();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The transparent window background lets the layout draw its own dialog shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    private void initViews() {
        tvDialogText = view.findViewById(R.id.tv_dialog_text);
        btnClose = view.findViewById(R.id.btn_close);
    }

    private void initClickListener(){
        btnClose.setOnClickListener(this);
    }

    private void setDataToViews(){
        tvDialogText.setText(errorMessage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                // Dismisses only when a dialog exists, for instance when the fragment is shown as
                // a dialog.
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                break;
        }
    }
}
