/*
 * Fetches the user's contacts, sorts them by name ignoring case, and groups them into one section
 * per uppercase first letter for a sectioned list. getContacts runs the request and maps the HTTP
 * status to loading, empty, unauthorized or try-again states. On a non-empty 200 it calls
 * sortContactList, which fills contactList and alphabets, and only then tells the view to refresh.
 * The view reads both lists through the getters, which return the fields themselves.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ContactDisplayModel;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.MyWombContactsContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyWombContactsPresenter implements MyWombContactsContract.Presenter {
    private MyWombContactsContract.View view;
    private Context context;
    private Retrofit retrofit;
    /**
     * Holds one ContactDisplayModel per letter, in the same order as alphabets. Nothing here
     * clears it, so every successful load appends a new set of sections.
     */
    private List<ContactDisplayModel> contactList;
    /**
     * Holds the distinct first letters in the order they first appear in the sorted names. It is
     * kept across loads, and already-present letters are not added again.
     */
    private List<String> alphabets;

    public MyWombContactsPresenter(Context context, MyWombContactsContract.View view) {
        this.context = context;
        this.view = view;
        contactList = new ArrayList<>();
        alphabets = new ArrayList<>();
    }


    @Override
    public void getContacts() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            ApiInterface service = retrofit.create(ApiInterface.class);
            Call<List<WombContactsResponse>> getAllContacts = service.getMyWombContactsIncludingGroups(true);
            getAllContacts.enqueue(new Callback<List<WombContactsResponse>>() {
                @Override
                public void onResponse(Call<List<WombContactsResponse>> call, Response<List<WombContactsResponse>> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // A 200 with no body is shown as a server error. An empty list instead
                            // shows the no-connections layout.
                            if (response.body() != null) {
                                if (response.body().size() > 0) {
                                    // The sections are built before updateContactsListing is
                                    // called, so the refreshed view sees the new contactList.
                                    sortContactList(response.body());
                                    view.hideLoadingIndicator();
                                    view.displayRecycler();
                                    view.updateContactsListing();

                                } else {
                                    view.hideLoadingIndicator();
                                    view.displayNoResultLayout(context.getString(R.string.no_connections_yet), R.drawable.no_connections);
                                }
                            } else {
                                view.hideLoadingIndicator();
                                view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            }
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            // Both the dialog and the try-again layout are shown, so the screen
                            // still offers a retry.
                            view.displayBaseUnAuthorizedDialog();
                            view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            break;

                        case AppNumerics.SERVER_DOWN:
                        default:

                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<List<WombContactsResponse>> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);

                }
            });
        } else {
            // No loading indicator was shown before this branch, so none is hidden.
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);

        }
    }


    @Override
    public void tryAgainButtonClicked() {
        // The error layout is hidden first. getContacts then shows the loading indicator again, or
        // shows the offline layout.
        view.hideTryAgainLayout();
        getContacts();
    }

    /**
     * Sorts responseList in place, buckets the contacts by first letter, then adds one
     * ContactDisplayModel per letter to contactList.
     */
    private void sortContactList(List<WombContactsResponse> responseList) {
        //sort To Alphabetical Order

        Collections.sort(responseList, new Comparator<WombContactsResponse>() {
            @Override
            public int compare(WombContactsResponse wombContactsResponse, WombContactsResponse otherResponse) {
                // Uses a case-insensitive comparison, so anna sorts before Bob even though
                // lowercase letters come after uppercase in plain compareTo.
                return wombContactsResponse.getName().compareToIgnoreCase(otherResponse.getName());
            }
        });


        //Group items in a HashMap by their first letter
        HashMap<String, List<WombContactsResponse>> hashLinkedMap = new HashMap<>();
        for (int i = 0; i < responseList.size(); i++) {
            // Grouping ignores case, like the sort. Sorted names Alex, anna, Bob give two
            // sections: "A" and "B". An empty name throws StringIndexOutOfBoundsException.
            String item = responseList.get(i).getName().substring(0, 1).toUpperCase(); // first letter of the contact name
            // Because the names are already sorted, letters are added in sorted order. For
            // example, Carl, Dana, dave gives [C, D].
            if (!alphabets.contains(item)) {
                alphabets.add(item); // gather each item by alphabetically for later use
            }
            // The first contact for a letter creates its bucket, and later ones are appended. Each
            // bucket therefore keeps the sorted order.
            if (hashLinkedMap.get(item) == null) {
                List<WombContactsResponse> contactsForLetter = new ArrayList<>();
                contactsForLetter.add(responseList.get(i));
                hashLinkedMap.put(item, contactsForLetter);
            } else {
                hashLinkedMap.get(item).add(responseList.get(i));
            }
        }
        // Sections follow the order of alphabets, because a HashMap keeps no order of its own.
        for (int i = 0; i < alphabets.size(); i++) {

            List<WombContactsResponse> sortData = hashLinkedMap.get(alphabets.get(i));
            ContactDisplayModel contactDisplayModel = new ContactDisplayModel();
            contactDisplayModel.setAlphabet(alphabets.get(i));
            contactDisplayModel.setSortedContactList(sortData);
            contactList.add(contactDisplayModel);
        }
    }

    /**
     * Returns the field itself, so the view sees sections added by later loads.
     */
    public List<ContactDisplayModel> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactDisplayModel> contactList) {
        this.contactList = contactList;
    }

    public List<String> getAlphabets() {
        return alphabets;
    }

    public void setAlphabets(List<String> alphabets) {
        this.alphabets = alphabets;
    }
}
