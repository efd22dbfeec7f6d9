/*
 * Hosts the four bottom tabs as fragments in one container. showFragment hides the active fragment
 * and shows or adds the chosen one, always tagged, so onCreate can find the same instances again
 * after recreation. Five local broadcast receivers, registered in onCreate and removed in
 * onDestroy, forward events to tab fragments by calling their onActivityResult. Results of screens
 * started here are routed the same way, and only to fragments isReady accepts. The tabs call the
 * public methods to open screens, show the overlay and dialogs, and read isShowQuestionnaireIcon,
 * which fetchTodaysQuestionnaires keeps current.
 */
package com.evnorio.wombhealth.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.SuggestedAppointmentsModel;
import com.evnorio.wombhealth.data.pojo.calendar.Appointment;
import com.evnorio.wombhealth.data.pojo.home.TodaysQuestionnaireResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.ui.activities.editPreWfbQuestions.EditPreWfbActivity;
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity;
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.ChatFragment;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.ParentHomeFragment;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.ProfileFragment;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.ResourcesFragment;
import com.evnorio.wombhealth.ui.fragments.dialogFragments.ProgramEndDialogFragment;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen after sign-in: four bottom tabs (home/tips/calendar, chat, resources, profile)
 * whose fragments are kept alive and switched by hide/show. It opens the screens the tabs ask for,
 * hands results and local broadcasts on to the tab that waits for them, and shows the chat badge.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These tags are given when a fragment is added and looked up again in onCreate after the
     * activity is recreated.
     */
    private static final String TAG_PARENT_HOME = "parent_home_fragment";
    private static final String TAG_CHAT = "chat_fragment";
    private static final String TAG_RESOURCES = "resources_fragment";
    private static final String TAG_PROFILE = "profile_fragment";
    private static final String TAG_PROGRAM_END_DIALOG = "program_end_dialog";

    /**
     * Each stays null until its tab is first chosen or a tagged instance is found on recreation.
     */
    private ParentHomeFragment parentHomeFragment;
    private ChatFragment chatFragment;
    private ResourcesFragment resourcesFragment;
    private ProfileFragment profileFragment;
    /**
     * The fragment now visible. It is null only before onCreate finds or shows the first tab.
     */
    private Fragment activeFragment;

    private TextView homeTab, chatTabTV, chatBadgeTV, resourcesTab, profileTab;
    private View chatTab, overlayProgressLayout;
    private PrefManager unreadBadgeCountPrefManager;
    /**
     * False until a successful questionnaire fetch reports a questionnaire today.
     */
    private boolean isShowQuestionnaireIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        initViews();
        // Set in onCreate, so it exists before onResume and the receivers read it.
        unreadBadgeCountPrefManager = new PrefManager(this, PrefManager.PREF_NAME_UNREAD_BADGE_COUNT);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored added fragments. Looking them
        // up by tag reuses them instead of adding duplicates.
        parentHomeFragment = (ParentHomeFragment) fragmentManager.findFragmentByTag(TAG_PARENT_HOME);
        chatFragment = (ChatFragment) fragmentManager.findFragmentByTag(TAG_CHAT);
        resourcesFragment = (ResourcesFragment) fragmentManager.findFragmentByTag(TAG_RESOURCES);
        profileFragment = (ProfileFragment) fragmentManager.findFragmentByTag(TAG_PROFILE);
        // Among the restored tab fragments, the one not hidden becomes active. The identity check
        // leaves out other fragments, such as the program-end dialog.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (!fragment.isHidden() && (fragment == parentHomeFragment || fragment == chatFragment
                    || fragment == resourcesFragment || fragment == profileFragment)) {
                activeFragment = fragment;
            }
        }
        // A fresh start shows home. A restored screen already shows its fragment, so only the tab
        // colours need setting.
        if (activeFragment == null) {
            showHomeTab();
        } else {
            updateTabsState();
        }

        // Registered once per activity instance and matched one for one by the unregister calls in
        // onDestroy.
        registerBroadcastReceivers();
        connectSocketIfNeeded();
        fetchTodaysQuestionnaires();
    }

    private void initViews() {
        homeTab = findViewById(R.id.home_tab);
        chatTab = findViewById(R.id.chat_tab);
        chatTabTV = findViewById(R.id.chat_tab_tv);
        chatBadgeTV = findViewById(R.id.chat_badge_tv);
        resourcesTab = findViewById(R.id.resources_tab);
        profileTab = findViewById(R.id.profile_tab);
        overlayProgressLayout = findViewById(R.id.overlay_progress_layout);

        homeTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        resourcesTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored count may have changed while another screen was on top, so the badge is
        // redrawn on every return.
        refreshUnreadBadge();
    }

    @Override
    protected void onDestroy() {
        // All five receivers registered in registerBroadcastReceivers are removed before
        // super.onDestroy.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(refetchDataReceiver);
        broadcastManager.unregisterReceiver(userNameReceiver);
        broadcastManager.unregisterReceiver(chatListingReceiver);
        broadcastManager.unregisterReceiver(badgeCountReceiver);
        broadcastManager.unregisterReceiver(updateUnreadCountReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_tab) {
            showHomeTab();
        } else if (id == R.id.chat_tab) {
            // Each tab's fragment is created on its first click and reused afterwards.
            if (chatFragment == null) chatFragment = new ChatFragment();
            showFragment(chatFragment, TAG_CHAT);
        } else if (id == R.id.resources_tab) {
            if (resourcesFragment == null) resourcesFragment = new ResourcesFragment();
            showFragment(resourcesFragment, TAG_RESOURCES);
        } else if (id == R.id.profile_tab) {
            if (profileFragment == null) profileFragment = new ProfileFragment();
            showFragment(profileFragment, TAG_PROFILE);
        }
    }

    /**
     * Back from another tab returns to the home tab; back on the home tab leaves the app.
     */
    @Override
    public void onBackPressed() {
        // A null active fragment counts as home, so back then falls through to the default
        // behaviour.
        if (activeFragment != null && activeFragment != parentHomeFragment) {
            showHomeTab();
        } else {
            super.onBackPressed();
        }
    }

    private void showHomeTab() {
        if (parentHomeFragment == null) parentHomeFragment = new ParentHomeFragment();
        showFragment(parentHomeFragment, TAG_PARENT_HOME);
    }

    /**
     * A tab's fragment is added the first time it is chosen and then only hidden and shown, so it
     * keeps its state (ProfileFragment re-reads the questionnaire flag in onHiddenChanged).
     */
    private void showFragment(Fragment fragment, String tag) {
        // Choosing the visible tab again does nothing: no transaction and no keyboard change.
        if (fragment == activeFragment) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }
        // The first time, the fragment is added with its tag; later it is only shown, so it is
        // neither recreated nor re-added.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.dashboard_fragment_container, fragment, tag);
        }
        transaction.commit();
        // activeFragment is updated as soon as the transaction is committed, so updateTabsState
        // colours the new tab straight away.
        activeFragment = fragment;
        WombApplication.hideSoftKeyboard(this);
        updateTabsState();
    }

    private void updateTabsState() {
        // The active tab's label is pink and the others use the accent colour. Tabs whose fragment
        // is still null are never equal to a non-null activeFragment, so they keep the normal
        // colour.
        int selected = ContextCompat.getColor(this, R.color.colorPrimaryPink);
        int normal = ContextCompat.getColor(this, R.color.colorAccent);
        homeTab.setTextColor(activeFragment == parentHomeFragment ? selected : normal);
        chatTabTV.setTextColor(activeFragment == chatFragment ? selected : normal);
        resourcesTab.setTextColor(activeFragment == resourcesFragment ? selected : normal);
        profileTab.setTextColor(activeFragment == profileFragment ? selected : normal);
    }

    /**
     * A fragment that was never shown, or whose view is gone, has nothing to update yet; it loads
     * fresh data when it is created.
     */
    private boolean isReady(Fragment fragment) {
        // A fragment passes only when it exists, is attached and has a view, so forwarding cannot
        // touch a view that is not there.
        return fragment != null && fragment.isAdded() && fragment.getView() != null;
    }

    /* ------------------------------------ Socket / badge ------------------------------------ */

    /**
     * Sign-in creates the chat socket; an app that reached this screen another way (after sign-up
     * or with a still-unlocked session whose socket was closed) gets one here.
     */
    private void connectSocketIfNeeded() {
        SessionManager sessionManager = new SessionManager(this);
        // A socket is created only when none exists, the session is logged in and a token is
        // stored.
        if (WombApplication.mSocket == null && sessionManager.isUserLoggedIn()
                && sessionManager.getUserAccessToken() != null) {
            ((WombApplication) getApplication()).initNewSocketIOInstance(sessionManager.getUserAccessToken(), true);
        }
    }

    private void refreshUnreadBadge() {
        int count = unreadBadgeCountPrefManager.getUnReadBadgeCount();
        // A count of 0 or less hides the badge and clears its text; 3 shows "3".
        if (count > 0) {
            chatBadgeTV.setText(String.valueOf(count));
            chatBadgeTV.setVisibility(View.VISIBLE);
        } else {
            chatBadgeTV.setText("");
            chatBadgeTV.setVisibility(View.GONE);
        }
        // The launcher icon badge is set through ShortcutBadger only up to API level 24 (N). Newer
        // versions skip it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            if (count > 0) {
                ShortcutBadger.applyCount(getApplicationContext(), count);
            } else {
                ShortcutBadger.removeCount(getApplicationContext());
            }
        }
    }

    /* ------------------------------------ Broadcasts ------------------------------------ */

    private void registerBroadcastReceivers() {
        // Each action is a numeric code turned into a string, which lets chatListingReceiver parse
        // it back into a request code.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(refetchDataReceiver,
                new IntentFilter(String.valueOf(AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE)));
        broadcastManager.registerReceiver(userNameReceiver,
                new IntentFilter(String.valueOf(AppNumerics.RESET_UPDATED_USERNAME_BROADCAST_CODE)));
        // One filter collects four chat actions, so one receiver serves them all.
        IntentFilter chatFilter = new IntentFilter();
        chatFilter.addAction(String.valueOf(AppNumerics.NEW_CHAT_MESSAGE_BROADCAST_CODE));
        chatFilter.addAction(String.valueOf(AppNumerics.UPDATE_GROUP_DETAILS_ON_CONVERSATION_LISTING_BROADCAST_CODE));
        chatFilter.addAction(String.valueOf(AppNumerics.NEW_GROUP_CREATED_BROADCAST_CODE));
        chatFilter.addAction(String.valueOf(AppNumerics.CLEAR_UNREAD_VIA_CONNECTIONS_BROADCAST_CODE));
        broadcastManager.registerReceiver(chatListingReceiver, chatFilter);
        broadcastManager.registerReceiver(badgeCountReceiver,
                new IntentFilter(String.valueOf(AppNumerics.BADGE_COUNT_LISTENER_BROADCAST_CODE)));
        broadcastManager.registerReceiver(updateUnreadCountReceiver,
                new IntentFilter(String.valueOf(AppNumerics.UPDATE_UNREAD_COUNT_BROADCAST_CODE)));
    }

    /**
     * "600": the user's stage changed, so home, tips, calendar and profile reload.
     */
    private final BroadcastReceiver refetchDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each ready fragment gets the refetch code with RESULT_OK and no data, as if a screen
            // had returned.
            if (isReady(parentHomeFragment)) {
                parentHomeFragment.onActivityResult(AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE, Activity.RESULT_OK, null);
            }
            if (isReady(profileFragment)) {
                profileFragment.onActivityResult(AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE, Activity.RESULT_OK, null);
            }
            // The stage change may also change today's questionnaire, so the icon flag is
            // refreshed as well.
            fetchTodaysQuestionnaires();
        }
    };

    /**
     * "601" with "user_name": the greeting on the home tab follows a name change.
     */
    private final BroadcastReceiver userNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isReady(parentHomeFragment)) {
                // The intent is passed through, so the fragment can read "user_name" from it.
                parentHomeFragment.onActivityResult(AppNumerics.RESET_UPDATED_USERNAME_BROADCAST_CODE, Activity.RESULT_OK, intent);
            }
        }
    };

    /**
     * "605" new message, "609" group details, "611" new group, "619" read through contacts: the
     * chat listing handles each under the same code.
     */
    private final BroadcastReceiver chatListingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isReady(chatFragment)) {
                // The action is turned back into its int code: "605" becomes 605. Every action in
                // this filter is String.valueOf of an int, so parsing succeeds.
                chatFragment.onActivityResult(Integer.parseInt(intent.getAction()), Activity.RESULT_OK, intent);
            }
        }
    };

    /**
     * "612": the stored unread count changed.
     */
    private final BroadcastReceiver badgeCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUnreadBadge();
        }
    };

    /**
     * "613" with int "unread": the count a push notification reported, stored and shown.
     */
    private final BroadcastReceiver updateUnreadCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the extra, the stored count is reused. A negative value is stored as 0: -2
            // becomes 0 and the badge is hidden.
            int unread = intent.getIntExtra(AppConst.UNREAD, unreadBadgeCountPrefManager.getUnReadBadgeCount());
            unreadBadgeCountPrefManager.setUnReadBadgeCount(Math.max(unread, 0));
            refreshUnreadBadge();
        }
    };

    /* ------------------------------------ Results ------------------------------------ */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super delivers the results of requests a fragment started itself (e.g. calendar's 20).
        super.onActivityResult(requestCode, resultCode, data);
        // Results for screens started here are passed to the tab that opened them, and only if
        // isReady accepts it.
        switch (requestCode) {
            case AppNumerics.UPDATE_REQUEST_CODE:
                // ProfileFragment reads "patient_info" from data without a check.
                if (resultCode == RESULT_OK && data != null && isReady(profileFragment)) {
                    profileFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case AppNumerics.UPDATE_REQUEST_CODE_GYNA:
            case AppNumerics.UPDATE_REQUEST_CODE_SEXUAL:
            case AppNumerics.UPDATE_REQUEST_CODE_PREGNANCY:
                // These three codes are forwarded whatever the result code, and data may be null.
                if (isReady(profileFragment)) {
                    profileFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case AppNumerics.UPDATE_SELECTED_CONVERSATION_UNREAD_COUNT:
                if (isReady(chatFragment)) {
                    chatFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // The resources tab is told when the search screen returns.
            case AppNumerics.SEARCH_RESOURCES_ACTIVITY_CANCEL_BUTTON_PRESSED_REQUEST_CODE:
                if (isReady(resourcesFragment)) {
                    resourcesFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    private void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        // The transition is set right after the start call, so it applies to the screen being
        // opened.
        startActivityForResult(intent, requestCode);
        overridePendingTransitionEnter();
    }

    /* ------------------------------------ Called by the tabs ------------------------------------ */

    public void showOverLayProgressBar() {
        overlayProgressLayout.setVisibility(View.VISIBLE);
    }

    public void hideOverLayProgressBar() {
        overlayProgressLayout.setVisibility(View.GONE);
    }

    /**
     * When the home screen asked for it, the session dialog is shown once, however many tabs get a
     * 401 at the same time.
     */
    public void displayBaseUnauthorizedDialog() {
        // With the home-screen flag set, the first call shows the dialog and sets the displayed
        // flag. Later calls do nothing while it stays set. Without the flag, every call shows a
        // dialog.
        if (AppConst.IS_401_DIALOG_DISPLAY_CALL_FROM_HOME_SCREEN) {
            if (!AppConst.IS_401_DIALOG_DISPLAYED_ON_HOME_SCREEN) {
                displayUnauthorizedDialog();
                AppConst.IS_401_DIALOG_DISPLAYED_ON_HOME_SCREEN = true;
            }
        } else {
            displayUnauthorizedDialog();
        }
    }

    public void displayProgramEndDialog(String firstName, String kidName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Showing a dialog fragment after state has been saved would throw, so the call is
        // dropped. An existing dialog with the tag is not shown a second time.
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG_PROGRAM_END_DIALOG) != null) {
            return;
        }
        ProgramEndDialogFragment.newInstance(firstName, kidName).show(fragmentManager, TAG_PROGRAM_END_DIALOG);
    }

    public boolean isShowQuestionnaireIcon() {
        return isShowQuestionnaireIcon;
    }

    /**
     * Feeds isShowQuestionnaireIcon: whether a questionnaire is due today.
     */
    private void fetchTodaysQuestionnaires() {
        // Without a network nothing is requested, and the flag keeps its previous value.
        if (!NetworkReachability.isNetworkAvailable(this)) return;
        Call<TodaysQuestionnaireResponse> call = RetrofitClient.getRetrofitPrivateClient(this)
                .create(ApiInterface.class).getTodaysQuestionnaires();
        call.enqueue(new Callback<TodaysQuestionnaireResponse>() {
            @Override
            public void onResponse(Call<TodaysQuestionnaireResponse> call, Response<TodaysQuestionnaireResponse> response) {
                // Only a success code with a body changes the flag. Boolean.TRUE.equals turns a
                // null answer into false.
                if (response.code() == AppNumerics.CALL_SUCCESSFUL && response.body() != null) {
                    isShowQuestionnaireIcon = Boolean.TRUE.equals(response.body().isQuestionToday());
                }
            }

            // Failures leave the flag unchanged.
            @Override
            public void onFailure(Call<TodaysQuestionnaireResponse> call, Throwable t) {
            }
        });
    }

    public void navigateToQuestionnaireActivity(String questionnaireId, String questionnaireTitle, boolean isCompleted) {
        Intent intent = new Intent(this, QuestionnairesActivity.class);
        intent.putExtra(AppConst.QUESTIONNAIRE_ID, questionnaireId);
        // A null title is sent as an empty string.
        intent.putExtra(AppConst.QUESTIONNAIRE_TITLE, questionnaireTitle != null ? questionnaireTitle : "");
        intent.putExtra(AppConst.IS_COMPLETED, isCompleted);
        startActivity(intent);
    }

    public void moveToMyQuestionnaires(String patientInfo) {
        Intent intent = new Intent(this, QuestionnairesListActivity.class);
        intent.putExtra(AppConst.IS_FROM_IN_APP_NAVIGATION_FLOW, true);
        startActivity(intent);
    }

    public void moveToSearchMyResourceActivity(String searchString) {
        Intent intent = new Intent(this, SearchMyResourcesActivity.class);
        intent.putExtra(AppConst.MY_RESOURCE_SEARCH_STRING, searchString);
        startActivityForResultWithAnimation(intent, AppNumerics.SEARCH_RESOURCES_ACTIVITY_CANCEL_BUTTON_PRESSED_REQUEST_CODE);
    }

    public void moveToResourceCategoryDetailsActivity(String categoryId, String categoryName, String categoryPicture) {
        Intent intent = new Intent(this, ResourceCategoryDetailActivity.class);
        intent.putExtra(AppConst.CATEGORY_ID, categoryId);
        intent.putExtra(AppConst.CATEGORY_NAME, categoryName);
        intent.putExtra(AppConst.CATEGORY_PICTURE, categoryPicture);
        startActivity(intent);
    }

    /**
     * Opens a conversation from the chat listing. A conversation with unread messages is marked
     * read once it loads; the result (request 24) clears its count in the listing.
     */
    public void moveToChatDetailActivity(String conversationId, long timestamp) {
        Intent intent = new Intent(this, ChatConversationActivity.class);
        intent.putExtra(AppConst.CONVERSATION_ID, conversationId);
        intent.putExtra(AppConst.IS_FROM_IN_APP_NAVIGATION_FLOW, true);
        // False when the chat tab was never created, because there is then no listing to query.
        intent.putExtra(AppConst.IS_CONVERSATION_HAS_UNREAD_COUNT,
                chatFragment != null && chatFragment.isConversationHasUnreadCount(conversationId));
        startActivityForResultWithAnimation(intent, AppNumerics.UPDATE_SELECTED_CONVERSATION_UNREAD_COUNT);
    }

    public void moveToToWombContactsActivity() {
        startActivity(new Intent(this, MyWombContactsActivity.class));
    }

    public void moveToArticleDetailPageActivity(String userResourceJson) {
        Intent intent = new Intent(this, ArticleDetailPageActivity.class);
        intent.putExtra(AppConst.RESOURCE_OBJ_STRING, userResourceJson);
        startActivity(intent);
    }

    public void moveToSeeAllTipsArticlesActivity(String articlesJson) {
        Intent intent = new Intent(this, SeeAllTipsArticlesActivity.class);
        intent.putExtra(AppConst.TIPS_ARTICLES_STRING, articlesJson);
        startActivity(intent);
    }

    public void moveToSeeAllSuggestedAppointmentsActivity(List<Appointment> appointments, SuggestedAppointmentsModel model) {
        Intent intent = new Intent(this, SeeAllSuggestedAppointmentsActivity.class);
        // The appointments go as one JSON string. Contact extras are added only when a model is
        // given.
        intent.putExtra(AppConst.SUGGESTED_APPOINTMENTS_LIST, new Gson().toJson(appointments));
        if (model != null) {
            intent.putExtra(AppConst.NAME, model.getName());
            intent.putExtra(AppConst.EMAIL, model.getEmail());
            intent.putExtra(AppConst.PHONE, model.getPhone());
        }
        startActivity(intent);
    }

    /* Profile rows: each screen gets the patient JSON and answers request 12 with "patient_info". */

    private void moveToPatientInfoActivity(Class<? extends Activity> activityClass, String patientInfo) {
        // All profile screens go through this method, so their results arrive under
        // UPDATE_REQUEST_CODE.
        Intent intent = new Intent(this, activityClass);
        intent.putExtra(AppConst.PATIENT_INFO_INTENT_KEY, patientInfo);
        startActivityForResultWithAnimation(intent, AppNumerics.UPDATE_REQUEST_CODE);
    }

    public void moveToMyInfoActivity(String patientInfo) {
        moveToPatientInfoActivity(MyInfoActivity.class, patientInfo);
    }

    public void moveToMyFamilyInfoActivity(String patientInfo) {
        moveToPatientInfoActivity(MyFamilyInfoActivity.class, patientInfo);
    }

    public void moveToMyCareActivity(String patientInfo) {
        moveToPatientInfoActivity(MyCareActivity.class, patientInfo);
    }

    public void moveToMyHealthActivity(String patientInfo) {
        moveToPatientInfoActivity(MyHealthActivity.class, patientInfo);
    }

    public void moveToEmployeeWorkActivity(String patientInfo) {
        moveToPatientInfoActivity(EmployeeWorkActivity.class, patientInfo);
    }

    public void moveToMySafetyActivity(String patientInfo) {
        moveToPatientInfoActivity(MySafetyActivity.class, patientInfo);
    }

    public void moveToEmployerActivity(String patientInfo) {
        moveToPatientInfoActivity(EmployerActivity.class, patientInfo);
    }

    public void moveAppSettingsToActivity(String patientInfo) {
        moveToPatientInfoActivity(AppSettingsActivity.class, patientInfo);
    }

    /**
     * The second value is the user's path (stage) from the profile's plan card.
     */
    public void moveToEditWombPlanActivity(String patientInfo, String stage) {
        // Uses the same request code as the profile rows, so its result takes the same route in
        // onActivityResult.
        Intent intent = new Intent(this, EditWombPlanActivity.class);
        intent.putExtra(AppConst.PATIENT_INFO_INTENT_KEY, patientInfo);
        intent.putExtra(AppConst.STAGE, stage);
        startActivityForResultWithAnimation(intent, AppNumerics.UPDATE_REQUEST_CODE);
    }

    /* The pre-WFB edit screens: 1 periods, 2 pregnancies, 3 sexual activity. */

    private void moveToEditPreWfbActivity(String patientInfo, int editFragment, int requestCode) {
        // The editFragment number chooses which pre-WFB form the edit screen opens.
        Intent intent = new Intent(this, EditPreWfbActivity.class);
        intent.putExtra(AppConst.PATIENT_INFO_INTENT_KEY, patientInfo);
        intent.putExtra(AppConst.EDIT_FRAGMENT, editFragment);
        startActivityForResultWithAnimation(intent, requestCode);
    }

    public void moveToMyGynaEditActivity(String patientInfo) {
        // Periods use 1, sexual activity 3 and pregnancy 2, each with its own request code.
        moveToEditPreWfbActivity(patientInfo, 1, AppNumerics.UPDATE_REQUEST_CODE_GYNA);
    }

    public void moveToMySexualEditActivity(String patientInfo) {
        moveToEditPreWfbActivity(patientInfo, 3, AppNumerics.UPDATE_REQUEST_CODE_SEXUAL);
    }

    public void moveToMyPregnancyEditActivity(String patientInfo) {
        moveToEditPreWfbActivity(patientInfo, 2, AppNumerics.UPDATE_REQUEST_CODE_PREGNANCY);
    }

    /**
     * The path is changed through an update (pregnant, loss, baby, other).
     */
    public void openMyPathDialog() {
        WombApplication.showCustomDialog(this, getString(R.string.my_path_dialog_title),
                getString(R.string.my_path_dialog_message), getString(R.string.home_have_an_update),
                getString(R.string.cancel), new DialogClickListener.TwoButtonDialogClickListener() {
                    @Override
                    public void yesClicked() {
                        // The update screen is started without a request code, so no result comes
                        // back here. Cancel does nothing.
                        startActivity(new Intent(DashboardActivity.this, HaveAnUpdateActivity.class));
                    }

                    @Override
                    public void noClicked() {
                    }
                });
    }

    /**
     * After sign-out: onboarding becomes the only screen.
     */
    public void moveToOnboardingActivity() {
        Intent intent = new Intent(this, OnBoardingActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, and finish() also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
