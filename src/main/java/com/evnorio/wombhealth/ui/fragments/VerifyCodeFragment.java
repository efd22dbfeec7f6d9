/*
 * Collects a six-digit verification code, typed one digit per box or filled in from a received
 * SMS, and hands it to the presenter of the hosting PhoneVerificationActivity. Text watchers move
 * focus forward as a box fills and back as it empties, and key listeners move back when backspace
 * is pressed in an empty box. Filling the last box triggers the next button automatically. The
 * next button checks that each box holds exactly one character and that the network is reachable,
 * then swaps itself for a loading indicator and sends the joined code together with the phone
 * number.
 */
package com.evnorio.wombhealth.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.PhoneVerificationActivity;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.wang.avi.AVLoadingIndicatorView;

public class VerifyCodeFragment extends Fragment
        implements View.OnClickListener {

    /**
     * The boxes in code order; the code is first through sixth joined, so boxes holding
     * 1,2,3,4,5,6 give "123456".
     */
    private EditText first, second, third, fourth, fifth, sixth;
    private View view;
    private Button nextBtn;
    private TextView resendCode;
    private TextView codeErrorTV;
    private AVLoadingIndicatorView loadingIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_verify_code, container, false);
        // Views must be looked up before the listeners that use them are added.
        initViews();
        addTextChangeListeners();
        addKeyListeners();
        return view;
    }

    private void initViews() {
        first = (EditText) view.findViewById(R.id.first_et);
        second = (EditText) view.findViewById(R.id.second_et);
        third = (EditText) view.findViewById(R.id.third_et);
        fourth = (EditText) view.findViewById(R.id.fourth_et);
        fifth = (EditText) view.findViewById(R.id.fifth_et);
        sixth = (EditText) view.findViewById(R.id.sixth_et);
        codeErrorTV = (TextView) view.findViewById(R.id.code_error_tv);
        resendCode = (TextView) view.findViewById(R.id.resend_code_tv);
        loadingIndicator = view.findViewById(R.id.activity_indicator_view);
        nextBtn = (Button) view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        resendCode.setOnClickListener(this);
    }

    private void addTextChangeListeners() {

        // first has no box before it, so emptying it only clears the error and does not move
        // focus.
        first.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit in any box clears the error text, including an error set by
                // showInValidCodeError.
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    second.requestFocus();
                }
            }
        });

        second.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    third.requestFocus();
                } else {
                    // Emptying a box sends focus to the previous box and puts the cursor after its
                    // digit, so the next backspace deletes that digit.
                    first.requestFocus();
                    if (first.getText().length() > 0)
                        first.setSelection(first.getText().length());
                }
            }
        });

        third.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    fourth.requestFocus();
                } else {
                    second.requestFocus();
                    if (second.getText().length() > 0)
                        second.setSelection(second.getText().length());
                }
            }
        });

        fourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    fifth.requestFocus();
                } else {
                    third.requestFocus();
                    if (third.getText().length() > 0)
                        third.setSelection(third.getText().length());
                }
            }
        });

        fifth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    sixth.requestFocus();
                } else {
                    fourth.requestFocus();
                    if (fourth.getText().length() > 0)
                        fourth.setSelection(fourth.getText().length());
                }
            }
        });

        sixth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A filled last box submits at once through the same path as tapping the next
                // button.
                if (s.length() > 0) {

                    // Keeps the cursor after the digit before submitting, so a later backspace
                    // clears this box.
                    sixth.setSelection(sixth.getText().length());

                    // This also fires when displayReceivedSMSCode fills the sixth box, so a
                    // received code is submitted without any tap.
                    nextBtn.performClick();
                } else {
                    fifth.requestFocus();
                    if (fifth.getText().length() > 0)
                        fifth.setSelection(fifth.getText().length());
                }
            }
        });

    }

    // Backspace on an empty box moves focus back to the previous box
    private void addKeyListeners() {
        // Backspace on an already empty box changes no text, so no watcher fires; this listener
        // covers that case. Only ACTION_DOWN is consumed, so one press moves back exactly one box,
        // and every other key falls through with false.
        second.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (second.getText().length() == 0) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            first.requestFocus();
                            if (first.getText().length() > 0)
                                first.setSelection(first.getText().length());
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        third.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Same rule as for second, with the key-action and empty-box checks joined
                    // into one condition.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (third.getText().length() == 0)) {
                        second.requestFocus();
                        if (second.getText().length() > 0)
                            second.setSelection(second.getText().length());
                        return true;
                    }
                }
                return false;
            }
        });

        fourth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (fourth.getText().length() == 0)) {
                        third.requestFocus();
                        if (third.getText().length() > 0)
                            third.setSelection(third.getText().length());
                        return true;
                    }
                }
                return false;
            }
        });

        fifth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (fifth.getText().length() == 0)) {
                        fourth.requestFocus();
                        if (fourth.getText().length() > 0)
                            fourth.setSelection(fourth.getText().length());
                        return true;
                    }
                }
                return false;
            }
        });

        sixth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (sixth.getText().length() == 0)) {
                        fifth.requestFocus();
                        if (fifth.getText().length() > 0)
                            fifth.setSelection(fifth.getText().length());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // isCodeEntered fails if any box is empty or holds more than one character; in
                // that case only the required-field error is shown.
                if (isCodeEntered()) {
                    // Every presenter call below casts getActivity() to PhoneVerificationActivity,
                    // so this fragment must be hosted by that activity.
                    if (NetworkReachability.isNetworkAvailable(view.getContext())) {
                        WombApplication.hideSoftKeyboard(getActivity());
                        // The button is hidden before the request so it cannot be pressed again
                        // while the indicator shows; showNextButton and hideLoadingIndicator
                        // reverse this.
                        hideNextButton();
                        // The joined code is stored twice, as the SMS code and as the inviteCode
                        // parameter, and the phone parameter is the country code followed by the
                        // number. signInToVerifyCode runs last, after all three are set.
                        showLoadingIndicator();
                        ((PhoneVerificationActivity) getActivity()).getPresenter().setSmsCode(first.getText().toString() +
                                second.getText().toString() +
                                third.getText().toString() +
                                fourth.getText().toString() +
                                fifth.getText().toString() +
                                sixth.getText().toString());

                        ((PhoneVerificationActivity) getActivity()).getPresenter().setRequestVerifyInviteCodeParamPhone("phone",
                                ((PhoneVerificationActivity) getActivity()).getPresenter().getCountryCodeForAcuity()
                                        + ((PhoneVerificationActivity) getActivity()).getPresenter().getNumberForAcuity());
                        ((PhoneVerificationActivity) getActivity()).getPresenter().setRequestVerifyInviteCodeParamInviteCode("inviteCode",
                                first.getText().toString() +
                                        second.getText().toString() +
                                        third.getText().toString() +
                                        fourth.getText().toString() +
                                        fifth.getText().toString() +
                                        sixth.getText().toString());

                        ((PhoneVerificationActivity) getActivity()).getPresenter().signInToVerifyCode();
                    } else {
                        ((PhoneVerificationActivity) getActivity()).getPresenter().noInternetAvailable();
                    }
                } else {
                    // Nothing is sent and the network is not checked; the user must first fill
                    // every box.
                    codeErrorTV.setText(getText(R.string.this_field_is_required));
                }
                break;

            case R.id.resend_code_tv:
                // Resend needs only the phone parameter. The confirming snackbar appears as soon
                // as fetchResendSmsCode returns.
                if (NetworkReachability.isNetworkAvailable(view.getContext())) {
                    ((PhoneVerificationActivity) getActivity()).getPresenter().setRequestResendInviteCodeParam("phone",
                            ((PhoneVerificationActivity) getActivity()).getPresenter().getCountryCodeForAcuity()
                                    + ((PhoneVerificationActivity) getActivity())
                                    .getPresenter().getNumberForAcuity());
                    ((PhoneVerificationActivity) getActivity()).getPresenter().fetchResendSmsCode();
                    ((PhoneVerificationActivity) getActivity()).showFeedbackSnackbar(getString(R.string.firebase_code_resent));
                } else {
                    ((PhoneVerificationActivity) getActivity()).getPresenter().noInternetAvailable();
                }
                break;

            default:
                break;
        }
    }

    private boolean isCodeEntered() {

        // Compares each box's length with exactly 1; for example, five filled boxes and an empty
        // sixth give false.
        return first.getText().toString().length() == 1 &&
                second.getText().toString().length() == 1 &&
                third.getText().toString().length() == 1 &&
                fourth.getText().toString().length() == 1 &&
                fifth.getText().toString().length() == 1 &&
                sixth.getText().toString().length() == 1;
    }

    public void displayReceivedSMSCode(String smsCode) {
        // smsCode must have at least six characters or charAt throws
        // StringIndexOutOfBoundsException, and any characters past the sixth are ignored. Each
        // setText fires that box's watcher, moving focus forward, and filling the sixth box
        // submits through the next button.
        first.setText("" + smsCode.charAt(0));
        second.setText("" + smsCode.charAt(1));
        third.setText("" + smsCode.charAt(2));
        fourth.setText("" + smsCode.charAt(3));
        fifth.setText("" + smsCode.charAt(4));
        sixth.setText("" + smsCode.charAt(5));
    }

    public void showInValidCodeError() {
        // This message stays until any box is edited, since every watcher clears the error text.
        codeErrorTV.setText(getString(R.string.invalid_firebase_code));
    }

    public void showLoadingIndicator() {
        // The indicator is shown in place of the next button while a verification request is in
        // progress.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public void showNextButton() {
        // Reverses hideNextButton; GONE removes the button from layout rather than only hiding it.
        nextBtn.setVisibility(View.VISIBLE);
    }

    public void hideNextButton() {
        nextBtn.setVisibility(View.GONE);
    }

}
