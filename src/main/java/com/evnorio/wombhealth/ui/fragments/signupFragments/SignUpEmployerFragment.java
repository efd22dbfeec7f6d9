/*
 * Asks for the employer name during sign-up. On Next it hides the keyboard and shows an error if
 * the name is blank. Otherwise it stores the name as a post-sign-up property through
 * SignUpActivity's presenter and moves to the next page. Typing in the field clears the error.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.utils.WombApplication;

public class SignUpEmployerFragment extends Fragment implements View.OnClickListener {


    private View view;
    private EditText empolyerNameET;
    private TextView errorTV;
    private Button nextBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sign_up_employer, container, false);
        initViews();
        setOnClickListeners();
        addTextChangeListener();
        return view;
    }

    private void initViews() {
        empolyerNameET = view.findViewById(R.id.employer_name_et);
        errorTV = view.findViewById(R.id.error_tv);
        nextBtn = view.findViewById(R.id.next_btn);
    }

    private void setOnClickListeners() {
        nextBtn.setOnClickListener(this);
    }

    private void addTextChangeListener() {
        empolyerNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn: {
                // The keyboard is hidden before validation, so it closes whether or not the name
                // is accepted.
                WombApplication.hideSoftKeyboard(getActivity());
                // All whitespace is removed before the length test, so a name made only of spaces
                // counts as blank; the stored value is the text as typed, including any
                // surrounding spaces.
                if (empolyerNameET.getText().toString().replaceAll("\\s+", "").length() == 0) {
                    errorTV.setText(getString(R.string.employer_name_error));
                } else {
                    ((SignUpActivity) getActivity())
                            .getPresenter().addPostSignUpProperty(getString(R.string.key_employer_name), empolyerNameET.getText().toString());
                    ((SignUpActivity) getActivity()).getPresenter().goToNextPage();
                }
                break;
            }
        }
    }
}
