/*
 * Runs the second sign-up questionnaire page. It shows either a multi-select question about the
 * methods being tried, or two single-choice count questions about pregnancies and live births,
 * depending on the stage read from the hosting SignUpActivity's presenter. Views are bound in
 * onCreateView, the section to show is picked in onViewCreated, and every tap on an option or on
 * the next button arrives through one onClick switch. Selection state lives mostly in the
 * visibility of check icons: validation and the values sent both read those icons, while two int
 * fields keep the last tapped counts so they can be compared. When the next button passes
 * validation, the answers are written into the presenter as sign-up properties and the presenter
 * is asked to move to the next page.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own View.OnClickListener, so one listener instance serves the next button
 * and all eighteen option rows.
 */
public class SignUpSecondQuestionnaireFragment extends Fragment implements View.OnClickListener {

   /**
    * Root layout, used only as the anchor view for the error snackbars shown by validateInput.
    */
   private ConstraintLayout layoutFragmentSignUpSecondQuestionnaire;
   private LinearLayout tryingQuesTwo;
   private LinearLayout tryingQuesThreeOptionOne;
   private LinearLayout tryingQuesThreeOptionTwo;
   private LinearLayout tryingQuesThreeOptionThree;
   private LinearLayout tryingQuesThreeOptionFour;
   /**
    * Container for the pregnancy and live-birth questions; updateQuestionnaire makes it visible
    * only when the stage matches the prewfb or prewfbforPcos strings.
    */
   private ScrollView preWfbQuesTwo;
   /**
    * Error labels under the pregnancy and live-birth questions; validateInput fills them, and
    * tapping any row of the matching question clears them again.
    */
   private TextView layoutQuestionErrorOnetv;
   private TextView layoutQuestionErrorTwotv;
   private TextView mQuestionThreeErrorTV;

   /**
    * Tappable rows for the pregnancy-count answer, indexed 0 to 6, where row 6 is sent as "6+".
    */
   private LinearLayout pregnancyLayout0;
   private LinearLayout pregnancyLayout1;
   private LinearLayout pregnancyLayout2;
   private LinearLayout pregnancyLayout3;
   private LinearLayout pregnancyLayout4;
   private LinearLayout pregnancyLayout5;
   private LinearLayout pregnancyLayout6;

   private LinearLayout liveBirthLayout0;
   private LinearLayout liveBirthLayout1;
   private LinearLayout liveBirthLayout2;
   private LinearLayout liveBirthLayout3;
   private LinearLayout liveBirthLayout4;
   private LinearLayout liveBirthLayout5;
   private LinearLayout liveBirthLayout6;

   /**
    * Check icons marking the chosen pregnancy row. At most one is VISIBLE, because each tap hides
    * all of them before showing one, and this visibility is what setUpRequiredApiParams sends.
    */
   private ImageView pregnancyImageCheck0;
   private ImageView pregnancyImageCheck1;
   private ImageView pregnancyImageCheck2;
   private ImageView pregnancyImageCheck3;
   private ImageView pregnancyImageCheck4;
   private ImageView pregnancyImageCheck5;
   private ImageView pregnancyImageCheck6;

   private ImageView liveBirthImageCheck0;
   private ImageView liveBirthImageCheck1;
   private ImageView liveBirthImageCheck2;
   private ImageView liveBirthImageCheck3;
   private ImageView liveBirthImageCheck4;
   private ImageView liveBirthImageCheck5;
   private ImageView liveBirthImageCheck6;

   //ImageView for trying questionnaire
   private ImageView tryingQuesThreeOptionOneCheck;
   private ImageView tryingQuesThreeOptionTwoCheck;
   private ImageView tryingQuesThreeOptionThreeCheck;
   private ImageView tryingQuesThreeOptionFourCheck;

