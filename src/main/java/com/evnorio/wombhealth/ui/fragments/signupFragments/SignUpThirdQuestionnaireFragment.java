/*
 * Runs the third sign-up questionnaire screen, which asks three questions. The first is a
 * frequency number picked in a child dialog. The second is a multi-select of six reasons. The
 * third is a multi-select of contraception methods, where "none of the above" excludes the rest.
 * Each option's selected state lives only in the visibility of its check-mark ImageView: the
 * toggle methods flip it, and validateInput and the list builders read it back. The dialog returns
 * the frequency through a fragment result keyed "sexFreq", and it is stored as TextView text that
 * later code parses as an integer. Tapping next validates all three answers; only on success are
 * they pushed to the SignUpActivity presenter before it is asked to advance.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One OnClickListener serves the whole screen: every tappable row, the frequency field and the
 * next button register this fragment, and onClick dispatches on the view id.
 */
public class SignUpThirdQuestionnaireFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; onCreateView assigns it before initViews, which resolves every
     * child view from it.
     */
    private View view;
    private Button nextBtn;
    private ConstraintLayout layoutFragmentSignUpThirdQuestionnaire;
    private TextView stageNameTV;
    /**
     * Holds the chosen frequency as plain digits, and empty text means unanswered. It is filled
     * only by the dialog result and is read by validateInput, showSexFrequencyPickerDialog and
     * setUpRequiredApiParam.
     */
    private TextView tvAnswerSexFrequency;
    /**
     * Tappable option rows; they carry no state themselves, since a click only toggles the
     * matching check-mark image.
     */
    private LinearLayout layoutFeels,layoutPartnerWants,layoutOvulation,layoutKitOvulation,layoutBasalBody,
            layoutCervicalMucus,layoutIudHormonal,layoutUdNonHormonal,layoutFoams,layoutDepoProvera,
            layoutWithdrawal,layoutCondoms,layoutBirthControlPills,layoutRhythm,layoutDiaphragm,layoutNonofAbove,
            layout1,layout2,layout3,layout4;
    /**
     * Check marks whose visibility is the answer state: VISIBLE means selected, and any other
     * visibility counts as unselected everywhere it is read.
     */
    private ImageView imgCheckFeelsit,imgCheckPartnerWants,imgCheckOvulation,imgCheckKitOvulation,
            imgCheckBasalBody,imgCheckCervicalMucus,img_check_iud_hormonal,img_check_non_hormonal,img_check_foams_or_jelles,
            img_check_depo_povera,img_check_withdrawl_method,img_check_condoms,img_check_birth_control,img_check_rhytm
            ,img_diaphragm, img_none_of_above;
    /**
     * One error text per question; validateInput fills them and the click handlers for each
     * question clear their own.
     */
    private TextView layout_question_one_error_tv,layout_question_two_error_tv,
            layout_question_three_error_tv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the child fragment manager because the dialog is shown through
        // getChildFragmentManager, and the key must match the one the dialog sets. With this
        // fragment as lifecycle owner, results arrive only while it is started, after onCreateView
        // has assigned tvAnswerSexFrequency.
        getChildFragmentManager().setFragmentResultListener("sexFreq", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String s, Bundle bundle) {
                // Kept as text, but setUpRequiredApiParam and showSexFrequencyPickerDialog parse
                // it with Integer.parseInt, so it must be decimal digits.
                String sexFreq = bundle.getString("sexFreq");
                tvAnswerSexFrequency.setText(sexFreq);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_sign_up_third_questionnaire, container, false);
        initViews();
        return view;
    }


    private void initViews() {
        layoutFragmentSignUpThirdQuestionnaire = view.findViewById(R.id.layout_fragment_sign_up_third_questionnaire);

        stageNameTV = view.findViewById(R.id.stage_name_tv);
        stageNameTV.setText(getResources().getString(R.string.my_sexual_history));

        tvAnswerSexFrequency = view.findViewById(R.id.tv_answer_sex_frequency);
        // Prevents the soft keyboard from opening if the field takes focus, so the value can only
        // come from the picker dialog.
        tvAnswerSexFrequency.setShowSoftInputOnFocus(false);

        layoutFeels = view.findViewById(R.id.layout_feels);
        layoutPartnerWants = view.findViewById(R.id.layout_partner_wants);
        layoutOvulation = view.findViewById(R.id.layout_ovulation);
        layoutKitOvulation = view.findViewById(R.id.layout_kit_ovulation);
        layoutBasalBody = view.findViewById(R.id.layout_basal_body);
        layoutCervicalMucus = view.findViewById(R.id.layout_cervical_mucus);
        imgCheckPartnerWants = view.findViewById(R.id.img_check_partner_wants);
        imgCheckFeelsit = view.findViewById(R.id.img_check_feels);
        imgCheckOvulation = view.findViewById(R.id.img_check_ovulation);
        imgCheckKitOvulation = view.findViewById(R.id.img_check_kit_ovulation);
        imgCheckBasalBody = view.findViewById(R.id.img_check_basal_body);
        imgCheckCervicalMucus = view.findViewById(R.id.img_check_cervical_mucus);

        img_check_iud_hormonal = view.findViewById(R.id.img_check_iud_hormonal);
        img_check_non_hormonal = view.findViewById(R.id.img_check_non_hormonal);
        img_check_foams_or_jelles = view.findViewById(R.id.img_check_foams_or_jelles);
        img_check_depo_povera = view.findViewById(R.id.img_check_depo_povera);
        img_check_withdrawl_method = view.findViewById(R.id.img_check_withdrawl_method);
        img_check_condoms = view.findViewById(R.id.img_check_condoms);
        img_check_birth_control = view.findViewById(R.id.img_check_birth_control);
        img_check_rhytm = view.findViewById(R.id.img_check_rhytm);
        img_diaphragm = view.findViewById(R.id.img_diaphragm);
        img_none_of_above = view.findViewById(R.id.img_none_of_above);
        layout_question_one_error_tv = view.findViewById(R.id.layout_question_one_error_tv);
        layout_question_two_error_tv = view.findViewById(R.id.layout_question_two_error_tv);
        layout_question_three_error_tv = view.findViewById(R.id.layout_question_three_error_tv);

        tvAnswerSexFrequency.setOnClickListener(this);
        layoutFeels.setOnClickListener(this);
        layoutPartnerWants.setOnClickListener(this);
        layoutOvulation.setOnClickListener(this);
        layoutKitOvulation.setOnClickListener(this);
        layoutBasalBody.setOnClickListener(this);
        layoutCervicalMucus.setOnClickListener(this);

        layoutIudHormonal = view.findViewById(R.id.layout_iud_hormonal);
        layoutUdNonHormonal = view.findViewById(R.id.layout_iud_non_hormonal);
        layoutFoams = view.findViewById(R.id.layout_foams);
        layoutDepoProvera = view.findViewById(R.id.layout_depo_provera);
        layoutWithdrawal = view.findViewById(R.id.layout_withdrawal);
        layoutCondoms = view.findViewById(R.id.layout_condoms);
        layoutBirthControlPills = view.findViewById(R.id.layout_birth_control_pills);
        layoutRhythm = view.findViewById(R.id.layout_rhythm);
        layoutDiaphragm = view.findViewById(R.id.layout_diaphragm);
        layoutNonofAbove = view.findViewById(R.id.layout_non_of_above);

        layoutIudHormonal.setOnClickListener(this);
        layoutUdNonHormonal.setOnClickListener(this);
        layoutFoams.setOnClickListener(this);
        layoutWithdrawal.setOnClickListener(this);
        layoutDepoProvera.setOnClickListener(this);
        layoutCondoms.setOnClickListener(this);
        layoutBirthControlPills.setOnClickListener(this);
        layoutRhythm.setOnClickListener(this);
        layoutDiaphragm.setOnClickListener(this);
        layoutNonofAbove.setOnClickListener(this);

        nextBtn = view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The next button is checked first; every other id belongs to exactly one question and
        // only clears that question's error.
        if (v.getId() == R.id.next_btn) {
            // validateInput always runs all three checks and writes error texts as a side effect,
            // so a failed tap shows per-question errors as well as the snackbar.
            if(validateInput())
            {
                // Answers are added to the presenter before goToNextPage, so whatever the next
                // page or submission reads already includes this screen's values.
                setUpRequiredApiParam();
                ((SignUpActivity) getActivity()).getPresenter().goToNextPage();
            }
            else
            {
                WombApplication.showErrorSnackBar(layoutFragmentSignUpThirdQuestionnaire, "Please answer all questions");
            }

        } else if (v.getId() == R.id.tv_answer_sex_frequency) {
            showSexFrequencyPickerDialog();
            // The error is cleared as soon as the dialog opens, even if the user then dismisses it
            // without picking a value.
            layout_question_one_error_tv.setText("");
        } else if (v.getId() == R.id.layout_feels) {
            // Question-two rows clear only the question-two error and toggle a single check mark,
            // with no exclusive option.
            checkSelectedFeels();
        } else if (v.getId() == R.id.layout_partner_wants) {
            checkSelectedPartner();
        }  else if (v.getId() == R.id.layout_ovulation) {
            checkSelectedOvulating();
        }  else if (v.getId() == R.id.layout_kit_ovulation) {
            checkSelectedKitOvulation();
        }  else if (v.getId() == R.id.layout_basal_body) {
            checkSelectedBasalBody();
        }  else if (v.getId() == R.id.layout_cervical_mucus) {
            checkSelectedCervicalMucus();
        }  else if (v.getId() == R.id.layout_iud_hormonal) {
            // Question-three method rows also hide "none of the above" when toggled; see
            // checkRhytm.
            checkIudHormonal();
        }  else if (v.getId() == R.id.layout_diaphragm) {
            checkDiaphragm();
        } else if (v.getId() == R.id.layout_birth_control_pills) {
            checkBirthControl();
        }else if (v.getId() == R.id.layout_condoms) {
            checkWithCondom();
        }else if (v.getId() == R.id.layout_withdrawal) {
            checkWithDrawl();
        }else if (v.getId() == R.id.layout_depo_provera) {
            checkDepo();
        }
        else if (v.getId() == R.id.layout_foams) {
            checkFoams();
        }
        else if (v.getId() == R.id.layout_iud_non_hormonal) {
            checkIudNonHormonal();
        }
        else if (v.getId() == R.id.layout_rhythm) {
            checkRhytm();
        }
        else if (v.getId() == R.id.layout_non_of_above) {
            checkNonOfAbove();
        }
    }

    private void showSexFrequencyPickerDialog() {
        SexFrequencyDialogFragment dialogFragment;
        // Empty text opens the picker at 0. Otherwise the current answer is parsed so the dialog
        // opens on it: text "3" gives newInstance(3).
        if(tvAnswerSexFrequency.getText().toString().equals(""))
        {
             dialogFragment = SexFrequencyDialogFragment.newInstance(0);
        }
        else {
            dialogFragment = SexFrequencyDialogFragment.newInstance(Integer.parseInt(tvAnswerSexFrequency.getText().toString()));
        }
        // Shown on the child fragment manager so its "sexFreq" result reaches the listener
        // registered in onCreate.
        dialogFragment.show(getChildFragmentManager(), SexFrequencyDialogFragment.class.getName());
    }

    /**
     * Selecting "none of the above" hides all nine method check marks and shows its own. Unlike
     * the other rows it does not toggle, so tapping it again leaves it selected; it is cleared
     * only by picking a method.
     */
    private void checkNonOfAbove() {
        layout_question_three_error_tv.setText("");
        img_check_iud_hormonal.setVisibility(View.INVISIBLE);
        img_check_non_hormonal.setVisibility(View.INVISIBLE);
        img_check_foams_or_jelles.setVisibility(View.INVISIBLE);
        img_check_depo_povera.setVisibility(View.INVISIBLE);
        img_check_withdrawl_method.setVisibility(View.INVISIBLE);
        img_check_condoms.setVisibility(View.INVISIBLE);
        img_check_birth_control.setVisibility(View.INVISIBLE);
        img_check_rhytm.setVisibility(View.INVISIBLE);
        img_diaphragm.setVisibility(View.INVISIBLE);
        img_none_of_above.setVisibility(View.VISIBLE);
    }

    private void clearAllChecks() {
    }


    private void setUpRequiredApiParam() {
        // The frequency property is skipped when empty. On the path through onClick, validateInput
        // has already ensured it is non-empty, so the parse sees the dialog's digits.
        if (!tvAnswerSexFrequency.getText().toString().equals("")) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.sexual_intercourse_days), Integer.parseInt(tvAnswerSexFrequency.getText().toString()));
        }
        // Each list is built fresh from the check marks at the moment next is tapped, so toggles
        // made before that point are all reflected.
        setSexualListInSignUpProperty();
        setContraListInSignUpProperty();
    }

    private void setContraListInSignUpProperty() {
        // Copies the selected labels into a Gson JsonArray, keeping the fixed order from
        // setListForContraList, and stores it under the contraception_methods key.
        JsonArray jsonArray = new JsonArray();
        for (int i = 0 ; i < setListForContraList().size() ; i++) {
            jsonArray.add(setListForContraList().get(i));
        }
        ((SignUpActivity) getActivity()).getPresenter().addPostSignUpArrayProperty(getString(R.string.contraception_methods), jsonArray);
    }

    private void setSexualListInSignUpProperty() {
        // Same pattern as the contraception list, stored under the sex_decision key.
        JsonArray jsonArray = new JsonArray();
        for (int i = 0 ; i < setListForSexualList().size() ; i++) {
            jsonArray.add(setListForSexualList().get(i));
        }
        ((SignUpActivity) getActivity()).getPresenter().addPostSignUpArrayProperty(getString(R.string.sex_decision), jsonArray);
    }

    /**
     * Returns labels in a fixed order regardless of click order; these strings are the values sent
     * to the presenter. Because "none of the above" and the methods clear each other, the result
     * is either ["None of the above"] alone or only methods. For example, condoms and pills give
     * ["Condoms", "Birth control pills"].
     */
    private List<String> setListForContraList() {
        List<String> mContraList = new ArrayList<>();
        if (img_check_iud_hormonal.getVisibility() == View.VISIBLE) {
            mContraList.add("IUD- hormonal");
        }
        if (img_check_non_hormonal.getVisibility() == View.VISIBLE) {
            mContraList.add("IUD- non hormonal");
        }
        if (img_check_foams_or_jelles.getVisibility() == View.VISIBLE) {
            mContraList.add("Foams or jellies");
        }
        if (img_check_depo_povera.getVisibility() == View.VISIBLE) {
            mContraList.add("Depo Provera");
        }
        if (img_check_withdrawl_method.getVisibility() == View.VISIBLE) {
            mContraList.add("Withdrawl method");
        }
        if (img_check_condoms.getVisibility() == View.VISIBLE) {
            mContraList.add("Condoms");
        }
       if (img_check_birth_control.getVisibility() == View.VISIBLE) {
            mContraList.add("Birth control pills");
        }
       if (img_check_rhytm.getVisibility() == View.VISIBLE) {
            mContraList.add("Rhythm");
        }
       if (img_diaphragm.getVisibility() == View.VISIBLE) {
            mContraList.add("Diaphragm");
        }
       if (img_none_of_above.getVisibility() == View.VISIBLE) {
            mContraList.add("None of the above");
        }

        return mContraList;
    }

    /**
     * Maps the six question-two check marks to camelCase keys in fixed order. For example,
     * ovulation and basal body checked gives ["feelsOvulating", "basalBodyTemperatureRise"].
     */
    private List<String> setListForSexualList() {
        List<String> mSexualList = new ArrayList<>();
        if (imgCheckFeelsit.getVisibility() == View.VISIBLE) {
            mSexualList.add("feelsLike");
        }
        if (imgCheckPartnerWants.getVisibility() == View.VISIBLE) {
            mSexualList.add("partnerWantsTo");
        }
        if (imgCheckOvulation.getVisibility() == View.VISIBLE) {
            mSexualList.add("feelsOvulating");
        }
       if (imgCheckKitOvulation.getVisibility() == View.VISIBLE) {
            mSexualList.add("ovulatingByKit");
        }
       if (imgCheckBasalBody.getVisibility() == View.VISIBLE) {
            mSexualList.add("basalBodyTemperatureRise");
        }
       if (imgCheckCervicalMucus.getVisibility() == View.VISIBLE) {
           mSexualList.add("thickerCervicalMucus");
        }

        return mSexualList;
    }


    /**
     * Template for every method toggle: clear the question-three error, hide "none of the above"
     * so it never coexists with a method, then flip this check mark between VISIBLE and INVISIBLE.
     */
    private void checkRhytm() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_check_rhytm.getVisibility() == View.VISIBLE) {
            img_check_rhytm.setVisibility(View.INVISIBLE);
        }
        else if(img_check_rhytm.getVisibility() != View.VISIBLE) {
            img_check_rhytm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same toggle pattern as checkRhytm for the non-hormonal IUD row.
     */
    private void checkIudNonHormonal() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_check_non_hormonal.getVisibility() == View.VISIBLE) {
            img_check_non_hormonal.setVisibility(View.INVISIBLE);
        }
        else if(img_check_non_hormonal.getVisibility() != View.VISIBLE) {
            img_check_non_hormonal.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same toggle pattern as checkRhytm for the foams row.
     */
    private void checkFoams() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_check_foams_or_jelles.getVisibility() == View.VISIBLE) {
            img_check_foams_or_jelles.setVisibility(View.INVISIBLE);
        }
        else if(img_check_foams_or_jelles.getVisibility() != View.VISIBLE) {
            img_check_foams_or_jelles.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle pattern as checkRhytm for the Depo Provera row.
     */
    private void checkDepo() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_check_depo_povera.getVisibility() == View.VISIBLE) {
            img_check_depo_povera.setVisibility(View.INVISIBLE);
        }
        else if(img_check_depo_povera.getVisibility() != View.VISIBLE) {
            img_check_depo_povera.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same toggle pattern as checkRhytm for the withdrawal row.
     */
    private void checkWithDrawl() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_check_withdrawl_method.getVisibility() == View.VISIBLE) {
            img_check_withdrawl_method.setVisibility(View.INVISIBLE);
        }
        else if(img_check_withdrawl_method.getVisibility() != View.VISIBLE) {
            img_check_withdrawl_method.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle pattern as checkRhytm for the condoms row.
     */
    private void checkWithCondom() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_check_condoms.getVisibility() == View.VISIBLE) {
            img_check_condoms.setVisibility(View.INVISIBLE);
        }
        else if(img_check_condoms.getVisibility() != View.VISIBLE) {
            img_check_condoms.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same toggle pattern as checkRhytm for the birth control pills row.
     */
    private void checkBirthControl() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_check_birth_control.getVisibility() == View.VISIBLE) {
            img_check_birth_control.setVisibility(View.INVISIBLE);
        }
        else if(img_check_birth_control.getVisibility() != View.VISIBLE) {
            img_check_birth_control.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle pattern as checkRhytm for the diaphragm row.
     */
    private void checkDiaphragm() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_diaphragm.getVisibility() == View.VISIBLE) {
            img_diaphragm.setVisibility(View.INVISIBLE);
        }
        else if(img_diaphragm.getVisibility() != View.VISIBLE) {
            img_diaphragm.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same toggle pattern as checkRhytm for the hormonal IUD row.
     */
    private void checkIudHormonal() {
        layout_question_three_error_tv.setText("");
        img_none_of_above.setVisibility(View.INVISIBLE);
        if(img_check_iud_hormonal.getVisibility() == View.VISIBLE) {
            img_check_iud_hormonal.setVisibility(View.INVISIBLE);
        }
        else if(img_check_iud_hormonal.getVisibility() != View.VISIBLE) {
            img_check_iud_hormonal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Template for the question-two toggles: clear that question's error, then flip one check
     * mark; these options are independent, so any combination of the six is allowed.
     */
    private void checkSelectedBasalBody() {
        layout_question_two_error_tv.setText("");
        if(imgCheckBasalBody.getVisibility() == View.VISIBLE) {
            imgCheckBasalBody.setVisibility(View.INVISIBLE);
        }
        else if(imgCheckBasalBody.getVisibility() != View.VISIBLE) {
            imgCheckBasalBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle pattern as checkSelectedBasalBody for the partner row.
     */
    private void checkSelectedPartner() {
        layout_question_two_error_tv.setText("");
        if(imgCheckPartnerWants.getVisibility() == View.VISIBLE) {
        imgCheckPartnerWants.setVisibility(View.INVISIBLE);
        }
        else if(imgCheckPartnerWants.getVisibility() != View.VISIBLE) {
            imgCheckPartnerWants.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle pattern as checkSelectedBasalBody for the ovulation row.
     */
    private void checkSelectedOvulating() {
        layout_question_two_error_tv.setText("");
        if(imgCheckOvulation.getVisibility() == View.VISIBLE) {
            imgCheckOvulation.setVisibility(View.INVISIBLE);
        }
        else if(imgCheckOvulation.getVisibility() != View.VISIBLE) {
            imgCheckOvulation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle pattern as checkSelectedBasalBody for the ovulation-kit row.
     */
    private void checkSelectedKitOvulation() {
        layout_question_two_error_tv.setText("");
        if(imgCheckKitOvulation.getVisibility() == View.VISIBLE) {
            imgCheckKitOvulation.setVisibility(View.INVISIBLE);
        }
        else if(imgCheckKitOvulation.getVisibility() != View.VISIBLE) {
            imgCheckKitOvulation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle pattern as checkSelectedBasalBody for the cervical mucus row.
     */
    private void checkSelectedCervicalMucus() {
        layout_question_two_error_tv.setText("");
        if(imgCheckCervicalMucus.getVisibility() == View.VISIBLE) {
            imgCheckCervicalMucus.setVisibility(View.INVISIBLE);
        }
        else if(imgCheckCervicalMucus.getVisibility() != View.VISIBLE) {
            imgCheckCervicalMucus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle pattern as checkSelectedBasalBody for the first question-two row.
     */
    private void checkSelectedFeels() {
        layout_question_two_error_tv.setText("");
        if(imgCheckFeelsit.getVisibility() == View.VISIBLE) {
            imgCheckFeelsit.setVisibility(View.INVISIBLE);
        }
       else if(imgCheckFeelsit.getVisibility() != View.VISIBLE) {
            imgCheckFeelsit.setVisibility(View.VISIBLE);
        }
    }

    private void setSelected(int position) {
    }

    /**
     * The three checks are independent ifs rather than early returns, so one tap marks every
     * unanswered question at once. The result is true only if all three pass, and error texts are
     * set but never cleared here.
     */
    private boolean validateInput() {
        boolean isValid = true;
        // Question one passes once the dialog has written any frequency text.
        if (tvAnswerSexFrequency.getText().toString().equals("")) {
            layout_question_one_error_tv.setText(getString(R.string.valid_trying_date_error));
            isValid = false;
        }
        // Question two fails only when none of its six check marks is VISIBLE.
        if(imgCheckFeelsit.getVisibility() != View.VISIBLE && imgCheckPartnerWants.getVisibility() != View.VISIBLE
                && imgCheckOvulation.getVisibility() != View.VISIBLE && imgCheckKitOvulation.getVisibility() != View.VISIBLE
                && imgCheckBasalBody.getVisibility() != View.VISIBLE && imgCheckCervicalMucus.getVisibility() != View.VISIBLE) {
            layout_question_two_error_tv.setText(getString(R.string.select_atleast_one));
            isValid = false;
        }

        // Question three counts "none of the above" as an answer, so it fails only when all ten
        // check marks, the nine methods plus that one, are not VISIBLE.
        if(img_none_of_above.getVisibility() != View.VISIBLE && img_check_iud_hormonal.getVisibility() != View.VISIBLE
                && img_diaphragm.getVisibility() != View.VISIBLE && img_check_rhytm.getVisibility() != View.VISIBLE
                && img_check_non_hormonal.getVisibility() != View.VISIBLE && img_check_foams_or_jelles.getVisibility() != View.VISIBLE &&
                img_check_depo_povera.getVisibility() != View.VISIBLE && img_check_withdrawl_method.getVisibility() != View.VISIBLE
                && img_check_condoms.getVisibility() != View.VISIBLE && img_check_birth_control.getVisibility() != View.VISIBLE)
        {
            layout_question_three_error_tv.setText(getString(R.string.select_atleast_one));
            isValid = false;

        }

        return isValid;
    }
}
