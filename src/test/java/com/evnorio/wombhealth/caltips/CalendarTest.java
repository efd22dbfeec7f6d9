/*
 * Robolectric tests of the calendar tab and the screens it leads to, run against the backend's
 * data for the JORDAN account. Each test signs in, opens the calendar, then moves between days
 * with showDay, which swipes the week strip and taps a day cell found by its ISO date content
 * description. Screens the app starts are read with started() and brought up with open(). answer
 * posts questionnaire answers straight to the backend with the app's saved token, so the next
 * reload of the day sees them.
 */
package com.evnorio.wombhealth.caltips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.AcuityWebViewActivity;
import com.evnorio.wombhealth.ui.activities.AppSettingsActivity;
import com.evnorio.wombhealth.ui.activities.AppointmentDetailActivity;
import com.evnorio.wombhealth.ui.activities.IntakeFormsActivity;
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.CalendarFragment;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.constants.AppConst;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The calendar tab, appointment details, questionnaires and the Acuity link. */
public class CalendarTest extends CalTipsTest {

    /**
     * Taken in UTC, the same zone utcDevice gives the device, so the test and the app agree on
     * which day is today.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);

    /**
     * Tab 2 is the calendar in homeTab's numbering; the returned root view is what every later
     * lookup in a test searches.
     */
    private View openCalendar() {
        signInJordan();
        return homeTab(2, CalendarFragment.class);
    }

    @Test
    public void dayViewListsTheDaysAppointmentsAndQuestionnaires_otherWeeksToo() {
        View calendar = openCalendar();
        String shown = texts(calendar);
        // texts lists views in drawing order, so the month header must be the first visible text
        // on the screen.
        assertTrue(shown, shown.startsWith(month(TODAY)));
        // The date line, time, title and doctor must appear as consecutive texts of one card.
        assertTrue(shown, shown.contains(date(TODAY) + "\n10:00am\nPrenatal visit\nDr. Maya Chen"));
        // Appointments must be listed in this order: the prenatal visit before the video check-in.
        assertTrue(shown, shown.indexOf("Prenatal visit") < shown.indexOf("Video check-in"));
        // Each questionnaire row shows answered over total questions; after three answers the same
        // row reads 3 / 3.
        assertTrue(shown, shown.contains("Mood and support\n0 / 3") && shown.contains("Weekly check-in\n0 / 6"));

        // Two weeks back, the same weekday, by swiping alone: that day's visit only, no questionnaires.
        showDay(calendar, TODAY.minusDays(14));
        shown = texts(calendar);
        // The month header follows the shown week, so it is checked again after the swipes.
        assertTrue(shown, shown.startsWith(month(TODAY.minusDays(14))));
        assertTrue(shown, shown.contains(date(TODAY.minusDays(14)) + "\n11:00am\nPrenatal visit"));
        // Only the visit of that earlier day is listed; today's second appointment and
        // questionnaires must be gone.
        assertFalse(shown, shown.contains("Video check-in"));
        assertFalse(shown, shown.contains("Weekly check-in"));
    }

    @Test
    public void eachCardShowsItsOwnLocation_evenWithoutAPhone() {
        View calendar = openCalendar();
        // Three days ahead has two appointments, and each card must show its own location.
        showDay(calendar, TODAY.plusDays(3));
        String shown = texts(calendar);
        assertTrue(shown, shown.contains("Mission Bay Imaging, Floor 2") && shown.contains("Lakeside Lab, Suite 210"));
    }

    @Test
    public void emptyDayShowsNoResult_expiredSessionShowsTryAgain() {
        View calendar = openCalendar();
        showDay(calendar, TODAY.plusDays(1));
        // A day without entries shows the empty message instead of cards.
        assertTrue(texts(calendar).contains("No appointments or questionnaires for this day"));
        assertFalse(texts(calendar).contains("Prenatal visit"));

        // Ending the session on the backend means the next load of the day is refused.
        backend.store().expireSessions("+1" + JORDAN);
        showDay(calendar, TODAY);
        // The refused load shows the expired message followed by its Try again button.
        assertTrue(texts(calendar).contains("Your session has expired. Please log in again.\nTry again"));
    }

