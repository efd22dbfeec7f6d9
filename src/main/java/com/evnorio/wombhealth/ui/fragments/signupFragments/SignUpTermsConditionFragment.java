/*
 * Shows the terms text and creates the account once the checkbox is ticked. Ticking only swaps the
 * button background between two drawables; the button stays clickable but ignores presses while
 * the box is unchecked.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.utils.TermsConditionLongString;

public class SignUpTermsConditionFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView longTextTV;
    private Button createAccountBtn;
    private ScrollView scrollView;
    private LinearLayout checkboxLayout;
    private CheckBox checkBox;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_up_terms_condition, container, false);

        initViews();

        return view;
    }

    private void initViews() {
        longTextTV = view.findViewById(R.id.long_text_tv);
        // The terms text comes from a Java constant rather than a string resource.
        longTextTV.setText(TermsConditionLongString.terms);
        createAccountBtn = view.findViewById(R.id.create_account_btn);
        scrollView = view.findViewById(R.id.scroll_layout);
        checkboxLayout = view.findViewById(R.id.checkbox_layout);
        checkBox = view.findViewById(R.id.check_box);

        checkBox.setOnClickListener(this);
        createAccountBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.check_box:
                if (checkBox.isChecked())
                    createAccountBtn.setBackgroundResource(R.drawable.rectangle_button);
                else
                    createAccountBtn.setBackgroundResource(R.drawable.rectangle_button_lite);
                break;

            case R.id.create_account_btn:
                // A checked press disables the button before asking the presenter to create the
                // account, so repeated presses cannot send a second request until
                // enableCreateAccountButton turns it back on.
                if (checkBox.isChecked()) {
                    createAccountBtn.setEnabled(false);
                    ((SignUpActivity) getActivity()).getPresenter().createUserAccount();
                }
                break;
        }
    }

    /**
     * Re-enables the button after a create-account press disabled it; it must only be called after
     * onCreateView, since the button is found there.
     */
    public void enableCreateAccountButton() {
        createAccountBtn.setEnabled(true);
    }
}
