/*
 * Lists the user's contacts in a vertical list and routes the per-row actions: viewing a
 * provider's or group's profile, and starting a chat. The presenter loads and owns the contact
 * list, then drives this activity through the view contract's display and hide callbacks. Contact
 * data travels to the next screen as Gson JSON strings and plain values in Intent extras. The
 * add-group button opens the group creation flow.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.data.pojo.profile.Provider;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.MyWombContactsContract;
import com.evnorio.wombhealth.mainContracts.presenters.MyWombContactsPresenter;
import com.evnorio.wombhealth.ui.adapters.WombContactsAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyWombContactsActivity extends BaseActivity implements View.OnClickListener, MyWombContactsContract.View, RecyclerClickListener.WombContactsAdapterListener {
    private LinearLayout backBtn;
    private LinearLayout noResultLayout;
    private LinearLayout addGroupBtn;
    private RelativeLayout loadingIndicator;
    private RecyclerView wombContactsRecycler;
    private WombContactsAdapter wombContactsAdapter;
    private MyWombContactsPresenter presenter;
    private RelativeLayout tryAgainLayout;
    private Button tryAgainBtn;
    private TextView tryAgainMessage;
    private TextView noResultMessage;
    private ImageView tryAgainIcon;
    private ImageView noResultIcon;
    private ImageView groupIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_womb_contacts);

        initViews();
        setClickListeners();
        // The presenter must exist before initAdapter, which reads its contact list.
        initObjects();
        initRecycler();
        initAdapter();
        presenter.getContacts();
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn);
        noResultLayout = findViewById(R.id.generic_no_result_layout);
        addGroupBtn = findViewById(R.id.add_group);
        loadingIndicator = findViewById(R.id.loader_view_fl);
        tryAgainLayout = findViewById(R.id.generic_try_again_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryAgainMessage = findViewById(R.id.generic_error_message_tv);
        noResultMessage = findViewById(R.id.no_result_message_tv);
        tryAgainIcon = findViewById(R.id.generic_error_icon);
        noResultIcon = findViewById(R.id.no_result_icon);

        groupIcon = findViewById(R.id.group_icon);
        wombContactsRecycler = findViewById(R.id.womb_contacts_recycler);
    }

    private void setClickListeners() {
        backBtn.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
        addGroupBtn.setOnClickListener(this);
    }

    private void initObjects() {
        presenter = new MyWombContactsPresenter(this, this);
    }

    private void initRecycler() {
        wombContactsRecycler.setHasFixedSize(true);
        wombContactsRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        // updateContactsListing only calls notifyDataSetChanged, so the presenter must update this
        // same list in place for changes to appear.
        wombContactsAdapter = new WombContactsAdapter(new WeakReference<>(this),presenter.getContactList(),this);
        wombContactsRecycler.setAdapter(wombContactsAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                super.onBackPressed();
                break;
            case R.id.try_again_btn:
                presenter.tryAgainButtonClicked();
                break;
            case R.id.add_group:
                moveToToNewWombChatActivity();
                break;
        }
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
    public void displayRecycler() {
        wombContactsRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecycler() {
        wombContactsRecycler.setVisibility(View.GONE);
    }

    @Override
    public void displayNoResultLayout(String errorMsg, int iconId) {
        noResultMessage.setText(errorMsg);
        noResultIcon.setBackgroundResource(iconId);
        noResultLayout.setVisibility(View.VISIBLE);
        // Group creation is turned off while the no-result layout is shown; hideNoResultLayout
        // leaves the button as it is.
        addGroupBtn.setEnabled(false);
    }

    @Override
    public void hideNoResultLayout() {
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String errorMsg, int iconId) {
        tryAgainMessage.setText(errorMsg);
        tryAgainIcon.setBackgroundResource(iconId);
        tryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        tryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateContactsListing() {
        wombContactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void displayBaseUnAuthorizedDialog() {
        displayUnauthorizedDialog();
    }

    @Override
    public void viewProfileClicked(WombContactsResponse wombContactObj) {
        // The kind is compared in lower case, so "Provider" and "PROVIDER" both match; getKind()
        // must not be null here. The provider check comes first, so a provider flagged as a group
        // opens the provider screen. A contact that is neither a provider nor a group opens
        // nothing.
        if (wombContactObj.getKind().toLowerCase().equals("provider")) {
            //moving to ProviderDetailsActivity
            Intent intent = new Intent(this, ProviderDetailsActivity.class);
            // Only id, name, picture, title and bio are copied into the Provider, so the details
            // screen receives just those five fields as JSON.
            Provider provider = new Provider();
            provider.setId(wombContactObj.getId());
            provider.setName(wombContactObj.getName());
            provider.setPicture(wombContactObj.getPicture());
            provider.setTitle(wombContactObj.getTitle());
            provider.setBio(wombContactObj.getBio());
            String providerObjectStr = new Gson().toJson(provider);
            intent.putExtra("provider_info", providerObjectStr);
            startActivity(intent);
        } else if (wombContactObj.isGroup()) {
            Intent intent = new Intent(this, GroupInfoActivity.class);
            if (wombContactObj.getParticipants() != null){
                List<Participant> participants = wombContactObj.getParticipants();
                // The TypeToken keeps the List<Participant> element type for serialisation. When
                // participants is null, the extra is left out entirely.
                String participantsString = new Gson().toJson(participants, new TypeToken<List<Participant>>() {}.getType());
                intent.putExtra("participants_list_str", participantsString);
            }
            intent.putExtra("group_name", wombContactObj.getName());
            intent.putExtra("group_picture", wombContactObj.getPicture());
            // The admin id is sent only when both the admin and its person are present.
            if (wombContactObj.getAdmin() != null && wombContactObj.getAdmin().getPerson() != null){
                intent.putExtra("groupAdminId", wombContactObj.getAdmin().getPerson().getId());
            }
            intent.putExtra("conversationId", wombContactObj.getConversation());
            // Opens group info in view-only mode.
            intent.putExtra("isViewOnly", true);
            startActivity(intent);
        }
    }

    @Override
    public void startChatClicked(WombContactsResponse wombContactObj) {
        // A null or empty conversation becomes "". Gson leaves null fields out of its JSON by
        // default, so this keeps a conversation key in the string. It also changes the contact
        // object the adapter passed in.
        if (wombContactObj.getConversation() == null || wombContactObj.getConversation().length() == 0){
            wombContactObj.setConversation("");
        }
        Intent intent = new Intent(this, ChatConversationActivity.class);
        String wombContactObjStr = new Gson().toJson(wombContactObj);
        intent.putExtra("womb_contact_obj_str", wombContactObjStr);
        intent.putExtra("isFromInAppNavigationFlow", true);
        startActivity(intent);
    }

    @Override
    public void contactClicked(WombContactsResponse wombContactObj) {

    }

    /**
     * Opens the screen before group creation; the new group itself is not made here.
     */
    public void moveToToNewWombChatActivity() {
        Intent intent = new Intent(this, PreGroupCreateActivity.class);
        startActivity(intent);
    }
}
