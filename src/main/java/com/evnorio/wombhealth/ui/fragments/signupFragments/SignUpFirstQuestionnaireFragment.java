/*
 * Runs the first questionnaire page of sign-up and shows one of five question sets, picked by the
 * stage string that the host activity's presenter reports: trying, expecting, adopting, parenting,
 * or a gynecological-history set shared by the two pre stages. Answers live in the views
 * themselves. That means which check icon is visible, a few date strings written by picker
 * callbacks, and number strings returned from child dialog fragments. Tapping Next runs
 * validateInput, which marks every gap with an error label. Only when it passes does
 * setUpRequiredApiParams copy the answers into the presenter, after which the presenter advances
 * the page. Every stage lookup casts getActivity() to SignUpActivity, so the fragment works only
 * when attached to that activity.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.utils.RegexUtility;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.widgets.CustomLightEditText;
import com.evnorio.wombhealth.widgets.CustomRegularEditText;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment itself is the click listener for every tappable row and field, and the item
 * listener for the three birth-method spinners. Both onClick and onItemSelected dispatch on the
 * view id.
 */
public class SignUpFirstQuestionnaireFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Tappable option rows for the two-choice questions of each stage, the three child blocks
     * shown by the child-count radio group, and the yes and no rows of the
     * bleeding-between-periods question.
     */
    private LinearLayout tryingQuesTwoOptionOne, tryingQuesTwoOptionTwo, expectingQuesTwoOptionOne, expectingQuesTwoOptionTwo, adoptingQuesOneOptionOne, adoptingQuesOneOptionTwo, parentingQuesOneOptionOne, parentingQuesOneOptionTwo, addChildOneLayout, addChildTwoLayout, addChildThreeLayout, layout_yes_question_7, layout_no_question_7;
    /**
     * Check icons whose visibility is the stored answer. validateInput and setUpRequiredApiParams
     * treat VISIBLE as chosen, so hiding an icon clears that answer as far as submission is
     * concerned.
     */
    private ImageView imgCheckMinimal, imgCheckNone, imgCheckModerate, imgCheckSevere, img_check_yes_q_seven, img_check_no_q_seven, img_check_light, img_check_moderate, img_check_heavy, img_check_varies, img_check_one_to_three, img_check_four_to_six, img_check_seven_to_ten, img_check_eleven_plus,img_check_not_applicable, gyneCheckYes, gyneCheckNo;
    /**
     * Option rows for the cramping, menstrual-flow and period-active questions, plus range rows.
     * The rows wired in initViews route through onClick by id.
     */
    private LinearLayout layoutMensuModerate, layoutMensuNone, layoutMensuminimal, layoutMensuSevere, layoutOneToThree,layoutVaries, layoutfifteenToTwenty,layoutTwentyOneToTwentyFour, layoutTwentyTwentyFivetoTwentySeven,layoutTwentyeighttothirty,layoutSevenToForteen,layoutThirtyOnetoThirtythree,layoutthirtyfourtothirtysix,layoutthirtyseventoforthy,layoutforthyOnePlus, layoutLight, layoutModerate, layoutHeavy, gyneLayoutYes, gyneLayoutNo, layout11Plus, layoutFourToSix, layoutSevenToTen, notApplicable;
    /**
     * Check icons for the two-choice question of each non-gynecological stage. The toggle methods
     * keep at most one icon of each pair visible.
     */
    private ImageView tryingQuesTwoOptionOneCheck, tryingQuesTwoOptionTwoCheck, expectingQuesTwoOptionOneCheck, expectingQuesTwoOptionTwoCheck, adoptingQuesOneOptionOneCheck, adoptingQuesOneOptionTwoCheck, parentingQuesOneOptionOneCheck, parentingQuesOneOptionTwoCheck, img_check_forty_one_plus, img_check_thirty_seven_to_forty, img_check_thirty_four_to_thirty_six, img_check_thirty_one_to_thirty_three, img_check_twenty_eight_to_thirty, img_check_twenty_five_to_twenty_seven, img_check_twenty_one_to_twenty_four, img_check_fifteen_to_twenty, img_check_seven_to_fourteen;

    /**
     * Mostly error labels that validateInput fills and that watchers, clicks or spinner picks
     * clear. tvAnswerEight is the exception: it holds the days-between answer returned by its
     * dialog.
     */
    private TextView tryingQ1ErrorTV, tryingQ2ErrorTV, expectingQ1ErrorTV, expectingQ2ErrorTV, adoptingQ1ErrorTV, adoptingQ2ErrorTV, parentingQ1ErrorTV, childOneErrorTV, childTwoErrorTV, childThreeErrorTV, errorMensuTV, tvAnswerEight, daysBetweenErrorTV, bleedingBtwPeriodErrorTV,menErrorTV,bleedingErrorTV, answerThreeErrorTV;
    private TextView stageNameTV, gyneQ1ErrorTV, gyneQ2ErrorTV;

    /**
     * Containers of the trying, expecting and adopting question sets; updateQuestionnaire shows at
     * most one of them.
     */
    private LinearLayout tryingQuesOne, expectingQuesOne, adoptingQuesOne;
    /**
     * Date answers shown as readable text. The machine form of each date is kept in the matching
     * string field (tryingFromDateStr, dueDateStr, custodyDateStr).
     */
    private CustomLightEditText tryingQuesOneET, expectingQuesOneET, adoptingQuesTwoET;

    private View view;
    /**
     * The kidXDOB fields display the age text built by WombApplication.getKidAge. The date that is
     * submitted is kept separately in childXDOBStr.
     */
    private CustomRegularEditText  kidOneNameET, kidTwoNameET, kidThreeNameET, kidOneDOB, kidTwoDOB, kidThreeDOB;
    /**
     * State shared between callbacks and submission. Date strings are written only by picker
     * listeners, apart from peroidDateStr, which setDefaultValueForDate also writes. The how-born
     * fields hold the server values mapped in onItemSelected and stay null until a mapped label is
     * picked.
     */
    private String tryingFromDateStr, dueDateStr, custodyDateStr, childOneDOBStr, childTwoDOBStr, childThreeDOBStr, howKidOneBornSelectedItem, howKidTwoBornSelectedItem, howKidThreeBornSelectedItem, peroidDateStr, periodStart;
    private ConstraintLayout fragmentSignUpFirstQuestionnaire;
    /**
     * Child-count selector. Its checked button decides which child blocks are shown and how many
     * children are validated and sent.
     */
    private RadioGroup radioGroup;
    private RadioButton rbOne, rbTwo, rbThree;
    private Spinner kidOneBornSpinner, kidTwoBornSpinner, kidThreeBornSpinner;
    /**
     * Scroll containers of the parenting set, the pre-stage set, and the gynecological scroll
     * area.
     */
    private ScrollView parentingQues,preWfbQues, gyne_scroll_layout;
    private Button nextBtn;
    /**
     * Age answer for the first gynecological question. It is filled from PeriodStartDialogFragment
     * or setPeriodStart and later parsed with Integer.parseInt, so when non-empty it must hold an
     * integer string.
     */
    private CustomRegularEditText gynaAnswerOneET;
    /**
     * Bleeding-after-period answer, written from the "bleedingAfterPeriod" child fragment result
     * and later parsed as an int.
     */
    private TextView tvAnswerFour;
    /**
     * Containers for questions four to eight. They are shown and hidden as one group with
     * layout_question_three, driven by the period-active yes or no answer.
     */
    private ConstraintLayout layout_question_four, layout_question_five, layout_question_six, layout_question_seven, layout_question_eight;

    private LinearLayout layout_question_three;
    /**
     * Last-period date shown as month-name text. Its MM/dd/yyyy form is kept in peroidDateStr,
     * which is what gets submitted.
     */
    private EditText tv_answer_three;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The result listeners are registered on the child fragment manager here, before any
        // dialog can exist. The dialog helpers show their fragments on that same manager, which is
        // how their answers reach tvAnswerFour and tvAnswerEight. Passing this fragment as
        // lifecycle owner ties the listeners to its lifecycle.
        super.onCreate(savedInstanceState);
        getChildFragmentManager().setFragmentResultListener("bleedingAfterPeriod", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                // The returned string must be a plain integer, because
                // showBleedingBetweenPeriodsPickerDialog and setUpRequiredApiParams both call
                // Integer.parseInt on this text.
                String answerValue = result.getString("bleedingAfterPeriod");
                tvAnswerFour.setText(answerValue);
            }
        });

        getChildFragmentManager().setFragmentResultListener("daysBetweenPeriod", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                // Same contract as the bleeding result: the string is later parsed with
                // Integer.parseInt by the days-between dialog helper and by submission.
                String answerValue = result.getString("daysBetweenPeriod");
                tvAnswerEight.setText(answerValue);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_sign_up_first_questionnaire, container, false);
        // initViews must run first, since every later setup step dereferences the fields it
        // assigns. The text watchers are added only after initViews has seeded the last-period
        // date, so that seed reaches no watcher.
        initViews();
        addTextChangeListeners();
        addRadioGroupListener();
        setClickListeners();
        initHowBabyBornSpinners();
        return  view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stage is applied once the view exists, so every container that updateQuestionnaire
        // toggles is already looked up.
        updateQuestionnaire();
    }

    /**
     * Looks up every view from the inflated layout and wires the gynecological section's click
     * listeners. The other stages' listeners are attached in setClickListeners.
     */
    private void initViews() {
        nextBtn = view.findViewById(R.id.next_btn);
        tryingQuesOne = view.findViewById(R.id.trying_questionnaire_one);
        expectingQuesOne = view.findViewById(R.id.expecting_questionnaire_one);
        adoptingQuesOne = view.findViewById(R.id.adopting_questionnaire_one);
        parentingQues = view.findViewById(R.id.parenting_questionnaire_one);
        preWfbQues = view.findViewById(R.id.prewfb_questionnaire_one);
        gyne_scroll_layout = view.findViewById(R.id.gyne_scroll_layout);
        tryingQuesTwoOptionOne = view.findViewById(R.id.trying_q2_option_one);
        tryingQuesTwoOptionTwo = view.findViewById(R.id.trying_q2_option_two);
        expectingQuesTwoOptionOne = view.findViewById(R.id.expecting_q2_answer_option_one);
        expectingQuesTwoOptionTwo = view.findViewById(R.id.expecting_q2_answer_option_two);
        adoptingQuesOneOptionOne = view.findViewById(R.id.adopting_q1_answer_option_one);
        adoptingQuesOneOptionTwo = view.findViewById(R.id.adopting_q1_answer_option_two);
        parentingQuesOneOptionOne = view.findViewById(R.id.parenting_q1_answer_option_one);
        parentingQuesOneOptionTwo = view.findViewById(R.id.parenting_q1_answer_option_two);
        addChildOneLayout = view.findViewById(R.id.add_child_one_layout);
        addChildTwoLayout = view.findViewById(R.id.add_child_two_layout);
        addChildThreeLayout = view.findViewById(R.id.add_child_three_layout);

        layout_question_three = view.findViewById(R.id.layout_question_three);
        layout_question_four = view.findViewById(R.id.layout_question_four);
        layout_question_five = view.findViewById(R.id.layout_question_five);
        layout_question_six = view.findViewById(R.id.layout_question_six);
        layout_question_seven = view.findViewById(R.id.layout_question_seven);
        layout_question_eight = view.findViewById(R.id.layout_question_eight);


        tryingQuesTwoOptionOneCheck = view.findViewById(R.id.trying_q2_option_one_check);
        tryingQuesTwoOptionTwoCheck = view.findViewById(R.id.trying_q2_option_two_check);
        expectingQuesTwoOptionOneCheck = view.findViewById(R.id.expecting_q2_answer_option_one_check);
        expectingQuesTwoOptionTwoCheck = view.findViewById(R.id.expecting_q2_answer_option_two_check);
        adoptingQuesOneOptionOneCheck = view.findViewById(R.id.adopting_q1_answer_option_one_check);
        adoptingQuesOneOptionTwoCheck = view.findViewById(R.id.adopting_q1_answer_option_two_check);
        parentingQuesOneOptionOneCheck = view.findViewById(R.id.parenting_q1_answer_option_one_check);
        parentingQuesOneOptionTwoCheck = view.findViewById(R.id.parenting_q1_answer_option_two_check);

        tryingQuesOneET = view.findViewById(R.id.trying_question_one_et);
        expectingQuesOneET = view.findViewById(R.id.expecting_question_one_answer_et);
        adoptingQuesTwoET = view.findViewById(R.id.adopting_question_two_answer_et);

        kidOneNameET = view.findViewById(R.id.kid_one_name_et);
        kidTwoNameET = view.findViewById(R.id.kid_two_name_et);
        kidThreeNameET = view.findViewById(R.id.kid_three_name_et);
        kidOneDOB = view.findViewById(R.id.kid_one_dob);
        kidTwoDOB = view.findViewById(R.id.kid_two_dob);
        kidThreeDOB = view.findViewById(R.id.kid_three_dob);
        stageNameTV = view.findViewById(R.id.stage_name_tv);
        tryingQ1ErrorTV = view.findViewById(R.id.trying_q1_error_tv);
        tryingQ2ErrorTV = view.findViewById(R.id.trying_q2_error_tv);
        expectingQ1ErrorTV = view.findViewById(R.id.expecting_q1_error_tv);
        expectingQ2ErrorTV = view.findViewById(R.id.expecting_q2_error_tv);
        adoptingQ1ErrorTV = view.findViewById(R.id.adopting_q1_error_tv);
        adoptingQ2ErrorTV = view.findViewById(R.id.adopting_q2_error_tv);
        parentingQ1ErrorTV = view.findViewById(R.id.parenting_q1_error_tv);

        childOneErrorTV = view.findViewById(R.id.child_one_error_tv);
        childTwoErrorTV = view.findViewById(R.id.child_two_error_tv);
        childThreeErrorTV = view.findViewById(R.id.child_three_error_tv);



        radioGroup = view.findViewById(R.id.radio_group);
        rbOne = view.findViewById(R.id.rb_one);
        rbTwo = view.findViewById(R.id.rb_two);
        rbThree = view.findViewById(R.id.rb_three);

        kidOneBornSpinner = view.findViewById(R.id.kid_one_born_spinner);
        kidTwoBornSpinner = view.findViewById(R.id.kid_two_born_spinner);
        kidThreeBornSpinner = view.findViewById(R.id.kid_three_born_spinner);




        //Questionaire 3 part
        gynaAnswerOneET = view.findViewById(R.id.gyna_answer_one_et); gynaAnswerOneET.setShowSoftInputOnFocus(false);
        gyneQ1ErrorTV = view.findViewById(R.id.layout_gyne_question_one_error_tv);
        gyneQ2ErrorTV = view.findViewById(R.id.layout_gyne_question_two_error_tv);

        gyneLayoutYes = view.findViewById(R.id.gyne_layout_yes);
        gyneLayoutNo = view.findViewById(R.id.gyne_layout_no);
        gyneCheckYes = view.findViewById(R.id.gyne_check_yes);
        gyneCheckNo = view.findViewById(R.id.gyne_check_no);
        // The age field's keyboard is suppressed just above, so tapping it only opens the number
        // dialog through onClick.
        gynaAnswerOneET.setOnClickListener(this);
        gyneLayoutYes.setOnClickListener(this);
        gyneLayoutNo.setOnClickListener(this);
        tv_answer_three = view.findViewById(R.id.tv_answer_three);
        tv_answer_three.setOnClickListener(this);
        // This runs before answerThreeErrorTV is assigned. That is harmless only because the
        // watcher that writes to that label is attached later, in addTextChangeListeners.
        setDefaultValueForDate();  // this is default date
        answerThreeErrorTV = view.findViewById(R.id.tv_answer_three_error_tv);


        // Keyboard suppressed so this answer only takes values from the bleeding dialog, keeping
        // its text parseable as an int.
        tvAnswerFour = view.findViewById(R.id.tv_answer_four);tvAnswerFour.setShowSoftInputOnFocus(false);
        bleedingErrorTV =  view.findViewById(R.id.tv_answer_four_error_tv);

        menErrorTV =  view.findViewById(R.id.tv_answer_five_error_tv);
        img_check_light = view.findViewById(R.id.img_check_light);
        img_check_moderate = view.findViewById(R.id.img_check_moderate);
        img_check_heavy = view.findViewById(R.id.img_check_heavy);
        img_check_varies = view.findViewById(R.id.img_check_varies);
        // Tapping the bleeding answer opens its number dialog through onClick.
        tvAnswerFour.setOnClickListener(this);
        layoutLight = view.findViewById(R.id.layout_light);
        layoutModerate = view.findViewById(R.id.layout_moderate);
        layoutHeavy = view.findViewById(R.id.layout_heavy);
        layoutVaries = view.findViewById(R.id.layout_varies);
        layoutLight.setOnClickListener(this);
        layoutModerate.setOnClickListener(this);
        layoutHeavy.setOnClickListener(this);
        layoutVaries.setOnClickListener(this);


        // Error labels for the seventh question and for the days-between answer.
        bleedingBtwPeriodErrorTV = view.findViewById(R.id.tv_answer_seventh_error_tv);
        daysBetweenErrorTV = view.findViewById(R.id.tv_answer_days_between_error);
        // Yes and no rows of the seventh question. Tapping one first clears both icons, then shows
        // the chosen one.
        layout_yes_question_7 = view.findViewById(R.id.layout_yes_question_7);
        layout_no_question_7 = view.findViewById(R.id.layout_no_question_7);
        layout_yes_question_7.setOnClickListener(this);
        layout_no_question_7.setOnClickListener(this);
        img_check_yes_q_seven = view.findViewById(R.id.img_check_yes_q_seven);
        img_check_no_q_seven = view.findViewById(R.id.img_check_no_q_seven);


        // These four rows feed the cramping property on submission (Minimal, Moderate, Severe,
        // None), not the menstrual-flow one.
        layoutMensuminimal = view.findViewById(R.id.layout_mensu_flow_minimal);
        layoutMensuModerate = view.findViewById(R.id.layout_mensu_flow_moderate);
        layoutMensuSevere = view.findViewById(R.id.layout_mensu_flow_severe);
        layoutMensuNone = view.findViewById(R.id.layout_mensu_flow_none);
        errorMensuTV = view.findViewById(R.id.tv_answer_sixth_error_tv);
        imgCheckMinimal = view.findViewById(R.id.img_check_minimal);
        imgCheckModerate = view.findViewById(R.id.img_check_moderate_mensu_flow);
        imgCheckSevere = view.findViewById(R.id.img_check_severe);
        imgCheckNone = view.findViewById(R.id.img_check_none);
        layoutMensuminimal.setOnClickListener(this);
        layoutMensuModerate.setOnClickListener(this);
        layoutMensuSevere.setOnClickListener(this);
        layoutMensuNone.setOnClickListener(this);


        // Keyboard suppressed; this answer is written only by the daysBetweenPeriod result and
        // parsed as an int on submission.
        tvAnswerEight = view.findViewById(R.id.tv_answer_eight);tvAnswerEight.setShowSoftInputOnFocus(false);
        tvAnswerEight.setOnClickListener(this);
        fragmentSignUpFirstQuestionnaire = view.findViewById(R.id.fragment_sign_up_first_questionnaire);

    }

    /**
     * Seeds the last-period answer with today, in the device default locale. The field shows the
     * full month name with a two-digit day, so the fifth of March reads March, 05 followed by the
     * year, and peroidDateStr gets 03/05 plus the year. Because gyneCheckSelected calls this again
     * after clearing, the field is non-empty whenever it is visible.
     */
    private void setDefaultValueForDate() {
        SimpleDateFormat textFormat = new SimpleDateFormat("MMMM, dd yyyy", Locale.getDefault());
        SimpleDateFormat datFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String text = textFormat.format(new Date());
        String datVal = datFormat.format(new Date());
        tv_answer_three.setText(text);
        peroidDateStr = datVal;
    }


    private void addTextChangeListeners() {
        // Each watcher clears its question's error label on any text change, so an error from
        // validateInput disappears once that answer is edited. The before and after hooks are
        // empty.
        tv_answer_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                answerThreeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A view that is focusable in touch mode takes focus on its first tap without a click, so
        // this focus listener is what opens the picker on that first tap. Later taps go through
        // onClick.
        tv_answer_three.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    showDatePickerDialogWfb();
                }
            }
        });

        // Clears the trying date error whenever the dateSetListener writes a new date into the
        // field.
        tryingQuesOneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tryingQ1ErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        expectingQuesOneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
              expectingQ1ErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        adoptingQuesTwoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adoptingQ2ErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Same focus-opens-picker handling as the last-period field, here for the trying date.
        tryingQuesOneET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    showDatePickerDialog();
                }
            }
        });

        // Typing a child's name clears that child's error label. Spinner picks clear it in
        // onItemSelected, but picking a birth date does not.
        kidOneNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                childOneErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        kidTwoNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                childTwoErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        kidThreeNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                childThreeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Buttons one, two and three show the first one, two or three child blocks. Hidden blocks keep
     * whatever was typed into them, but validation and submission read only as many children as
     * the checked button covers.
     */
    private void addRadioGroupListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rb_one:
                        addChildOneLayout.setVisibility(View.VISIBLE);
                        addChildTwoLayout.setVisibility(View.GONE);
                        addChildThreeLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_two:
                        addChildOneLayout.setVisibility(View.VISIBLE);
                        addChildTwoLayout.setVisibility(View.VISIBLE);
                        addChildThreeLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_three:
                        addChildOneLayout.setVisibility(View.VISIBLE);
                        addChildTwoLayout.setVisibility(View.VISIBLE);
                        addChildThreeLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Routes taps on the option rows, the date fields and Next to onClick. The kid name fields are
     * absent because they are typed, not tapped.
     */
    private void setClickListeners() {
        nextBtn.setOnClickListener(this);
        tryingQuesTwoOptionOne.setOnClickListener(this);
        tryingQuesTwoOptionTwo.setOnClickListener(this);
        expectingQuesTwoOptionOne.setOnClickListener(this);
        expectingQuesTwoOptionTwo.setOnClickListener(this);
        adoptingQuesOneOptionOne.setOnClickListener(this);
        adoptingQuesOneOptionTwo.setOnClickListener(this);
        parentingQuesOneOptionOne.setOnClickListener(this);
        parentingQuesOneOptionTwo.setOnClickListener(this);
        tryingQuesOneET.setOnClickListener(this);
        expectingQuesOneET.setOnClickListener(this);
        adoptingQuesTwoET.setOnClickListener(this);
        kidOneDOB.setOnClickListener(this);
        kidTwoDOB.setOnClickListener(this);
        kidThreeDOB.setOnClickListener(this);

        kidOneBornSpinner.setOnItemSelectedListener(this);
        kidTwoBornSpinner.setOnItemSelectedListener(this);
        kidThreeBornSpinner.setOnItemSelectedListener(this);
    }

    /**
     * One adapter built from the how-baby-born array is shared by all three spinners. isEnabled
     * makes position 0 unselectable in the drop-down, and it is tinted with the accent color while
     * every other row is white. The spinner still starts on position 0.
     */
    private void initHowBabyBornSpinners() {
        String[] kidBorn = view.getContext().getResources().getStringArray(R.array.how_baby_born_signup_journey_question_array);
        final ArrayAdapter<String> spinnerArrayAdapter=new ArrayAdapter<String>(view.getContext(), R.layout.spinner_item, kidBorn){
            @Override
            public boolean isEnabled(int position) {
                if(position == 0){
                    return false;
                }else{
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // The cast requires spinner_item's root view to be a TextView.
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorAccent));
                }
                else {
                    tv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorWhite));
                }
                return view;
            }
        };
        // The same layout is used for the closed spinner and its drop-down rows.
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);

        kidOneBornSpinner.setAdapter(spinnerArrayAdapter);
        kidTwoBornSpinner.setAdapter(spinnerArrayAdapter);
        kidThreeBornSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Picks the visible set by comparing the stage string with string resources, so the stage must
     * be non-null. The two pre stages share one set titled with the gynecological-history string.
     * Any stage that matches none of the named ones, parenting included, gets the parenting set.
     */
    public void updateQuestionnaire() {
        String selectedStage = ((SignUpActivity) getActivity()).getPresenter().getSelectedStage();
        if(selectedStage.equals(getString(R.string.trying))) {
            stageNameTV.setText(selectedStage);
            tryingQuesOne.setVisibility(View.VISIBLE);
            expectingQuesOne.setVisibility(View.GONE);
            adoptingQuesOne.setVisibility(View.GONE);
            parentingQues.setVisibility(View.GONE);
            preWfbQues.setVisibility(View.GONE);
        } else if(selectedStage.equals(getString(R.string.expecting))) {
            stageNameTV.setText(selectedStage);
            expectingQuesOne.setVisibility(View.VISIBLE);
            tryingQuesOne.setVisibility(View.GONE);
            adoptingQuesOne.setVisibility(View.GONE);
            parentingQues.setVisibility(View.GONE);
            preWfbQues.setVisibility(View.GONE);
        } else if(selectedStage.equals(getString(R.string.adopting))) {
            stageNameTV.setText(selectedStage);
            adoptingQuesOne.setVisibility(View.VISIBLE);
            tryingQuesOne.setVisibility(View.GONE);
            expectingQuesOne.setVisibility(View.GONE);
            parentingQues.setVisibility(View.GONE);
            preWfbQues.setVisibility(View.GONE);
        } else if(selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
            stageNameTV.setText(getResources().getString(R.string.my_gynecological_history));
            adoptingQuesOne.setVisibility(View.GONE);
            tryingQuesOne.setVisibility(View.GONE);
            expectingQuesOne.setVisibility(View.GONE);
            parentingQues.setVisibility(View.GONE);
            preWfbQues.setVisibility(View.VISIBLE);
        }
        else {
            stageNameTV.setText(getResources().getString(R.string.parenting));
            parentingQues.setVisibility(View.VISIBLE);
            tryingQuesOne.setVisibility(View.GONE);
            expectingQuesOne.setVisibility(View.GONE);
            adoptingQuesOne.setVisibility(View.GONE);
            preWfbQues.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Most branches clear the related error label before acting, so a new attempt starts
        // without the old message.
        switch (view.getId()) {
            case R.id.trying_q2_option_one:
                tryingQ2ErrorTV.setText("");
                toggleTryingQuestionTwoOptionOneCheckIcon();
                break;
            case R.id.trying_q2_option_two:
                tryingQ2ErrorTV.setText("");
                toggleTryingQuestionTwoOptionTwoCheckIcon();
                break;
            case R.id.expecting_q2_answer_option_one:
                expectingQ2ErrorTV.setText("");
                toggleExpectingQuestionTwoOptionOneCheckIcon();
                break;
            case R.id.expecting_q2_answer_option_two:
                expectingQ2ErrorTV.setText("");
                toggleExpectingQuestionTwoOptionTwoCheckIcon();
                break;
            case R.id.adopting_q1_answer_option_one:
                adoptingQ1ErrorTV.setText("");
                toggleAdoptingQuestionOneOptionOneCheckIcon();
                break;
            case R.id.adopting_q1_answer_option_two:
                adoptingQ1ErrorTV.setText("");
                toggleAdoptingQuestionOneOptionTwoCheckIcon();
                break;
            case R.id.parenting_q1_answer_option_one:
                parentingQ1ErrorTV.setText("");
                toggleParentingQuestionOneOptionOneCheckIcon();
                break;
            case R.id.parenting_q1_answer_option_two:
                parentingQ1ErrorTV.setText("");
                toggleParentingQuestionOneOptionTwoCheckIcon();
                break;
            case R.id.next_btn:
                // Answers reach the presenter only when validation passes, and the page advances
                // only after every property has been added.
                if(validateInput()) {
                    setUpRequiredApiParams();
                    ((SignUpActivity) getActivity()).getPresenter().goToNextPage();
                }
                break;
            case R.id.trying_question_one_et:
                tryingQ1ErrorTV.setText("");
                showDatePickerDialog();
                break;
            case R.id.expecting_question_one_answer_et:
                expectingQ1ErrorTV.setText("");
                showDatePickerDialog();
                break;
            case R.id.adopting_question_two_answer_et:
                adoptingQ2ErrorTV.setText("");
                showDatePickerDialog();
                break;
            // The index picks which of the three child listeners receives the chosen birth date.
            case R.id.kid_one_dob:
                showKidDateOfBirthPickerDialog(1);

                break;
            case R.id.kid_two_dob:
                showKidDateOfBirthPickerDialog(2);
                break;
            case R.id.kid_three_dob:
                showKidDateOfBirthPickerDialog(3);
                break;
            case R.id.gyna_answer_one_et:
                showPeriodPickerDialog();
                gyneQ1ErrorTV.setText("");
                break;
            // Single-choice groups clear every icon in the group and then show the chosen one, so
            // tapping a row that is already selected keeps it selected. The two-choice toggles
            // further down deselect on a second tap instead.
            case R.id.gyne_layout_yes:
                clearAllCheck();
                gyneCheckSelected(1);
                break;
            case R.id.gyne_layout_no:
                // Choosing No also hides and resets questions three to eight inside
                // gyneCheckSelected.
                clearAllCheck();
                gyneCheckSelected(2);
                break;
            case R.id.tv_answer_three:
                answerThreeErrorTV.setText("");
                // Uses the last-period picker, which has no minimum date, rather than the
                // stage-bounded one.
                showDatePickerDialogWfb();
                break;
            case R.id.tv_answer_four:
                showBleedingBetweenPeriodsPickerDialog();
                bleedingErrorTV.setText("");
                break;

            // Positions 1 to 4 map to light, moderate, heavy and varies, which submission sends as
            // the menstrual-flow value.
            case R.id.layout_light: //menstura
                clearAllCheckMenstruation();
                menstruationOptionSelected(1);
                break;

            case R.id.layout_moderate: //menstura
                clearAllCheckMenstruation();
                menstruationOptionSelected(2);
                break;

            case R.id.layout_heavy: //menstura
                clearAllCheckMenstruation();
                menstruationOptionSelected(3);
                break;

            case R.id.layout_varies: //menstura
                clearAllCheckMenstruation();
                menstruationOptionSelected(4);
                break;

            // Position 2 selects No; bleedingBtwPeriod treats every value other than 1 as No.
            case R.id.layout_no_question_7:
                clearAllBleedingBtwPeriod();
                bleedingBtwPeriod(2);
                break;

            case R.id.layout_yes_question_7:
                clearAllBleedingBtwPeriod();
                bleedingBtwPeriod(1);
                break;
            // Positions 1 to 4 map to minimal, moderate, severe and none, which submission sends
            // as the cramping value.
            case R.id.layout_mensu_flow_minimal: //mensu flow
                clearAllMensuFlowTime();
                mensuFlowTime(1);
                break;

            case R.id.layout_mensu_flow_moderate: //mensu flow
                clearAllMensuFlowTime();
                mensuFlowTime(2);
                break;

            case R.id.layout_mensu_flow_severe: //mensu flow
                clearAllMensuFlowTime();
                mensuFlowTime(3);
                break;

            case R.id.layout_mensu_flow_none: //mensu flow
                clearAllMensuFlowTime();
                mensuFlowTime(4);
                break;

            case R.id.tv_answer_eight:
                showDaysBetweenPeriodDialogPicker();
                daysBetweenErrorTV.setText("");
                break;
        }
    }

    /**
     * Passes 0 when the answer is empty, otherwise the current number, so the dialog reopens on
     * the last choice. Non-empty text must be an integer string, since Integer.parseInt throws
     * NumberFormatException otherwise.
     */
    private void showDaysBetweenPeriodDialogPicker() {
        boolean lengthOtions = tvAnswerEight.getText().toString().equals("");
        DaysBetweenPeriodDialogFragment fragment;
        if (lengthOtions) {
            fragment = DaysBetweenPeriodDialogFragment.newInstance(0);
        } else {
            int value = Integer.parseInt(tvAnswerEight.getText().toString());
            fragment = DaysBetweenPeriodDialogFragment.newInstance(value);
        }
        // Showing on the child manager is what routes the dialog's result to the daysBetweenPeriod
        // listener registered in onCreate.
        fragment.show(getChildFragmentManager(), DaysBetweenPeriodDialogFragment.class.getName());
    }

    /**
     * Same pattern as the days-between dialog: 0 when empty, otherwise the current number. The
     * result comes back through the bleedingAfterPeriod listener.
     */
    private void showBleedingBetweenPeriodsPickerDialog() {
        boolean lengthOtions = tvAnswerFour.getText().toString().equals("");
        BleedingAfterPeriodDialogFragment fragment;
        if (lengthOtions) {
           fragment = BleedingAfterPeriodDialogFragment.newInstance(0);
        } else {
            int value = Integer.parseInt(tvAnswerFour.getText().toString());
            fragment = BleedingAfterPeriodDialogFragment.newInstance(value);
        }
        fragment.show(getChildFragmentManager(), BleedingAfterPeriodDialogFragment.class.getName());
    }



    /**
     * Every branch does the same thing, so the effect is one error snackbar when any of the eight
     * labels has text, and nothing when all are empty. The view is not scrolled; the order only
     * decides which label ends the chain.
     */
    public void scrollToView(TextView tv1, TextView tv2, TextView tv3, TextView tv4, TextView tv5, TextView tv6, TextView tv7, TextView tv8) {
        if (!tv1.getText().equals("")) {
            showErrorSnackbar();

        }else if (!tv2.getText().equals("")) {
            showErrorSnackbar();
        }else if (!tv3.getText().equals("")) {
            showErrorSnackbar();
        }
        else if (!tv4.getText().equals("")) {
            showErrorSnackbar();
        }
        else if (!tv5.getText().equals("")) {
            showErrorSnackbar();
        }
        else if (!tv6.getText().equals("")) {
            showErrorSnackbar();
        }
        else if (!tv7.getText().equals("")) {
            showErrorSnackbar();
        }
        else if (!tv8.getText().equals("")) {
            showErrorSnackbar();
        }

    }

    /**
     * Anchors the snackbar on the root constraint layout, which is looked up at the end of
     * initViews.
     */
    private void showErrorSnackbar(){
        WombApplication.showErrorSnackBar(fragmentSignUpFirstQuestionnaire,"Please answer all questions");
    }

    /**
     * The first argument is the current age, or 5 when the field is empty. The EditText itself is
     * handed to the dialog together with the fixed 5 and 17 and the period_start title.
     */
    private void showPeriodPickerDialog() {

        boolean lengthOtions = gynaAnswerOneET.getText().toString().equals("");
        PeriodStartDialogFragment fragment;
        if (lengthOtions) {
            fragment = PeriodStartDialogFragment.newInstance(5,5,17,getResources().getString(R.string.period_start), gynaAnswerOneET);
        } else {
            int value = Integer.parseInt(gynaAnswerOneET.getText().toString());
            fragment = PeriodStartDialogFragment.newInstance(value, 5,17,getString(R.string.period_start), gynaAnswerOneET);
        }
        fragment.show(getChildFragmentManager(), PeriodStartDialogFragment.class.getName());
    }
    /**
     * Maps positions 1 to 9 to one range icon each; any other position changes nothing. No icon is
     * hidden here, so callers would need to clear first.
     */
    private void daysBtwPeriodsSelected(int pos){
        if(pos == 1) {img_check_seven_to_fourteen.setVisibility(View.VISIBLE);
        } else if(pos == 2) {img_check_fifteen_to_twenty.setVisibility(View.VISIBLE);
        } else if(pos == 3) {img_check_twenty_one_to_twenty_four.setVisibility(View.VISIBLE);
        } else if(pos == 4) {img_check_twenty_five_to_twenty_seven.setVisibility(View.VISIBLE);
        } else if(pos == 5) {img_check_twenty_eight_to_thirty.setVisibility(View.VISIBLE);
        } else if(pos == 6) {img_check_thirty_one_to_thirty_three.setVisibility(View.VISIBLE);
        } else if(pos == 7) {img_check_thirty_four_to_thirty_six.setVisibility(View.VISIBLE);
        } else if(pos == 8) {img_check_thirty_seven_to_forty.setVisibility(View.VISIBLE);
        } else if(pos == 9) {img_check_forty_one_plus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets only the days-between error label. That answer comes from a dialog, so there are no
     * icons to hide.
     */
    private void clearAllDaysBtwPeriods() {
        daysBetweenErrorTV.setText("");
    }
    /**
     * Hides all four cramping icons with INVISIBLE, which keeps their layout space, and clears the
     * cramping error.
     */
    private void clearAllMensuFlowTime() {
        errorMensuTV.setText("");
        imgCheckMinimal.setVisibility(View.INVISIBLE);
        imgCheckModerate.setVisibility(View.INVISIBLE);
        imgCheckSevere.setVisibility(View.INVISIBLE);
        imgCheckNone.setVisibility(View.INVISIBLE);
    }

    /**
     * A position outside 1 to 4 shows no icon, which leaves the question unanswered for
     * validation.
     */
    private void mensuFlowTime(int pos){
        if(pos == 1) {
            imgCheckMinimal.setVisibility(View.VISIBLE);
        } else if(pos == 2) {
            imgCheckModerate.setVisibility(View.VISIBLE);
        } else if(pos == 3) {
            imgCheckSevere.setVisibility(View.VISIBLE);
        } else if(pos == 4) {
            imgCheckNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any position other than 1 selects No.
     */
    private void bleedingBtwPeriod(int pos){
        if(pos == 1) {
            img_check_yes_q_seven.setVisibility(View.VISIBLE);
        } else {
            img_check_no_q_seven.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Clearing both icons before one is shown keeps yes and no exclusive. Submission tests each
     * icon separately and would send both values if both were visible.
     */
    private void clearAllBleedingBtwPeriod() {
        bleedingBtwPeriodErrorTV.setText("");
        img_check_yes_q_seven.setVisibility(View.INVISIBLE);
        img_check_no_q_seven.setVisibility(View.INVISIBLE);
    }

    /**
     * Any position other than 1 to 3 selects varies.
     */
    private void menstruationOptionSelected(int pos){
        if(pos == 1) {
        img_check_light.setVisibility(View.VISIBLE);
        } else if(pos == 2) {
        img_check_moderate.setVisibility(View.VISIBLE);
        } else if(pos == 3) {
        img_check_heavy.setVisibility(View.VISIBLE);
        } else {
        img_check_varies.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions 1 to 4 select the range icons; every other value selects not applicable.
     */
    private void periodOptionSelected(int pos){
        if(pos == 1) {
            img_check_one_to_three.setVisibility(View.VISIBLE);
        } else if(pos == 2) {
            img_check_four_to_six.setVisibility(View.VISIBLE);
        } else if(pos == 3) {
            img_check_seven_to_ten.setVisibility(View.VISIBLE);
        } else if(pos == 4) {
            img_check_eleven_plus.setVisibility(View.VISIBLE);
        } else {
            img_check_not_applicable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the bleeding error label along with every range icon.
     */
    private void clearAllCheckPeriod() {
        bleedingErrorTV.setText("");
        img_check_one_to_three.setVisibility(View.INVISIBLE);
        img_check_four_to_six.setVisibility(View.INVISIBLE);
        img_check_seven_to_ten.setVisibility(View.INVISIBLE);
        img_check_eleven_plus.setVisibility(View.INVISIBLE);
        img_check_not_applicable.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the menstrual-flow error and hides all four flow icons before a new choice is shown.
     */
    private void clearAllCheckMenstruation() {
        menErrorTV.setText("");
        img_check_light.setVisibility(View.INVISIBLE);
        img_check_moderate.setVisibility(View.INVISIBLE);
        img_check_heavy.setVisibility(View.INVISIBLE);
        img_check_varies.setVisibility(View.INVISIBLE);
    }

    /**
     * Hiding both icons first keeps the period-active answer to a single value, since submission
     * adds a property for each visible icon.
     */
    private void clearAllCheck() {
        gyneQ2ErrorTV.setText("");
        gyneCheckYes.setVisibility(View.INVISIBLE);
        gyneCheckNo.setVisibility(View.INVISIBLE);
    }

    /**
     * Yes reveals questions three to eight. No hides them, clears their answers, check icons and
     * errors, and resets the last-period date to today. Clearing tv_answer_three fires its watcher
     * first, then setDefaultValueForDate restores today's text and peroidDateStr.
     */
    private void gyneCheckSelected(int pos){
        if(pos == 1) {
            gyneCheckYes.setVisibility(View.VISIBLE);
            setAllViewsVisible();

        } else {
            gyneCheckNo.setVisibility(View.VISIBLE);
            setAllViewsGone();
            clearAllCheckMenstruation();
            clearAllBleedingBtwPeriod();
            clearAllMensuFlowTime();
            // Clearing the text fires the watcher, which clears the error label;
            // setDefaultValueForDate below then restores today's date.
            tv_answer_three.setText("");
            answerThreeErrorTV.setText("");
            tvAnswerFour.setText("");
            tvAnswerEight.setText("");
            setDefaultValueForDate();
        }
    }


    /**
     * Together with layout_question_three, these containers hold questions three to eight, the
     * ones that apply only when periods are active.
     */
    private void setAllViewsVisible() {
        layout_question_three.setVisibility(View.VISIBLE);
        layout_question_four.setVisibility(View.VISIBLE);
        layout_question_five.setVisibility(View.VISIBLE);
        layout_question_six.setVisibility(View.VISIBLE);
        layout_question_seven.setVisibility(View.VISIBLE);
        layout_question_eight.setVisibility(View.VISIBLE);
    }

    private void setAllViewsGone() {
        layout_question_three.setVisibility(View.GONE);
        layout_question_four.setVisibility(View.GONE);
        layout_question_five.setVisibility(View.GONE);
        layout_question_six.setVisibility(View.GONE);
        layout_question_seven.setVisibility(View.GONE);
        layout_question_eight.setVisibility(View.GONE);
    }

    /**
     * Opens on today and bounds the range by stage. Trying allows the past 24 months up to now.
     * Expecting allows from one second before now up to 42 weeks ahead. Adopting and both pre
     * stages allow from one second before now up to 104 weeks ahead. Any other stage gets no
     * bounds.
     */
    private void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerSpinnerStyle, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        String selectedStage = ((SignUpActivity) getActivity()).getPresenter().getSelectedStage();
        if(selectedStage.equals(getString(R.string.trying))) {

            Calendar calendarDate = Calendar.getInstance();
            calendarDate.add(Calendar.MONTH, -24);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMinDate(calendarDate.getTimeInMillis());
        } else if(selectedStage.equals(getString(R.string.expecting))) {
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.add(Calendar.WEEK_OF_YEAR, 42);
            datePickerDialog.getDatePicker().setMinDate((new Date()).getTime()-1000);
            datePickerDialog.getDatePicker().setMaxDate(calendarDate.getTimeInMillis());
        } else if(selectedStage.equals(getString(R.string.adopting))) {
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.add(Calendar.WEEK_OF_YEAR, 104);
            datePickerDialog.getDatePicker().setMinDate((new Date()).getTime()-1000);
            datePickerDialog.getDatePicker().setMaxDate(calendarDate.getTimeInMillis());

        } else if(selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.add(Calendar.WEEK_OF_YEAR, 104);
            datePickerDialog.getDatePicker().setMinDate((new Date()).getTime()-1000);
            datePickerDialog.getDatePicker().setMaxDate(calendarDate.getTimeInMillis());
        }


        // The picked date reaches dateSetListener, which chooses the target field by stage again.
        datePickerDialog.show();

    }

    /**
     * This picker serves only the last-period answer and opens on a fixed starting date rather
     * than today (AppConst.PICKER_STARTING_*). Only a maximum of now is set, so any past date is
     * allowed.
     */
    private void showDatePickerDialogWfb() {
        Calendar c = Calendar.getInstance();
        c.set(AppConst.PICKER_STARTING_YEAR,AppConst.PICKER_STARTING_MONTH,AppConst.PICKER_STARTING_DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.CustomDatePickerTheme, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    /**
     * Shared by both date pickers, this listener routes the picked date by the current stage, not
     * by which field opened it. Each branch writes readable text built from the month name in the
     * default locale plus an unpadded day and the year, so month index 2 and day 5 give March, 5
     * and then the year. It also stores MM/dd/yyyy, which gives 03/05 and the year, in that
     * stage's string field.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
            Calendar calendar = Calendar.getInstance();
            // DatePicker months are zero-based, as Calendar.set expects, so no +1 is needed here.
            // The child listeners add 1 only because they build their strings by hand.
            calendar.set(year, month, day);
            SimpleDateFormat yearFormat = new SimpleDateFormat("MM/dd/yyyy");
            String selectedStage = ((SignUpActivity) getActivity()).getPresenter().getSelectedStage();
            if(selectedStage.equals(getString(R.string.trying))) {

                Calendar calendarDate = Calendar.getInstance();
                calendarDate.add(Calendar.MONTH, -24);
                tryingQuesOneET.setText(monthFormat.format(calendar.getTime()) + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR));
                tryingFromDateStr = yearFormat.format(calendar.getTime());
            } else if(selectedStage.equals(getString(R.string.expecting))) {
                Calendar maxDieDate = Calendar.getInstance();
                maxDieDate.add(Calendar.WEEK_OF_YEAR, 42);
                Date maxDate = maxDieDate.getTime();

                Date minDate =  Calendar.getInstance().getTime();
                minDate.getTime();
                expectingQuesOneET.setText(monthFormat.format(calendar.getTime()) + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR));
                dueDateStr = yearFormat.format(calendar.getTime());

            } else if(selectedStage.equals(getString(R.string.adopting))) {
                Calendar maxDieDate = Calendar.getInstance();
                maxDieDate.add(Calendar.WEEK_OF_YEAR, 104);
                Date maxDate = maxDieDate.getTime();

                Date minDate =  Calendar.getInstance().getTime();
                minDate.getTime();
                adoptingQuesTwoET.setText(monthFormat.format(calendar.getTime()) + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR));
                custodyDateStr = yearFormat.format(calendar.getTime());

            }
            else if(selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
                // Clears the error directly even though the watcher on tv_answer_three also clears
                // it when the text changes.
                answerThreeErrorTV.setText("");
                Calendar maxDieDate = Calendar.getInstance();
                calendar.set(year, month, day);
                tv_answer_three.setText(monthFormat.format(calendar.getTime()) + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR));
                peroidDateStr = yearFormat.format(calendar.getTime());

            }
        }
    };


    /**
     * All three child pickers open on today and accept only the last 52 weeks up to now. Callers
     * pass only 1, 2 or 3, which select the matching listener.
     */
    private void showKidDateOfBirthPickerDialog(int position) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = null;
        if(position == 1) {
            datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerSpinnerStyle, kidOneDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
        } else if(position == 2) {
            datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerSpinnerStyle, kidTwoDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
        } else if(position == 3) {
            datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerSpinnerStyle, kidThreeDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
        }

        Calendar calendarDate = Calendar.getInstance();
        calendarDate.add(Calendar.WEEK_OF_YEAR,-52);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.getDatePicker().setMinDate(calendarDate.getTimeInMillis());
        datePickerDialog.show();

    }

    /**
     * Rejects a birth date that getYearsDiff puts at one year or more. In that case the dialog's
     * first button reopens this child's picker and the second hands off to the presenter's
     * childAboveOneYear. Otherwise the age text fills the field and the date is stored unpadded,
     * so month index 0 and day 7 become 1/7/ followed by the year.
     */
    DatePickerDialog.OnDateSetListener kidOneDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            if (getYearsDiff(calendar) >= 1) {
                WombApplication.showCustomDialog(view.getContext(),"", getString(R.string.parenting_child_above_a_year_error), getString(R.string.change_date), getString(R.string.cancel), new DialogClickListener.TwoButtonDialogClickListener() {

                    @Override
                    public void yesClicked() {
                        showKidDateOfBirthPickerDialog(1);
                    }

                    @Override
                    public void noClicked() {
                        ((SignUpActivity) getActivity()).getPresenter().childAboveOneYear();
                    }
                });
            } else {
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.add(Calendar.WEEK_OF_YEAR, -52);

                // getKidAge receives a one-based month, hence month + 1; the stored string below
                // uses the same one-based month.
                String ageStr = WombApplication.getKidAge(year, month + 1, day);
                kidOneDOB.setText(ageStr);
                childOneDOBStr = (month + 1) + "/" + day + "/" + year;
            }

        }
    };





    /**
     * Same flow as the first child, but the change-date button reopens picker 2 and the result
     * fills kidTwoDOB and childTwoDOBStr.
     */
    DatePickerDialog.OnDateSetListener kidTwoDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            SimpleDateFormat monthFormat = new SimpleDateFormat("MM/dd/yyyy");

            if (getYearsDiff(calendar)>= 1) {
                WombApplication.showCustomDialog(view.getContext(), "", getString(R.string.parenting_child_above_a_year_error), getString(R.string.change_date), getString(R.string.cancel), new DialogClickListener.TwoButtonDialogClickListener() {

                    @Override
                    public void yesClicked() {
                        showKidDateOfBirthPickerDialog(2);
                    }

                    @Override
                    public void noClicked() {
                        ((SignUpActivity) getActivity()).getPresenter().childAboveOneYear();
                    }
                });
            } else {
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.add(Calendar.WEEK_OF_YEAR, -52);

                String ageStr = WombApplication.getKidAge(year, month + 1, day);
                kidTwoDOB.setText(ageStr);
                childTwoDOBStr = (month + 1) + "/" + day + "/" + year;
            }


        }
    };

    /**
     * Same flow as the first child, but for the third child's picker, age field and date string.
     */
    DatePickerDialog.OnDateSetListener kidThreeDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            SimpleDateFormat monthFormat = new SimpleDateFormat("MM/dd/yyyy");

            if (getYearsDiff(calendar) >= 1) {
                WombApplication.showCustomDialog(view.getContext(), "", getString(R.string.parenting_child_above_a_year_error), getString(R.string.change_date), getString(R.string.cancel), new DialogClickListener.TwoButtonDialogClickListener() {

                    @Override
                    public void yesClicked() {
                        showKidDateOfBirthPickerDialog(3);
                    }

                    @Override
                    public void noClicked() {
                        ((SignUpActivity) getActivity()).getPresenter().childAboveOneYear();
                    }
                });
            } else {

                Calendar calendarDate = Calendar.getInstance();
                calendarDate.add(Calendar.WEEK_OF_YEAR, -52);
                String ageStr = WombApplication.getKidAge(year, month + 1, day);
                kidThreeDOB.setText(ageStr);
                childThreeDOBStr = (month + 1) + "/" + day + "/" + year;
            }
        }
    };



    /**
     * Checks only the current stage's questions and keeps going after a failure, so every gap is
     * marked in one pass. Blank means empty after removing all whitespace. The four named stages
     * record failures in isValid and the pre stages in prewfbValid, and the return at the end
     * picks the flag by stage.
     */
    private boolean validateInput() {
        boolean isValid = true, prewfbValid = true;
        String selectedStage = ((SignUpActivity) getActivity()).getPresenter().getSelectedStage();
        if(selectedStage.equals(getString(R.string.trying))) {
            if(tryingQuesOneET.getText().toString().replaceAll("\\s+", "").length() == 0) {
                isValid = false;
                tryingQ1ErrorTV.setText(getString(R.string.valid_trying_date_error));
            }

            // The empty if-body marks the answered case: either icon visible counts as answered,
            // and only the else branch records an error.
            if(tryingQuesTwoOptionOneCheck.getVisibility() == View.VISIBLE || tryingQuesTwoOptionTwoCheck.getVisibility() == View.VISIBLE) {

            } else {
                isValid = false;
                tryingQ2ErrorTV.setText(getString(R.string.this_field_is_required));
            }

        } else if(selectedStage.equals(getString(R.string.expecting))) {
            if(expectingQuesOneET.getText().toString().replaceAll("\\s+", "").length() == 0) {
                isValid = false;
                expectingQ1ErrorTV.setText(getString(R.string.valid_baby_due_date_error));
            }

            if(expectingQuesTwoOptionOneCheck.getVisibility() == View.VISIBLE || expectingQuesTwoOptionTwoCheck.getVisibility() == View.VISIBLE) {

            } else {
                isValid = false;
                expectingQ2ErrorTV.setText(getString(R.string.this_field_is_required));
            }

        } else if(selectedStage.equals(getString(R.string.adopting))) {
            if(adoptingQuesOneOptionOneCheck.getVisibility() == View.VISIBLE || adoptingQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE) {

            } else {
                isValid = false;
                adoptingQ1ErrorTV.setText(getString(R.string.this_field_is_required));
            }

            if(adoptingQuesTwoET.getText().toString().replaceAll("\\s+", "").length() == 0) {
                isValid = false;
                adoptingQ2ErrorTV.setText(getString(R.string.this_field_is_required));
            }


        } else if(selectedStage.equals(getString(R.string.parenting))) {
            if(parentingQuesOneOptionOneCheck.getVisibility() == View.VISIBLE || parentingQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE) {

            } else {
                isValid = false;
                parentingQ1ErrorTV.setText(getString(R.string.this_field_is_required));
            }

            // Children are checked only up to the count of the checked button; with no button
            // checked, no child is checked. For each child, a blank name or age wins over an
            // invalid name. A spinner whose label equals have_update_had_baby_question_two then
            // writes the same error label.
            if(rbOne.isChecked()) {
                if(kidOneNameET.getText().toString().replaceAll("\\s+", "").length() == 0 || kidOneDOB.getText().toString().replaceAll("\\s+", "").length() == 0) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.error_child_info));
                }else if(!RegexUtility.isValidFullName(kidOneNameET.getText().toString())) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.valid_child_name_error));
                }

                // getSelectedItem returns the shown label, so the check compares text with a
                // string resource rather than testing the position.
                if(kidOneBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.error_child_info));
                }


            } else if(rbTwo.isChecked()) {
                if(kidOneNameET.getText().toString().replaceAll("\\s+", "").length() == 0 || kidOneDOB.getText().toString().replaceAll("\\s+", "").length() == 0) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.error_child_info));
                } else if(!RegexUtility.isValidFullName(kidOneNameET.getText().toString())) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.valid_child_name_error));
                }

                if(kidOneBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.error_child_info));
                }

                if(kidTwoNameET.getText().toString().replaceAll("\\s+", "").length() == 0 || kidTwoDOB.getText().toString().replaceAll("\\s+", "").length() == 0) {
                    isValid = false;
                    childTwoErrorTV.setText(getString(R.string.error_child_info));
                } else if(!RegexUtility.isValidFullName(kidTwoNameET.getText().toString())) {
                    isValid = false;
                    childTwoErrorTV.setText(getString(R.string.valid_child_name_error));
                }

                if(kidTwoBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                    isValid = false;
                    childTwoErrorTV.setText(getString(R.string.error_child_info));
                }

            } else if(rbThree.isChecked()) {
                if(kidOneNameET.getText().toString().replaceAll("\\s+", "").length() == 0 || kidOneDOB.getText().toString().replaceAll("\\s+", "").length() == 0) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.error_child_info));
                } else if(!RegexUtility.isValidFullName(kidOneNameET.getText().toString())) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.valid_child_name_error));
                }

                if(kidOneBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                    isValid = false;
                    childOneErrorTV.setText(getString(R.string.error_child_info));
                }


                if(kidTwoNameET.getText().toString().replaceAll("\\s+", "").length() == 0 || kidTwoDOB.getText().toString().replaceAll("\\s+", "").length() == 0) {
                    isValid = false;
                    childTwoErrorTV.setText(getString(R.string.error_child_info));
                } else if(!RegexUtility.isValidFullName(kidTwoNameET.getText().toString())) {
                    isValid = false;
                    childTwoErrorTV.setText(getString(R.string.valid_child_name_error));
                }

                if(kidTwoBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                    isValid = false;
                    childTwoErrorTV.setText(getString(R.string.error_child_info));
                }

                if(kidThreeNameET.getText().toString().replaceAll("\\s+", "").length() == 0 || kidThreeDOB.getText().toString().replaceAll("\\s+", "").length() == 0) {
                    isValid = false;
                    childThreeErrorTV.setText(getString(R.string.error_child_info));
                }else if(!RegexUtility.isValidFullName(kidThreeNameET.getText().toString())) {
                    isValid = false;
                    childThreeErrorTV.setText(getString(R.string.valid_child_name_error));
                }

                if(kidThreeBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                    isValid = false;
                    childThreeErrorTV.setText(getString(R.string.error_child_info));
                }
            }

        } if(selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
            // Periods not active: only the first two questions are asked
            if( gyneCheckNo.getVisibility() == View.VISIBLE) {

            // With No selected, only the age and the yes or no question are required. The second
            // test always passes here, because No is visible.
            if(gynaAnswerOneET.getText().toString().replaceAll("\\s+", "").length() == 0) {
                    prewfbValid = false;
                    gyneQ1ErrorTV.setText(getString(R.string.valid_trying_date_error));
                }



                if(gyneCheckYes.getVisibility() == View.VISIBLE || gyneCheckNo.getVisibility() == View.VISIBLE) {

                } else {
                    prewfbValid = false;
                    gyneQ2ErrorTV.setText(getString(R.string.select_atleast_one));
                }

        } else {
                // Reached with Yes selected or with nothing selected, so leaving the period-active
                // question unanswered also marks every later question. For example, nothing tapped
                // and an empty age give seven error labels; the last-period label stays clear
                // because that field holds today by default.
                if(gynaAnswerOneET.getText().toString().replaceAll("\\s+", "").length() == 0) {
                prewfbValid = false;
                gyneQ1ErrorTV.setText(getString(R.string.valid_trying_date_error));
            }

            if(gyneCheckYes.getVisibility() == View.VISIBLE || gyneCheckNo.getVisibility() == View.VISIBLE) {

            } else {
                prewfbValid = false;
                gyneQ2ErrorTV.setText(getString(R.string.select_atleast_one));
            }

                if(img_check_yes_q_seven.getVisibility() == View.VISIBLE || img_check_no_q_seven.getVisibility() == View.VISIBLE) {

                } else {
                    prewfbValid = false;
                    bleedingBtwPeriodErrorTV.setText(getString(R.string.select_atleast_one));
                }

                if(tvAnswerFour.getText().toString().equals("")) {
                    prewfbValid = false;
                    bleedingErrorTV.setText(getString(R.string.select_atleast_one));
                }

                if(img_check_light.getVisibility() == View.VISIBLE || img_check_moderate.getVisibility() == View.VISIBLE || img_check_heavy.getVisibility() == View.VISIBLE || img_check_varies.getVisibility() == View.VISIBLE) {

                } else {
                    prewfbValid = false;
                    menErrorTV.setText(getString(R.string.select_atleast_one));
                }

                if(imgCheckMinimal.getVisibility() == View.VISIBLE || imgCheckModerate.getVisibility() == View.VISIBLE || imgCheckSevere.getVisibility() == View.VISIBLE || imgCheckNone.getVisibility() == View.VISIBLE) {

                } else {
                    prewfbValid = false;
                    errorMensuTV.setText(getString(R.string.select_atleast_one));
                }

                // Blank text and the literal Day/Month/Year both count as an unanswered
                // last-period date.
                if(tv_answer_three.getText().toString().replaceAll("\\s+", "").length() == 0 || tv_answer_three.getText().toString().equals("Day/Month/Year")){
                    prewfbValid = false;
                    answerThreeErrorTV.setText(getString(R.string.date_error));
                }
                if(tvAnswerEight.getText().toString().equals("")) {
                    prewfbValid = false;
                    daysBetweenErrorTV.setText(getString(R.string.select_atleast_one));
                }

            }
    }





        // Repeats the stage split from above. Only the pre stages add the snackbar, which appears
        // once when any of their eight labels has text.
        if(selectedStage.equals(getString(R.string.trying))) {
            return isValid;
        } else if(selectedStage.equals(getString(R.string.expecting))) {
            return isValid;
        } else if(selectedStage.equals(getString(R.string.adopting))) {
            return isValid;
        } else if(selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
            if(!prewfbValid)
            scrollToView(gyneQ1ErrorTV, gyneQ2ErrorTV, answerThreeErrorTV, bleedingBtwPeriodErrorTV, bleedingErrorTV, menErrorTV, errorMensuTV, daysBetweenErrorTV);
            return prewfbValid;
        }
        else {
            return isValid;
        }



    }

    /**
     * Copies the answers into the presenter by reading the same icons and fields that validation
     * checks, and it runs only after validateInput returns true. For each choice pair it adds one
     * property per visible icon, so keeping the icons exclusive is what keeps one value per key.
     */
    private void setUpRequiredApiParams() {
        String selectedStage = ((SignUpActivity) getActivity()).getPresenter().getSelectedStage();
        if(selectedStage.equals(getString(R.string.trying))) {
            if(tryingQuesTwoOptionOneCheck.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_type), "primary");
            }

            if(tryingQuesTwoOptionTwoCheck.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_type), "secondary");
            }

            // Date strings stay null until a date is picked; a null or empty string skips the key.
            if(tryingFromDateStr != null && tryingFromDateStr.length() > 0) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_trying_from), tryingFromDateStr);
            }

        } else if(selectedStage.equals(getString(R.string.expecting))) {
            if(expectingQuesTwoOptionOneCheck.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_type), "primary");
            }

            if(expectingQuesTwoOptionTwoCheck.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_type), "secondary");
            }

            if(dueDateStr != null && dueDateStr.length() > 0) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_due_date), dueDateStr);
            }
        } else if(selectedStage.equals(getString(R.string.adopting))) {
            // Both adoption methods send type secondary and differ only in the method value, which
            // is taken from the option's string resource.
            if(adoptingQuesOneOptionOneCheck.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_type), "secondary");
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_adopting_method), getString(R.string.adopting_question_one_answer_one));
            }

            if(adoptingQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_type), "secondary");
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_adopting_method), getString(R.string.adopting_question_one_answer_two));
            }

            if(custodyDateStr != null && custodyDateStr.length() > 0) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_custody_date), custodyDateStr);
            }

        } else if(selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
            // The age text must be an integer string for Integer.parseInt. Its writers are the
            // period dialog and setPeriodStart.
            if (!gynaAnswerOneET.getText().toString().equals("")) {
                int value = Integer.parseInt(gynaAnswerOneET.getText().toString());
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.periods_Started_Age), value);
            }
            // With No chosen, gyneCheckSelected has already cleared the later answers. The payload
            // is then the age, the false flag and the reseeded last-period date of today.
            if (gyneCheckYes.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpBooleanProperty(getString(R.string.periods_Active), true);
            }

            if (gyneCheckNo.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpBooleanProperty(getString(R.string.periods_Active), false);
            }

            if (img_check_light.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.menstrual_flow), "Light");
            }
            if (img_check_moderate.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.menstrual_flow), "Moderate");
            }
            if (img_check_heavy.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.menstrual_flow), "Heavy");
            }
            if (img_check_varies.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.menstrual_flow), "Varies");
            }

            if (img_check_yes_q_seven.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpBooleanProperty(getString(R.string.isBleedBetweenPeriods), true);
            }
            if (img_check_no_q_seven.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpBooleanProperty(getString(R.string.isBleedBetweenPeriods), false);
            }
            if (imgCheckMinimal.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.cramping), "Minimal");
            }
            if (imgCheckModerate.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.cramping), "Moderate");
            }
            if (imgCheckSevere.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.cramping), "Severe");
            }
            if (imgCheckNone.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.cramping), "None");
            }

            // Empty text skips the key. Otherwise the number from the bleeding dialog is sent as
            // an int, not as a string.
            if (!tvAnswerFour.getText().toString().equals("")) {
                int value = Integer.parseInt(tvAnswerFour.getText().toString());
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.bleedingStartsAfterDays), value);
            }

            if (!tvAnswerEight.getText().toString().equals("")) {
                int value = Integer.parseInt(tvAnswerEight.getText().toString());
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.daysBetweenPeriods), value);
            }


            // peroidDateStr is seeded with today in initViews, so this key is sent even when no
            // date was ever picked.
            if (peroidDateStr != null && peroidDateStr.length() > 0) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_last_period_started_at), peroidDateStr);
            }

        } else {
            // Parenting and any unmatched stage end up here, which mirrors updateQuestionnaire's
            // fallback.
            if(parentingQuesOneOptionOneCheck.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_type), "primary");
            }

            if(parentingQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE) {
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_type), "secondary");
            }

            // Kids are added in display order, one object per child up to the checked count. Each
            // object has the name, the unpadded date string and the mapped birth method, and
            // Gson's addProperty stores a string that was never set as JSON null.
            JsonArray kidsArray = new JsonArray();

            if(rbOne.isChecked()) {
                JsonObject kidOneObject = new JsonObject();
                kidOneObject.addProperty(getString(R.string.key_name), kidOneNameET.getText().toString());
                kidOneObject.addProperty(getString(R.string.key_date_of_birth), childOneDOBStr);
                kidOneObject.addProperty(getString(R.string.key_how_baby_born), howKidOneBornSelectedItem);

                kidsArray.add(kidOneObject);

                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpArrayProperty(getString(R.string.key_kids), kidsArray);

            } else if(rbTwo.isChecked()) {
                JsonObject kidOneObject = new JsonObject();
                kidOneObject.addProperty(getString(R.string.key_name), kidOneNameET.getText().toString());
                kidOneObject.addProperty(getString(R.string.key_date_of_birth), childOneDOBStr);
                kidOneObject.addProperty(getString(R.string.key_how_baby_born), howKidOneBornSelectedItem);

                JsonObject kidTwoObject = new JsonObject();
                kidTwoObject.addProperty(getString(R.string.key_name), kidTwoNameET.getText().toString());
                kidTwoObject.addProperty(getString(R.string.key_date_of_birth), childTwoDOBStr);
                kidTwoObject.addProperty(getString(R.string.key_how_baby_born), howKidTwoBornSelectedItem);

                kidsArray.add(kidOneObject);
                kidsArray.add(kidTwoObject);

                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpArrayProperty(getString(R.string.key_kids), kidsArray);
            } else if(rbThree.isChecked()) {
                JsonObject kidOneObject = new JsonObject();
                kidOneObject.addProperty(getString(R.string.key_name), kidOneNameET.getText().toString());
                kidOneObject.addProperty(getString(R.string.key_date_of_birth), childOneDOBStr);
                kidOneObject.addProperty(getString(R.string.key_how_baby_born), howKidOneBornSelectedItem);

                JsonObject kidTwoObject = new JsonObject();
                kidTwoObject.addProperty(getString(R.string.key_name), kidTwoNameET.getText().toString());
                kidTwoObject.addProperty(getString(R.string.key_date_of_birth), childTwoDOBStr);
                kidTwoObject.addProperty(getString(R.string.key_how_baby_born), howKidTwoBornSelectedItem);

                JsonObject kidThreeObject = new JsonObject();
                kidThreeObject.addProperty(getString(R.string.key_name), kidThreeNameET.getText().toString());
                kidThreeObject.addProperty(getString(R.string.key_date_of_birth), childThreeDOBStr);
                kidThreeObject.addProperty(getString(R.string.key_how_baby_born), howKidThreeBornSelectedItem);

                kidsArray.add(kidOneObject);
                kidsArray.add(kidTwoObject);
                kidsArray.add(kidThreeObject);
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpArrayProperty(getString(R.string.key_kids), kidsArray);

            }
        }
    }

    /**
     * Tapping an option flips its own icon and always hides its partner, so the pair is either
     * empty or holds one choice, and a second tap deselects. GONE also counts as unanswered in
     * validation.
     */
    public void toggleTryingQuestionTwoOptionOneCheckIcon() {
        if(tryingQuesTwoOptionOneCheck.getVisibility() == View.VISIBLE) {
            tryingQuesTwoOptionOneCheck.setVisibility(View.GONE);
        } else {
            tryingQuesTwoOptionOneCheck.setVisibility(View.VISIBLE);
        }

        if(tryingQuesTwoOptionTwoCheck.getVisibility() == View.VISIBLE) {
            tryingQuesTwoOptionTwoCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of option one, with the roles of the two icons swapped.
     */
    public void toggleTryingQuestionTwoOptionTwoCheckIcon() {
        if(tryingQuesTwoOptionTwoCheck.getVisibility() == View.VISIBLE) {
            tryingQuesTwoOptionTwoCheck.setVisibility(View.GONE);
        } else {
            tryingQuesTwoOptionTwoCheck.setVisibility(View.VISIBLE);
        }

        if(tryingQuesTwoOptionOneCheck.getVisibility() == View.VISIBLE) {
            tryingQuesTwoOptionOneCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Same flip-and-hide-partner rule for the expecting stage's two choices.
     */
    public void toggleExpectingQuestionTwoOptionOneCheckIcon() {
        if(expectingQuesTwoOptionOneCheck.getVisibility() == View.VISIBLE) {
            expectingQuesTwoOptionOneCheck.setVisibility(View.GONE);
        } else {
            expectingQuesTwoOptionOneCheck.setVisibility(View.VISIBLE);
        }

        if(expectingQuesTwoOptionTwoCheck.getVisibility() == View.VISIBLE) {
            expectingQuesTwoOptionTwoCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of the expecting option-one toggle.
     */
    public void toggleExpectingQuestionTwoOptionTwoCheckIcon() {
        if(expectingQuesTwoOptionTwoCheck.getVisibility() == View.VISIBLE) {
            expectingQuesTwoOptionTwoCheck.setVisibility(View.GONE);
        } else {
            expectingQuesTwoOptionTwoCheck.setVisibility(View.VISIBLE);
        }

        if(expectingQuesTwoOptionOneCheck.getVisibility() == View.VISIBLE) {
            expectingQuesTwoOptionOneCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the adopting method. Either choice submits type secondary along with its own
     * method value.
     */
    public void toggleAdoptingQuestionOneOptionOneCheckIcon() {
        if(adoptingQuesOneOptionOneCheck.getVisibility() == View.VISIBLE) {
            adoptingQuesOneOptionOneCheck.setVisibility(View.GONE);
        } else {
            adoptingQuesOneOptionOneCheck.setVisibility(View.VISIBLE);
        }

        if(adoptingQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE) {
            adoptingQuesOneOptionTwoCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of the adopting option-one toggle.
     */
    public void toggleAdoptingQuestionOneOptionTwoCheckIcon() {
        if(adoptingQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE) {
            adoptingQuesOneOptionTwoCheck.setVisibility(View.GONE);
        } else {
            adoptingQuesOneOptionTwoCheck.setVisibility(View.VISIBLE);
        }

        if(adoptingQuesOneOptionOneCheck.getVisibility() == View.VISIBLE) {
            adoptingQuesOneOptionOneCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for the parenting question. Option one submits primary and option two secondary.
     */
    public void toggleParentingQuestionOneOptionOneCheckIcon() {
        if(parentingQuesOneOptionOneCheck.getVisibility() == View.VISIBLE) {
            parentingQuesOneOptionOneCheck.setVisibility(View.GONE);
        } else {
            parentingQuesOneOptionOneCheck.setVisibility(View.VISIBLE);
        }

        if(parentingQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE) {
            parentingQuesOneOptionTwoCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of the parenting option-one toggle.
     */
    public void toggleParentingQuestionOneOptionTwoCheckIcon() {
        if(parentingQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE) {
            parentingQuesOneOptionTwoCheck.setVisibility(View.GONE);
        } else {
            parentingQuesOneOptionTwoCheck.setVisibility(View.VISIBLE);
        }

        if(parentingQuesOneOptionOneCheck.getVisibility() == View.VISIBLE) {
            parentingQuesOneOptionOneCheck.setVisibility(View.GONE);
        }
    }



    /**
     * Counts whole years by calendar year and subtracts one when dob's day of year is later than
     * today's. Example: born on day 200 of last year with today on day 150 gives 1 - 1 = 0; born
     * on day 100 of last year gives 1.
     */
    public int getYearsDiff(Calendar dob) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        int diff = cal.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (dob.get(Calendar.DAY_OF_YEAR) > cal.get(Calendar.DAY_OF_YEAR)){
            diff--;
        }
        return diff;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
        // Any selection on a child's spinner clears that child's error label, including a
        // selection of position 0.
        switch (parent.getId()) {
            case R.id.kid_one_born_spinner:
                childOneErrorTV.setText("");
                break;
            case R.id.kid_two_born_spinner:
                childTwoErrorTV.setText("");
                break;
            case R.id.kid_three_born_spinner:
                childThreeErrorTV.setText("");
                break;
        }

        // Position 0 is the hint entry; map the shown label to the value sent to the server
        String selectedItem = (String) parent.getItemAtPosition(pos);
        // A label that matches none of the three mapped ones leaves the stored value unchanged, so
        // a value picked earlier for that child is kept.
        if(pos > 0) {
            switch (parent.getId()) {
                case R.id.kid_one_born_spinner:
                    if(selectedItem.equals(getString(R.string.vaginal))) {
                        howKidOneBornSelectedItem = getString(R.string.update_vaginal);
                    }  else if(selectedItem.equals(getString(R.string.vaginally_with_forceps_or_vacuum))) {
                        howKidOneBornSelectedItem = getString(R.string.update_assisted_vaginal);
                    } else if(selectedItem.equals(getString(R.string.c_section))) {
                        howKidOneBornSelectedItem = getString(R.string.update_c_section);
                    }
                    break;
                case R.id.kid_two_born_spinner:
                    if(selectedItem.equals(getString(R.string.vaginal))) {
                        howKidTwoBornSelectedItem = getString(R.string.update_vaginal);
                    }  else if(selectedItem.equals(getString(R.string.vaginally_with_forceps_or_vacuum))) {
                        howKidTwoBornSelectedItem = getString(R.string.update_assisted_vaginal);
                    } else if(selectedItem.equals(getString(R.string.c_section))) {
                        howKidTwoBornSelectedItem = getString(R.string.update_c_section);
                    }
                    break;
                case R.id.kid_three_born_spinner:
                    if(selectedItem.equals(getString(R.string.vaginal))) {
                        howKidThreeBornSelectedItem = getString(R.string.update_vaginal);
                    }  else if(selectedItem.equals(getString(R.string.vaginally_with_forceps_or_vacuum))) {
                        howKidThreeBornSelectedItem = getString(R.string.update_assisted_vaginal);
                    } else if(selectedItem.equals(getString(R.string.c_section))) {
                        howKidThreeBornSelectedItem = getString(R.string.update_c_section);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Public setter for the age answer. The text must parse as an int for submission to succeed.
     */
    public void setPeriodStart(String periodStart) {
        gynaAnswerOneET.setText(periodStart);
    }
}
