/*
 * Acts as the entry screen: it creates three notification channels, reads a notification payload
 * from the launching intent, then starts exactly one screen and finishes itself. A user who is not
 * logged in goes to onboarding. A logged-in user is routed by which payload is present, checked in
 * this order: chat conversation, then care plan note, then questionnaire, and otherwise the
 * dashboard. When appActiveLoggedInState isn't 1, every logged-in case goes to the passcode screen
 * instead, carrying the same payload and a flag naming its kind. The payload fields are filled
 * once in onCreate and read by the navigate methods.
 */
package com.evnorio.wombhealth.ui.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;

public class SplashActivity extends BaseActivity {
    /**
     * Null here means the extra was absent; onCreate and navigateToSignInPassCodeActivity choose
     * their route by testing these fields for null.
     */
    private String conversationId = null;
    private String groupStr = null;
    private String unread = null;
    private String noteText=null;
    private String noteSubject=null;
    private String noteCreatedAt=null;
    private String authorName=null;
    private String authorKind=null;
    private String authorPicture=null;
    private String attachment=null;
    private String questionnaire =null;
    /**
     * Forwarded to the chat, note, questionnaire and passcode targets, but not to onboarding or
     * the dashboard.
     */
    private boolean isLocallyTriggeredNotification=false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start when this activity isn't the root of its task means the app already has
        // a task running, so the splash closes at once and the existing stack shows instead of
        // routing again.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction())) {

