/*
 * Runs the dashboard's home screen: a greeting, the current mood with a popup mood picker, a
 * horizontal tips carousel with index dots, a questionnaire button and a retry layout for errors.
 * onCreateView wires the views and asks the presenter for home data. The presenter then calls back
 * through the contract: displayFragmentContent requests the tips, and the layout-display methods
 * request today's questionnaires. A mood pick changes the icon at once and is sent to the
 * presenter. If the server answers 401, the mood is kept in moodToUpdate and resent after the next
 * pause and resume, or from the try-again button.
 */
package com.evnorio.wombhealth.ui.fragments.dashboardFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.TipsIndexIndicatorModel;
import com.evnorio.wombhealth.data.pojo.tips.Tip;
import com.evnorio.wombhealth.data.pojo.user.HomeResponse;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.HomeFragmentContract;
import com.evnorio.wombhealth.mainContracts.presenters.HomeFragmentPresenter;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.activities.HaveAnUpdateActivity;
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity;
import com.evnorio.wombhealth.ui.adapters.PopupMoodsAdapter;
import com.evnorio.wombhealth.ui.adapters.TipAdapter;
import com.evnorio.wombhealth.ui.adapters.TipsIndexIndicatorAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for HomeFragmentContract. The presenter drives the screen through the
 * contract methods, and clicks and popup mood picks are forwarded back to the presenter.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, HomeFragmentContract.View, RecyclerClickListener.MoodPopupListener {

    private View view;
    private CardView moodsPopupCard;
    /**
     * Lets a tap on the mood text toggle the popup. It is set only by displayMoodsPopupWindow and
     * cleared only by hideMoodsPopupWindow.
     */
    private boolean isVisibleMoodsPopup;
    private TextView nameTV, genericErrorMessageTV, currentMood;
    private RelativeLayout mainContainerLayout, genericTryAgainLayout;
    private Button haveAnUpdateBtn, tryAgainBtn;
    private HomeFragmentPresenter presenter;
    private ScrollView scrollView;
    private PopupMoodsAdapter popupMoodsAdapter;
    /**
     * Raised by setUnauthorizedMoodUpdateFlag when a mood update got a 401. Together with
     * moodToUpdate, it lets onResume or the try-again button resend that mood once.
     */
    private boolean isMoodUpdateUnauthorizedOccur;
    private ImageView genericErrorIcon, questionnaireCircle;
    /**
     * Set in onPause only while the 401 flag is up, so onResume can tell that this pause followed
     * an unauthorized mood update.
     */
    private boolean isMovedToLoginActivity;
    private RecyclerView moodsPopupRecycler, mTipsRecycler, tipsIndicatorRecycler;
    private LinearLayoutManager mLayoutManager, mTipsLayoutManager;
    private TipAdapter tipAdapter;
    private LinearLayout topLayout, tipLayout;
    private TipsIndexIndicatorAdapter tipsIndexIndicatorAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from the start of a pull-to-refresh until disableSwipeToRefresh. The presenter reads it
     * through isSwipeToRefreshVisible.
     */
    private boolean isRefreshingData = false;
    private View listEndBlurView;
    /**
     * Holds one indicator model per tip, with at most one marked active. The indicator adapter
     * shares this list, and notifyIndicatorAdapter changes it in place.
     */
    private List<TipsIndexIndicatorModel> mTipIndicatorViewList;
    private RelativeLayout layoutBtnQuestionnaire;

    /**
     * lastMoodType is the icon to restore when a mood update fails with 401. moodToUpdate is the
     * mood that failed, kept so it can be resent later.
     */
    private String userFirstName, primaryKidName, lastMoodType, moodToUpdate = null;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // The order matters: the helper methods after initViews read the view fields it fills. The
        // setup steps run before the data call, so the presenter's callbacks find views, adapters
        // and the presenter ready.
        initViews();
        setOnClickListeners();
        initPresenter();
        initMoodsPopupRecycler();
        setUpPopupMoodsAdapter();
        initTipsAndIndicatorRecycler();
        implementPullToRefreshListener();

        // Starts the load chain. Home data leads to displayFragmentContent, which then requests
        // the tips.
        presenter.getHomeDataApiCall();
        return view;
    }

    private void initViews() {
        SpannableString questionSubString = new SpannableString(getString(R.string.install_out_video_chat_client));
        questionSubString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.colorPrimary)), 12, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        nameTV = view.findViewById(R.id.name_tv);
        currentMood = view.findViewById(R.id.mood_ques);
        genericErrorMessageTV = view.findViewById(R.id.generic_error_message_tv);
        mainContainerLayout = view.findViewById(R.id.main_container);
        haveAnUpdateBtn = view.findViewById(R.id.have_an_update_btn);
        moodsPopupRecycler = view.findViewById(R.id.moods_popup_recycler);
        topLayout = view.findViewById(R.id.top_layout);
        tipLayout = view.findViewById(R.id.tip_layout);
        moodsPopupCard = view.findViewById(R.id.moods_popup_card);
        genericTryAgainLayout = view.findViewById(R.id.generic_try_again_layout);
        genericErrorIcon = view.findViewById(R.id.generic_error_icon);
        scrollView = view.findViewById(R.id.scroll_view);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        layoutBtnQuestionnaire = view.findViewById(R.id.layout_btn_questionnaire);

        mTipsRecycler = view.findViewById(R.id.tips_recycler);
        tipsIndicatorRecycler = view.findViewById(R.id.tips_index_indicator_recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        layoutBtnQuestionnaire = view.findViewById(R.id.layout_btn_questionnaire);
        questionnaireCircle = view.findViewById(R.id.questionnaire_circle);

    }

    private void setOnClickListeners() {
        currentMood.setOnClickListener(this);
        haveAnUpdateBtn.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
        layoutBtnQuestionnaire.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new HomeFragmentPresenter(view.getContext(), this);
        // The indicator list is created here so that displayHomeTips can clear and refill it on
        // every call, including calls after a refresh.
        mTipIndicatorViewList = new ArrayList<>();
    }

    private void initMoodsPopupRecycler() {
        moodsPopupRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        moodsPopupRecycler.setLayoutManager(mLayoutManager);
    }

    /**
     * The list order sets the order of the popup. setMoodDrawable compares against these same
     * strings, so a new mood needs an entry here and a branch there.
     */
    private void setUpPopupMoodsAdapter() {
        List<String> moodsList = new ArrayList<>();
        moodsList.add(getString(R.string.joyful));
        moodsList.add(getString(R.string.happy));
        moodsList.add(getString(R.string.sleepy));
        moodsList.add(getString(R.string.sad));
        moodsList.add(getString(R.string.anxious));
        moodsList.add(getString(R.string.annoyed));
        moodsList.add(getString(R.string.mad));

        popupMoodsAdapter = new PopupMoodsAdapter(new WeakReference<>(view.getContext()), moodsList, this);
        moodsPopupRecycler.setAdapter(popupMoodsAdapter);
    }

    private void initTipsAndIndicatorRecycler() {
        mTipsRecycler.setHasFixedSize(true);
        mTipsLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTipsRecycler.setLayoutManager(mTipsLayoutManager);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(30, 0);
        mTipsRecycler.addItemDecoration(itemOffsetDecoration);

        tipsIndicatorRecycler.setHasFixedSize(true);
        tipsIndicatorRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        ItemOffsetDecoration itemOffsetDecoration1 = new ItemOffsetDecoration(20, 0);
        tipsIndicatorRecycler.addItemDecoration(itemOffsetDecoration1);
    }

    /* Implementation Of Pull To Refresh Listener */
    private void implementPullToRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no request is made and the spinner is stopped at once, so it does
                // not keep spinning.
                if (NetworkReachability.isNetworkAvailable(view.getContext())) {
                    // Set before the presenter call, so the presenter sees isSwipeToRefreshVisible
                    // as true while it handles the refresh.
                    isRefreshingData = true;
                    presenter.swipeToRefresh();
                } else {
                    disableSwipeToRefresh();
                    displayNoInternetSnackbar();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Records that the screen was left after an unauthorized mood update, so that the matching
        // onResume can retry it.
        if (isMoodUpdateUnauthorizedOccur) {
            isMovedToLoginActivity = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Both flags are cleared before the retry, so the mood is resent only once. setMood makes
        // its own network check and shows the snackbar when offline.
        if (isMovedToLoginActivity) {
            isMovedToLoginActivity = false;
            if (isMoodUpdateUnauthorizedOccur) {
                isMoodUpdateUnauthorizedOccur = false;
                setMood(moodToUpdate);
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mood_ques:
                // The same mood text opens the popup through the presenter and closes it directly
                // when it is already shown.
                if (!isVisibleMoodsPopup) {
                    presenter.moodsLayoutClicked();
                } else {
                    hideMoodsPopupWindow();
                }
                break;

            case R.id.layout_btn_questionnaire:
                navigationToQuestionnaireListingActivity();
                break;
            case R.id.have_an_update_btn:
                presenter.haveAnUpdateClicked();
                break;
            case R.id.try_again_btn:
                // With a pending 401, the presenter gets true and the failed mood so it can retry
                // the update. Otherwise it gets false and an empty mood, and the flag is cleared
                // first so a second tap does not repeat the mood retry.
                if (isMoodUpdateUnauthorizedOccur) {
                    isMoodUpdateUnauthorizedOccur = false;
                    presenter.tryAgainButtonClicked(true, moodToUpdate);
                } else {
                    presenter.tryAgainButtonClicked(false, "");
                }
                break;
            default:
                break;
        }
    }

    private void navigationToQuestionnaireListingActivity() {
        // getActivity is null once the fragment is detached; in that case nothing is started.
        if (getActivity() != null) {
            Intent questionnaireIntent = new Intent(getActivity(), QuestionnairesListActivity.class);
            startActivity(questionnaireIntent);
        }
    }

    @Override
    public void displayMoodsPopupWindow() {
        isVisibleMoodsPopup = true;
        moodsPopupCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMoodsPopupWindow() {
        moodsPopupCard.setVisibility(View.INVISIBLE);
        isVisibleMoodsPopup = false;
    }

    @Override
    public void jumpToHaveAnUpdateActivity() {
        Intent haveAnUpdateIntent = new Intent(view.getContext(), HaveAnUpdateActivity.class);
        startActivity(haveAnUpdateIntent);
    }

    @Override
    public void displayLoadingIndicator() {
        // The host is cast to DashboardActivity, which owns the overlay progress bar. The null
        // check skips the call when the fragment is detached.
        if (((DashboardActivity) getActivity()) != null) {
            ((DashboardActivity) getActivity()).showOverLayProgressBar();
        }
    }

    @Override
    public void hideLoadingIndicator() {
        if (((DashboardActivity) getActivity()) != null) {
            ((DashboardActivity) getActivity()).hideOverLayProgressBar();
        }
    }

    @Override
    public void displayFragmentContent(HomeResponse homeResponse) {
        // A null response only removes the loader. The greeting, mood and tips stay as they were,
        // and no tip request is made.
        if (homeResponse != null) {
            /* --- Mood --- */
            if (homeResponse.getMoodType() != null && homeResponse.getMoodType().length() > 0) {
                lastMoodType = homeResponse.getMoodType();
                setMoodDrawable(homeResponse.getMoodType());
            } else {
                currentMood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_happy_emoji, 0);
                lastMoodType = getString(R.string.happy);
            }

            /* --- UserName --- */
            if (homeResponse.getUserFullName() != null && homeResponse.getUserFullName().length() > 0) {
                // Only the text before the first space is used. For example, "Ana Maria Lopez"
                // gives the greeting text followed by " Ana.", and userFirstName becomes "Ana".
                if (homeResponse.getUserFullName().contains(" ")) {
                    String nameStr = homeResponse.getUserFullName().substring(0, homeResponse.getUserFullName().indexOf(" "));
                    nameTV.setText(getString(R.string.hi) + " " + nameStr + ".");
                    userFirstName = nameStr;
                } else {
                    nameTV.setText(getString(R.string.hi) + " " + homeResponse.getUserFullName() + ".");
                    userFirstName = homeResponse.getUserFullName();
                }
            }
            // Kept for displayProgramEndDialog, which does nothing until this and userFirstName
            // are set.
            if (homeResponse.getPrimaryKid() != null && homeResponse.getPrimaryKid().length() > 0) {
                primaryKidName = homeResponse.getPrimaryKid();
            }
            presenter.getHomeTip(); // Calling Tip Data Api After Home Data
        } else {
            hideLoadingIndicator();
        }
    }

    @Override
    public void displayScrollView() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideScrollView() {
        swipeRefreshLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String errorMsg, int iconResource) {
        if (genericTryAgainLayout.getVisibility() == View.GONE) { //This check is done because this method is gonna be called again and again after displaying on UI..
            genericTryAgainLayout.setVisibility(View.VISIBLE);
            genericErrorMessageTV.setText(errorMsg);
            genericErrorIcon.setBackgroundResource(iconResource);
        }
    }

    @Override
    public void setUnauthorizedMoodUpdateFlag(String moodToUpdate) {
        this.moodToUpdate = moodToUpdate;
        isMoodUpdateUnauthorizedOccur = true;
    }

    @Override
    public void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideFragmentContent() {
        topLayout.setVisibility(View.INVISIBLE);
        tipLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void displayNoInternetSnackbar() {
        NetworkReachability.showInternetSnackBar(mainContainerLayout, view.getContext());
    }

    @Override
    public void displayApiErrorSnackbar(String errorMsg) {
        WombApplication.showErrorSnackBarForCoordinatorLayout(mainContainerLayout, errorMsg, true);
    }

    @Override
    public void displayUnauthorizedDialog() {
        // setMood and moodClicked change the icon before the server answers, so after a 401 the
        // icon is set back to the last mood known to be good.
        setMoodDrawable(lastMoodType);
        // Marks in a shared constant that the 401 dialog was raised from this screen, before the
        // activity shows the dialog.
        AppConst.IS_401_DIALOG_DISPLAY_CALL_FROM_HOME_SCREEN = true;
        ((DashboardActivity) getActivity()).displayBaseUnauthorizedDialog();
    }

    @Override
    public void setMood(String moodType) {
        if (NetworkReachability.isNetworkAvailable(view.getContext())) {
            // The presenter gets the lowercased mood. The icon is matched in setMoodDrawable after
            // the first letter is capitalized again, and it changes before the server confirms.
            presenter.setNewMood(moodType.toLowerCase());
            hideMoodsPopupWindow();
            setMoodDrawable(moodType);
        } else {
            displayNoInternetSnackbar();
        }
    }

    @Override
    public void displayTopAndTipLayout() {
        topLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
        presenter.getTodaysQuestionnaires();
    }

    @Override
    public void displayTopLayoutOnly() {
        topLayout.setVisibility(View.VISIBLE);
        presenter.getTodaysQuestionnaires();
    }

    @Override
    public void displayHomeTips(List<Tip> tipList) {
        // Builds a new adapter on each call, so a refresh replaces the earlier tips instead of
        // adding to them.
        tipAdapter = new TipAdapter(new WeakReference<>(view.getContext()), tipList);
        mTipsRecycler.setAdapter(tipAdapter);

        //Tip Index Indicator Adapter
        mTipIndicatorViewList.clear();
        // The indicator appears only with two or more tips. One tip or an empty list hides it and
        // adds no scroll listener.
        if (tipList.size() > 1) {
            for (int i = 0; i < tipList.size(); i++) {
                TipsIndexIndicatorModel tipsIndicatorViewModel = new TipsIndexIndicatorModel();
                // The carousel starts at position 0, so the first dot starts active.
                if (i == 0) {
                    tipsIndicatorViewModel.setActive(true);
                } else {
                    tipsIndicatorViewModel.setActive(false);
                }
                mTipIndicatorViewList.add(i, tipsIndicatorViewModel);
            }

            tipsIndexIndicatorAdapter = new TipsIndexIndicatorAdapter
                    (new WeakReference<>(view.getContext()), mTipIndicatorViewList);
            tipsIndicatorRecycler.setAdapter(tipsIndexIndicatorAdapter);
            tipsIndicatorRecycler.setVisibility(View.VISIBLE);

            //Managing Indicator View
            mTipsRecycler.clearOnScrollListeners();
            mTipsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops, the last item that is even partly visible becomes
                    // current. For example, if tips 1 and 2 are both partly on screen, dot 2 is
                    // made active and the list scrolls to bring tip 2 fully into view.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int currentIndex = mTipsLayoutManager.findLastVisibleItemPosition();
                        notifyIndicatorAdapter(currentIndex);
                        mTipsRecycler.smoothScrollToPosition(currentIndex);
                    }
                }
            });
        } else {
            tipsIndicatorRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTipLayout() {
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayProgramEndDialog() {
        // Both names come from displayFragmentContent. If the home data has not filled them yet,
        // the dialog is skipped.
        if (userFirstName == null || primaryKidName == null) {
            return;
        }
        ((DashboardActivity) getActivity()).displayProgramEndDialog(userFirstName, primaryKidName);
    }

    @Override
    public void displayPartnerSponsorPlanDialog(String message) {
        WombApplication.displayCustomLinkedPartnerSubscriptionMessageDialog(view.getContext(), null, message, new DialogClickListener.TwoButtonDialogClickListener() {
            @Override
            public void yesClicked() {
                // "Yes" opens the store's subscription page with ACTION_VIEW, in whatever app
                // handles that link.
                String url = "https://play.google.com/store/account/subscriptions";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

            @Override
            public void noClicked() {
                // "No" stores a don't-show flag in its own preference file, so the dialog can be
                // suppressed later.
                new PrefManager(view.getContext(), "pref_name_linked_partner_subscription_message_dialog_status").setDontShowMeSubscriptionMessageDialogFlag(true);
            }
        });
    }

    @Override
    public boolean isSwipeToRefreshVisible() {
        return isRefreshingData;
    }

    @Override
    public void disableSwipeToRefresh() {
        isRefreshingData = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccessfulFetchTodaysQuestionnaires(Boolean hasQuestionnaires, Boolean isCompleted) {
        // Both arguments are unboxed here, so the presenter must pass non-null values. Without
        // questionnaires, the button is removed and the dot is hidden.
        if (hasQuestionnaires) {
            layoutBtnQuestionnaire.setVisibility(View.VISIBLE);
            // The dot stays visible while today's questionnaires are not completed.
            if (!isCompleted) {
                questionnaireCircle.setVisibility(View.VISIBLE);
            }
            else {
                questionnaireCircle.setVisibility(View.INVISIBLE);
            }
        }
        else {
            layoutBtnQuestionnaire.setVisibility(View.GONE);
            questionnaireCircle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void moodClicked(String moodType) {
        if (NetworkReachability.isNetworkAvailable(view.getContext())) {
            presenter.setNewMood(moodType.toLowerCase());
            hideMoodsPopupWindow();
            setMoodDrawable(moodType);
        } else {
            displayNoInternetSnackbar();
        }
    }

    /**
     * The mood the server confirmed becomes the one a later 401 falls back to.
     */
    @Override
    public void displaySelectedMood(String mood) {
        lastMoodType = mood;
        setMoodDrawable(mood);
    }

    private void setMoodDrawable(String moodType) {
        if (moodType != null && moodType.length() > 0) {
            // Capitalizes the first letter, so a lowercase value such as "sad" matches a popup
            // label that starts with a capital. A value that matches no label leaves the current
            // icon unchanged.
            String moodTypeStr = moodType.substring(0, 1).toUpperCase() + moodType.substring(1);
            if (moodTypeStr.equals(getString(R.string.joyful))) {
                currentMood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_joyful_emoji, 0);
            } else if (moodTypeStr.equals(getString(R.string.happy))) {
                currentMood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_happy_emoji, 0);
            } else if (moodTypeStr.equals(getString(R.string.sleepy))) {
                currentMood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sleepy_emoji, 0);
            } else if (moodTypeStr.equals(getString(R.string.sad))) {
                currentMood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sad_emoji, 0);
            } else if (moodTypeStr.equals(getString(R.string.anxious))) {
                currentMood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_anxious_emoji, 0);
            } else if (moodTypeStr.equals(getString(R.string.annoyed))) {
                currentMood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_annoyed_emoji, 0);
            } else if (moodTypeStr.equals(getString(R.string.mad))) {
                currentMood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mad_emoji, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tells the presenter that this fetch follows a stage update before it reloads the home
        // data.
        if (requestCode == AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE) {
            presenter.setFetchCallDueToStageUpdate(true);
            presenter.getHomeDataApiCall();
        } else if (requestCode == AppNumerics.RESET_UPDATED_USERNAME_BROADCAST_CODE) {
            // A missing intent or extra leaves the greeting as it is. Otherwise the same
            // first-word rule as in displayFragmentContent applies.
            String name = data != null ? data.getStringExtra("user_name") : null;
            if (name != null && name.length() > 0) {
                if (name.contains(" ")) {
                    String nameStr = name.substring(0, name.indexOf(" "));
                    nameTV.setText(getString(R.string.hi) + " " + nameStr + ".");
                } else {
                    nameTV.setText(getString(R.string.hi) + " " + name + ".");
                }
            }
        }
    }

    /**
     * Notifying Adapter On Scroll
     */
    private void notifyIndicatorAdapter(int currentIndex) {
        // One pass leaves only currentIndex active. An index outside the list, such as -1, leaves
        // every dot inactive.
        for (int i = 0; i < mTipIndicatorViewList.size(); i++) {
            if (i != currentIndex) {
                mTipIndicatorViewList.get(i).setActive(false);
            } else {
                mTipIndicatorViewList.get(i).setActive(true);
            }
        }
        // All dots are redrawn, since any of them may have changed state.
        tipsIndexIndicatorAdapter.notifyDataSetChanged();
    }
}
