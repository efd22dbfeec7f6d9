/*
 * A sign-up step where the user picks an employer-sponsored or an individual program by tapping
 * one of two rows, then taps Next. The choice is held only in the visibility of the two check
 * icons. Next asks the hosting SignUpActivity's presenter to record the program and move to the
 * matching page. If no icon is visible, Next shows a required-question message instead, and
 * tapping either row clears that message.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;

public class SignUpGettingStartedFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Button nextBtn;
    private LinearLayout employeeBenefit, individualProgram;
    private ImageView employeeBenefitCheck, individualProgramCheck;
    private TextView errorTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        view = inflater.inflate(R.layout.fragment_sign_up_getting_started, container, false);
        // Must run before setOnClickListeners, which calls methods on the fields found here and
        // would hit null fields otherwise.
        initViews();
        setOnClickListeners();
        return view;
    }

    private void initViews() {
        nextBtn = view.findViewById(R.id.next_btn);
        employeeBenefit = view.findViewById(R.id.employee_benefit);
        individualProgram = view.findViewById(R.id.individual_program);
        employeeBenefitCheck = view.findViewById(R.id.employee_benefit_check);
        individualProgramCheck = view.findViewById(R.id.individual_program_check);
        errorTV = view.findViewById(R.id.error_tv);
    }

    private void setOnClickListeners() {
        nextBtn.setOnClickListener(this);
        employeeBenefit.setOnClickListener(this);
        individualProgram.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than these three falls through and does nothing.
        switch (v.getId()) {
            case R.id.next_btn:
                if (isValidInput()) {
                    // isValidInput has passed, so if the employee icon is hidden the individual
                    // icon is the visible one.
                    if (employeeBenefitCheck.getVisibility() == View.VISIBLE) {
                        ((SignUpActivity) getActivity()).getPresenter().setSelectedProgram(getString(R.string.sponsored));
                        ((SignUpActivity) getActivity()).getPresenter().goToEmployerPage();
                    } else {
                        ((SignUpActivity) getActivity()).getPresenter().setSelectedProgram(getString(R.string.individual));
                        ((SignUpActivity) getActivity()).getPresenter().goToSubscriptionPage();
                    }
                }
                break;
            case R.id.employee_benefit:
                // The message is cleared on every row tap, even one that deselects and leaves
                // nothing chosen.
                hideError();
                toggleEmployeeCheckIconVisibility();
                break;
            case R.id.individual_program:
                hideError();
                toggleProgramCheckIconVisibility();
                break;
        }
    }

    private boolean isValidInput() {
        // Passes when either icon is visible; otherwise the message is shown before returning
        // false.
        if (employeeBenefitCheck.getVisibility() == View.VISIBLE || individualProgramCheck.getVisibility() == View.VISIBLE){
            return true;
        }
        showError();
        return false;
    }

    public void toggleEmployeeCheckIconVisibility(){
        // Tapping an already checked row unchecks it, so both icons can end up hidden and Next
        // then reports the error.
        if (employeeBenefitCheck.getVisibility() == View.VISIBLE) {
            employeeBenefitCheck.setVisibility(View.GONE);
        } else {
            employeeBenefitCheck.setVisibility(View.VISIBLE);
        }
        // Hiding the other icon lets this toggle leave the individual option unchecked whenever it
        // runs.
        if (individualProgramCheck.getVisibility() == View.VISIBLE) {
            individualProgramCheck.setVisibility(View.GONE);
        }
    }

    public void toggleProgramCheckIconVisibility() {
        if (individualProgramCheck.getVisibility() == View.VISIBLE) {
            individualProgramCheck.setVisibility(View.GONE);
        } else {
            individualProgramCheck.setVisibility(View.VISIBLE);
        }
        // Same exclusivity rule as in toggleEmployeeCheckIconVisibility, with the roles swapped.
        if (employeeBenefitCheck.getVisibility() == View.VISIBLE) {
            employeeBenefitCheck.setVisibility(View.GONE);
        }
    }

    public void showError(){
        // The error is shown and cleared only through the text, never the view's visibility;
        // hideError sets it to an empty string.
        errorTV.setText(getString(R.string.required_question));
    }

    public void hideError(){
        errorTV.setText("");
    }

}
