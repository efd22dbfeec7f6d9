package com.evnorio.wombhealth.ui.fragments.dashboardFragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.SocketIOManager;
import com.evnorio.wombhealth.data.pojo.chat.LatestMessage;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.ChatFragmentContract;
import com.evnorio.wombhealth.mainContracts.presenters.ChatFragmentPresenter;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.adapters.MyChatsAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

public class ChatFragment extends Fragment implements RecyclerClickListener.MyChatsAdapterListener, View.OnClickListener, ChatFragmentContract.View, TextView.OnEditorActionListener {

    private View view;
    private RecyclerView chatRecycler;
    private LinearLayoutManager mLayoutManager;
    private AVLoadingIndicatorView paginationLoadingIndicator;
    private ChatFragmentPresenter presenter;
    private MyChatsAdapter adapter;
    private RelativeLayout contentContainer;
    private SwipeRefreshLayout pullToRefresh;
    private RelativeLayout tryAgainLayout;
    private RelativeLayout fragmentView;
    private LinearLayout contactsBtn;
    private Button tryAgainBtn;
    private ViewGroup chatToolbar;
    private ViewGroup searchRootView;
    private ViewGroup searchTransitionContainer;
    private TextView cancelTV;
    private TextView noResultMessageTV;
    private TextView tapAndHoldTV;
    private TextView tryAgainMessageTV;
    private ImageView tryAgainIcon;
    private ImageView noResultIcon;
    private ImageView clearIcon;
    private LinearLayout searchIcon;
    private EditText searchET;
    private EditText thiefET;
    private boolean isRefreshingData = false;
    private boolean isNoResultViewRefreshing = false;
    private int longClickedConversationPosition = -1;
    private int selectedChatPosition = 0;
    private BottomSheetDialog mBottomSheetDialog;
    private LinearLayout exitGroupBtn;
    private LinearLayout deleteConversationBtn;
    private boolean isConvoDeleteUnAuthorizedOccur;
    private boolean isLeaveGroup401Occur;
    private boolean isMovedToLoginActivity;
    private String longClickedItemConversationId;
    private Animation btnSlideFromRightAnim;
    private Animation btnSlideToRightAnim;
    private LinearLayout noResultLayout;
    private SwipeRefreshLayout noResultViewRefreshLayout;
    private boolean isSearchActive = false;

    //ON CREATE VIEW METHOD

