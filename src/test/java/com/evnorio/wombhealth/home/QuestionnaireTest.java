/*
 * Exercises the questionnaire screens against the test backend: the list's progress counts and
 * headings, answering one question of each type, leaving with finish later, read-only display of
 * completed answers, and messages that block sending. Answers posted straight to the backend model
 * answers given elsewhere, so the list or question screen must reload them to pass. served looks
 * up what the backend stored for one questionnaire definition, letting tests compare what the UI
 * posted with the stored JSON. Each test signs in, then moves on with tap plus AppStart.follow to
 * the screen the last tap opened.
 */
package com.evnorio.wombhealth.home;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity;
import com.google.gson.JsonObject;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;

/** Questionnaires: the list, answering each question type, finishing later, completion, read-only. */
public class QuestionnaireTest extends HomeTestBase {

    @Test
    public void listShowsProgressKeptByFinishLaterAndPullShowsAnswersGivenElsewhere() {
        Activity list = openFromHome(signIn(JORDAN, JORDAN_PIN));
        // Both questionnaires start with no answers, one of six questions and one of three, so no
        // completed heading appears yet.
        assertTrue(shows(list, "To be completed") && shows(list, "0 / 6") && shows(list, "0 / 3"));
        assertFalse(shows(list, "Completed"));
        tap(list, "Mood and support");
        Activity questions = AppStart.follow(list);
        // One Next followed by Finish later must leave the list reading 1 / 3, the progress of one
        // answered question.
        tap(questions, "Next");
        tap(questions, "Finish later");
        list = AppStart.follow(questions);
        assertTrue(list instanceof QuestionnairesListActivity);
        assertTrue(shows(list, "1 / 3"));

        // The stored _id is the served questionnaire's id that the answer paths need; the two
        // remaining questions are answered through the API, so only a refresh can show them.
        String mood = served("qn-mood").get("_id").getAsString();
        postElsewhere("questionnaires/user/" + mood + "/qs-support/answer", "{'option':'op-support-yes'}");
        postElsewhere("questionnaires/user/" + mood + "/qs-support-more/answer", "{'text':'Walks together'}");
        // After the pull refresh, this questionnaire moves under Completed at 3 / 3, the other
        // stays at 0 / 6, and the refresh indicator must have stopped.
        pull(list);
        assertTrue(shows(list, "Completed") && shows(list, "3 / 3") && shows(list, "0 / 6"));
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void withNoQuestionnairesTheProfileCardOpensAnEmptyList() {
        // addTestUsers adds the extra accounts, including the one signed in next, who has no
        // questionnaires, so the dashboard offers no questionnaire shortcut.
        addTestUsers();
        Activity dashboard = signIn(CASEY, PIN);
        assertFalse(shows(dashboard, "Complete questionnaire"));
        tap(dashboard, "Profile");
        ((RecyclerView) dashboard.findViewById(R.id.recycler_profile)).scrollToPosition(11);
        // The entry sits far down the profile list, so it is scrolled into view and given 500 ms
        // to lay out before the tap.
        AppStart.idle(500);
        tap(dashboard, "My Questionnaires");
        Activity list = AppStart.follow(dashboard);

        assertTrue(shows(list, "You have no questionnaires yet."));
        assertFalse(shows(list, "To be completed"));
        tap(list, "Back");
        // isFinishing after Back shows that the list closed itself instead of starting another
        // screen.
        assertTrue("opened in the app, back returns to the profile", list.isFinishing());
    }

    @Test
    public void answeringEveryQuestionTypePostsEachAnswerAndCompletes() {
        Activity list = openFromHome(signIn(JORDAN, JORDAN_PIN));
        tap(list, "Weekly check-in");
        Activity questions = AppStart.follow(list);
        assertEquals("Question 1 of 6", text(questions, R.id.tv_question_number));

        // Each step answers one type in order: pain scale, single choice, seek bar scale, free
        // text, multi-select checkboxes, then a last free text sent by Complete questionnaire.
        tap(questions, "Moderate Pain");
        tap(questions, "Next");
        assertEquals("Question 2 of 6", text(questions, R.id.tv_question_number));
        tap(questions, "Some bad nights");
        tap(questions, "Next");
        ((IndicatorSeekBar) questions.findViewById(R.id.seekbar)).setProgress(7);
        tap(questions, "Next");
        ((EditText) questions.findViewById(R.id.et_input_answer)).setText("Tired");
        tap(questions, "Next");
        tap(questions, "Fatigue");
        tap(questions, "Headaches");
        tap(questions, "Next");
        assertEquals("Question 6 of 6", text(questions, R.id.tv_question_number));
        ((EditText) questions.findViewById(R.id.et_input_answer)).setText("All good, thanks");
        tap(questions, "Complete questionnaire");

        // Worked mapping: "Moderate Pain" is stored as pain 2, "Some bad nights" as option
        // op-sleep-ok, progress 7 as scaleValue 7, and the two ticked boxes as a checkbox array in
        // tap order.
        JsonObject answers = served("qn-checkin").getAsJsonObject("answers");
        assertEquals(2, answers.getAsJsonObject("qs-pain").get("pain").getAsInt());
        assertEquals("op-sleep-ok", answers.getAsJsonObject("qs-sleep").get("option").getAsString());
        assertEquals(7, answers.getAsJsonObject("qs-energy").get("scaleValue").getAsInt());
        assertEquals("Tired", answers.getAsJsonObject("qs-word").get("text").getAsString());
        assertEquals("[\"op-fatigue\",\"op-headache\"]", answers.get("qs-symptoms").getAsJsonObject().get("checkboxes").toString());
        assertEquals("All good, thanks", answers.getAsJsonObject("qs-notes").get("text").getAsString());

        assertTrue(shows(questions, "Thank you! Your care team will look at your answers before your next visit."));
        tap(questions, "Finished");
        Activity updated = AppStart.follow(questions);
        assertTrue(updated instanceof QuestionnairesListActivity);
        assertTrue(shows(updated, "Completed") && shows(updated, "6 / 6"));
    }

    @Test
    public void aCompletedQuestionnaireOpensReadOnlyWithItsAnswers() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);
        String id = served("qn-checkin").get("_id").getAsString();
        // Each pair is a question id and the JSON body posted for it, one per question type, so
        // every question opens already answered.
        String[][] answers = {{"qs-pain", "{'pain':3}"}, {"qs-sleep", "{'option':'op-sleep-poor'}"},
                {"qs-energy", "{'scaleValue':4}"}, {"qs-word", "{'text':'Busy'}"},
                {"qs-symptoms", "{'checkboxes':['op-nausea']}"}, {"qs-notes", "{'text':'Nothing else'}"}};
        for (String[] answer : answers) {
            postElsewhere("questionnaires/user/" + id + "/" + answer[0] + "/answer", answer[1]);
        }
        Activity list = openFromHome(dashboard);
        tap(list, "Weekly check-in");
        Activity questions = AppStart.follow(list);

