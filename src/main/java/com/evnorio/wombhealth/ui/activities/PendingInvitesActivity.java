/*
 * Shows the user's partner invitations in a list and lets them accept, reject or cancel one, with
 * all network work done by PendingInvitesPresenter, which also supplies the list the adapter
 * displays. onCreate wires the views, presenter, recycler and adapter, then asks the presenter for
 * the invites. The presenter calls back into the View methods here to switch between the loading,
 * list, empty and try-again states. A successful accept, reject or cancel closes the screen with
 * RESULT_OK and extras for the caller. A 401 on any of the four calls sets a flag for that call
 * and shows the unauthorized dialog, and onResume later replays that call once
 * AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG is set.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.invitations.TargetUserId;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.PendingInvitesContract;
import com.evnorio.wombhealth.mainContracts.presenters.PendingInvitesPresenter;
import com.evnorio.wombhealth.ui.adapters.PendingInvitesAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;

import java.lang.ref.WeakReference;

public class PendingInvitesActivity extends BaseActivity implements View.OnClickListener, PendingInvitesContract.View, RecyclerClickListener.PendingInvitesAdapterListener {

    private RelativeLayout activityView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button tryAgainBtn;
    private LinearLayout genericNoResultLayout;
    private RelativeLayout genericTryAgainLayout;
    private RelativeLayout loadingIndicator;
    private TextView genericErrorMessageTV;
    private TextView noResultMessageTv;
    private ImageView genericErrorIcon;
    private ImageView noResultIcon;
    private RecyclerView mRecycler;
    private PendingInvitesAdapter adapter;

    private PendingInvitesPresenter presenter;
    /**
     * Adapter position of the invitation the user chose to reject; it is kept until the reject
     * call succeeds, when acceptOrRejectCallSuccessful removes that index from the received
     * invitations.
     */
    private int rejectedPosition;



    /**
     * These flags record which request got a 401 so onResume can retry just that request; onResume
     * checks them in the order invites, accept, reject, cancel and replays only the first one set.
     */
    private boolean isInvitesCall401;
    private boolean isAcceptCall401;
    private boolean isRejectCall401;
    private boolean isCancelInvite;
    private boolean isMovedToLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_invites);
        initViews();
        // The presenter must exist before initAdapter runs, because the adapter is built from
        // presenter.getInvitationsList().
        initObjects();
        initRecycler();
        setOnClickListeners();
        initToolbar();
        initAdapter();
        // The fetch comes last, after the adapter is attached, so updateRecyclerContent always has
        // an adapter to notify.
        presenter.getPartnerInvites();

    }

    private void initViews() {
        activityView = (RelativeLayout) findViewById(R.id.activity_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        genericErrorMessageTV = (TextView) findViewById(R.id.generic_error_message_tv);
        noResultMessageTv = (TextView) findViewById(R.id.no_result_message_tv);
        genericErrorIcon = (ImageView) findViewById(R.id.generic_error_icon);
        noResultIcon = (ImageView) findViewById(R.id.no_result_icon);
        loadingIndicator = (RelativeLayout) findViewById(R.id.loading_indicator);
        genericTryAgainLayout = (RelativeLayout) findViewById(R.id.generic_try_again_layout);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        genericNoResultLayout = (LinearLayout) findViewById(R.id.generic_no_result_layout);
        mRecycler = (RecyclerView) findViewById(R.id.invitations_recycler);
    }

    private void setOnClickListeners() {
        tryAgainBtn.setOnClickListener(this);
    }

    private void initObjects() {

        presenter = new PendingInvitesPresenter(this,this);

    }

    private void initToolbar() {
        toolbarTitle.setText(getString(R.string.invitations));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initRecycler() {
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        // The adapter gets the presenter's invitations list and this activity as its click
        // listener; the activity is passed through a WeakReference, so the adapter holds no strong
        // reference to it through that argument.
        adapter = new PendingInvitesAdapter(new WeakReference<>(this),presenter.getInvitationsList(),this);
        mRecycler.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The try-again button is the only view registered with this listener, and it hands the
        // retry to the presenter.
        switch (v.getId()){
            case R.id.try_again_btn:
                presenter.tryAgainClicked();
                break;
        }
    }

    @Override
    public void updateRecyclerContent() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayNoInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(activityView,this);

    }

    @Override
    public void displayApiErrorSnackBar(String errorMessage) {
        WombApplication.showErrorSnackBar(activityView,errorMessage);

    }

    @Override
    public void displayRecycler() {
        mRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecycler() {
        mRecycler.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String errorMessage, int errorIcon) {
        genericErrorMessageTV.setText(errorMessage);
        // errorIcon is a drawable resource id, and it is applied as the icon's background, not as
        // its image source.
        genericErrorIcon.setBackgroundResource(errorIcon);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayNoResultLayout() {
        noResultMessageTv.setText(getString(R.string.no_invites_found));
        genericNoResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultLayout() {
        genericNoResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayInvitesUnauthorizedOccurDialog() {
        // The flag is set before the dialog is shown, so it is already in place when onResume runs
        // after the dialog flow.
        isInvitesCall401 = true;

        displayUnauthorizedDialog();
    }

    @Override
    public void displayInviteAcceptUnauthorizedOccurDialog() {
        isAcceptCall401 = true;

        displayUnauthorizedDialog();
    }

    @Override
    public void displayInviteRejectUnauthorizedOccurDialog() {
        isRejectCall401 = true;

        displayUnauthorizedDialog();
    }

    @Override
    public void displayCancelInviteUnauthorizedDialog() {
        isCancelInvite = true;

        displayUnauthorizedDialog();
    }

    /**
     * Builds the result for the calling screen. An accept sets only isInvitationAccepted. A reject
     * first removes the rejected entry, then sets isInvitationRejected, and sets
     * isMoreInvitationsExist if any received invitations remain. For example, with three received
     * invitations and position 1 rejected, two remain, so both reject extras are set.
     */
    @Override
    public void acceptOrRejectCallSuccessful(boolean isAccepted) {
        Intent intent = new Intent();
        if(isAccepted){
            intent.putExtra("isInvitationAccepted",true);
        }else{
            // Expects the received invitations to sit in element 0 of the presenter's list, and
            // rejectedPosition to index that inner list.
            presenter.getInvitationsList().get(0).getReceivedInvitations().remove(rejectedPosition);
            intent.putExtra("isInvitationRejected", true);
            if(presenter.getInvitationsList().get(0).getReceivedInvitations().size()>0) {
                intent.putExtra("isMoreInvitationsExist", true);

            }
        }

        setResult(RESULT_OK,intent);
        finish();
        overridePendingTransitionExit();

    }

    @Override
    public void cancelInviteCallSuccessful() {
        Intent intent = new Intent();
        setResult(RESULT_OK,intent);
        finish();
        overridePendingTransitionExit();

    }

    @Override
    public void acceptClicked(TargetUserId targetUserId , String invitationId) {
        // The id is stored on the presenter because acceptInvitation takes no arguments; the same
        // stored id is used again if onResume replays the call after a 401.
        presenter.setInvitationId(invitationId);
        presenter.acceptInvitation();
    }

    @Override
    public void rejectClicked(String invitationId,int rejectedPosition) {
        // Saved now for acceptOrRejectCallSuccessful, which runs only after the reject call
        // returns.
        this.rejectedPosition = rejectedPosition;
        presenter.setInvitationId(invitationId);
        presenter.rejectInvitation();
    }

    @Override
    public void cancelInviteClicked(String invitationId) {
        presenter.setInvitationId(invitationId);
        presenter.cancelInvite();

    }

    @Override
    protected void onPause() {
        if(isInvitesCall401 || isAcceptCall401 || isRejectCall401){
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        // This is a static flag in AppConst that this class only reads and clears; it is cleared
        // first so a later resume does not replay the call again.
        if(AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG){
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            // Each branch clears its own flag before retrying, and the retry uses the invitation
            // id still stored on the presenter.
            if(isInvitesCall401){
                isInvitesCall401 = false;
                presenter.getPartnerInvites();

            }else if(isAcceptCall401){
                isAcceptCall401 = false;
                presenter.acceptInvitation();
            }else if(isRejectCall401){
                isRejectCall401 = false;
                presenter.rejectInvitation();
            }else if(isCancelInvite){
                isCancelInvite = false;
                presenter.cancelInvite();
            }

        }
        super.onResume();
    }
}