   private Button nextBtn;
   private TextView stageNameTV;
   /**
    * Index of the last tapped pregnancy row and live-birth row, from 0 to 6. Both start at 0 and
    * are read only by validateInput, to reject more live births than pregnancies.
    */
   int pregnancyCount = 0;
   int pregnancyLiveBirth = 0;
   private View view;

   /**
    * Stage cached by updateQuestionnaire. setUpRequiredApiParams branches on this copy, while
    * validateInput fetches the stage again from the presenter.
    */
   String selectedStage = null;


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

      // The view is stored in the field before initViews runs, because every findViewById call
      // there goes through this.view.
      View view = inflater.inflate(R.layout.fragment_sign_up_second_questionnaire, container, false);
      this.view = view;
      initViews();
      setClickListeners();

      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // Runs after onCreateView has bound every view, so the visibility changes in
      // updateQuestionnaire never touch unset fields.
      updateQuestionnaire();

   }


   /**
    * Looks up every view of the layout and registers this fragment as the click listener for the
    * fourteen count rows; the next button and the trying options are registered in
    * setClickListeners. It must run after this.view is assigned.
    */
   private void initViews() {
      layoutFragmentSignUpSecondQuestionnaire = view.findViewById(R.id.layout_fragment_sign_up_second_questionnaire);
      tryingQuesTwo = view.findViewById(R.id.trying_questionnaire_two);
      tryingQuesThreeOptionOne = view.findViewById(R.id.trying_q3_option_one);
      tryingQuesThreeOptionTwo = view.findViewById(R.id.trying_q3_option_two);
      tryingQuesThreeOptionThree = view.findViewById(R.id.trying_q3_option_three);
      tryingQuesThreeOptionFour = view.findViewById(R.id.trying_q3_option_four);
      preWfbQuesTwo = view.findViewById(R.id.Prewfb_questionnaire_two);
      tryingQuesThreeOptionOneCheck = view.findViewById(R.id.trying_q3_option_one_check);
      tryingQuesThreeOptionTwoCheck = view.findViewById(R.id.trying_q3_option_two_check);
      tryingQuesThreeOptionThreeCheck = view.findViewById(R.id.trying_q3_option_three_check);
      tryingQuesThreeOptionFourCheck = view.findViewById(R.id.trying_q3_option_four_check);

      stageNameTV = view.findViewById(R.id.stage_name_tv);
      mQuestionThreeErrorTV = view.findViewById(R.id.question_three_error_tv);
      nextBtn = view.findViewById(R.id.next_btn);
      pregnancyLayout0 = view.findViewById(R.id.Pregnancy_layout_0);
      pregnancyLayout1 = view.findViewById(R.id.Pregnancy_layout_1);
      pregnancyLayout2 = view.findViewById(R.id.Pregnancy_layout_2);
      pregnancyLayout3 = view.findViewById(R.id.Pregnancy_layout_3);
      pregnancyLayout4 = view.findViewById(R.id.Pregnancy_layout_4);
      pregnancyLayout5 = view.findViewById(R.id.Pregnancy_layout_5);
      pregnancyLayout6 = view.findViewById(R.id.Pregnancy_layout_6);
      pregnancyLayout0.setOnClickListener(this);
      pregnancyLayout1.setOnClickListener(this);
      pregnancyLayout2.setOnClickListener(this);
      pregnancyLayout3.setOnClickListener(this);
      pregnancyLayout4.setOnClickListener(this);
      pregnancyLayout5.setOnClickListener(this);
      pregnancyLayout6.setOnClickListener(this);

      pregnancyImageCheck0 = view.findViewById(R.id.Pregnancy_layout_0_check);
      pregnancyImageCheck1 = view.findViewById(R.id.Pregnancy_layout_1_check);
      pregnancyImageCheck2 = view.findViewById(R.id.Pregnancy_layout_2_check);
      pregnancyImageCheck3 = view.findViewById(R.id.Pregnancy_layout_3_check);
      pregnancyImageCheck4 = view.findViewById(R.id.Pregnancy_layout_4_check);
      pregnancyImageCheck5 = view.findViewById(R.id.Pregnancy_layout_5_check);
      pregnancyImageCheck6 = view.findViewById(R.id.Pregnancy_layout_6_check);

      liveBirthImageCheck0 = view.findViewById(R.id.live_birth_layout_0_check);
      liveBirthImageCheck1 = view.findViewById(R.id.live_birth_layout_1_check);
      liveBirthImageCheck2 = view.findViewById(R.id.live_birth_layout_2_check);
      liveBirthImageCheck3 = view.findViewById(R.id.live_birth_layout_3_check);
      liveBirthImageCheck4 = view.findViewById(R.id.live_birth_layout_4_check);
      liveBirthImageCheck5 = view.findViewById(R.id.live_birth_layout_5_check);
      liveBirthImageCheck6 = view.findViewById(R.id.live_birth_layout_6_check);

      liveBirthLayout0 = view.findViewById(R.id.live_birth_layout_0);
      liveBirthLayout1 = view.findViewById(R.id.live_birth_layout_1);
      liveBirthLayout2 = view.findViewById(R.id.live_birth_layout_2);
      liveBirthLayout3 = view.findViewById(R.id.live_birth_layout_3);
      liveBirthLayout4 = view.findViewById(R.id.live_birth_layout_4);
      liveBirthLayout5 = view.findViewById(R.id.live_birth_layout_5);
      liveBirthLayout6 = view.findViewById(R.id.live_birth_layout_6);
      liveBirthLayout0.setOnClickListener(this);
      liveBirthLayout1.setOnClickListener(this);
      liveBirthLayout2.setOnClickListener(this);
      liveBirthLayout3.setOnClickListener(this);
      liveBirthLayout4.setOnClickListener(this);
      liveBirthLayout5.setOnClickListener(this);
      liveBirthLayout6.setOnClickListener(this);

      layoutQuestionErrorOnetv = view.findViewById(R.id.layout_question_one_error_tv);
      layoutQuestionErrorTwotv = view.findViewById(R.id.layout_question_two_error_tv);
   }

   private void setClickListeners() {
      nextBtn.setOnClickListener(this);
      tryingQuesThreeOptionOne.setOnClickListener(this);
      tryingQuesThreeOptionTwo.setOnClickListener(this);
      tryingQuesThreeOptionThree.setOnClickListener(this);
      tryingQuesThreeOptionFour.setOnClickListener(this);
   }

   /**
    * Shows the section for the presenter's current stage: the trying stage shows its own name as
    * the title, and the two pre-WFB stages show the pregnancy-history title. Any other stage
    * leaves both sections and the title as they were. The fragment must be attached to a
    * SignUpActivity, and because equals is called on the stage, a null stage throws
    * NullPointerException.
    */
   public void updateQuestionnaire() {
      // Here 'presenter' is the same presenter associated with SignUpActivity
      selectedStage = ((SignUpActivity) getActivity()).getPresenter().getSelectedStage();

      // The stage is compared against string resources, so it switches a section on only when it
      // equals that resource text exactly.
      if (selectedStage.equals(getString(R.string.trying))) {
         stageNameTV.setText(selectedStage);
         tryingQuesTwo.setVisibility(View.VISIBLE);
         // A stage changed on the stages page can leave the pre-WFB section shown from before.
         preWfbQuesTwo.setVisibility(View.GONE);
      } else if (selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
         stageNameTV.setText(getResources().getString(R.string.my_pregnancy_history));
         preWfbQuesTwo.setVisibility(View.VISIBLE);
         // A stage changed on the stages page can leave the trying section shown from before.
         tryingQuesTwo.setVisibility(View.GONE);
      }
   }

   @Override
   public void onClick(View v) {
      // Count rows act like single-choice radio buttons and trying options act like independent
      // check boxes. Every tap only changes icon visibility; nothing reaches the presenter until
      // next passes validation.
      switch (v.getId()) {

         case R.id.next_btn:
            // Answers are saved only after validation passes, and before goToNextPage, so they are
            // already in the presenter when the page changes.
            if (validateInput()) {
               setUpRequiredApiParams();
               ((SignUpActivity) getActivity()).getPresenter().goToNextPage();
            }
            break;

         case R.id.Pregnancy_layout_0:
            // Clearing must come before setting; in the reverse order the icon just shown would be
            // hidden again and no row would appear chosen.
            clearAllChecks();
            setSelectedChecks(0);
            break;

         case R.id.Pregnancy_layout_1:
            clearAllChecks();
            setSelectedChecks(1);
            break;
         case R.id.Pregnancy_layout_2:
            clearAllChecks();
            setSelectedChecks(2);
            break;
         case R.id.Pregnancy_layout_3:
            clearAllChecks();
            setSelectedChecks(3);
            break;
         case R.id.Pregnancy_layout_4:
            clearAllChecks();
            setSelectedChecks(4);
            break;
         case R.id.Pregnancy_layout_5:
            clearAllChecks();
            setSelectedChecks(5);
            break;
         case R.id.Pregnancy_layout_6:
            clearAllChecks();
            setSelectedChecks(6);
            break;
         case R.id.live_birth_layout_0:
            clearAllCheckslive();
            setSelectedCheckslive(0);
            break;
         case R.id.live_birth_layout_1:
            clearAllCheckslive();
            setSelectedCheckslive(1);
            break;
         case R.id.live_birth_layout_2:
            clearAllCheckslive();
            setSelectedCheckslive(2);
            break;
         case R.id.live_birth_layout_3:
            clearAllCheckslive();
            setSelectedCheckslive(3);
            break;
         case R.id.live_birth_layout_4:
            clearAllCheckslive();
            setSelectedCheckslive(4);
            break;
         case R.id.live_birth_layout_5:
            clearAllCheckslive();
            setSelectedCheckslive(5);
            break;
         case R.id.live_birth_layout_6:
            clearAllCheckslive();
            setSelectedCheckslive(6);
            break;

         case R.id.trying_q3_option_one:
            // Toggling and clearing the error happen together, so the "select at least one"
            // message goes away on any tap, even one that unchecks the last option; validateInput
            // shows it again on next if nothing is checked.
            toggleTryingQuestionThreeOptionOneCheckIcon();
            hideQuestionThree();
            break;
         case R.id.trying_q3_option_two:
            toggleTryingQuestionThreeOptionTwoCheckIcon();
            hideQuestionThree();
            break;
         case R.id.trying_q3_option_three:
            toggleTryingQuestionThreeOptionThreeCheckIcon();
            hideQuestionThree();
            break;
         case R.id.trying_q3_option_four:
            toggleTryingQuestionThreeOptionFourCheckIcon();
            hideQuestionThree();
            break;

      }
   }


   /**
    * Records the live-birth index and shows its check icon; callers hide all live-birth icons
    * first. A position outside 0 to 6 still updates the field but shows no icon.
    */
   private void setSelectedCheckslive(int position) {
      pregnancyLiveBirth = position;

      if (position == 0) {
         liveBirthImageCheck0.setVisibility(View.VISIBLE); //Zero
      } else if (position == 1) {
         liveBirthImageCheck1.setVisibility(View.VISIBLE);  //One
      } else if (position == 2) {
         liveBirthImageCheck2.setVisibility(View.VISIBLE);  //Two
      } else if (position == 3) {
         liveBirthImageCheck3.setVisibility(View.VISIBLE);  //Three
      } else if (position == 4) {
         liveBirthImageCheck4.setVisibility(View.VISIBLE);  //Four
      } else if (position == 5) {
         liveBirthImageCheck5.setVisibility(View.VISIBLE);   //Five
      } else if (position == 6) {
         liveBirthImageCheck6.setVisibility(View.VISIBLE);  //Six Plus
      }
   }

   /**
    * Hides every pregnancy check icon and clears the first question's error label, so tapping any
    * row also dismisses an earlier "select at least one" error. INVISIBLE keeps the icons' space,
    * so the rows do not shift.
    */
   private void clearAllChecks() {

      layoutQuestionErrorOnetv.setText("");
      pregnancyImageCheck0.setVisibility(View.INVISIBLE);
      pregnancyImageCheck1.setVisibility(View.INVISIBLE);
      pregnancyImageCheck2.setVisibility(View.INVISIBLE);
      pregnancyImageCheck3.setVisibility(View.INVISIBLE);
      pregnancyImageCheck4.setVisibility(View.INVISIBLE);
      pregnancyImageCheck5.setVisibility(View.INVISIBLE);
      pregnancyImageCheck6.setVisibility(View.INVISIBLE);
   }

   /**
    * Same as clearAllChecks, for the live-birth icons and the second question's error label.
    */
   private void clearAllCheckslive() {

      layoutQuestionErrorTwotv.setText("");
      liveBirthImageCheck0.setVisibility(View.INVISIBLE);
      liveBirthImageCheck1.setVisibility(View.INVISIBLE);
      liveBirthImageCheck2.setVisibility(View.INVISIBLE);
      liveBirthImageCheck3.setVisibility(View.INVISIBLE);
      liveBirthImageCheck4.setVisibility(View.INVISIBLE);
      liveBirthImageCheck5.setVisibility(View.INVISIBLE);
      liveBirthImageCheck6.setVisibility(View.INVISIBLE);
   }

   /**
    * Records the pregnancy index and shows its icon. For example, tapping row 3 after row 5 leaves
    * pregnancyCount at 3 and only icon 3 visible.
    */
   private void setSelectedChecks(int position) {
      pregnancyCount = position;

      if (position == 0) {
         pregnancyImageCheck0.setVisibility(View.VISIBLE); //Zero
      } else if (position == 1) {
         pregnancyImageCheck1.setVisibility(View.VISIBLE);  //One
      } else if (position == 2) {
         pregnancyImageCheck2.setVisibility(View.VISIBLE);  //Two
      } else if (position == 3) {
         pregnancyImageCheck3.setVisibility(View.VISIBLE);  //Three
      } else if (position == 4) {
         pregnancyImageCheck4.setVisibility(View.VISIBLE);  //Four
      } else if (position == 5) {
         pregnancyImageCheck5.setVisibility(View.VISIBLE);   //Five
      } else if (position == 6) {
         pregnancyImageCheck6.setVisibility(View.VISIBLE);  //Six Plus
      }
   }
   /**
    * Checks only the question set of the current stage, reading the stage fresh from the
    * presenter. For the pre-WFB stages the checks form an else-if chain, so at most one problem is
    * reported per tap of next, in this order: more live births than pregnancies, no pregnancy
    * answer, no live-birth answer.
    */
   private boolean validateInput() {
      boolean isValid = true;
      String selectedStage = ((SignUpActivity) getActivity()).getPresenter().getSelectedStage();
      if (selectedStage.equals(getString(R.string.trying))) {
         // A trying option counts as unchecked whenever its icon is not VISIBLE, which covers the
         // GONE state the toggles use.
         if (tryingQuesThreeOptionOneCheck.getVisibility() != View.VISIBLE && tryingQuesThreeOptionTwoCheck.getVisibility() != View.VISIBLE && tryingQuesThreeOptionThreeCheck.getVisibility() != View.VISIBLE && tryingQuesThreeOptionFourCheck.getVisibility() != View.VISIBLE) {
            showQuestionThreeError();
            isValid = false;
         }
      }

      if (selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
         // Compares the int fields, not the icons, and runs before the unanswered checks. For
         // example, live births set to 3 with no pregnancy row tapped gives 3 > 0, so the count
         // snackbar appears rather than the unanswered one. Row 6 stands for six or more on both
         // questions, so 6 against 6 passes.
         if (pregnancyLiveBirth > pregnancyCount) {
            WombApplication.showErrorSnackBar(layoutFragmentSignUpSecondQuestionnaire, "The number of successful pregnancies can not be greater than total pregnancies");
            isValid = false;
         } else if (pregnancyImageCheck0.getVisibility() != View.VISIBLE && pregnancyImageCheck1.getVisibility() != View.VISIBLE && pregnancyImageCheck2.getVisibility() != View.VISIBLE && pregnancyImageCheck3.getVisibility() != View.VISIBLE && pregnancyImageCheck4.getVisibility() != View.VISIBLE && pregnancyImageCheck5.getVisibility() != View.VISIBLE && pregnancyImageCheck6.getVisibility() != View.VISIBLE) {
            layoutQuestionErrorOnetv.setText(getString(R.string.select_atleast_one));
            isValid = false;
            WombApplication.showErrorSnackBar(layoutFragmentSignUpSecondQuestionnaire, "Please answer all questions");
         } else if (liveBirthImageCheck0.getVisibility() != View.VISIBLE && liveBirthImageCheck1.getVisibility() != View.VISIBLE && liveBirthImageCheck2.getVisibility() != View.VISIBLE && liveBirthImageCheck3.getVisibility() != View.VISIBLE && liveBirthImageCheck4.getVisibility() != View.VISIBLE && liveBirthImageCheck5.getVisibility() != View.VISIBLE && liveBirthImageCheck5.getVisibility() != View.VISIBLE && liveBirthImageCheck6.getVisibility() != View.VISIBLE) {
            layoutQuestionErrorTwotv.setText(getString(R.string.select_atleast_one));
            isValid = false;
            WombApplication.showErrorSnackBar(layoutFragmentSignUpSecondQuestionnaire, "Please answer all questions");
         }
      }
      return isValid;
   }

   /**
    * Writes the answers into the presenter for the current stage. For the pre-WFB stages, one
    * property per question is added from whichever check icon is visible, as one of the strings
    * "0" to "5" or "6+"; the int fields are not used here. Any other stage, including trying, goes
    * to the else branch and sends the trying methods as one JSON array property.
    */
   private void setUpRequiredApiParams() {
      // Branches on the field cached by updateQuestionnaire, so that method must have run with the
      // same stage validateInput just read.
      if (selectedStage.equals(getString(R.string.prewfb)) || selectedStage.equals(getString(R.string.prewfbforPcos))) {
         // The icons are mutually exclusive after clearAllChecks, and validation requires one of
         // them, so exactly one of these seven adds the pregnancies count property.
         if (pregnancyImageCheck0.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.pregnancies_count), "0");

         }
         if (pregnancyImageCheck1.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.pregnancies_count), "1");

         }
         if (pregnancyImageCheck2.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.pregnancies_count), "2");

         }
         if (pregnancyImageCheck3.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.pregnancies_count), "3");

         }
         if (pregnancyImageCheck4.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.pregnancies_count), "4");

         }
         if (pregnancyImageCheck5.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.pregnancies_count), "5");

         }
         if (pregnancyImageCheck6.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.pregnancies_count), "6+");

         }
         // Same pattern for the live-birth answer, stored under the kids count key.
         if (liveBirthImageCheck0.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.kids_count), "0");

         }
         if (liveBirthImageCheck1.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.kids_count), "1");

         }
         if (liveBirthImageCheck2.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.kids_count), "2");

         }
         if (liveBirthImageCheck3.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.kids_count), "3");

         }
         if (liveBirthImageCheck4.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.kids_count), "4");

         }
         if (liveBirthImageCheck5.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.kids_count), "5");

         }
         if (liveBirthImageCheck6.getVisibility() == View.VISIBLE) {
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.kids_count), "6+");

         }
      } else {
         //add all the checked options to array: the values sent to the API are in lowercase
         List<String> selectedTryingMethodsList = new ArrayList<>();
         // Options are appended in on-screen order, one to four. For example, checking options one
         // and three gives a two-element list holding the lowercased sex and ivf strings.
         if (tryingQuesThreeOptionOneCheck.getVisibility() == View.VISIBLE) {
            selectedTryingMethodsList.add(getString(R.string.sex).toLowerCase());
         }
         if (tryingQuesThreeOptionTwoCheck.getVisibility() == View.VISIBLE) {
            selectedTryingMethodsList.add(getString(R.string.artificial_insemination_value_to_send).toLowerCase());
         }

         if (tryingQuesThreeOptionThreeCheck.getVisibility() == View.VISIBLE) {
            selectedTryingMethodsList.add(getString(R.string.ivf).toLowerCase());
         }
         if (tryingQuesThreeOptionFourCheck.getVisibility() == View.VISIBLE) {
            selectedTryingMethodsList.add(getString(R.string.other).toLowerCase());
         }
         //convert the array to jsonArray
         Type type = new TypeToken<List<String>>() {
         }.getType();
         // Gson turns the List<String> into a JsonArray of string primitives, with the TypeToken
         // supplying the element type. With no option checked, which validation blocks only for
         // the trying stage, an empty array is sent.
         JsonArray selectedTryingMethodsJsonElementArr = (JsonArray) new Gson().toJsonTree(selectedTryingMethodsList, type);
         ((SignUpActivity) getActivity()).getPresenter().addPostSignUpArrayProperty(getString(R.string.key_trying_methods), selectedTryingMethodsJsonElementArr);
      }
   }

   /**
    * Flips option one between checked and unchecked. Hiding uses GONE, unlike the count icons, so
    * the icon also gives up its layout space.
    */
   public void toggleTryingQuestionThreeOptionOneCheckIcon() {
      if (tryingQuesThreeOptionOneCheck.getVisibility() == View.VISIBLE) {
         tryingQuesThreeOptionOneCheck.setVisibility(View.GONE);
      } else {
         tryingQuesThreeOptionOneCheck.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Same toggle as option one, applied to options two, three and four in the methods below.
    */
   public void toggleTryingQuestionThreeOptionTwoCheckIcon() {
      if (tryingQuesThreeOptionTwoCheck.getVisibility() == View.VISIBLE) {
         tryingQuesThreeOptionTwoCheck.setVisibility(View.GONE);
      } else {
         tryingQuesThreeOptionTwoCheck.setVisibility(View.VISIBLE);
      }
   }

   public void toggleTryingQuestionThreeOptionThreeCheckIcon() {
      if (tryingQuesThreeOptionThreeCheck.getVisibility() == View.VISIBLE) {
         tryingQuesThreeOptionThreeCheck.setVisibility(View.GONE);
      } else {
         tryingQuesThreeOptionThreeCheck.setVisibility(View.VISIBLE);
      }
   }

   public void toggleTryingQuestionThreeOptionFourCheckIcon() {
      if (tryingQuesThreeOptionFourCheck.getVisibility() == View.VISIBLE) {
         tryingQuesThreeOptionFourCheck.setVisibility(View.GONE);
      } else {
         tryingQuesThreeOptionFourCheck.setVisibility(View.VISIBLE);
      }
   }


   /**
    * Set by validateInput when the trying stage has no option checked; hideQuestionThree clears it
    * on the next option tap.
    */
   public void showQuestionThreeError() {
      mQuestionThreeErrorTV.setText(getString(R.string.select_atleast_one));
   }

   public void hideQuestionThree() {
      mQuestionThreeErrorTV.setText("");
   }
}