    public ChatFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);

        initViews();
        setClickListeners();
        initRecycler();
        initObjects();
        implementPullToRefreshListener();
        initAdapter();
        addTextChangeListener();
        addFocusChangeListener();
        setUpBottomSheet();
        presenter.getAllConversations();

        return view;
    }

    //INIT VIEWS

    private void initViews(){
        chatToolbar = view.findViewById(R.id.chat_toolbar);
        searchRootView = chatToolbar.findViewById(R.id.search_root_view);
        searchTransitionContainer = chatToolbar.findViewById(R.id.transition_container);
        chatRecycler = view.findViewById(R.id.chat_recycler);
        contentContainer = view.findViewById(R.id.content_container);
        tryAgainLayout = view.findViewById(R.id.generic_try_again_layout);
        fragmentView = view.findViewById(R.id.fragment_view);
        searchET = view.findViewById(R.id.search_et);
        thiefET = view.findViewById(R.id.thief_et);
        paginationLoadingIndicator = view.findViewById(R.id.pagination_loading_indicator);
        noResultLayout = view.findViewById(R.id.generic_no_result_layout);
        contactsBtn = chatToolbar.findViewById(R.id.contacts_btn);
        searchIcon = chatToolbar.findViewById(R.id.search_icon);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        noResultMessageTV = view.findViewById(R.id.no_result_message_tv);
        tryAgainMessageTV = view.findViewById(R.id.generic_error_message_tv);
        cancelTV = view.findViewById(R.id.cancel_tv);
        tapAndHoldTV = view.findViewById(R.id.tap_hold_tv);
        noResultIcon = view.findViewById(R.id.no_result_icon);
        tryAgainIcon = view.findViewById(R.id.generic_error_icon);
        clearIcon = view.findViewById(R.id.cancel_icon);
        pullToRefresh = view.findViewById(R.id.pull_to_refresh);
        noResultViewRefreshLayout = view.findViewById(R.id.no_result_view_refresh_layout);
        pullToRefresh.setColorSchemeResources(R.color.colorPrimary);
        noResultViewRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        btnSlideFromRightAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.button_slide_from_right);
        btnSlideToRightAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.button_slide_to_right);
    }

    //SET UP CLICK LISTENERS

    private void setClickListeners(){
        contactsBtn.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        searchET.setOnEditorActionListener(this);
    }

    //SET UP RECYCLER VIEW'S LAYOUT MANAGER

    private void initRecycler(){
        chatRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(view.getContext());
        chatRecycler.setLayoutManager(mLayoutManager);
    }

    //INITIALIZE OBJECTS

    private void initObjects(){
        presenter = new ChatFragmentPresenter(view.getContext(), this);
    }

    //SETUP REFRESH LISTENER OBJECTS

    private void implementPullToRefreshListener(){
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(NetworkReachability.isNetworkAvailable(view.getContext())){
                    //revert old item background and text bold. and revert's long click highlight mode state
                    revertLongClickedState();
                    isRefreshingData = true;
                    presenter.pullToRefresh();
                }
                else{
                    pullToRefresh.setRefreshing(false);
                    displayNoInternetSnackBar();
                }
            }
        });

        noResultViewRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(NetworkReachability.isNetworkAvailable(view.getContext())){
                    isNoResultViewRefreshing = true;
                    presenter.pullToRefresh();
                }
                else{
                    noResultViewRefreshLayout.setRefreshing(false);
                    displayNoInternetSnackBar();
                }
            }
        });
    }

    private void implementScrollListener() {
        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && presenter.getTotal() > presenter.getChatsHeadList().size()) {
                        //increment the current page
                        presenter.setCurrentPage(presenter.getCurrentPage() + 1);
                        //call pagination api for new list
                        displayPaginationLoadingIndicator();
                        presenter.getAllConversations();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //SETUP MESSAGE ADAPTER DATA

    private void initAdapter() {
        adapter = new MyChatsAdapter(new WeakReference<>(view.getContext()), presenter.getChatsHeadList(), this, WombApplication.getPicassoClient(view.getContext()));
        chatRecycler.setAdapter(adapter);
    }

    //LISTENER FOR TEXT CHANGE TO UPDATE CLEAR BUTTON VISIBILITY

    private void addTextChangeListener(){
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
             clearIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable str) {
                if(str.toString().replaceAll("\\s+","").length() > (0)) {
                    presenter.searchConversations(str.toString());
                }else{
                    clearIcon.setVisibility(View.GONE);
                    retainPreviousListingState();
                }
            }
        });
    }

    //FOCUS CHANGE LISTENER

    private void addFocusChangeListener(){
        searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if(isFocused){
                    TransitionManager.beginDelayedTransition(searchTransitionContainer);
                    cancelTV.setVisibility(View.VISIBLE);
                    cancelTV.startAnimation(btnSlideFromRightAnim);
                }else{
                    thiefET.requestFocus();
                    WombApplication.hideSoftKeyboard(getActivity());
                }
            }
        });
    }

    //INIT BOTTOM SHEET

    private void setUpBottomSheet(){
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.conversation_listing_bottom_sheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        //init bottom sheet items
        exitGroupBtn = sheetView.findViewById(R.id.menu_item_leave_group);
        deleteConversationBtn = sheetView.findViewById(R.id.menu_item_delete_conversation);
        //set click listener
        exitGroupBtn.setOnClickListener(this);
        deleteConversationBtn.setOnClickListener(this);

        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //if bottom sheet get's cancelled. revert back long clicked item's text/background state.
                revertLongClickedState();
            }
        });
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //on Bottom sheet dismiss, hide menu options (exit group, delete conversation)
                exitGroupBtn.setVisibility(View.GONE);
                deleteConversationBtn.setVisibility(View.GONE);
            }
        });
    }

    //ON CHAT CLICKED CALLBACK

    @Override
    public void chatClicked(String conversationId, long createdAt, int chatPosition) {
        //revert back long clicked item's text/background state.
        revertLongClickedState();
        //call to move to chat detail screen
        selectedChatPosition = chatPosition;
        ((DashboardActivity)getActivity()).moveToChatDetailActivity(conversationId, createdAt);
    }

    @Override
    public void chatLongClicked(String conversationId, int position, boolean isGroup) {

        if(tapAndHoldTV.getVisibility() == View.VISIBLE){
            new PrefManager(view.getContext(), "pref_name_chat_screen_tap_hold_display").setIsChatScreenTapHoldDisplayRequired(false);
            hideTapHoldTV();
        }

        if(longClickedConversationPosition != -1){
            //revert oldly long pressed item's text bold and bg colors
            presenter.getChatsHeadList().get(longClickedConversationPosition).setLongPressedState(false);
            adapter.notifyItemChanged(longClickedConversationPosition);
        }

        //store the new clicked item position and make it's text bold and background color highlighted
        longClickedConversationPosition = position;
        presenter.getChatsHeadList().get(longClickedConversationPosition).setLongPressedState(true);
        adapter.notifyItemChanged(position);

        //store the new clicked item conversation id
        longClickedItemConversationId = conversationId;

        //check if it was group or individual convo, to set the text
        if(isGroup){
         exitGroupBtn.setVisibility(View.VISIBLE);
        }else{
            deleteConversationBtn.setVisibility(View.VISIBLE);
        }

        //show bottom sheet dialog
        mBottomSheetDialog.show();
    }

    public void revertLongClickedState(){
        //revert back long clicked item's text/background state.
        if(longClickedConversationPosition != -1) {

            if(presenter.getChatsHeadList().size() > 0) {
                presenter.getChatsHeadList().get(longClickedConversationPosition).setLongPressedState(false);
                adapter.notifyItemChanged(longClickedConversationPosition);
            }
            longClickedConversationPosition = -1;
        }
    }

    public boolean isSearchActive(){
       return isSearchActive;
    }

    public String getSearchKeyword(){
        if(searchET.getText().toString() == null || searchET.getText().toString().replaceAll("\\s+","").length() == 0)
            return "";
        return searchET.getText().toString();
    }

    public int getLongClickedConversationPosition(){
        return longClickedConversationPosition;
    }

    public void dismissBottomSheetAndRevertLongClickedState(){
        mBottomSheetDialog.dismiss();
        revertLongClickedState();
    }

    public void displayTapHoldTV(){
        tapAndHoldTV.setVisibility(View.VISIBLE);
    }

    public void hideTapHoldTV(){
        tapAndHoldTV.setVisibility(View.GONE);
    }

    public boolean isNewMessageReceivedCall(){
        return contentContainer.getVisibility() == View.VISIBLE && presenter.getChatsHeadList().size() > 0;
    }

    //READ BY DashboardActivity.moveToChatDetailActivity FOR THE isConversationHasUnreadCount EXTRA
    public boolean isConversationHasUnreadCount(String conversationId){
        for(int i = 0; presenter != null && i < presenter.getChatsHeadList().size(); i++){
            if(presenter.getChatsHeadList().get(i).getId().equals(conversationId))
                return presenter.getChatsHeadList().get(i).getUnread() > 0;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.try_again_btn:
                //reset back long clicked item's text bold state
                revertLongClickedState();
                //on try again button clicked
                presenter.tryAgainButtonClicked();
                break;

            case R.id.contacts_btn:
                //revert back long clicked item's text/background state.
                revertLongClickedState();
                //on contacts button clicked.
                ((DashboardActivity)getActivity()).moveToToWombContactsActivity();
                break;

            case R.id.search_icon:
                //display search view
                isSearchActive = true;
                searchIcon.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(chatToolbar, new Slide());
                TransitionManager.beginDelayedTransition(searchRootView, new Fade());
                searchRootView.setVisibility(View.VISIBLE);
                searchET.requestFocus();
                break;

            case R.id.cancel_icon:
                //on clear icon clicked, clear the edit text.
                WombApplication.hideSoftKeyboard(getActivity());
                clearIcon.setVisibility(View.GONE);
                searchET.setText("");
                break;

            case R.id.cancel_tv:
                //on cancel clicked
                isSearchActive = false;
                //retain search initial screen list
                retainPreviousListingState();
                thiefET.requestFocus();
                clearIcon.performClick();
                cancelTV.startAnimation(btnSlideToRightAnim);
                TransitionManager.beginDelayedTransition(searchTransitionContainer);
                cancelTV.setVisibility(View.GONE);
                searchRootView.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(chatToolbar, new Slide());
                if(presenter.getAllConversationList().size() > 0)
                    searchIcon.setVisibility(View.VISIBLE);
                break;

            case R.id.menu_item_leave_group:
                //on exit group option clicked
                mBottomSheetDialog.dismiss();
                presenter.leaveGroupCall(longClickedItemConversationId);
                break;

            case R.id.menu_item_delete_conversation:
                //on delete option clicked
                mBottomSheetDialog.dismiss();
                presenter.deleteConversation(longClickedItemConversationId);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == AppNumerics.NEW_CHAT_MESSAGE_BROADCAST_CODE  && resultCode == Activity.RESULT_OK){
            String obj = data.getStringExtra("latest_message_obj_str");
            LatestMessage model = new Gson().fromJson(obj, LatestMessage.class);
            //reload the conversation listing
            presenter.getAllConversations();
        }else if(requestCode == AppNumerics.NEW_GROUP_CREATED_BROADCAST_CODE  && resultCode == Activity.RESULT_OK){
            presenter.getAllConversations();
        }else if(requestCode == AppNumerics.UPDATE_GROUP_DETAILS_ON_CONVERSATION_LISTING_BROADCAST_CODE && resultCode == Activity.RESULT_OK){

            String newGroupName = data.getStringExtra("group_name");
            String newGroupPicture = data.getStringExtra("group_picture");
            String conversationId = data.getStringExtra("conversationId");

            //first update normal listing group name and group picture
            for(int i = 0; i < presenter.getChatsHeadList().size(); i++){
                if(presenter.getChatsHeadList().get(i).getId().equals(conversationId)){
                    //got our matched conversation id, now update group name value
                    presenter.getChatsHeadList().get(i).setGroupName(newGroupName);
                    presenter.getChatsHeadList().get(i).setGroupPicture(newGroupPicture);
                    //notify this index
                    adapter.notifyItemChanged(i);
                    break;
                }
            }

            //check if we are in search, so we want to update main listing values too.
            if(isSearchActive){
                for(int i = 0; i < presenter.getAllConversationList().size(); i++){
                    if(presenter.getAllConversationList().get(i).getId().equals(conversationId)){
                        presenter.getAllConversationList().get(i).setGroupName(newGroupName);
                        presenter.getAllConversationList().get(i).setGroupPicture(newGroupPicture);
                        break;
                    }
                }
            }
        }else if(requestCode == AppNumerics.UPDATE_SELECTED_CONVERSATION_UNREAD_COUNT && resultCode == Activity.RESULT_OK) {

            if(isSearchActive){
                //mark the selected conversation as read in the full listing too
                for(int i = 0; i < presenter.getAllConversationList().size(); i++){
                    if(presenter.getAllConversationList().get(i).getId().equals(presenter.getChatsHeadList().get(selectedChatPosition).getId())){
                        presenter.getAllConversationList().get(i).setUnread(0);
                        break;
                    }
                }
                presenter.getChatsHeadList().get(selectedChatPosition).setUnread(0);
                adapter.notifyItemChanged(selectedChatPosition);
            }else{

                if(presenter.getChatsHeadList() != null && presenter.getChatsHeadList().size() > 0){
                    presenter.getChatsHeadList().get(selectedChatPosition).setUnread(0);
                    //update ui threads
                    adapter.notifyItemChanged(selectedChatPosition);
                }
            }
        }
        else if(requestCode == AppNumerics.CLEAR_UNREAD_VIA_CONNECTIONS_BROADCAST_CODE && resultCode == Activity.RESULT_OK){
            String conversationId = data.getStringExtra("conversationId");
            //first update displayed listing
            for(int i = 0; i < presenter.getChatsHeadList().size(); i++){
                if(presenter.getChatsHeadList().get(i).getId().equals(conversationId)){
                    //got our matched index
                    presenter.getChatsHeadList().get(i).setUnread(0);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            //now also update the full listing
            for(int i = 0; i < presenter.getAllConversationList().size(); i++){
                if(presenter.getAllConversationList().get(i).getId().equals(conversationId)){
                    presenter.getAllConversationList().get(i).setUnread(0);
                    break;
                }
            }
        }
    }

    //DISPLAY VIEWS

    @Override
    public void displayRecycler() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecycler() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void displayPaginationLoadingIndicator() {
        paginationLoadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePaginationLoadingIndicator() {
        paginationLoadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayLoadingIndicator() {
        if((DashboardActivity)getActivity() != null){
            ((DashboardActivity)getActivity()).showOverLayProgressBar();
        }
    }

    @Override
    public void hideLoadingIndicator() {
        if((DashboardActivity)getActivity() != null){
            ((DashboardActivity)getActivity()).hideOverLayProgressBar();
        }
    }

    @Override
    public void setDataRefreshingFalse() {
        isRefreshingData = false;
        isNoResultViewRefreshing = false;
        pullToRefresh.setRefreshing(false);
        noResultViewRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateRecyclerListContent() {
        if(isRefreshingData || isNoResultViewRefreshing){
            isRefreshingData = false;
            isNoResultViewRefreshing = false;
            pullToRefresh.setRefreshing(false);
            noResultViewRefreshLayout.setRefreshing(false);
        }
        if(!isSearchActive)
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateSearchResultsRecyclerContent() {
        if(isRefreshingData || isNoResultViewRefreshing){
            isRefreshingData = false;
            isNoResultViewRefreshing = false;
            pullToRefresh.setRefreshing(false);
            noResultViewRefreshLayout.setRefreshing(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayUnAuthorizedDialog() {
        ((DashboardActivity)getActivity()).displayBaseUnauthorizedDialog();
    }

    @Override
    public void displayNoResultLayout(String message, int icon) {
        noResultViewRefreshLayout.setVisibility(View.VISIBLE);
        noResultViewRefreshLayout.setRefreshing(false);
        noResultMessageTV.setText(message);
        noResultIcon.setBackgroundResource(icon);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultLayout() {
        noResultViewRefreshLayout.setVisibility(View.GONE);
        noResultViewRefreshLayout.setRefreshing(false);
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String message, int icon) {
        tryAgainMessageTV.setText(message);
        tryAgainIcon.setBackgroundResource(icon);
        tryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        tryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isPaginationLoadingIndicatorVisible() {
        return paginationLoadingIndicator.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isPullToRefreshVisible() {
        return isRefreshingData;
    }

    @Override
    public boolean isNoResultViewRefreshVisible() {
        return isNoResultViewRefreshing;
    }

    @Override
    public void displayNoInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(fragmentView, view.getContext());
    }

    @Override
    public void displaySearchIcon() {
        TransitionManager.beginDelayedTransition(chatToolbar, new Fade());
        searchIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchIcon() {
        searchIcon.setVisibility(View.GONE);
    }

    //DELETE CONVERSATION API
    
    @Override
    public void displayConvoDeleteUnAuthorizedDialog() {
        isConvoDeleteUnAuthorizedOccur = true;
        ((DashboardActivity)getActivity()).displayBaseUnauthorizedDialog();
    }

    @Override
    public void displayGroupLeaveUnAuthorizedDialog() {
        isLeaveGroup401Occur = true;
        ((DashboardActivity)getActivity()).displayBaseUnauthorizedDialog();
    }

    @Override
    public void displayApiErrorSnackBar(String errorMessage) {
        WombApplication.showErrorSnackBar(fragmentView, errorMessage);
    }

    @Override
    public void notifyDataSetCleared() {
        if(!isSearchActive)
        adapter.notifyDataSetChanged();
    }

    @Override
    public void leaveGroupApiCallSuccessful() {
        if (presenter.getChatsHeadList().get(longClickedConversationPosition).getUnread() > 0) {
            //manage unread badge count
            manageUnreadCountOnChatAndGroupDelete(presenter.getChatsHeadList().get(longClickedConversationPosition).getId());
        }

        if(isSearchActive){
            //manage unread count for all listing item
            for(int i = 0; i < presenter.getAllConversationList().size(); i++){
                if(presenter.getAllConversationList().get(i).getId().equals(presenter.getChatsHeadList().get(longClickedConversationPosition).getId())){
                    //got the spot, it means it's the convo. that has been cleared, now delete it.
                    presenter.getAllConversationList().remove(i);
                    break;
                }
            }
        }else{
            //not in search mode, just remove the item
            presenter.getAllConversationList().remove(longClickedConversationPosition);
        }

        //delete the item from conversation list 
        presenter.getChatsHeadList().remove(longClickedConversationPosition);
        adapter.notifyItemRemoved(longClickedConversationPosition);
        adapter.notifyItemRangeChanged(longClickedConversationPosition, chatRecycler.getAdapter().getItemCount());
        longClickedConversationPosition = -1;
        //check if we now have zero message in all chat listing.
        if(presenter.getAllConversationList().size() == 0){
            cancelTV.performClick();
        }
    }

    @Override
    public void conversationDeletedSuccessfully() {
        //check for any unread count in it
        if (presenter.getChatsHeadList().get(longClickedConversationPosition).getUnread() > 0) {
            //manage unread badge count
            manageUnreadCountOnChatAndGroupDelete(presenter.getChatsHeadList().get(longClickedConversationPosition).getId());
        }
        if(isSearchActive){
            //manage unread count for all listing item
            for(int i = 0; i < presenter.getAllConversationList().size(); i++){
                if(presenter.getAllConversationList().get(i).getId().equals(presenter.getChatsHeadList().get(longClickedConversationPosition).getId())){
                    //got the spot, it means it's the convo. that has been cleared, now delete it.
                    presenter.getAllConversationList().remove(i);
                    break;
                }
            }
        }else{
            //not in search mode, just remove the item
            presenter.getAllConversationList().remove(longClickedConversationPosition);
        }

        //delete the item from conversation list
        presenter.getChatsHeadList().remove(longClickedConversationPosition);
        adapter.notifyItemRemoved(longClickedConversationPosition);
        adapter.notifyItemRangeChanged(longClickedConversationPosition, chatRecycler.getAdapter().getItemCount());
        longClickedConversationPosition = -1;

        //check if we now have zero message in all chat listing.
        if(presenter.getAllConversationList().size() == 0){
            cancelTV.performClick();
        }
    }

    private void manageUnreadCountOnChatAndGroupDelete(String conversationId){
        //emit conversation read event first
        new SocketIOManager(WombApplication.mSocket, getActivity()).emitConversationReadEvent(conversationId, new SessionManager(view.getContext()).getUserAccessToken());
        //now decrement it's value
        PrefManager pref = new PrefManager(view.getContext(), "pref_name_unread_badge_count");
        if(pref.getUnReadBadgeCount() > 0)
            pref.setUnReadBadgeCount(pref.getUnReadBadgeCount() - 1);
        //now send local broadcast for the badge count change
        Intent intent = new Intent(String.valueOf(AppNumerics.BADGE_COUNT_LISTENER_BROADCAST_CODE));
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
    }

    //MANAGE 401 FROM LEAVE GROUP AND DELETE CHAT API
    @Override
    public void onPause() {
        if(isConvoDeleteUnAuthorizedOccur || isLeaveGroup401Occur)
            isMovedToLoginActivity = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        if(isMovedToLoginActivity){
           isMovedToLoginActivity = false;

            if(isConvoDeleteUnAuthorizedOccur){
                //call delete api again
                isConvoDeleteUnAuthorizedOccur = false;
                presenter.deleteConversation(longClickedItemConversationId);
            }
            if(isLeaveGroup401Occur){
                //call leave group API again
                isLeaveGroup401Occur = false;
                presenter.leaveGroupCall(longClickedItemConversationId);
            }
        }

        super.onResume();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            isSearchActive = true;
            if(searchET.getText().toString().replaceAll("\\s+","").length() > 0){
                WombApplication.hideSoftKeyboard(getActivity());
                presenter.searchConversations(searchET.getText().toString());
            }
            return true;
        }
        return false;
    }

    private void retainPreviousListingState(){
        //retain search initial screen list
        presenter.getChatsHeadList().clear();
        presenter.getChatsHeadList().addAll(presenter.getAllConversationList());
        adapter.notifyDataSetChanged();
    }

}
