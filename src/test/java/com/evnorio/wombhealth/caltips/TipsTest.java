/*
 * Robolectric tests of the Tips tab: the week feed of articles, videos and suggested appointments,
 * their see-all screens, scheduling links, video playback and the feed's refresh, offline and
 * outage states. Each test signs in and selects tab 1. Screens and links the app opens are read
 * from started(). One test restarts the backend with an extra suggested appointment before
 * sign-in, and the playback test also reads the stream directly over HTTP to check what the
 * backend serves.
 */
package com.evnorio.wombhealth.caltips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.SeeAllSuggestedAppointmentsActivity;
import com.evnorio.wombhealth.ui.activities.SeeAllTipsArticlesActivity;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.TipsFragment;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Tips, articles, videos and the suggested appointments, from the Tips tab. */
public class TipsTest extends CalTipsTest {

    /**
     * Query the app appends to every scheduling link, filled from the user's profile; %2B and %40
     * are the URL encodings of plus and at.
     */
    private static final String PREFILL = "&firstName=Jordan&lastName=Avery&phone=%2B12025550100&email=jordan.avery%40example.com";

    private View openTips() {
        signInJordan();
        // Tab 1 is tips in homeTab's numbering.
        return homeTab(1, TipsFragment.class);
    }

    @Test
    public void feedShowsWeekArticlesVideosAndSuggestedAppointments_andOpensAnArticle() {
        View tips = openTips();
        String shown = texts(tips);
        // The feed starts with the week heading, then the Articles section with its See all
        // button.
        assertTrue(shown, shown.startsWith("It's Week 22\nArticles\nSee all\nPregnancy\nYour second trimester\n"));
        assertTrue(shown, shown.contains("Nutrition\nIron-rich foods\nVideos\n"));
        // Sleeping better is left out of the feed but is listed on the see-all articles screen.
        assertFalse(shown, shown.contains("Sleeping better"));
        assertTrue(shown, shown.contains("Five-minute breathing exercise\nGentle pregnancy stretches\nHow to swaddle a baby\n"));
        // Each suggested appointment has a Schedule button, and the section ends with the online
        // scheduler link.
        assertTrue(shown, shown.contains("Suggested appointments\nPrenatal visit\nSchedule\nAnatomy ultrasound\nSchedule\n"
                + "Need another visit? Use the online scheduler to book appointments"));

        tap(tips, "Your second trimester");
        assertArticle(started(), "Pregnancy", "Your second trimester", "Your baby starts to hear sounds");
    }

    @Test
    public void seeAllSuggestedAppointmentsAndScheduleOne() {
        // The extra entry goes in before sign-in so the app loads it with the rest of the data.
        restartBackendWith("{\"suggestedAppointments\":[{\"_id\":\"sa-dental\",\"stages\":[\"expecting\"],"
                + "\"name\":\"Dental check-up\",\"url\":\"schedule?appointmentType=dental\"}]}");
        View tips = openTips();
        // The new appointment is missing from the feed, yet the see-all screen lists it.
        assertFalse(texts(tips).contains("Dental check-up"));
        tapBeside(tips, "Prenatal visit", R.id.schedule_btn);
        // The link is the backend base URL, the appointment's own url and then the prefill query.
        assertEquals("http://127.0.0.1:8085/schedule?appointmentType=prenatal" + PREFILL, started().getDataString());
        tap(tips, "Need another visit? Use the online scheduler to book appointments");
        // The scheduler link at the foot of the section opens the same prenatal link.
        assertEquals("http://127.0.0.1:8085/schedule?appointmentType=prenatal" + PREFILL, started().getDataString());

        // tapBeside walks up from the section heading to the container that holds its See all
        // button.
        tapBeside(tips, "Suggested appointments", R.id.see_all_btn);
        SeeAllSuggestedAppointmentsActivity all = open(started());
        View screen = all.getWindow().getDecorView();
        assertTrue(texts(screen), texts(screen).startsWith("Suggested appointments\n"));
        assertFalse("no second title", texts(screen).contains("Womb Health"));
        assertTrue(texts(screen), texts(screen).contains("Prenatal visit\nSchedule\nAnatomy ultrasound\nSchedule\nDental check-up"));
        tapBeside(screen, "Dental check-up", R.id.schedule_btn);
        Intent booking = started();
        assertEquals(Intent.ACTION_VIEW, booking.getAction());
        // The added appointment's url gets the same base and prefill as the built-in ones.
        assertEquals("http://127.0.0.1:8085/schedule?appointmentType=dental" + PREFILL, booking.getDataString());
    }

