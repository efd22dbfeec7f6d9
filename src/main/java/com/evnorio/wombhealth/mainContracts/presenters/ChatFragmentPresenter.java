/*
 * Loads the signed-in user's conversation list from the REST API, turns each response item into a
 * ConversationHeadModel and drives a chat-list view through its loading, empty, error and
 * unauthorized states. It also deletes conversations and leaves groups. Two lists are shared
 * across the methods: allConversationList holds every fetched conversation, and chatsHeadList
 * holds what the view displays. The displayed list mirrors the full one while search is off and
 * holds a filtered subset while search is on. Each network callback reads the view's refresh flags
 * to decide which indicator to hide and whether to replace the screen with an error layout.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ConversationHeadModel;
import com.evnorio.wombhealth.data.pojo.chat.AllConversationsResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.ChatFragmentContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The view is called directly from Retrofit callbacks, so it must still accept calls whenever a
 * request finishes.
 */
public class ChatFragmentPresenter implements ChatFragmentContract.Presenter {

    private Context mContext;
    private ChatFragmentContract.View view;
    private Retrofit retrofit;
    /**
     * Complete result of the latest fetch; searches always filter from this list and never from
     * the displayed one.
     */
    private List<ConversationHeadModel> allConversationList;
    private SessionManager sessionManager;

    /**
     * Backing list for the view's recycler: the same entries as allConversationList when not
     * searching, otherwise only the search matches.
     */
    private List<ConversationHeadModel> chatsHeadList;
    private int total;
    private int totalPages;
    private int currentPage;
    private int limit = 10;

    /**
     * Both lists are created empty here and are later cleared and refilled in place, so the
     * getters never return null and the view may bind to them once.
     */
    public ChatFragmentPresenter(Context context, ChatFragmentContract.View view) {
        mContext = context;
        this.view = view;
        allConversationList = new ArrayList<>();
        chatsHeadList = new ArrayList<>();
        sessionManager = new SessionManager(mContext);
    }

