/*
 * Lets the user pick contacts either to start a new group or to add one participant to an existing
 * conversation, depending on the boolean "isForAddParticipantFlow" extra. The presenter owns the
 * full, search-result and selected contact lists, and the two adapters are built on those same
 * list objects, so the activity edits the presenter's lists in place and then notifies the
 * adapters. In the new-group flow, confirming sends the selected contacts as JSON to
 * GroupCreationActivity. In the add flow, confirming posts the single selected contact through the
 * presenter, and on success broadcasts the result and closes. A local broadcast can also close
 * this screen from elsewhere.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.data.pojo.group.AddParticipantResponse;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.PreGroupCreateContract;
import com.evnorio.wombhealth.mainContracts.presenters.PreGroupCreatePresenter;
import com.evnorio.wombhealth.ui.adapters.ContactSearchAdapter;
import com.evnorio.wombhealth.ui.adapters.SelectedContactsAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;

public class PreGroupCreateActivity extends BaseActivity implements View.OnClickListener, RecyclerClickListener.WombContactsAdapterListener, PreGroupCreateContract.View, RecyclerClickListener.SelectedContactsAdapterListener{
    private LinearLayout backBtn, selectedContactsLayout;
    private TextView toolbarTitle;
    private EditText searchContactET;
    private RelativeLayout addBtn, loadingIndicator;
    private PreGroupCreatePresenter presenter;
    private ContactSearchAdapter contactSearchAdapter;
    private SelectedContactsAdapter selectedContactsAdapter;
    private RecyclerView searchContactsRecycler, selectedContactsRecycler;
    private LinearLayout noResultLayout, confirmBtn;
    private TextView noResultMessage, tryAgainMessage;
    private RelativeLayout tryAgainLayout, contentContainer, activityView;
    private Button tryAgainBtn;
    /**
     * isAddParticipant401Occur records that the add-participant call hit an unauthorized response,
     * so onResume can repeat that call once the user returns from login.
     */
    private boolean isForAddParticipantFlow, isMovedToLoginActivity, isAddParticipant401Occur;
    private ImageView tryAgainIcon, noResultIcon;
    /**
     * Current members of the conversation, parsed from the intent's JSON extra and checked in
     * contactClicked so an existing member cannot be selected again.
     */
    private List<Participant> alreadyAddedMemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_womb_chat);
        initViews();
        setClickListeners();
        // The presenter must exist before getExtrasFromIntent and initAdapter run, because both
        // call into it.
        initObjects();
        getExtrasFromIntent();
        addTextChangeListener();
        initRecycler();
        initAdapter();
        // The action string is built from a numeric code, so a sender must use the same
        // String.valueOf form; the receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishActivityBroadcastReceiver, new IntentFilter(String.valueOf(AppNumerics.FINISH_NEW_WOMB_CHAT_ACTIVITY_BROADCAST_CODE)));
        // Contacts are requested only after the adapters are attached, so the presenter's later
        // notify calls have an adapter to refresh.
        presenter.getContacts();
    }


    // Closes this screen when the matching local broadcast arrives.
    private BroadcastReceiver mFinishActivityBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent messageEvent){
            finish();
        }
    };

    private void initViews(){
        backBtn = findViewById(R.id.back_btn);
        selectedContactsLayout = findViewById(R.id.selected_contacts_layout);
        confirmBtn = findViewById(R.id.confirm_btn);
        toolbarTitle = findViewById(R.id.page_header);
        toolbarTitle.setText(getString(R.string.new_group_toolbar_text));
        searchContactET = findViewById(R.id.search_contact_et);
        addBtn = findViewById(R.id.add_btn);
        loadingIndicator = findViewById(R.id.loader_view_fl);
        tryAgainLayout = findViewById(R.id.generic_try_again_layout);
        contentContainer = findViewById(R.id.content_container);
        activityView = findViewById(R.id.activity_view);
        searchContactsRecycler = findViewById(R.id.search_contacts_recycler);
        selectedContactsRecycler = findViewById(R.id.selected_contacts_recycler);
        noResultLayout = findViewById(R.id.generic_no_result_layout);
        tryAgainBtn = findViewById(R.id.generic_error_try_again_btn);
        tryAgainMessage = findViewById(R.id.generic_error_message_tv);
        noResultMessage = findViewById(R.id.no_result_message_tv);
        tryAgainIcon = findViewById(R.id.generic_error_icon);
        noResultIcon = findViewById(R.id.no_result_icon);
    }

    private void setClickListeners(){
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    private void getExtrasFromIntent(){
        isForAddParticipantFlow = getIntent().getBooleanExtra("isForAddParticipantFlow", false);
        Gson gson = new Gson();
        alreadyAddedMemberList = gson.fromJson(getIntent().getStringExtra("participants_list_str"), new TypeToken<List<Participant>>(){}.getType());
        // The conversation id is only meaningful in the add-participant flow, where the presenter
        // uses it for the add call.
        presenter.setConversationIdForAddParticipant(getIntent().getStringExtra("conversationId"));

        if (isForAddParticipantFlow){
            toolbarTitle.setText(getString(R.string.add_participant_toolbar_text));
        }
    }

    private void initObjects(){
        presenter = new PreGroupCreatePresenter(this, this);
    }

    private void addTextChangeListener(){
        searchContactET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace is stripped before the length check, so a query such as "   " counts
                // as empty and restores the full list instead of searching.
                if (editable.toString().replaceAll("\\s+","").length() > 0) {
                    presenter.searchContact(editable.toString());
                } else {
                    // The list is cleared and refilled rather than replaced, because the search
                    // adapter holds a reference to this same list object.
                    presenter.getSearchContactList().clear();
                    presenter.getSearchContactList().addAll(presenter.getAllContactList());
                    contactSearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initRecycler(){
        searchContactsRecycler.setHasFixedSize(false);
        searchContactsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Vertical spacing of 20 between search results; the selected-contacts strip below uses
        // the same offset horizontally.
        searchContactsRecycler.addItemDecoration(new ItemOffsetDecoration(20, LinearLayoutManager.VERTICAL));

        selectedContactsRecycler.setHasFixedSize(false);
        selectedContactsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedContactsRecycler.addItemDecoration(new ItemOffsetDecoration(20, LinearLayoutManager.HORIZONTAL));
    }

    private void initAdapter(){
        contactSearchAdapter = new ContactSearchAdapter(new WeakReference<Context>(this), presenter.getSearchContactList(), this);
        searchContactsRecycler.setAdapter(contactSearchAdapter);

        selectedContactsAdapter = new SelectedContactsAdapter(new WeakReference<Context>(this), presenter.getSelectedContactList(), this);
        selectedContactsRecycler.setAdapter(selectedContactsAdapter);
    }

    @Override
    protected void onResume() {
        // The global flag marks a return from the login screen opened by the unauthorized dialog.
        // It is reset first so the retry runs only once, and the retry happens only if the 401
        // came from the add-participant call.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            if (isAddParticipant401Occur) {
                isAddParticipant401Occur = false;
                presenter.addParticipant();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishActivityBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back_btn:
                WombApplication.hideSoftKeyboard(this);
                // Calls the superclass back handling directly, after hiding the keyboard so it
                // does not stay open over the previous screen.
                super.onBackPressed();
                break;

            case R.id.generic_error_try_again_btn:
                presenter.tryAgainButtonClicked();
                break;

            case R.id.confirm_btn:
                // New-group flow: the selected contacts are serialized as a JSON list of
                // WombContactsResponse and handed to GroupCreationActivity, which builds the
                // group.
                if (!isForAddParticipantFlow) {
                    Intent intent = new Intent(PreGroupCreateActivity.this, GroupCreationActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("selected_group_member_list_string", gson.toJson(presenter.getSelectedContactList(), new TypeToken<List<WombContactsResponse>>() {}.getType()));
                    startActivity(intent);
                }else {
                    confirmBtn.setEnabled(false);
                    // Request parameters are filled from the current selection just before the
                    // presenter issues the add call.
                    setUpAddParticipantApiParams();
                    presenter.addParticipant();
                    confirmBtn.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Sets "person" to the contact id and "kind" to the contact kind for each selected contact.
     * contactClicked allows at most one selection in the add flow, so this loop normally runs
     * once.
     */
    private void setUpAddParticipantApiParams(){
        for(WombContactsResponse memberResponse: presenter.getSelectedContactList()){
            presenter.setAddParticipantBodyParam("person", memberResponse.getId());
            presenter.setAddParticipantBodyParam("kind", memberResponse.getKind());
        }
    }

    @Override
    public void contactClicked(WombContactsResponse contact){
        if(!isForAddParticipantFlow){
            addSelectedContactIntoList(contact);
        }else {
            // A clicked contact whose id matches an existing member's person id is silently
            // ignored, with no message shown.
            if (alreadyAddedMemberList.size() > 0) {
                boolean isExist = false;
                for (int i=0; i<alreadyAddedMemberList.size(); i++){
                    if (contact.getId().equals(alreadyAddedMemberList.get(i).getPerson().getId())){
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // Only one participant can be added per request. A second pick shows a
                    // snackbar instead of replacing the first pick; the user removes the first
                    // pick with its remove button.
                    if (presenter.getSelectedContactList().size() > 0) {
                        WombApplication.showErrorSnackBar(activityView, "You can only add 1 participant at a time.");
                    } else {
                        addSelectedContactIntoList(contact);
                    }
                }
            }else {
                // With no existing members to compare against, only the one-at-a-time rule
                // applies.
                if (presenter.getSelectedContactList().size() > 0) {
                    WombApplication.showErrorSnackBar(activityView, "You can only add 1 participant at a time.");
                } else {
                    addSelectedContactIntoList(contact);
                }
            }
        }
    }

    @Override
    public void startChatClicked(WombContactsResponse contact){

    }

    @Override
    public void viewProfileClicked(WombContactsResponse contact){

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
    public void displaySelectedContactsLayout() {
        selectedContactsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSelectedContactsLayout() {
        selectedContactsLayout.setVisibility(View.GONE);
    }

    @Override
    public void displaySearchContactsRecycler() {
        searchContactsRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchContactsRecycler() {
        searchContactsRecycler.setVisibility(View.GONE);
    }

    @Override
    public void displayConfirmButton() {
        confirmBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideConfirmButton() {
        confirmBtn.setVisibility(View.GONE);
    }

    @Override
    public void displayNoResultLayout(String message, int icon) {
        noResultMessage.setText(message);
        noResultIcon.setBackgroundResource(icon);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultLayout() {
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String message, int icon) {
        tryAgainMessage.setText(message);
        tryAgainIcon.setBackgroundResource(icon);
        tryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        tryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayContentContainer() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentContainer() {
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * Called by the presenter after its search list changes. It also shows the selected strip when
     * contacts are already chosen, so the strip stays visible after a refresh.
     */
    @Override
    public void updateSearchContactList() {
        contactSearchAdapter.notifyDataSetChanged();
        if (presenter.getSelectedContactList().size() > 0)
            displaySelectedContactsLayout();
    }

    @Override
    public void displayBaseUnAuthorizedDialog() {
        displayUnauthorizedDialog();
    }

    @Override
    public void firstTimeNotifySearchAdapter() {
        contactSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void displayNoInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    @Override
    public void displayApiErrorSnackbar(String message) {
        WombApplication.showErrorSnackBar(activityView, message);
    }

    @Override
    public void addParticipantCallSuccessful(AddParticipantResponse response) {
        // The group info screen is told to close first. A second broadcast then carries the
        // response as JSON and the new member's name, which is taken from index 0 because the add
        // flow keeps a single selection.
        Intent intent1 = new Intent(String.valueOf(AppNumerics.FINISH_GROUP_INFO_ACTIVITY_BROADCAST_CODE));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);

        Intent intent = new Intent(String.valueOf(AppNumerics.GROUP_PARTICIPANT_ADDED_BROADCAST_CODE));
        intent.putExtra("groupParticipantAddedResponseString", new Gson().toJson(response));
        intent.putExtra("newParticipantName", presenter.getSelectedContactList().get(0).getName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
        // finish() is followed by the exit animation override so the closing transition matches
        // the app's exit animation.
        overridePendingTransitionExit();
    }

    @Override
    public void displayAddParticipantUnauthorizedDialog() {
        // Setting this before the dialog lets onResume repeat the add call once the user logs in
        // again.
        isAddParticipant401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void removeContactButtonClicked(int pos) {
        // The bounds check ignores a position that is no longer valid, for example after a quick
        // double tap on the same item.
        if (pos < presenter.getSelectedContactList().size()){
            presenter.getSelectedContactList().remove(pos);
            selectedContactsAdapter.notifyDataSetChanged();

            // Removing the last selection hides the strip and the confirm button, so nothing can
            // be confirmed with an empty list.
            if (presenter.getSelectedContactList().size() == 0){
                hideSelectedContactsLayout();
                hideConfirmButton();
            }
        }
    }

    /**
     * Adds the contact unless one with the same id is already selected, then makes sure the
     * confirm button and selected strip are visible. They are shown even when the contact was a
     * duplicate, because a selection exists in either case.
     */
    private void addSelectedContactIntoList(WombContactsResponse contact) {
        boolean isAdd = true;
        for (int i = 0; i < presenter.getSelectedContactList().size(); i++) {
            if (contact.getId().equals(presenter.getSelectedContactList().get(i).getId())) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            presenter.getSelectedContactList().add(contact);
            selectedContactsAdapter.notifyDataSetChanged();
        }

        if (confirmBtn.getVisibility() == View.GONE)
            displayConfirmButton();
        if (selectedContactsLayout.getVisibility() == View.GONE)
            displaySelectedContactsLayout();
    }
}
