/*
 * Drives the profile's history, health and work edit screens in the running app against a local
 * backend on port 8085, then reads the backend's stored user record to check what each screen
 * saved. Each test signs in from the app's start, opens the Profile tab, taps a card by its shown
 * text to open an edit screen, changes widgets and presses back. Back is the save step: it either
 * validates and keeps the screen open with an error, or saves, finishes and hands its result to
 * the dashboard. Some tests first PATCH the record over HTTP so a screen opens with answers
 * missing or unusual.
 */
package com.evnorio.wombhealth.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;
import java.time.LocalDate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HistoryHealthWorkTest extends ProfileTestBase {

    /**
     * National number of a user who exists only in the added test users; the stored record is
     * keyed by it with a "+1" prefix.
     */
    private static final String TAYLOR = "2025550181";

    /** Taylor: planning a family on the Premium plan, with pre-WFB answers. */
    private Activity taylorsProfile() {
        // This user exists only after the backend restarts with the added users, and they all sign
        // in with the shared PIN.
        addProfileUsers();
        return profile(TAYLOR, PIN);
    }

    /**
     * Choices here are tick images rather than CheckBoxes, so ticked means that image is VISIBLE;
     * INVISIBLE and GONE both count as unticked.
     */
    private static boolean ticked(Activity edit, int id) {
        return edit.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pregnancyHistoryIsEditedFromTheProfile() {
        Activity dashboard = taylorsProfile();
        assertTrue(shows(dashboard, "Is Trying"));
        // A height above 0 shows the menu kept this history card, since it folds the cards to 0
        // only on paths they don't apply to.
        assertTrue(historyCardHeight(dashboard, "My gynecological history") > 0);
        Activity edit = open(dashboard, "My pregnancy history");
        assertTrue(ticked(edit, R.id.img_check_one));
        assertTrue(ticked(edit, R.id.img_live_birth_1));
        assertFalse(ticked(edit, R.id.img_live_birth_0));
        // Sets pregnancies and live births both to 2, which keeps births no greater than
        // pregnancies, so the save passes validation.
        edit.findViewById(R.id.layout_2).performClick();
        edit.findViewById(R.id.layout_live_birth_2).performClick();
        back(edit, dashboard);
        assertEquals("2", stored("+1" + TAYLOR).get("pregnanciesCount").getAsString());
        assertEquals("2", stored("+1" + TAYLOR).get("kidsCount").getAsString());

        Activity gyna = open(dashboard, "My gynecological history");
        assertEquals("13", text(gyna, R.id.tv_answer_one));
        gyna.findViewById(R.id.layout_no_question_2).performClick();
        back(gyna, dashboard);
        // A finishing screen means the save went through; a failed check would have kept it open.
        assertTrue(gyna.isFinishing());
        assertFalse(stored("+1" + TAYLOR).get("periodsActive").getAsBoolean());
    }

    @Test
    public void historyAnswersAreCheckedBeforeSavingAndUnchangedOnesCloseQuietly() {
        Activity dashboard = taylorsProfile();
        Activity edit = open(dashboard, "My pregnancy history");
        // Leaving with nothing changed must close the screen without the dashboard showing an
        // offline message.
        back(edit, dashboard);
        assertTrue(edit.isFinishing());
        assertFalse("no false offline message", shows(dashboard, "Internet not working "));

        edit = open(dashboard, "My pregnancy history");
        // Zero pregnancies with one live birth still ticked makes births exceed pregnancies, so
        // back must show the error and keep the screen open.
        edit.findViewById(R.id.layout_0).performClick();
        back(edit, dashboard);
        assertTrue(shows(edit, "Birth count cannot be greater then pregnancy count"));
        assertFalse(edit.isFinishing());

        Activity sexual = open(dashboard, "My sexual history");
        assertEquals("8", text(sexual, R.id.tv_sex_per_month));
        // This tap leaves no contraception method selected, which the error below rejects before
        // any save.
        sexual.findViewById(R.id.layout_condoms).performClick();
        back(sexual, dashboard);
        assertEquals("At least select one", text(sexual, R.id.error_tv_sexual_third));
        assertFalse(sexual.isFinishing());
    }

    @Test
    public void answersThatTheRecordLacksAreSavedWhenGivenLater() throws IOException {
        addProfileUsers();
        // Clears the decision, methods and last-period date and sets periods inactive, straight on
        // the backend with the user's own session, so the screens open with these answers missing.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8085/user/my/info")
                .header("Authorization", "Bearer " + login("+1" + TAYLOR))
                .patch(RequestBody.create(MediaType.parse("application/json"), "{\"sexDecision\":null,"
                        + "\"contraceptionMethods\":null,\"lastPeriodStartedAt\":null,\"isPeriodsActive\":false}"))
                .build()).execute().close();
        Activity dashboard = profile(TAYLOR, PIN);
        Activity sexual = open(dashboard, "My sexual history");
        // Answers the decision and picks one method, the least the save needs.
        sexual.findViewById(R.id.layout_feels).performClick();
        sexual.findViewById(R.id.layout_condoms).performClick();
        back(sexual, dashboard);
        assertTrue(sexual.isFinishing());
        assertEquals("[\"Condoms\"]", stored("+1" + TAYLOR).get("contraceptionMethods").toString());

        Activity gyna = open(dashboard, "My gynecological history");
        // Answering yes with no stored start date makes the screen send the date it shows: today,
        // stored as UTC midnight with milliseconds.
        gyna.findViewById(R.id.layout_yes_question_2).performClick();
        back(gyna, dashboard);
        assertEquals("the date shown is sent", LocalDate.now() + "T00:00:00.000Z",
                stored("+1" + TAYLOR).get("lastPeriodStartedAt").getAsString());
    }

    @Test
    public void myHealthSavesDietExerciseAndHeight() {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity health = open(dashboard, "My Health");
        // Starting state loaded from the record: balanced diet and yoga are ticked.
        assertTrue(((CheckBox) health.findViewById(R.id.balanced_diet)).isChecked());
        assertTrue(((CheckBox) health.findViewById(R.id.yoga)).isChecked());
        // Ticks vegetarian and running; afterwards diet holds both ticked diets in that order and
        // exercises hold three entries.
        health.findViewById(R.id.vegetarian).performClick();
        health.findViewById(R.id.running).performClick();
        ((SeekBar) health.findViewById(R.id.frequency)).setProgress(5);
        ((Spinner) health.findViewById(R.id.spinner)).setSelection(13);
        back(health, dashboard);
        JsonObject jordan = stored(JORDAN_PHONE);
        assertEquals("[\"balanced diet\",\"vegetarian\"]", jordan.get("diet").toString());
        assertEquals(3, jordan.getAsJsonArray("exercises").size());
        assertTrue(jordan.get("exercises").toString().contains("\"running\""));
        assertEquals(5, jordan.get("exerciseFrequency").getAsInt());
        assertEquals(170, jordan.get("height").getAsInt());
    }

    @Test
    public void aHeightThatTheSpinnerLacksIsKeptWhenMyHealthIsLeftUnchanged() throws IOException {
        // Stores a height of 168, one the spinner's list lacks, so the screen cannot show it as
        // its selection.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8085/user/my/info")
                .header("Authorization", "Bearer " + login(JORDAN_PHONE))
                .patch(RequestBody.create(MediaType.parse("application/json"), "{\"height\":168}"))
                .build()).execute().close();
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        // Opening and leaving unchanged must keep 168 rather than writing the spinner's fallback
        // value.
        back(open(dashboard, "My Health"), dashboard);
        assertEquals(168, stored(JORDAN_PHONE).get("height").getAsInt());
    }

    @Test
    public void myWorkSavesEmployerReturnDateAndChildCare() {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity work = open(dashboard, "My Work");
        ((EditText) work.findViewById(R.id.name)).setText("Acme Health");
        // pickDate takes a 0-based month, so month 2 is the third month, as the stored prefix
        // below checks.
        work.findViewById(R.id.date).performClick();
        pickDate(2027, 2, 1);
        ((Spinner) work.findViewById(R.id.spinner)).setSelection(3);
        // Lets the spinner's selection callback run before back, so the screen validates with
        // "other" chosen.
        AppStart.idle(300);
        back(work, dashboard);
        assertEquals(work.getString(R.string.enter_childcare_type), text(work, R.id.other_kind_error_tv));
        assertFalse(work.isFinishing());

        ((EditText) work.findViewById(R.id.other)).setText("Grandparents");
        // With the kind typed, back saves every field, including the picked date and the "other"
        // text.
        back(work, dashboard);
        JsonObject jordan = stored(JORDAN_PHONE);
        assertEquals("Acme Health", jordan.get("employer").getAsString());
        assertTrue(jordan.get("returnToWork").getAsString().startsWith("2027-03-01"));
        assertEquals("other", jordan.get("childCare").getAsString());
        assertEquals("Grandparents", jordan.get("childCareOther").getAsString());
    }
}