    @Override
    public void getAllConversations() {
        // Without a connection, the else branch at the end resets every indicator and shows the
        // offline layout instead of sending a request.
        if (NetworkReachability.isNetworkAvailable(mContext)) {

            // The three flags mark a load already started by scroll pagination, by
            // swipe-to-refresh or by the refresh on the no-result view. Only a fresh load with
            // none of them set clears the lists and resets the screen.
            if (!view.isPaginationLoadingIndicatorVisible() && !view.isPullToRefreshVisible() && !view.isNoResultViewRefreshVisible()) {

                // A reload triggered by an incoming message skips the full-screen indicator, so
                // the list updates without blanking the screen.
                if (!view.isNewMessageReceivedCall()) {
                    view.displayLoadingIndicator();
                }

                // -1 means no row is long-pressed; otherwise the open bottom sheet would point at
                // a row that is about to be cleared.
                if (view.getLongClickedConversationPosition() != -1) {
                    view.dismissBottomSheetAndRevertLongClickedState();
                }

                allConversationList.clear();
                chatsHeadList.clear();

                // While searching, the search adapter is refreshed instead of the main one,
                // because both read the lists that were just cleared.
                if (view.isSearchActive()) {
                    view.updateSearchResultsRecyclerContent();
                } else {
                    view.notifyDataSetCleared();
                }
            }

            // The client is fetched again on every call, so it is built from the current context
            // each time.
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);

            ApiInterface api = retrofit.create(ApiInterface.class);

            Call<List<AllConversationsResponse>> call = api.getAllConversations();

            call.enqueue(new Callback<List<AllConversationsResponse>>() {
                @Override
                public void onResponse(Call<List<AllConversationsResponse>> call, Response<List<AllConversationsResponse>> response) {
                    switch (response.code()) {
                        case HttpURLConnection.HTTP_OK:
                            if (response != null) {

                                view.hideNoResultLayout();
                                view.hideTryAgainLayout();

                                if (response.body().size() > 0) {

                                    // Rebuilds allConversationList, and chatsHeadList too when
                                    // search is off, from the response before the view is told to
                                    // redraw.
                                    sortConversationList(response.body());

                                    // On a fresh load the full-screen indicator is hidden; on a
                                    // pagination load only the pagination spinner is hidden.
                                    if (!view.isPaginationLoadingIndicatorVisible() && !view.isPullToRefreshVisible() && !view.isNoResultViewRefreshVisible()) {
                                        view.hideLoadingIndicator();
                                    } else if (view.isPaginationLoadingIndicatorVisible()) {
                                        view.hidePaginationLoadingIndicator();
                                    }

                                    if (!view.isSearchActive()) {
                                        // The tap-and-hold hint is a one-time tip: the preference
                                        // is turned off before the hint is shown, so only the
                                        // first non-empty, non-search load displays it.
                                        if (new PrefManager(mContext, "pref_name_chat_screen_tap_hold_display").isChatScreenTapHoldDisplayRequired()) {
                                            new PrefManager(mContext, "pref_name_chat_screen_tap_hold_display").setIsChatScreenTapHoldDisplayRequired(false);
                                            view.displayTapHoldTV();
                                        } else {
                                            view.hideTapHoldTV();
                                        }

                                        view.displayRecycler();
                                        view.displaySearchIcon();
                                    }

                                    // The adapter is cleared and then refilled from chatsHeadList,
                                    // so rows are never doubled from a previous bind.
                                    view.notifyDataSetCleared();

                                    view.updateRecyclerListContent();


                                } else {
                                    // An empty answer also ends a pull-to-refresh.
                                    view.setDataRefreshingFalse();
                                    // An empty list here means there is nothing to show, for
                                    // example after the fresh-load clear above, so the no-history
                                    // layout appears. If rows remain, as on a pagination load,
                                    // only the spinner is hidden.
                                    if (chatsHeadList.size() == 0) {
                                        view.hideSearchIcon();
                                        view.hideLoadingIndicator();
                                        view.displayNoResultLayout(mContext.getString(R.string.no_chat_history), R.drawable.no_chat_history);
                                    } else {
                                        view.hidePaginationLoadingIndicator();
                                    }
                                }
                            } else {
                                view.hideLoadingIndicator();
                                if (chatsHeadList.size() == 0) {
                                    view.hideSearchIcon();
                                    view.displayNoResultLayout(mContext.getString(R.string.no_chat_history), R.drawable.no_chat_history);
                                }
                            }
                            break;

                        // A fresh load hides the full-screen indicator. Any other load first stops
                        // its spinners and hides the recycler. Both paths then show the
                        // unauthorized dialog and the try-again layout.
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            if (!view.isPaginationLoadingIndicatorVisible() && !view.isPullToRefreshVisible() && !view.isNoResultViewRefreshVisible()) {
                                view.hideLoadingIndicator();
                                view.displayUnAuthorizedDialog();
                                view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            } else {
                                if (view.isPullToRefreshVisible() || view.isNoResultViewRefreshVisible()) {
                                    view.setDataRefreshingFalse();
                                }
                                view.hidePaginationLoadingIndicator();
                                view.hideRecycler();
                                view.displayUnAuthorizedDialog();
                                view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);

                            }
                            break;
                        // Any status other than 200 or 401 lands here. The try-again layout
                        // replaces the screen only on a fresh load; on a refresh or pagination
                        // load only the spinners stop, and the current rows stay.
                        case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        // Any other status is handled like a server error.
                        default:
                            view.hideLoadingIndicator();
                            if (!view.isPaginationLoadingIndicatorVisible() && !view.isPullToRefreshVisible() && !view.isNoResultViewRefreshVisible()) {
                                view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            } else {
                                if (view.isPullToRefreshVisible() || view.isNoResultViewRefreshVisible()) {
                                    view.setDataRefreshingFalse();
                                }
                                view.hidePaginationLoadingIndicator();
                            }
                            break;
                    }
                }

                // A transport failure such as a timeout is handled exactly like an error status in
                // the default case.
                @Override
                public void onFailure(Call<List<AllConversationsResponse>> call, Throwable t) {
                    view.hideLoadingIndicator();
                    if (!view.isPaginationLoadingIndicatorVisible() && !view.isPullToRefreshVisible() && !view.isNoResultViewRefreshVisible()) {
                        view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                    } else {
                        if (view.isPullToRefreshVisible() || view.isNoResultViewRefreshVisible()) {
                            view.setDataRefreshingFalse();
                        }
                        view.hidePaginationLoadingIndicator();
                    }
                }
            });
        } else {
            // Every indicator is reset whichever kind of load started this call, so no spinner is
            // left running while the offline layout shows.
            view.hideLoadingIndicator();
            if (view.isPullToRefreshVisible() || view.isNoResultViewRefreshVisible()) {
                view.setDataRefreshingFalse();
            }
            view.hidePaginationLoadingIndicator();
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void tryAgainButtonClicked() {
        // The layout is hidden first so that getAllConversations starts from a clean screen with
        // the full-screen indicator.
        view.hideTryAgainLayout();
        getAllConversations();
    }

    @Override
    public void pullToRefresh() {
        // During a search the displayed results stay on screen until new data arrives; otherwise
        // both lists are emptied. The clearing is done here because getAllConversations skips its
        // own reset while the pull-to-refresh flag is set.
        if (!view.isSearchActive()) {
            chatsHeadList.clear();
        }
        allConversationList.clear();
        view.notifyDataSetCleared();
        getAllConversations();
    }

    @Override
    public void deleteConversation(String roomId) {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface api = retrofit.create(ApiInterface.class);
            Call<ResponseBody> call = api.deleteConversation(roomId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    switch (response.code()) {
                        case HttpURLConnection.HTTP_OK:
                            view.hideLoadingIndicator();
                            view.conversationDeletedSuccessfully();
                            break;
                        // A 401 hides the indicator and shows the unauthorized dialog without
                        // reverting the long-pressed row.
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayConvoDeleteUnAuthorizedDialog();
                            break;
                        case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        default:
                            view.revertLongClickedState();
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.revertLongClickedState();
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.revertLongClickedState();
            view.displayNoInternetSnackBar();
        }
    }

    @Override
    public void leaveGroupCall(String roomId) {

        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface api = retrofit.create(ApiInterface.class);
            Call<ResponseBody> call = api.leaveGroup(roomId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    switch (response.code()) {
                        case HttpURLConnection.HTTP_OK:
                            view.leaveGroupApiCallSuccessful();
                            view.hideLoadingIndicator();
                            break;
                        // A 404 is handled exactly like 200, so the view completes the leave flow
                        // either way.
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            view.leaveGroupApiCallSuccessful();
                            view.hideLoadingIndicator();
                            break;
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayGroupLeaveUnAuthorizedDialog();
                            break;
                        case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        default:
                            view.revertLongClickedState();
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.revertLongClickedState();
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.revertLongClickedState();
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * The parameter shadows the field of the same name, so this.chatsHeadList refers to the
     * displayed list and chatsHeadList to the response. While searching, only the full list is
     * rebuilt; the displayed list is refilled after the loop.
     */
    private void sortConversationList(List<AllConversationsResponse> chatsHeadList) {
        if (!view.isSearchActive()) {
            this.chatsHeadList.clear();
            allConversationList.clear();
        } else {
            allConversationList.clear();
        }

        for (AllConversationsResponse chatsHeadResponse : chatsHeadList) {
            ConversationHeadModel chatsHeadModel = new ConversationHeadModel();
            chatsHeadModel.setId(chatsHeadResponse.getId());
            chatsHeadModel.setLatestMessage(chatsHeadResponse.getLatestMessage());
            // Each new row starts out not long-pressed, so a reload drops any earlier selection
            // highlight.
            chatsHeadModel.setLongPressedState(false);
            chatsHeadModel.setTimestamp(chatsHeadResponse.getTimestamp());
            chatsHeadModel.setUnread(chatsHeadResponse.getUnread());
            // For groups, the name and picture are copied only when present, so a missing field
            // leaves the model's default untouched.
            if (chatsHeadResponse.getGroup()) {
                chatsHeadModel.setGroup(chatsHeadResponse.getGroup());

                if (chatsHeadResponse.getName() != null) {
                    chatsHeadModel.setGroupName(chatsHeadResponse.getName());
                }
                if (chatsHeadResponse.getPicture() != null) {
                    chatsHeadModel.setGroupPicture(chatsHeadResponse.getPicture());
                }
            } else {
                // For a direct chat, the display data comes from the participant whose person id
                // differs from the session user. With participants [me, A], A's id, name and
                // picture are used; if several others exist, the last one in the list wins,
                // because the loop does not stop.
                if (chatsHeadResponse.getParticipants() != null && chatsHeadResponse.getParticipants().size() > 0) {
                    for (int i = 0; i < chatsHeadResponse.getParticipants().size(); i++) {
                        if (chatsHeadResponse.getParticipants().get(i).getPerson() != null) {

                            // Each person's id is expected to be non-null, because equals is
                            // called on it.
                            if (!chatsHeadResponse.getParticipants().get(i).getPerson().getId().equals(sessionManager.getUserId())) {
                                chatsHeadModel.setParticipantId(chatsHeadResponse.getParticipants().get(i).getPerson().getId());
                                if (chatsHeadResponse.getParticipants().get(i).getPerson().getName() != null) {
                                    chatsHeadModel.setParticipantName(chatsHeadResponse.getParticipants().get(i).getPerson().getName());
                                }
                                if (chatsHeadResponse.getParticipants().get(i).getPerson().getPicture() != null) {
                                    chatsHeadModel.setParticipantPicture(chatsHeadResponse.getParticipants().get(i).getPerson().getPicture());
                                }
                            }
                        }
                    }
                }
            }

            // The same model object goes into both lists, so a change such as its long-press state
            // shows up in whichever list the view reads.
            if (!view.isSearchActive()) {
                allConversationList.add(chatsHeadModel);
                this.chatsHeadList.add(chatsHeadModel);
            } else {
                allConversationList.add(chatsHeadModel);
            }
        }

        // After a refresh during a search the current keyword is applied again; an empty keyword
        // shows every conversation.
        if (view.isSearchActive()) {
            if (view.getSearchKeyword().length() > 0) {
                searchConversations(view.getSearchKeyword());
            } else {
                this.chatsHeadList.clear();
                this.chatsHeadList.addAll(allConversationList);
                view.updateSearchResultsRecyclerContent();
            }
        }
    }

    /**
     * Matching is a case-insensitive substring check on the participant name and on the group
     * name, so "ann" matches "Joanna". Entries whose names are null never match.
     */
    @Override
    public void searchConversations(String searchKeyword) {
        chatsHeadList.clear();
        // The search adapter is told about the cleared list before refilling, so it never shows
        // stale rows while filtering.
        view.updateSearchResultsRecyclerContent();
        for (int i = 0; i < allConversationList.size(); i++) {
            if (allConversationList.get(i).getParticipantName() != null) {
                if (allConversationList.get(i).getParticipantName().toLowerCase().equals(searchKeyword.toLowerCase()) || allConversationList.get(i).getParticipantName().toLowerCase().contains(searchKeyword.toLowerCase())) {
                    chatsHeadList.add(allConversationList.get(i));
                }
            }

            if (allConversationList.get(i).getGroupName() != null) {
                if (allConversationList.get(i).getGroupName().toLowerCase().equals(searchKeyword.toLowerCase()) || allConversationList.get(i).getGroupName().toLowerCase().contains(searchKeyword.toLowerCase())) {
                    chatsHeadList.add(allConversationList.get(i));
                }
            }
        }
        // A second notify after the loop publishes the matches; for example, keyword "lab" against
        // group names ["Lab team", "Family"] leaves one row.
        view.updateSearchResultsRecyclerContent();
    }


    /**
     * Returns the live field rather than a copy, so callers see later clears and refills.
     */
    public List<ConversationHeadModel> getAllConversationList() {
        return allConversationList;
    }

    /**
     * total, totalPages and currentPage are held only through these accessors and are not updated
     * elsewhere in this class.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns the live displayed list that the view's adapters read from.
     */
    public List<ConversationHeadModel> getChatsHeadList() {
        return chatsHeadList;
    }
}