            finish();
            return;
        }

        // Channels are created before any routing; calling createNotificationChannel with an id
        // that already exists doesn't add a duplicate.
        initNotificationChannels();
        SessionManager userSessionManager = new SessionManager(this);


        if (getIntent() != null) {

            isLocallyTriggeredNotification=getIntent().getBooleanExtra("isLocallyTriggeredNotification", false);
            conversationId = getIntent().getStringExtra("conversationId");
            groupStr = getIntent().getStringExtra("group");
            unread = getIntent().getStringExtra("unread");


            noteText = getIntent().getStringExtra("noteText");
            noteSubject = getIntent().getStringExtra("noteSubject");
            // The key "createdAt" is read here and forwarded under the same key.
            noteCreatedAt= getIntent().getStringExtra("createdAt");
            authorKind=getIntent().getStringExtra("authorKind");
            authorName=getIntent().getStringExtra("authorName");
            authorPicture=getIntent().getStringExtra("authorPicture");
            attachment=getIntent().getStringExtra("attachment");

            // Read under "userQuestionnaire" but forwarded under "questionnaire".
            questionnaire=getIntent().getStringExtra("userQuestionnaire");

        }

        // The order of these checks sets the priority; an intent carrying both conversationId and
        // noteText opens only the chat.
        if (userSessionManager.isUserLoggedIn()) {
            if (conversationId != null)
               if(WombApplication.appActiveLoggedInState == 1)
                   navigateToChatConversationActivity();
                else
                    navigateToSignInPassCodeActivity();
            else if(noteSubject!=null || noteText!=null)
                if(WombApplication.appActiveLoggedInState == 1)
                    navigateToCarePlanNoteDetailPageActivity();
                else
                    navigateToSignInPassCodeActivity();
            else if(questionnaire!=null)
                if(WombApplication.appActiveLoggedInState == 1)
                    navigateToQuestionnaireListActivity();
                else
                    navigateToSignInPassCodeActivity();
            else {
                // Only the value 1 opens a target screen directly; any other value sends the user
                // through the passcode screen.
                if (WombApplication.appActiveLoggedInState == 1)
                    navigateToDashboardActivity();
                else
                    navigateToSignInPassCodeActivity();
            }

        } else {
            navigateToOnBoardingActivity();
        }
    }
    private void navigateToQuestionnaireListActivity(){
        final Intent questionnaireListActivity = new Intent(SplashActivity.this, QuestionnairesListActivity.class);

        // With SINGLE_TOP and CLEAR_TOP, an existing instance in the task has the activities above
        // it cleared and receives this intent through onNewIntent rather than being re-created.
        questionnaireListActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        questionnaireListActivity.putExtra("questionnaire", questionnaire);
        questionnaireListActivity.putExtra("isLocallyTriggeredNotification",isLocallyTriggeredNotification);

        startActivity(questionnaireListActivity);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void navigateToOnBoardingActivity() {
        // Onboarding receives no payload and keeps the default transition.
        startActivity(new Intent(SplashActivity.this, OnBoardingActivity.class));
        finish();
    }

    private void navigateToDashboardActivity() {
        startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void navigateToSignInPassCodeActivity() {
        final Intent intent = new Intent(SplashActivity.this, SignInPasscodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The passcode screen is told to hide its back button, since the splash finishes and there
        // is nothing behind it to return to.
        intent.putExtra("hide_sign_in_passcode_back_button", true);
        intent.putExtra("isLocallyTriggeredNotification",isLocallyTriggeredNotification);

        // Uses the same precedence as onCreate, so the kind flag added here matches the route that
        // was skipped.
        if (conversationId != null) {
            intent.putExtra("isComeFromChatNotification", true);
            intent.putExtra("conversationId", conversationId);
            // Boolean.valueOf gives true only for "true" in any letter case; null or any other
            // string gives false.
            intent.putExtra("group", Boolean.valueOf(groupStr));
            intent.putExtra("unread", unread);
           }
        else if(noteText!=null || noteSubject!=null ){
            intent.putExtra("isComeFromCarePlanNotification", true);
            intent.putExtra("noteText", noteText);
            intent.putExtra("noteSubject", noteSubject);
            intent.putExtra("createdAt", noteCreatedAt);
            intent.putExtra("authorName", authorName);
            intent.putExtra("authorKind", authorKind);
            intent.putExtra("authorPicture", authorPicture);
            intent.putExtra("attachment", attachment);

        }
        else if(questionnaire!=null) {
            intent.putExtra("questionnaire", questionnaire);
            intent.putExtra("isComeFromQuestionnaireNotification", true);
        }

        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void navigateToChatConversationActivity() {
        final Intent dashboardActivity = new Intent(SplashActivity.this, ChatConversationActivity.class);

        // CLEAR_TOP without SINGLE_TOP makes an existing standard-mode instance finish and be
        // re-created with this intent.
        dashboardActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        dashboardActivity.putExtra("conversationId", conversationId);
        dashboardActivity.putExtra("group", Boolean.valueOf(groupStr));
        dashboardActivity.putExtra("unread", unread);
        dashboardActivity.putExtra("isLocallyTriggeredNotification",isLocallyTriggeredNotification);


        startActivity(dashboardActivity);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void navigateToCarePlanNoteDetailPageActivity() {
        final Intent activity = new Intent(SplashActivity.this, CarePlanNoteDetailPageActivity.class);

        activity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.putExtra("noteText", noteText);
        activity.putExtra("noteSubject", noteSubject);
        activity.putExtra("createdAt", noteCreatedAt);
        activity.putExtra("authorName", authorName);
        activity.putExtra("authorKind", authorKind);
        activity.putExtra("authorPicture", authorPicture);
        activity.putExtra("attachment", attachment);
        activity.putExtra("isLocallyTriggeredNotification",isLocallyTriggeredNotification);

        startActivity(activity);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void initNotificationChannels() {
        // Notification channels exist only from API 26; on older versions this method does
        // nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // wait: 500 off, 500 on, repeated for a total of 2500 ms.
            long[] pattern = {500, 500, 500, 500, 500};
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

            // All three channels share the same light colour, vibration pattern, sound and high
            // importance; they differ only in id, name and description.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            CharSequence messagesChannelName = getString(R.string.messages_channel_name);
            String messagesChannelDescription = getString(R.string.messages_channel_description);
            NotificationChannel messagesChannel = new NotificationChannel(
                    getString(R.string.messages_channel_id), messagesChannelName, NotificationManager.IMPORTANCE_HIGH);

            messagesChannel.setDescription(messagesChannelDescription);
            messagesChannel.enableLights(true);
            messagesChannel.setLightColor(ContextCompat.getColor(this, R.color.colorPrimary));
            messagesChannel.setShowBadge(true);
            messagesChannel.canShowBadge();
            messagesChannel.setVibrationPattern(pattern);
            messagesChannel.setSound(defaultSound, audioAttributes);

            // Sound, vibration and lights must be set before this call, because once a channel
            // exists the system keeps its own settings for it.
            notificationManager.createNotificationChannel(messagesChannel);

            CharSequence carePlanChannelName = getString(R.string.care_plan_channel_name);
            String carePlanChannelDescription = getString(R.string.care_plan_channel_description);
            NotificationChannel carePlanChannel = new NotificationChannel(
                    getString(R.string.care_plan_channel_id), carePlanChannelName, NotificationManager.IMPORTANCE_HIGH);
            carePlanChannel.setDescription(carePlanChannelDescription);
            carePlanChannel.enableLights(true);
            carePlanChannel.setLightColor(ContextCompat.getColor(this, R.color.colorPrimary));
            carePlanChannel.setShowBadge(true);
            carePlanChannel.canShowBadge();
            carePlanChannel.setVibrationPattern(pattern);
            carePlanChannel.setSound(defaultSound, audioAttributes);
            notificationManager.createNotificationChannel(carePlanChannel);

            CharSequence questionnaireChannelName = getString(R.string.new_questionnaire_channel_name);
            String questionnaireChannelDescription = getString(R.string.new_questionnaire_description);
            NotificationChannel questionnaireChannel = new NotificationChannel(
                    getString(R.string.new_questionnaire_channel_id), questionnaireChannelName, NotificationManager.IMPORTANCE_HIGH);
            questionnaireChannel.setDescription(questionnaireChannelDescription);
            questionnaireChannel.enableLights(true);
            questionnaireChannel.setLightColor(ContextCompat.getColor(this, R.color.colorPrimary));
            questionnaireChannel.setShowBadge(true);
            questionnaireChannel.canShowBadge();
            questionnaireChannel.setVibrationPattern(pattern);
            questionnaireChannel.setSound(defaultSound, audioAttributes);
            notificationManager.createNotificationChannel(questionnaireChannel);
        }
    }

}
