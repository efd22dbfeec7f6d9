/*
 * Drives the app's messaging service with data messages and checks the notification each one
 * posts: its channel, title and text. A tap is simulated by launching the splash screen with the
 * intent saved in the notification's content intent. push clears all posted notifications before
 * starting the service, so each call can assert that exactly one was posted and return it. Routing
 * is checked either by following the start chain to the shown activity or by reading the next
 * started intent. A zeroed logged-in state shows that the passcode screen comes before the
 * destination.
 */
package com.evnorio.wombhealth.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.CarePlanNoteDetailPageActivity;
import com.evnorio.wombhealth.ui.activities.ChatConversationActivity;
import com.evnorio.wombhealth.ui.activities.SignInPasscodeActivity;
import com.evnorio.wombhealth.ui.activities.SplashActivity;
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity;
import com.evnorio.wombhealth.ui.services.MyFirebaseMessagingService;
import com.evnorio.wombhealth.utils.WombApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push data messages become notifications; tapping one opens the app's start, which routes on its extras. */
public class PushNotificationTest extends HomeTestBase {

    @Test
    public void aQuestionnaireNotificationOpensTheListThroughTheStart() {
        signIn(JORDAN, JORDAN_PIN);
        Notification notification = push("typeOfNotification", "newQuestionnaire", "title", "New questionnaire",
                "subTitle", "Weekly check-in is ready", "userQuestionnaire", "uq-1");

        assertEquals("questionnaires", notification.getChannelId());
        assertEquals("New questionnaire", shadowOf(notification).getContentTitle().toString());
        assertEquals("Weekly check-in is ready", shadowOf(notification).getContentText().toString());
        // AppStart.follow walks from the splash screen to the activity the chain ends on; a
        // questionnaire tap must land on the list, which the next check confirms by its visible
        // entry.
        Activity shown = AppStart.follow(tapOn(notification));
        assertTrue(shown instanceof QuestionnairesListActivity);
        assertTrue(shows(shown, "Weekly check-in"));
    }

    @Test
    public void eachKindRoutesToItsScreenAndALockedAppAsksForThePasscodeFirst() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);

        Notification message = push("typeOfNotification", "newMessage", "conversationId", "conv-1",
                "group", "false", "unread", "4");
        assertEquals("messages", message.getChannelId());
        // The badge on the already open dashboard changes from the push alone, before any tap.
        assertEquals("the unread count reaches the chat tab", "4", text(dashboard, R.id.chat_badge_tv));
        // The started intent is read directly rather than followed, so the extras handed to the
        // chat screen can be checked.
        Intent chat = shadowOf(tapOn(message)).getNextStartedActivity();
        assertEquals(ChatConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("conv-1", chat.getStringExtra("conversationId"));

        Notification note = push("typeOfNotification", "newCarePlan", "title", "New care plan note",
                "noteSubject", "Iron", "noteText", "Take it with orange juice", "authorName", "Dr. Maya Chen");
        assertEquals("care_plan_notes", note.getChannelId());
        Intent detail = shadowOf(tapOn(note)).getNextStartedActivity();
        assertEquals(CarePlanNoteDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Iron", detail.getStringExtra("noteSubject"));

        WombApplication.appActiveLoggedInState = 0; // as after three minutes in the background
        Notification questionnaire = push("typeOfNotification", "newQuestionnaire", "title", "New questionnaire",
                "userQuestionnaire", "uq-1");
        // With the state cleared, the same kind of tap that opened the list above now stops at the
        // passcode screen, and entering the PIN lets the app continue to the list.
        Activity passcode = AppStart.follow(tapOn(questionnaire));
        assertTrue(passcode instanceof SignInPasscodeActivity);
        type(passcode.findViewById(R.id.passcode_et), JORDAN_PIN);
        passcode.findViewById(R.id.next_btn).performClick();
        // The 1500 ms idle gives the passcode check time to finish before following to the next
        // screen.
        AppStart.idle(1500);
        assertTrue(AppStart.follow(passcode) instanceof QuestionnairesListActivity);
    }

    /** Hands the service a data message, as Firebase does; returns the notification it posts. */
    private static Notification push(String... keysAndValues) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first keeps a notification from an earlier push out of the count, so the
        // single-notification check below holds on every call.
        manager.cancelAll();
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        // Arguments are read as key, value pairs, so ("unread", "4") becomes the extra unread=4;
        // the count must be even or the loop reads past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // create then startCommand runs the service's lifecycle on this intent, and the 300 ms
        // idle lets posted work finish before the manager is read.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        AppStart.idle(300);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Activity tapOn(Notification notification) {
        // Whatever component the saved intent names, SplashActivity is always started with it, and
        // setup runs create, start and resume so its routing acts on the extras.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }
}
