/*
 * Shows the patient profile: a header with name, stage and picture, and a list of option cards
 * from ProfileAdapter, while acting as the view for ProfilePresenter. onCreateView inflates the
 * layout, creates the presenter in initView, builds the list, then asks the presenter for patient
 * info. updateViewContents then fills the header, configures the adapter, requests today's
 * questionnaires and caches the response as JSON. Each option click passes that cached JSON to a
 * DashboardActivity method, so the host activity must be a DashboardActivity. Two flags carry a
 * pending logout across a pause and resume after an unauthorized response.
 */
package com.evnorio.wombhealth.ui.fragments.dashboardFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.interfaces.ProfileOptionsClickListeners;
import com.evnorio.wombhealth.mainContracts.ProfileContract;
import com.evnorio.wombhealth.mainContracts.presenters.ProfilePresenter;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.adapters.ProfileAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class ProfileFragment extends Fragment implements ProfileOptionsClickListeners, ProfileContract.View,
        View.OnClickListener {

    private View view;
    private RecyclerView mRecyclerProfile;
    private TextView mName;
    private TextView mStage;
    private CoordinatorLayout profile_layout;
    private AppBarLayout header_profile;
    private ImageView profile_image, genericErrorIcon;
    private FrameLayout frameLayout;
    private LinearLayout warning;
    private ProfilePresenter profilePresenter;
    /**
     * JSON of the latest PatientInfoResponse. It is null until updateViewContents or an update
     * result sets it, so option clicks made before then pass null.
     */
    private String patientInfoResponseString;
    /**
     * Set when an unauthorized response comes during logout. Together with isMovedToLoginActivity,
     * it makes onResume run the logout once more.
     */
    private boolean isLogout401Occur = false;
    private boolean isMovedToLoginActivity = false;
    private RelativeLayout genericTryAgainLayout;
    private TextView genericErrorTV;
    private Button tryAgainBtn;
    private LinearLayoutManager mLayoutManager;
    private ProfileAdapter mProfileAdapter;
    private boolean showPreWfb = false;
    public ProfileFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        initView();
        initRecycler();
        // The presenter is created in initView, so this call must come after initView.
        profilePresenter.getPatientInfo();
        return view;
    }

    private void initView() {
        profile_layout = view.findViewById(R.id.profile_layout);
        header_profile= view.findViewById(R.id.header_profile);
        frameLayout= view.findViewById(R.id.frameContainer);
        mName = view.findViewById(R.id.name);
        mStage = view.findViewById(R.id.stage);
        profile_image = view.findViewById(R.id.profile_image);
        genericTryAgainLayout = view.findViewById(R.id.generic_try_again_layout);
        genericErrorTV = view.findViewById(R.id.generic_error_message_tv);
        genericErrorIcon = view.findViewById(R.id.generic_error_icon);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        tryAgainBtn.setOnClickListener(this);
        // Built with this fragment as its view, so the presenter's results arrive through the
        // ProfileContract.View methods below.
        profilePresenter = new ProfilePresenter(view.getContext(),this);
    }

    private void initRecycler(){


        mRecyclerProfile=  view.findViewById(R.id.recycler_profile);
        mRecyclerProfile.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerProfile.setLayoutManager(mLayoutManager);

        // The adapter gets a weak reference to the context and this fragment as its click
        // listener, so card taps reach the on...Clicked methods.
        mProfileAdapter = new ProfileAdapter(new WeakReference<Context>(view.getContext()), this);
        mRecyclerProfile.setAdapter(mProfileAdapter);

    }

    @Override
    public void onLogOutClicked() {
        profilePresenter.logoutButtonClicked();
    }

    /**
     * Each of these casts getActivity() to DashboardActivity. Any other host, or a detached
     * fragment, fails at this cast or the call that follows.
     */
    @Override
    public void onMyInfoClicked() {
        ((DashboardActivity) getActivity()).moveToMyInfoActivity(patientInfoResponseString);
    }

    @Override
    public void onMyFamilyInfoClicked() {
        ((DashboardActivity)getActivity()).moveToMyFamilyInfoActivity(patientInfoResponseString);
    }

    @Override
    public void onMyPathClicked() {
        ((DashboardActivity)getActivity()).openMyPathDialog();
    }

    /**
     * Only the cached JSON and the subscription id are handed to the activity.
     */
    @Override
    public void onMyWombPlanClicked(String myPlanName, String subscriptionId) {
        ((DashboardActivity)getActivity()).moveToEditWombPlanActivity(patientInfoResponseString, subscriptionId);
    }

    @Override
    public void onEmployerClicked() {
        ((DashboardActivity)getActivity()).moveToEmployerActivity(patientInfoResponseString);
    }

    @Override
    public void onMyCareClicked() {
        ((DashboardActivity)getActivity()).moveToMyCareActivity(patientInfoResponseString);
    }

    @Override
    public void onMyQuestionnairesClicked() {
        ((DashboardActivity)getActivity()).moveToMyQuestionnaires(patientInfoResponseString);
    }

    @Override
    public void onMyHealthClicked() {
        ((DashboardActivity)getActivity()).moveToMyHealthActivity(patientInfoResponseString);
    }

    @Override
    public void onEmployeeWorkClicked() {
        ((DashboardActivity)getActivity()).moveToEmployeeWorkActivity(patientInfoResponseString);
    }

    @Override
    public void onAppSettingsClicked() {
        ((DashboardActivity)getActivity()).moveAppSettingsToActivity(patientInfoResponseString);
    }

    @Override
    public void onMySafetyItemClicked() {
        ((DashboardActivity)getActivity()).moveToMySafetyActivity(patientInfoResponseString);
    }
    @Override
    public void onMyGynaEditClicked(){
        ((DashboardActivity) getActivity()).moveToMyGynaEditActivity(patientInfoResponseString);
    }

    @Override
    public void onMySexualEditClicked(){
        ((DashboardActivity) getActivity()).moveToMySexualEditActivity(this.patientInfoResponseString);
    }

    @Override
    public void onMyPregnancyEditClicked() {
        ((DashboardActivity) getActivity()).moveToMyPregnancyEditActivity(patientInfoResponseString);
    }

    @Override
    public void hideProgressBar() {
        // Guarded because the presenter may report back after the fragment has left its activity.
        if((DashboardActivity)getActivity() != null) {
            ((DashboardActivity) getActivity()).hideOverLayProgressBar();
        }
    }

    @Override
    public void showProgressBar() {
        if((DashboardActivity)getActivity() != null) {
            ((DashboardActivity) getActivity()).showOverLayProgressBar();
        }
    }

    @Override
    public void showInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(profile_layout, view.getContext());
    }

    @Override
    public void navigateToOnboardingScreen() {
        // The disconnected-by-user flag is saved before the socket is disconnected and the
        // activity moves to onboarding.
        new PrefManager(view.getContext(), "socket_disconnected_by_user").setIsSocketDisconnectedByUser(true);
        ((WombApplication) getActivity().getApplication()).disconnectSocket();
        ((DashboardActivity) getActivity()).moveToOnboardingActivity();
    }

    @Override
    public void showErrorSnackbar(String message) {
        WombApplication.showErrorSnackBarForCoordinatorLayout(profile_layout, message, true);
    }

    @Override
    public void showFragmentViews() {
        // The header and the frame container are always shown or hidden together.
        header_profile.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFragmentViews() {
        header_profile.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateViewContents(PatientInfoResponse mPatientInfoResponse) {
        // A null name hides the view rather than showing empty text.
        if(mPatientInfoResponse.getName()!= null){
            mName.setText(mPatientInfoResponse.getName());
            mName.setVisibility(View.VISIBLE);
        }else {
            mName.setVisibility(View.GONE);
        }

        // Stage matching is a case-insensitive substring test, and the miscarriage check comes
        // first. For example, "Early Miscarriage" gives empty stage text, path "Miscarriage or
        // Loss" and hidden editing cards. "WFB" gives "Is Trying" with the cards shown. "Pregnant"
        // gives "Is Pregnant" with the cards hidden.
        if(mPatientInfoResponse.getStage() != null && mPatientInfoResponse.getStage().getName() != null){
            if (mPatientInfoResponse.getStage().getName().toLowerCase().contains("miscarriage")) {
                mStage.setText("");
                mProfileAdapter.setPath("Miscarriage or Loss");
                hideEditingCards(true);
            } else if (mPatientInfoResponse.getStage().getName().toLowerCase().contains("wfb")) {
                mStage.setText("Is Trying");
                mProfileAdapter.setPath("Trying");
                hideEditingCards(false);
                // A type containing "sec" hides the cards again right after they were shown, so
                // hideEditingCards runs twice and the list is redrawn each time.
                if(mPatientInfoResponse.getType() != null) {
                    if (mPatientInfoResponse.getType().toLowerCase().contains("sec")) {
                        hideEditingCards(true);
                    }
                }
            }
            else{
                hideEditingCards(true);
                mStage.setText("Is " + mPatientInfoResponse.getStage().getName());
                mProfileAdapter.setPath(mPatientInfoResponse.getStage().getName());
            }
            mStage.setVisibility(View.VISIBLE);
        }
        else{
            mStage.setVisibility(View.GONE);
        }

        // Employer-backed subscriptions get the sponsored label and the rest get the
        // individual-or-family label. With no subscription, the plan label is left as it was.
        if(mPatientInfoResponse.getSubscription() != null) {
            if (!mPatientInfoResponse.getSubscription().getForEmployer()) {
                mProfileAdapter.setMyWombPlan(getString(R.string.plan_individual_or_family));
            } else {
                mProfileAdapter.setMyWombPlan(getString(R.string.sponsored));
            }
        }

        // One full redraw picks up both the path and the plan changes made above.
        mProfileAdapter.notifyDataSetChanged();
        // Its result comes back through onSuccessfulFetchTodaysQuestionnaires, which redraws the
        // list again.
        profilePresenter.getTodaysQuestionnaires();
        // Cached so the option clicks and their activities receive the same data the header shows.
        patientInfoResponseString = new Gson().toJson(mPatientInfoResponse);

        // A picture is loaded only for a non-empty URL. Otherwise the image already in
        // profile_image stays. The placeholder shows while loading.
        if(mPatientInfoResponse.getPicture() != null && mPatientInfoResponse.getPicture().length() > 0) {
            WombApplication.getPicassoClient(view.getContext()).
                    load(mPatientInfoResponse.getPicture()).
                    placeholder(R.drawable.womb_profile_image_circle).
                    into(profile_image);
        }
    }

    /**
     * Called with true to hide the editing cards and with false to show them again.
     */
    private void hideEditingCards(boolean hide) {
        // The flag goes straight to the adapter, and every call redraws the whole list.
        mProfileAdapter.setVisiblities(hide);
        mProfileAdapter.notifyDataSetChanged();
    }

    @Override
    public void displayUnauthorizedDialog(boolean showLogoutDialog) {
        // Both branches show the same dialog. Only the true branch records that a logout was in
        // progress.
        if(!showLogoutDialog) {
            ((DashboardActivity) getActivity()).displayBaseUnauthorizedDialog();
        }else {
            isLogout401Occur = true;
            ((DashboardActivity) getActivity()).displayBaseUnauthorizedDialog();
        }
    }

    @Override
    public void displayTryAgainView(String message, int error_icon) {
        genericTryAgainLayout.setVisibility(View.VISIBLE);
        genericErrorTV.setText(message);
        // The icon is applied as the view's background resource, not its image source.
        genericErrorIcon.setBackgroundResource(error_icon);
    }

    @Override
    public void hideTryAgainView() {
        genericTryAgainLayout.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Starts a refetch and, in the meantime, applies the JSON from the "patient_info" extra so
        // the header changes at once.
        if(requestCode == AppNumerics.UPDATE_REQUEST_CODE){
            profilePresenter.getPatientInfo();
            this.patientInfoResponseString =  data.getStringExtra("patient_info");
            PatientInfoResponse mPatientInfoResponse = new Gson().fromJson(patientInfoResponseString, PatientInfoResponse.class);

            if(mPatientInfoResponse.getName()!= null){
                mName.setText(mPatientInfoResponse.getName());
                mName.setVisibility(View.VISIBLE);
                // The new name is broadcast only when it is non-null, so other screens can update
                // it.
                sendUserNameBroadCast(mPatientInfoResponse.getName());
            }else {
                mName.setVisibility(View.GONE);
            }

            // This path checks only for miscarriage and leaves the editing cards as they are.
            if(mPatientInfoResponse.getStage() != null && mPatientInfoResponse.getStage().getName() != null){

                if (mPatientInfoResponse.getStage().getName().toLowerCase().contains("miscarriage")) {
                    mStage.setText("");
                    mProfileAdapter.setPath("Miscarriage or Loss");

                } else {
                    mStage.setText("Is " + mPatientInfoResponse.getStage().getName());
                    mProfileAdapter.setPath(mPatientInfoResponse.getStage().getName());
                }
                mStage.setVisibility(View.VISIBLE);
            }
            else{
                mStage.setVisibility(View.GONE);
            }

            if(mPatientInfoResponse.getSubscription() != null) {
                if (!mPatientInfoResponse.getSubscription().getForEmployer()) {
                    mProfileAdapter.setMyWombPlan(getString(R.string.plan_individual_or_family));
                    // Only adapter position 3 is redrawn, so the plan row must stay at that
                    // position in the adapter.
                    mProfileAdapter.notifyItemChanged(3);
                } else {
                    mProfileAdapter.setMyWombPlan(getString(R.string.sponsored));
                    mProfileAdapter.notifyItemChanged(3);
                }
            }

            if(mPatientInfoResponse.getPicture() != null && mPatientInfoResponse.getPicture().length() > 0) {
                WombApplication.getPicassoClient(view.getContext()).
                        load(mPatientInfoResponse.getPicture()).
                        placeholder(R.drawable.womb_profile_image_circle).
                        into(profile_image);

            }

        }else if(requestCode == AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE){
            // A refetch request reloads whatever the result code is. The three edit codes below
            // reload only on RESULT_OK.
            profilePresenter.getPatientInfo();
        }
        else if(requestCode == AppNumerics.UPDATE_REQUEST_CODE_GYNA && resultCode == Activity.RESULT_OK) {
            profilePresenter.getPatientInfo();

        }
        else if(requestCode == AppNumerics.UPDATE_REQUEST_CODE_SEXUAL && resultCode == Activity.RESULT_OK) {
            profilePresenter.getPatientInfo();

        }
        else if(requestCode == AppNumerics.UPDATE_REQUEST_CODE_PREGNANCY && resultCode == Activity.RESULT_OK) {
            profilePresenter.getPatientInfo();

        }
    }

    @Override
    public void onResume() {
        // After a pause that followed an unauthorized logout, both flags are cleared first and
        // logout is run again, so the retry happens once per pause.
        if(isMovedToLoginActivity) {
            isMovedToLoginActivity = false;
            if (isLogout401Occur) {
                isLogout401Occur = false;
                profilePresenter.logoutButtonClicked();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // isMovedToLoginActivity is set only when the 401 flag is already set, so ordinary pauses
        // do not trigger the retry in onResume.
        if(isLogout401Occur) {
            isMovedToLoginActivity = true;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.try_again_btn) {
            profilePresenter.tryAgainButtonClicked();
        }
    }

    private void sendUserNameBroadCast(String userName) {
        // The action is the request code's decimal text, so receivers must register for that same
        // string and read the "user_name" extra.
        Intent intent = new Intent(String.valueOf(AppNumerics.RESET_UPDATED_USERNAME_BROADCAST_CODE));
        intent.putExtra("user_name", userName);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
    @Override
    public void onSuccessfulFetchTodaysQuestionnaires(Boolean haveQuestions, Boolean haveCompleted) {
        // A null haveCompleted counts as false through Boolean.TRUE.equals, while haveQuestions is
        // passed on as given.
        mProfileAdapter.setTodayQuestionnaire(haveQuestions);
        mProfileAdapter.setCompleted(Boolean.TRUE.equals(haveCompleted));

        mProfileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each show or hide replaces the questionnaire flag with the activity's value, overriding
        // the last fetched result.
        super.onHiddenChanged(hidden);
        if((DashboardActivity)getActivity() != null) {
            mProfileAdapter.setTodayQuestionnaire(((DashboardActivity) getActivity()).isShowQuestionnaireIcon());
            mProfileAdapter.notifyDataSetChanged();
        }
    }
}
