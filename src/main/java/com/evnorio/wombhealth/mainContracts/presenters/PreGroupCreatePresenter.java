/*
 * Loads the user's contacts for choosing group members, filters them by a search query, and sends
 * a request that adds a participant to a conversation. getContacts fetches the list and sorts it
 * by name. It keeps the list as the full list and copies its entries into the search list that the
 * view shows. searchContact later rebuilds that search list from the full list. addParticipant
 * sends the JSON body built through setAddParticipantBodyParam to the id stored through
 * setConversationIdForAddParticipant, so both are set before it runs. Every outcome goes back to
 * the view through its callbacks.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.group.AddParticipantResponse;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.PreGroupCreateContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PreGroupCreatePresenter implements PreGroupCreateContract.Presenter {

    /**
     * Rebuilt at the start of each request, so it holds the client built by the most recent call.
     */
    private Retrofit retrofit;
    private PreGroupCreateContract.View view;
    private Context context;
    /**
     * allContactList holds every fetched contact in name order, and searchContactList holds the
     * subset the view currently shows. selectedContactList is only stored and exposed through its
     * getter and setter in this class.
     */
    private List<WombContactsResponse> allContactList, searchContactList, selectedContactList;
    /**
     * Request body for addParticipant, filled one key at a time through
     * setAddParticipantBodyParam. It is never reset here, so keys from earlier calls stay in it.
     */
    private JsonObject addParticipantBody;
    private String conversationIdForAddParticipant;

    /**
     * All lists and the body start empty, so the getters return empty objects rather than null
     * before the first fetch.
     */
    public PreGroupCreatePresenter(Context context, PreGroupCreateContract.View view) {
        this.view = view;
        this.context = context;
        this.allContactList = new ArrayList<>();
        this.searchContactList = new ArrayList<>();
        this.selectedContactList = new ArrayList<>();
        this.addParticipantBody = new JsonObject();
    }

    @Override
    public void getContacts() {
        // When offline, no request is made: the content is hidden and a try-again layout with the
        // wifi-off image is shown instead.
        if(NetworkReachability.isNetworkAvailable(context)){
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            apiService.getMyWombContacts().enqueue(new Callback<List<WombContactsResponse>>() {
                @Override
                public void onResponse(Call<List<WombContactsResponse>> call, Response<List<WombContactsResponse>> response) {
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            if(response.body() != null){
                                if(response.body().size() > 0){
                                    // Sorts the response list in place, ignoring case, so "bob"
                                    // comes before "Carl" even though plain character order would
                                    // put "Carl" first.
                                    Collections.sort(response.body(), new Comparator<WombContactsResponse>() {
                                        @Override
                                        public int compare(WombContactsResponse response, WombContactsResponse t1) {
                                            return response.getName().compareToIgnoreCase(t1.getName());
                                        }
                                    });
                                    // The full list becomes the response list object itself, while
                                    // the search list receives a copy of its entries. Because of
                                    // this, clearing the search list during a search does not
                                    // empty the full list.
                                    setAllContactList(response.body());
                                    getSearchContactList().addAll(response.body());
                                    view.hideLoadingIndicator();
                                    view.displaySearchContactsRecycler();
                                    view.firstTimeNotifySearchAdapter();
                                }else{
                                    view.hideLoadingIndicator();
                                    view.hideContentContainer();
                                    view.displayNoResultLayout(context.getString(R.string.no_connections_yet), R.drawable.no_connections);
                                }
                            }else{
                                view.hideLoadingIndicator();
                                view.hideContentContainer();
                                view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            }
                            break;
                        // Shows the unauthorized dialog and also leaves the try-again layout in
                        // place behind it.
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.hideContentContainer();
                            view.displayBaseUnAuthorizedDialog();
                            view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            break;
                        // Unlike the default branch, this branch leaves the content container
                        // visible.
                        case AppNumerics.SERVER_DOWN:
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                        default:
                            view.hideLoadingIndicator();
                            view.hideContentContainer();
                            view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<List<WombContactsResponse>> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.hideContentContainer();
                    view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        }else{
            view.hideContentContainer();
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void addParticipant() {
        if(NetworkReachability.isNetworkAvailable(context)){
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            // Sends the body and conversation id as they stand at this moment. On success the
            // response body, which may be null, is handed to the view unchanged.
            apiService.addGroupParticipant(getConversationIdForAddParticipant(), getAddParticipantBody()).enqueue(new Callback<AddParticipantResponse>() {
                @Override
                public void onResponse(Call<AddParticipantResponse> call, Response<AddParticipantResponse> response) {
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideLoadingIndicator();
                            view.addParticipantCallSuccessful(response.body());
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayAddParticipantUnauthorizedDialog();
                            break;
                        // The server-down code falls through to the same error snackbar as any
                        // other unhandled code.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackbar(context.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<AddParticipantResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackbar(context.getString(R.string.server_not_responding));
                }
            });
        }else{
            // When offline, only a snackbar is shown. No loading indicator was displayed, so none
            // needs hiding.
            view.displayNoInternetSnackBar();
        }
    }

    @Override
    public void searchContact(String query) {
        // Rebuilds the visible list from the full list on every call. The test is a
        // case-insensitive substring match, so the query "an" keeps both "Anna" and "Joan". An
        // empty query keeps every contact, still in name order.
        searchContactList.clear();
        for (WombContactsResponse response : allContactList){
            if(response.getName().toLowerCase().equals(query.toLowerCase()) || response.getName().toLowerCase().contains(query.toLowerCase())){
                searchContactList.add(response);
            }
        }
        view.displaySearchContactsRecycler();
        view.updateSearchContactList();
    }

    @Override
    public void tryAgainButtonClicked() {
        // Hides the retry layout and shows the content before fetching again. If the device is
        // still offline, getContacts hides the content again and brings the retry layout back.
        view.hideTryAgainLayout();
        view.displayContentContainer();
        getContacts();
    }

    public List<WombContactsResponse> getAllContactList() {
        return allContactList;
    }

    /**
     * Stores the given list without copying it, so the caller's list and this field are the same
     * object.
     */
    public void setAllContactList(List<WombContactsResponse> allContactList) {
        this.allContactList = allContactList;
    }

    public List<WombContactsResponse> getSearchContactList() {
        return searchContactList;
    }

    public void setSearchContactList(List<WombContactsResponse> searchContactList) {
        this.searchContactList = searchContactList;
    }

    public List<WombContactsResponse> getSelectedContactList() {
        return selectedContactList;
    }

    public void setSelectedContactList(List<WombContactsResponse> selectedContactList) {
        this.selectedContactList = selectedContactList;
    }

    /**
     * Adds one key to the shared body, or replaces it if present, so a repeated key keeps only its
     * last value.
     */
    public void setAddParticipantBodyParam(String key, String value) {
        this.addParticipantBody.addProperty(key, value);
    }

    public JsonObject getAddParticipantBody() {
        return addParticipantBody;
    }

    /**
     * Null until it is set; addParticipant passes whatever value is stored.
     */
    public String getConversationIdForAddParticipant() {
        return conversationIdForAddParticipant;
    }

    public void setConversationIdForAddParticipant(String conversationIdForAddParticipant) {
        this.conversationIdForAddParticipant = conversationIdForAddParticipant;
    }
}
