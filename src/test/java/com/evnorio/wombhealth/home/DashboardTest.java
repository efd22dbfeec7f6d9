/*
 * Drives the dashboard as Jordan uses it: switching home tabs by index and bottom tabs by their
 * label, then checking the toolbar title or which tagged fragment is visible. The second test
 * expires Jordan's session on the stub backend before a mood is chosen. It then goes through the
 * expiry dialog and the passcode screen, and pauses and resumes the dashboard by reflection. The
 * mood must reach the backend only after that resume. fragmentShown depends on each tab's fragment
 * being added under a fixed tag.
 */
package com.evnorio.wombhealth.home;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.SignInPasscodeActivity;
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The dashboard: its tabs, the screens they open, and a session that expires on a tab. */
public class DashboardTest extends HomeTestBase {

    @Test
    public void tabsShowTheirScreensAndOpenWhatTheyList() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);
        assertEquals("Welcome", text(dashboard, R.id.toolbar_title));
        TabLayout homeTabs = dashboard.findViewById(R.id.tab_layout);
        // Tab index 1 is Tips and index 2 is Calendar, as the title checks that follow show.
        homeTabs.getTabAt(1).select();
        assertEquals("Tips", text(dashboard, R.id.toolbar_title));
        homeTabs.getTabAt(2).select();
        // The calendar tab is idled before its title is read; the other tabs are read right after
        // being selected.
        AppStart.idle(500);
        assertEquals("Calendar", text(dashboard, R.id.toolbar_title));

        tap(dashboard, "Weekly check-in");
        Activity questionnaire = AppStart.follow(dashboard);
        assertTrue(questionnaire instanceof QuestionnairesActivity);
        assertEquals("Question 1 of 6", text(questionnaire, R.id.tv_question_number));

        // Each pair is the label tapped and the tag its fragment is added under, and the home
        // fragment must be hidden behind each one.
        for (String[] tab : new String[][]{{"Chat", "chat_fragment"}, {"Resources", "resources_fragment"}, {"Profile", "profile_fragment"}}) {
            tap(dashboard, tab[0]);
            assertTrue(tab[0], fragmentShown(dashboard, tab[1]));
            assertFalse(fragmentShown(dashboard, "parent_home_fragment"));
        }
        assertTrue(shows(dashboard, "Jordan Avery"));
        // Back from a non-home tab returns to the home fragment and does not finish the dashboard.
        dashboard.onBackPressed();
        AppStart.idle(300);
        assertTrue("back from a tab returns home", fragmentShown(dashboard, "parent_home_fragment"));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void anExpiredSessionLeadsToThePasscodeAndTheMoodIsSentAfter() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);
        // From here the token the app holds for Jordan is no longer accepted, so the mood request
        // below gets the expiry answer.
        backend.store().expireSessions(JORDAN_PHONE);
        tap(dashboard, "How are you feeling today?");
        tap(dashboard, "Anxious");
        AppStart.idle(1000);

        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(shows(expired, "Your login session has expired."));
        // The icon stays happy because the anxious mood was not accepted while the session was
        // expired.
        assertEquals(R.drawable.ic_happy_emoji, moodIcon(dashboard));
        tap(expired, "OK");
        // The dashboard is paused by hand, as the passcode screen covering it would pause it.
        coveredOrShown(dashboard, "performPause");
        Activity passcode = AppStart.follow(dashboard);
        assertTrue(passcode instanceof SignInPasscodeActivity);
        type(passcode.findViewById(R.id.passcode_et), JORDAN_PIN);
        passcode.findViewById(R.id.next_btn).performClick();
        AppStart.idle(1500);
        assertTrue("back to the dashboard under it", passcode.isFinishing());

        // The extra arguments go to every declared Activity method named performResume, so they
        // must match that method's parameters on the SDK the test runs on.
        coveredOrShown(dashboard, "performResume", false, "back from the passcode");
        AppStart.idle(1500);
        // The anxious mood chosen before the expiry is stored only after the dashboard resumes
        // under a new session.
        assertEquals("anxious", jordan().get("moodType").getAsString());
        assertEquals(R.drawable.ic_anxious_emoji, moodIcon(dashboard));
    }

    /** What Android does to the dashboard when a screen covers it (pause) and when it shows again (resume). */
    private static void coveredOrShown(Activity dashboard, String step, Object... arguments) {
        try {
            // getDeclaredMethods includes non-public methods, which is why setAccessible is called
            // before invoking.
            for (Method method : Activity.class.getDeclaredMethods()) {
                if (method.getName().equals(step)) {
                    method.setAccessible(true);
                    method.invoke(dashboard, arguments);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Checked reflection failures are rethrown unchecked so the tests need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    private static boolean fragmentShown(Activity dashboard, String tag) {
        // findFragmentByTag returns null for a tag never added, so an unknown tag ends in a
        // NullPointerException here rather than false.
        return ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }
}