        // Pain 3 shows the selected marker on row 3, and row 0 is disabled because the completed
        // questionnaire is shown read-only.
        assertEquals(View.VISIBLE, row(questions, R.id.recycler_pain_scale, 3, R.id.img_pain_selected).getVisibility());
        assertFalse(row(questions, R.id.recycler_pain_scale, 0, R.id.layout_pain_scale).isEnabled());
        tap(questions, "Next");
        // op-sleep-poor shows as the tick on the third option row, index 2.
        assertEquals(View.VISIBLE, row(questions, R.id.recycler_questions, 2, R.id.img_tick).getVisibility());
        assertFalse(row(questions, R.id.recycler_questions, 0, R.id.layout_mcq).isEnabled());
        tap(questions, "Next");
        IndicatorSeekBar scale = questions.findViewById(R.id.seekbar);
        assertTrue(scale.getProgress() == 4 && !scale.isEnabled());
        tap(questions, "Next");
        assertEquals("Busy", text(questions, R.id.et_input_answer));
        assertFalse(questions.findViewById(R.id.et_input_answer).isEnabled());
        tap(questions, "Next");
        // The stored checkbox op-nausea is the first option row, so only that row is checked.
        assertTrue(((CheckBox) row(questions, R.id.recycler_questions, 0, R.id.img_tick)).isChecked());
        assertFalse(((CheckBox) row(questions, R.id.recycler_questions, 1, R.id.img_tick)).isChecked());
        tap(questions, "Next");
        assertEquals("Nothing else", text(questions, R.id.et_input_answer));
        assertFalse(questions.findViewById(R.id.et_input_answer).isEnabled());
        assertFalse("the last question has nothing to send", questions.findViewById(R.id.btn_next_question).isShown());
        // The pain value posted above is unchanged, so paging through the read-only pages sent no
        // answer.
        assertEquals("paging through keeps the saved pain", 3,
                served("qn-checkin").getAsJsonObject("answers").getAsJsonObject("qs-pain").get("pain").getAsInt());
    }

    @Test
    public void answersThatCannotBeSentSayWhyAndTheLastCheckboxCompletes() {
        addTestUsers();
        Activity list = openFromHome(signIn(DREW, PIN));
        tap(list, "Settling in");
        Activity questions = AppStart.follow(list);

        // Next on an empty text answer is refused with a message, and the text then entered is
        // accepted.
        tap(questions, "Next");
        assertTrue(shows(questions, "Please enter some text to continue"));
        ((EditText) questions.findViewById(R.id.et_input_answer)).setText("Better than expected");
        tap(questions, "Next");
        ((EditText) questions.findViewById(R.id.et_input_answer)).setText("Twenty characters or more");
        // snackbarGone clears the previous message, so the next shows check can only match the new
        // one.
        snackbarGone();
        // "Twenty characters or more" has 25 characters, so it is refused and the question number
        // stays at 2 of 3.
        tap(questions, "Next");
        assertTrue(shows(questions, "Please enter text less then 20 character to continue"));
        assertEquals("Question 2 of 3", text(questions, R.id.tv_question_number));
        ((EditText) questions.findViewById(R.id.et_input_answer)).setText("Calm");
        tap(questions, "Next");

        snackbarGone();
        // The last question is a checkbox list: completing with none ticked is refused, and
        // completing with one ticked shows the thank-you text.
        tap(questions, "Complete questionnaire");
        assertTrue(shows(questions, "Select at least one option to continue"));
        tap(questions, "Someone to talk to");
        tap(questions, "Complete questionnaire");
        assertTrue(shows(questions, "Thanks for telling us."));
        // This user's questionnaires are read with the number prefixed by +1 as the key; the first
        // stored one holds both answers checked below.
        JsonObject answers = backend.store().questionnairesCopy("+1" + DREW).get(0).getAsJsonObject("answers");
        assertEquals("[\"op-talk\"]", answers.getAsJsonObject("qs-help").get("checkboxes").toString());
        assertEquals("Calm", answers.getAsJsonObject("qs-word").get("text").getAsString());
    }

    private static View row(Activity questions, int list, int position, int view) {
        // getChildAt indexes the laid-out children, so position matches the adapter position only
        // while the list shows its first item at the top.
        return ((RecyclerView) questions.findViewById(list)).getChildAt(position).findViewById(view);
    }

    private static Activity openFromHome(Activity dashboard) {
        tap(dashboard, "Complete questionnaire");
        return AppStart.follow(dashboard);
    }

    /** What the backend stored for Jordan's served questionnaire of this definition. */
    private JsonObject served(String questionnaire) {
        // findFirst takes the first stored questionnaire of that definition, and orElseThrow fails
        // the test if none was served to this user.
        return backend.store().questionnairesCopy(JORDAN_PHONE).stream()
                .filter(q -> questionnaire.equals(q.get("questionnaire").getAsString())).findFirst().orElseThrow();
    }
}