    @Test
    public void appointmentDetailShowsItsIntakeFormValues() {
        tap(openCalendar(), "Prenatal visit");
        AppointmentDetailActivity detail = open(started());
        String shown = texts(detail.getWindow().getDecorView());
        // Title, date, the start to end time range and the zone name are shown as consecutive
        // texts.
        assertTrue(shown, shown.contains("Prenatal visit\n" + date(TODAY) + "\n10:00am - 10:30am\nAmerica/Los_Angeles"));
        assertTrue(shown, shown.contains("Mission Bay Clinic, 1825 4th St, San Francisco"));
        // The intake form heading is followed by a count; the forms screen then lists two question
        // and answer pairs.
        assertTrue(shown, shown.contains("Intake form\n2"));

        tap(detail.getWindow().getDecorView(), "Intake form");
        IntakeFormsActivity forms = open(started());
        shown = texts(forms.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Any new symptoms?\nMild back pain\nCurrent medicines\nPrenatal vitamin"));

        tap(forms.getWindow().getDecorView(), "Current medicines");
        // Tapping a question row opens a dialog holding the question and its full answer.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("Current medicines\nPrenatal vitamin"));
    }

    @Test
    public void zoomLocationOpensInTheBrowser_noFormsHidesTheFormsSection() {
        tap(openCalendar(), "Video check-in");
        AppointmentDetailActivity detail = open(started());
        View screen = detail.getWindow().getDecorView();
        // An appointment without forms hides the whole intake form section.
        assertFalse(detail.findViewById(R.id.intake_form_layout).isShown());

        tap(screen, "https://zoom.example.com/j/5550100");
        // Robolectric records the browser intent instead of opening a browser, so started()
        // returns it.
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://zoom.example.com/j/5550100", browser.getDataString());
    }

    @Test
    public void questionnaireOpensFromTheCalendar_asCompletedOnceAllIsAnswered() throws Exception {
        View calendar = openCalendar();
        tap(calendar, "Mood and support");
        Intent open = started();
        // Tapping a questionnaire row starts QuestionnairesActivity with its title, completion
        // flag and id as extras.
        assertEquals(QuestionnairesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Mood and support", open.getStringExtra(AppConst.QUESTIONNAIRE_TITLE));
        // The default is true, so this passes only if the app put false in the extra.
        assertFalse(open.getBooleanExtra(AppConst.IS_COMPLETED, true));
        // The id read from the extra is the user questionnaire id that answer posts to.
        String id = open.getStringExtra(AppConst.QUESTIONNAIRE_ID);
        assertTrue(texts(open(open).getWindow().getDecorView()).contains("Mood and support"));

        // Answered elsewhere (3 of 3): the reloaded day shows it complete, and it opens as such.
        answer(id, "qs-mood-scale", "{\"scaleValue\":4}");
        // Together with the line above, all three questions get answered.
        answer(id, "qs-support", "{\"option\":\"op-support-yes\"}");
        answer(id, "qs-support-more", "{\"text\":\"More sleep\"}");
        // showDay finds today without swiping, so it taps today's cell, which reloads the day with
        // the new answers.
        showDay(calendar, TODAY);
        assertTrue(texts(calendar).contains("Mood and support\n3 / 3"));
        tap(calendar, "Mood and support");
        // The default is false, so this passes only if the app put true in the extra.
        assertTrue(started().getBooleanExtra(AppConst.IS_COMPLETED, false));
        tap(calendar, "Weekly check-in");
        // The other questionnaire is still unanswered and must open as not completed.
        assertFalse(started().getBooleanExtra(AppConst.IS_COMPLETED, true));
    }

    @Test
    public void unlinkInSettingsThenLinkAcuityFromTheCalendar() {
        View calendar = openCalendar();
        // While the account is linked the connect button stays hidden.
        assertFalse(calendar.findViewById(R.id.connect).isShown());

        dashboard.findViewById(R.id.profile_tab).performClick();
        AppStart.idle(1500);
        tap(dashboard.getWindow().getDecorView(), "App Settings");
        AppSettingsActivity settings = open(started());
        ((Switch) settings.findViewById(R.id.switch_acuity)).setChecked(false);
        AppStart.idle(1000);
        // The switch change must reach the backend and clear the user's linked flag.
        assertFalse(backend.store().userCopy("+1" + JORDAN).get("acuityLinked").getAsBoolean());

        // Not linked (403): the calendar offers the connection instead of the day.
        dashboard.findViewById(R.id.home_tab).performClick();
        // Selecting the calendar tab again returns to the same calendar view the test already
        // holds.
        homeTab(2, CalendarFragment.class);
        // Reloading today now hits the unlinked account, and the day gives way to the connect
        // button.
        showDay(calendar, TODAY);
        assertTrue(calendar.findViewById(R.id.connect).isShown());
        calendar.findViewById(R.id.connect).performClick();
        // The connect screen is started for a result, so it is read from the dashboard's result
        // starts, not from started().
        Intent connect = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        AcuityWebViewActivity acuity = open(connect);
        WebView web = acuity.findViewById(R.id.web_view);
        // The web view opens the authorization page with a code response type.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://acuityscheduling.com/oauth2/authorize?response_type=code"));

        // A page without a code loads in the view, a link of another scheme opens outside; the
        // redirect with a code links the account.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://acuityscheduling.com/forgot-password"));
        // A market link is not an http page, so it is handed to another activity as a new intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.acuityscheduling.app");
        assertEquals("market://details?id=com.acuityscheduling.app", started().getDataString());
        // Leaving to another app does not close the connect screen.
        assertFalse(acuity.isFinishing());
        // The redirect carrying code=AC-42 is caught; the app sends the code to the backend.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.scheduler.example/acuity?code=AC-42");
        AppStart.idle(1000);
        assertEquals("AC-42", backend.store().userCopy("+1" + JORDAN).get("acuityCode").getAsString());
        // After linking the connect screen finishes itself.
        assertTrue(acuity.isFinishing());

        // Delivers the connect screen's result code and data to the dashboard as the system would,
        // which lets the calendar reload.
        shadowOf(dashboard).receiveResult(connect, shadowOf(acuity).getResultCode(), shadowOf(acuity).getResultIntent());
        AppStart.idle(1200);
        assertFalse(calendar.findViewById(R.id.connect).isShown());
        // Once linked, the day's appointments are shown again.
        assertTrue(texts(calendar).contains("Prenatal visit"));
    }

    // ---- the week strip

    /** Swipes the week strip to the week of day (each swipe reloads), then taps that day unless a swipe selected it. */
    private static void showDay(View calendar, LocalDate day) {
        // Each cell of the strip has its ISO date, such as 2024-05-06 in form, as content
        // description.
        ViewGroup week = calendar.findViewById(R.id.weekCalendar);
        boolean swiped = false;
        // At most ten swipes; the update part sets swiped only after a swipe has run, so a day
        // already in view leaves it false.
        for (int i = 0; i < 10 && cell(week, day) == null; i++, swiped = true) {
            // The first cell dates the shown week: a target after it means swiping forward,
            // otherwise back.
            LocalDate first = LocalDate.parse(week.getChildAt(0).getContentDescription());
            swipe(week, day.isAfter(first));
            AppStart.idle(1200);
        }
        // After swiping the strip selects a day itself; the cell is tapped only if no swipe ran or
        // another day ended up selected.
        if (!swiped || !cell(week, day).isSelected()) {
            cell(week, day).performClick();
            AppStart.idle(1200);
        }
    }

    /**
     * Returns null when the day is not in the shown week, which is how showDay knows to keep
     * swiping.
     */
    private static View cell(ViewGroup week, LocalDate day) {
        for (int i = 0; i < week.getChildCount(); i++) {
            if (day.toString().contentEquals(week.getChildAt(i).getContentDescription())) {
                return week.getChildAt(i);
            }
        }
        return null;
    }

    private static void swipe(View week, boolean forward) {
        // Forward drags right to left, from x 300 to 20; back drags the other way.
        float from = forward ? 300 : 20;
        float to = forward ? 20 : 300;
        // All three events share one down time so the strip takes them as one gesture.
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        // The move halfway, at x 160, lets the strip see a drag before the finger lifts.
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 5, 0));
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 5, 0));
    }

    private static String month(LocalDate day) {
        // Uses the default locale, giving the full month name and four-digit year the header
        // shows.
        return day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()));
    }

    private static String date(LocalDate day) {
        // Fixed to US so the full month name, day and year match the card's date line.
        return day.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US));
    }

    /** Answers a question as the user would on another device. */
    private static void answer(String userQuestionnaireId, String questionId, String body) throws Exception {
        // Port 8085 is the HTTP port the stub backend is started on.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8085/questionnaires/user/"
                + userQuestionnaireId + "/" + questionId + "/answer").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // The bearer token is the one SessionManager saved at sign-in, so the answer counts for
        // the signed-in user.
        post.setRequestProperty("Authorization", "Bearer "
                + new SessionManager(RuntimeEnvironment.getApplication()).getUserAccessToken());
        post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getResponseCode completes the request; only 200 means the backend stored the answer.
        assertEquals(200, post.getResponseCode());
    }
}
