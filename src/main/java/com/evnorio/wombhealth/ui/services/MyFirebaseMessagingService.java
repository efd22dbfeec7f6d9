/*
 * Turns Firebase Cloud Messaging data messages into local notifications that open SplashActivity.
 * onMessageReceived reads the typeOfNotification key and passes the payload to one of three
 * builders: a new care plan, a new questionnaire or a new chat message. Each builder copies
 * payload values into Intent extras, wraps the intent in a PendingIntent and posts a high-priority
 * notification on its own channel. The message path first reads the static state in AppConst to
 * skip a conversation that is already open, then saves the unread count through PrefManager and
 * broadcasts it inside the app. On API level 24 and below, while the static foreground flag in
 * WombApplication is false, the launcher badge is also set from the unread value.
 */
package com.evnorio.wombhealth.ui.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.SplashActivity;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MessagingService";
    /**
     * Payload keys; most of these strings are also used as Intent extra names, so SplashActivity
     * gets each value under the same key it arrived with.
     */
    private static final String CONVERSATION_ID = "conversationId";
    private static final String UNREAD = "unread";
    private static final String IS_GROUP = "group";
    private static final String TYPE_OF_NOTIFICATION = "typeOfNotification";
    private final String NOTIFICATION_TITLE = "title";
    private final String NOTIFICATION_SUBTITLE = "subTitle";
    private final String AUTHOR_KIND = "authorKind";
    private final String AUTHOR_NAME = "authorName";
    private final String AUTHOR_PICTURE = "authorPicture";
    private final String NOTE_TEXT = "noteText";
    private final String NOTE_SUBJECT = "noteSubject";
    private final String CREATED_AT = "createdAt";
    /**
     * These three values of the type key pick a handler; a payload with any other type posts no
     * notification.
     */
    private final String NEW_CARE_PLAN = "newCarePlan";
    private final String QUESTIONNAIRE = "newQuestionnaire";
    private final String NEW_MESSAGE = "newMessage";
    private final String ATTACHMENT = "attachment";
    private final String USER_QUESTIONNAIRE = "userQuestionnaire";
    /**
     * Stores the unread-message count; it is created in onCreate because the application context
     * is not yet available in the constructor, and the framework runs onCreate before it delivers
     * any message.
     */
    private PrefManager prefManagerBadgeCount;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefManagerBadgeCount = new PrefManager(getApplicationContext(), "pref_name_unread_badge_count");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The type key decides which notification is built; the badge update below runs first
            // and does not depend on it.
            String typeOfNotification = remoteMessage.getData().get(TYPE_OF_NOTIFICATION);
            // The badge is set from the payload only on API 24 and below, and only while the app
            // is not in the foreground, so the unread key must hold a decimal integer; "3" makes
            // ShortcutBadger show 3.
            if (!WombApplication.isAppInForegroundState && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                int badgeCount = Integer.parseInt(remoteMessage.getData().get(UNREAD));
                ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
            }
            if (typeOfNotification.equals(NEW_CARE_PLAN)) {
                String title = remoteMessage.getData().get(NOTIFICATION_TITLE);
                String subTitle = remoteMessage.getData().get(NOTIFICATION_SUBTITLE);
                String authorKind = remoteMessage.getData().get(AUTHOR_KIND);
                String authorName = remoteMessage.getData().get(AUTHOR_NAME);
                String authorPicture = remoteMessage.getData().get(AUTHOR_PICTURE);
                String noteText = remoteMessage.getData().get(NOTE_TEXT);
                String noteSubject = remoteMessage.getData().get(NOTE_SUBJECT);
                String createdAt = remoteMessage.getData().get(CREATED_AT);
                String attachment = remoteMessage.getData().get(ATTACHMENT);
                TriggerCarePlanNotification(title, subTitle, noteText, noteSubject, createdAt, authorKind, authorName, authorPicture, attachment);

            } else if (typeOfNotification.equals(QUESTIONNAIRE)) {
                String title = remoteMessage.getData().get(NOTIFICATION_TITLE);
                String subTitle = remoteMessage.getData().get(NOTIFICATION_SUBTITLE);
                String userQuestionnaire = remoteMessage.getData().get(USER_QUESTIONNAIRE);
                triggerQuestionnaireNotification(title, subTitle, userQuestionnaire);
            } else if (typeOfNotification.equals(NEW_MESSAGE)) {
                String isGroup = remoteMessage.getData().get(IS_GROUP);
                String conversationId = remoteMessage.getData().get(CONVERSATION_ID);
                String unreadCount = remoteMessage.getData().get(UNREAD);
                // The call is wrapped so that any exception in the message path, such as a
                // non-numeric unread value reaching Integer.parseInt, is printed and dropped
                // instead of leaving onMessageReceived.
                try {
                    readyToSendNewMessageNotification(isGroup, conversationId, unreadCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * trigger Local Notification For New Questionnaire
     */
    private void triggerQuestionnaireNotification(String title, String subTitle, String userQuestionnaire) {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK replaces
        // any existing task, so the app starts again at SplashActivity with these extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Marks the launch as coming from one of this service's notifications; all three builders
        // set this flag.
        intent.putExtra("isLocallyTriggeredNotification", true);
        intent.putExtra(USER_QUESTIONNAIRE, userQuestionnaire);
        // The request code is the current time cast to int, which keeps only the low 32 bits
        // (4294967297 ms becomes 1). Notifications posted in different milliseconds therefore get
        // separate PendingIntents, and FLAG_UPDATE_CURRENT does not overwrite another
        // notification's extras. FLAG_IMMUTABLE meets the mutability rule that Android 12 and
        // later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8.0 and later, the channel named by the string resource controls sound,
        // vibration and importance, so these builder values take effect only on older releases.
        // The vibration pattern is a 500 ms wait, then on, off, on, off at 500 ms each.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), getString(R.string.new_questionnaire_channel_id))
                        .setSmallIcon(R.mipmap.womb_notification_icon)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentText(subTitle)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{500, 500, 500, 500, 500})
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setAutoCancel(true);

        // The notification id is also the time cast to int, so each new notification sits beside
        // earlier ones instead of replacing them. It is read separately from the request code, so
        // the two can differ by a millisecond.
        NotificationManagerCompat.from(getApplicationContext()).notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * trigger Local Notification For Care Plan
     */
    private void TriggerCarePlanNotification(String title, String subTitle, String noteText,
                                             String noteSubject, String createdAt, String authorKind,
                                             String authorName, String authorPicture, String attachment) {
        // Launches the same way as the questionnaire notification and carries every care-plan
        // field except title and subtitle, which only label the notification.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTE_TEXT, noteText);
        intent.putExtra(NOTE_SUBJECT, noteSubject);
        intent.putExtra(CREATED_AT, createdAt);
        intent.putExtra(AUTHOR_NAME, authorName);
        intent.putExtra(AUTHOR_KIND, authorKind);
        intent.putExtra(AUTHOR_PICTURE, authorPicture);
        intent.putExtra(ATTACHMENT, attachment);
        intent.putExtra("isLocallyTriggeredNotification", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posted on the care plan channel; apart from the channel and the text, it looks the same
        // as the questionnaire notification.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), getString(R.string.care_plan_channel_id))
                        .setSmallIcon(R.mipmap.womb_notification_icon)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentText(subTitle)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{500, 500, 500, 500, 500})
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setAutoCancel(true);

        NotificationManagerCompat.from(getApplicationContext()).notify((int) System.currentTimeMillis(), builder.build());
    }


    /**
     * Shows a message notification unless the conversation is currently open on screen.
     */
    private void readyToSendNewMessageNotification(String isGroup, String conversationId, String unread) {
        // Works out whether the user is already viewing this conversation. With conversation "a"
        // open, a message for "b" notifies. A message for "a" notifies only when the
        // navigated-forward flag is set. With no open conversation (a null or empty id), every
        // message notifies.
        if (AppConst.ACTIVE_CONVERSATION_ID != null && AppConst.ACTIVE_CONVERSATION_ID.length() > 0) {
            if (!conversationId.equals(AppConst.ACTIVE_CONVERSATION_ID)) {
                triggerMessageNotification(isGroup, conversationId, unread);
            } else {
                if (AppConst.IS_NAVIGATED_FORWARD_FROM_CHAT_CONVERSATION_SCREEN) {
                    triggerMessageNotification(isGroup, conversationId, unread);
                }
            }
        } else {
            triggerMessageNotification(isGroup, conversationId, unread);
        }
    }

    /**
     * Posts a fixed new-message title and body rather than the message content, then saves and
     * announces the unread count taken from the payload.
     */
    private void triggerMessageNotification(String isGroup, String conversationId, String unread) {
        PendingIntent pendingIntent;
        if (WombApplication.isAppInForegroundState || WombApplication.isAppInBackgroundState) {
            // The intent carries the group flag, conversation id and unread count as the same
            // strings that arrived in the payload.
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(IS_GROUP, isGroup);
            intent.putExtra(CONVERSATION_ID, conversationId);
            intent.putExtra(UNREAD, unread);
            intent.putExtra("isLocallyTriggeredNotification", true);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(IS_GROUP, isGroup);
            intent.putExtra(CONVERSATION_ID, conversationId);
            intent.putExtra(UNREAD, unread);
            intent.putExtra("isLocallyTriggeredNotification", true);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), getString(R.string.messages_channel_id))
                        .setSmallIcon(R.mipmap.womb_notification_icon)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                        .setContentTitle(getString(R.string.new_message_notification_title))
                        .setContentText(getString(R.string.new_message_notification_body))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{500, 500, 500, 500, 500})
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setAutoCancel(true);

        NotificationManagerCompat.from(getApplicationContext()).notify((int) System.currentTimeMillis(), builder.build());
        // The count is saved after the notification is posted, so a non-decimal unread value still
        // shows the notification but throws here, before the count is saved or broadcast.
        prefManagerBadgeCount.setUnReadBadgeCount(Integer.parseInt(unread));
        // The broadcast follows the save, so a listener that reads the stored count when it
        // receives the broadcast sees the new value.
        sendBadgeCountListenerBroadcast();
    }

    /**
     * notify Badge count Listeners To Display new badge count
     */
    private void sendBadgeCountListenerBroadcast() {
        // The action is the decimal string of the numeric code, so a receiver must register with
        // the same String.valueOf string. The intent carries no extras, and LocalBroadcastManager
        // delivers it only within this app's process.
        Intent intent = new Intent(String.valueOf(AppNumerics.BADGE_COUNT_LISTENER_BROADCAST_CODE));
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

}
