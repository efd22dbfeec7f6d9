/*
 * Covers the home tab as Jordan, or as Riley from the extra test users, sees it. Most tests change
 * state outside the screen: a mood posted with the same session, connectivity switched through the
 * ConnectivityManager shadow, or the backend restarted with more users. The app must then show
 * that change after a pull to refresh, "Try again" or a tap. Assertions check both what is on
 * screen and what the stub backend stored. Dialog checks go through ShadowDialog's shown list,
 * which keeps dialogs that have since closed, so dialogShowing also checks that a dialog is still
 * showing.
 */
package com.evnorio.wombhealth.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: overview, pull to refresh, offline and try again, mood, and the dialogs it may show. */
public class HomeTest extends HomeTestBase {

    @Test
    public void homeShowsGreetingMoodTipsAndTodaysQuestionnaire() {
        Activity home = signIn(JORDAN, JORDAN_PIN);

        assertTrue(shows(home, "Hi Jordan."));
        assertEquals(R.drawable.ic_happy_emoji, moodIcon(home));
        assertTrue(shows(home, "Tip: Drink water through the day: aim for eight glasses."));
        RecyclerView dots = home.findViewById(R.id.tips_index_indicator_recycler);
        // Week 22 has three tips, so the indicator adapter holds three dots.
        assertEquals("one dot per tip of week 22", 3, dots.getAdapter().getItemCount());
        assertTrue(dots.isShown());
        assertTrue(shows(home, "Complete questionnaire"));
        assertTrue("today's questionnaires are not done", home.findViewById(R.id.questionnaire_circle).isShown());
        // A null latest dialog means no dialog was shown at all during sign-in and loading.
        assertNull("no sponsor message and not at the program's end", ShadowDialog.getLatestDialog());
    }

    @Test
    public void pullToRefreshShowsWhatChangedElsewhereAndNeedsTheNetwork() {
        Activity home = signIn(JORDAN, JORDAN_PIN);
        // The mood changes on the server with Jordan's token while the app still shows the old
        // one.
        postElsewhere("user/mood", "{'type':'joyful'}");

        // Offline is set by clearing the active network info, so the app sees no network.
        setOnline(false);
        pull(home);
        assertTrue(shows(home, "Womb needs internet access"));
        // The failed refresh leaves the happy icon in place.
        assertEquals(R.drawable.ic_happy_emoji, moodIcon(home));

        setOnline(true);
        pull(home);
        assertEquals(R.drawable.ic_joyful_emoji, moodIcon(home));
        // A successful refresh must also stop the spinner that pull started.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void startingOfflineShowsTryAgainThatReloadsOnceOnline() {
        signIn(JORDAN, JORDAN_PIN);
        setOnline(false);
        // The app is launched again, offline, with the session signIn left stored.
        Activity home = AppStart.launch();

        assertTrue(shows(home, "Womb needs internet access"));
        assertFalse(shows(home, "Hi Jordan."));
        tap(home, "Try again");
        // "Try again" while still offline brings back the same message instead of loading.
        assertTrue("still offline", shows(home, "Womb needs internet access"));

        setOnline(true);
        tap(home, "Try again");
        assertTrue(shows(home, "Hi Jordan."));
        // Once loaded, the try-again layout is hidden along with its message.
        assertFalse(home.findViewById(R.id.generic_try_again_layout).isShown());
    }

    @Test
    public void choosingAMoodPostsItAndShowsItsIcon() {
        Activity home = signIn(JORDAN, JORDAN_PIN);
        tap(home, "How are you feeling today?");
        assertTrue(home.findViewById(R.id.moods_popup_card).isShown());
        assertTrue(shows(home, "Joyful") && shows(home, "Sleepy"));

        tap(home, "Sad");
        AppStart.idle(1000);
        assertFalse(home.findViewById(R.id.moods_popup_card).isShown());
        assertEquals(R.drawable.ic_sad_emoji, moodIcon(home));
        assertEquals("sad", jordan().get("moodType").getAsString());
    }

    @Test
    public void sponsorAndProgramEndDialogsShowUntilTheUserSaysOtherwise() {
        // Restarts the backend with Riley and the other test users, who have a sponsor and a child
        // past week 52.
        addTestUsers();
        Activity home = signIn(RILEY, PIN);

        Dialog sponsor = dialogShowing("Sam now sponsors your plan.");
        assertNotNull(sponsor);
        assertTrue(shows(sponsor, "Manage subscription"));
        Dialog programEnd = dialogShowing("Happy birthday to Ava!");
        assertNotNull("the first child turned one: week 52 of parenting", programEnd);
        assertTrue(shows(programEnd, "Hi Riley."));

        // "Don't show again" stops the sponsor dialog from coming back after a reload.
        tap(sponsor, "Don't show again");
        tap(programEnd, "Cancel subscription");
        // "Cancel subscription" starts a view of the Play subscriptions page, read here as the
        // next started activity.
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/account/subscriptions", play.getDataString());
        tap(programEnd, "Close dialog");

        // The shown count before the pull lets the test tell new dialogs from ones that have since
        // closed.
        int shown = ShadowDialog.getShownDialogs().size();
        pull(home);
        assertNull(dialogShowing("Sam now sponsors your plan."));
        // Exactly one more dialog shows after the pull, which is the program-end one.
        assertEquals("only the program-end dialog comes back", shown + 1, ShadowDialog.getShownDialogs().size());
        assertNotNull(dialogShowing("Happy birthday to Ava!"));
    }

    /**
     * Returns the first dialog that is still showing and contains the text, or null.
     */
    private static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (shows(dialog, text)) {
                return dialog;
            }
        }
        return null;
    }
}