    @Test
    public void seeAllTipArticlesAndReadOne() {
        // The See all button beside the Articles heading opens the full list.
        tapBeside(openTips(), "Articles", R.id.see_all_btn);
        SeeAllTipsArticlesActivity all = open(started());
        String shown = texts(all.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Your second trimester") && shown.contains("Iron-rich foods")
                && shown.contains("Sleeping better") && shown.contains("Baby blues or something more?"));
        tap(all.getWindow().getDecorView(), "Sleeping better");
        assertArticle(started(), "Wellbeing", "Sleeping better", "A steady bedtime");
    }

    @Test
    public void playVideoOpensItsStream_aFailedFetchSaysWhy() throws Exception {
        View tips = openTips();
        tapBeside(tips, "Gentle pregnancy stretches", R.id.play_btn);
        AppStart.idle(1500);
        Intent player = started();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://127.0.0.1:8085/media/vid-stretches.mp4", player.getDataString());
        // The intent names a video type so a player app can take it.
        assertEquals("video/*", player.getType());
        HttpURLConnection stream = (HttpURLConnection) new URL(player.getDataString()).openConnection();
        assertEquals(200, stream.getResponseCode());
        assertEquals("video/mp4", stream.getContentType());
        // Reads the first 8 bytes; bytes 4 to 7 of an MP4 file are its ftyp box type.
        assertEquals("ftyp", new String(stream.getInputStream().readNBytes(8), StandardCharsets.US_ASCII).substring(4));

        // With HTTP paused, the fetch before playback fails.
        backend.pauseHttp();
        tapBeside(tips, "Gentle pregnancy stretches", R.id.play_btn);
        AppStart.idle(1500);
        // The failure is reported in a snackbar carrying the connection error.
        assertTrue(snackbar(tips), snackbar(tips).contains("Connection refused"));
        // The play button is shown again on the video's row after the failed fetch.
        assertTrue(((View) showing(tips, "Gentle pregnancy stretches").getParent()).findViewById(R.id.play_btn).isShown());
        assertNull(started());
    }

    @Test
    public void refreshOfflineAndOutageStates_tryAgainReloadsTheFeed() throws ReflectiveOperationException {
        View tips = openTips();
        String feed = texts(tips);
        online(false);
        pullToRefresh(tips);
        // Offline, a pull only shows the offline snackbar.
        assertEquals("Womb needs internet access", snackbar(tips));
        // The feed already shown stays as it was.
        assertEquals(feed, texts(tips));

        online(true);
        backend.pauseHttp();
        pullToRefresh(tips);
        // An outage on refresh replaces the feed with the error message and its Try again button.
        assertTrue(texts(tips).contains("The server is not responding. Please try again.\nTry again"));
        // No feed section is left on the screen while the error shows.
        assertFalse(texts(tips).contains("Articles"));
        online(false);
        tap(tips, "Try again");
        // Offline, Try again shows the offline message in place of the outage one.
        assertTrue(texts(tips).contains("Womb needs internet access\nTry again"));

        online(true);
        backend.resumeHttp();
        tap(tips, "Try again");
        AppStart.idle(1000);
        // With both restored, Try again brings back the same feed text.
        assertEquals(feed, texts(tips));
        pullToRefresh(tips);
        // A further pull must not duplicate or reorder the feed.
        assertEquals(feed, texts(tips));
    }
}
