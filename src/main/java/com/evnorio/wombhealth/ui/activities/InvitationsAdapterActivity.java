/*
 * Decodes the pending invitations from the intent, lists them, and reacts to accept and reject
 * from the adapter. Accept starts the invited sign-up with the invitation id and the phone extras
 * passed through unchanged, and leaves this screen open. Reject sends one network call at a time,
 * guarded by isRequestRunning, and on success removes the row by id. An empty list then opens the
 * normal sign-up and closes this screen. The finish broadcast, registered in onCreate and removed
 * in onDestroy, can close the screen at any point.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.invitations.RSInvitation;
import com.evnorio.wombhealth.data.pojo.invitations.TargetUserId;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.adapters.InvitationsAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Shown during sign-up when partners have invited the user. Accepting an invitation continues the
 * invited-user sign-up for it; rejecting sends PUT invitation/{id}/reject and drops the row. When
 * no invitation is left, the normal sign-up starts.
 * Extras in: "invitations_list" (JSON list of RSInvitation), "number", "code", "country_iso", and
 * for the normal sign-up "userResponse" and "isFromSignInActivity".
 */
public class InvitationsAdapterActivity extends BaseActivity implements View.OnClickListener,
        RecyclerClickListener.InvitationsAdapter {

    /**
     * activityView anchors the offline and error snackbars.
     */
    private LinearLayout activityView, backBtn;
    private RecyclerView invitationsRecycler;
    private AVLoadingIndicatorView loadingIndicator;
    private InvitationsAdapter adapter;
    private List<RSInvitation> invitations;
    /**
     * True from the moment a reject call is sent until its response or failure arrives; accept and
     * reject taps are both ignored meanwhile, so calls cannot overlap.
     */
    private boolean isRequestRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitations_adapter);
        activityView = findViewById(R.id.activity_view);
        backBtn = findViewById(R.id.back_btn);
        invitationsRecycler = findViewById(R.id.invitations_recycler);
        loadingIndicator = findViewById(R.id.loading_indicator);
        backBtn.setOnClickListener(this);

        // A missing extra yields null and becomes an empty list below; malformed JSON throws.
        invitations = new Gson().fromJson(getIntent().getStringExtra("invitations_list"),
                new TypeToken<List<RSInvitation>>() {
                }.getType());
        if (invitations == null) {
            invitations = new ArrayList<>();
        }
        invitationsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter shares the invitations list, so removals in removeInvitation show after
        // notifyDataSetChanged.
        adapter = new InvitationsAdapter(new WeakReference<Context>(this), invitations, this, false);
        invitationsRecycler.setAdapter(adapter);

        // Closed together with the other sign-up screens once the account is created.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishActivityReceiver,
                new IntentFilter(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE)));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishActivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            overridePendingTransitionExit();
        }
    }

    @Override
    public void acceptClicked(TargetUserId targetUserId, String invitationId) {
        if (isRequestRunning) {
            return;
        }
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("is_an_invited_user", true);
        intent.putExtra("invitation_id", invitationId);
        // Name and email are sent only when the adapter supplies a target user; otherwise the
        // sign-up gets just the invitation id.
        if (targetUserId != null) {
            intent.putExtra("target_user_name", targetUserId.getName());
            intent.putExtra("target_user_email", targetUserId.getEmail());
        }
        // These three extras are copied as received, so a missing one stays null in the new
        // intent.
        intent.putExtra("number", getIntent().getStringExtra("number"));
        intent.putExtra("code", getIntent().getStringExtra("code"));
        intent.putExtra("country_iso", getIntent().getStringExtra("country_iso"));
        // There is no finish here, so returning from sign-up lands back on this list.
        startActivity(intent);
    }

    @Override
    public void rejectClicked(final String invitationId, int position) {
        if (isRequestRunning) {
            return;
        }
        // An offline tap shows a snackbar and never sets the running flag, so the user can try
        // again.
        if (!NetworkReachability.isNetworkAvailable(this)) {
            NetworkReachability.showInternetSnackBar(activityView, this);
            return;
        }
        isRequestRunning = true;
        loadingIndicator.setVisibility(View.VISIBLE);
        // The Retrofit instance is kept so the error branch can use its converter to read the
        // error body.
        final Retrofit retrofit = RetrofitClient.getRetrofitPrivateClient(this);
        retrofit.create(ApiInterface.class).rejectInvitation(invitationId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The flag and indicator reset before either branch, so every outcome allows
                // another request.
                isRequestRunning = false;
                loadingIndicator.setVisibility(View.GONE);
                // Only the exact success code removes the row; any other status goes to the error
                // branch and the row stays.
                if (response.code() == AppNumerics.CALL_SUCCESSFUL) {
                    removeInvitation(invitationId);
                } else {
                    // The generic message stays when the error body is empty, cannot be parsed or
                    // has no message; parse exceptions are logged and the snackbar still shows.
                    String message = getString(R.string.server_not_responding);
                    try {
                        ErrorModel error = (ErrorModel) retrofit.responseBodyConverter(ErrorModel.class,
                                ErrorModel.class.getAnnotations()).convert(response.errorBody());
                        if (error != null && error.getMessage() != null) {
                            message = error.getMessage();
                        }
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                    WombApplication.showErrorSnackBar(activityView, message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout land here with the generic
                // message, and the row stays.
                isRequestRunning = false;
                loadingIndicator.setVisibility(View.GONE);
                WombApplication.showErrorSnackBar(activityView, getString(R.string.server_not_responding));
            }
        });
    }

    /**
     * Drops the row by id (positions shift as rows go). With none left, the normal sign-up opens.
     */
    private void removeInvitation(String invitationId) {
        // Stops at the first match, so a duplicated id loses only one row; an id not in the list
        // changes nothing but still runs the empty check.
        for (int i = 0; i < invitations.size(); i++) {
            if (invitationId.equals(invitations.get(i).getId())) {
                invitations.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if (invitations.isEmpty()) {
            // The normal sign-up is started before finish, so this screen leaves the back stack
            // behind it.
            jumpToSignUpActivity();
            finish();
        }
    }

    private void jumpToSignUpActivity() {
        // Unlike acceptClicked, this passes userResponse and isFromSignInActivity and sets the
        // invited flag to false; isFromSignInActivity defaults to false when absent.
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("number", getIntent().getStringExtra("number"));
        intent.putExtra("userResponse", getIntent().getStringExtra("userResponse"));
        intent.putExtra("code", getIntent().getStringExtra("code"));
        intent.putExtra("is_an_invited_user", false);
        intent.putExtra("isFromSignInActivity", getIntent().getBooleanExtra("isFromSignInActivity", false));
        intent.putExtra("country_iso", getIntent().getStringExtra("country_iso"));
        startActivity(intent);
    }

    /**
     * A field initializer runs before onCreate, so the receiver already exists when onCreate
     * registers it.
     */
    private final BroadcastReceiver mFinishActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
