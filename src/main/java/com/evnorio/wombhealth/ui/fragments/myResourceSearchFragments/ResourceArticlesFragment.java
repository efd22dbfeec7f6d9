/*
 * Lists article resources inside one of two host activities, chosen by a boolean argument: a
 * search screen or a category detail screen. The fragment serves as the presenter's view.
 * onCreateView sets the presenter to page 1 and requests either search results or category
 * articles. The presenter then calls back to show or hide the loading, error and no-result
 * layouts, and each list it delivers replaces the adapter. Snackbars, the unauthorized dialog and
 * opening an article are passed up by casting getActivity() to the host class that the flag names,
 * so the flag and the actual host must agree. The try-again button and resendApiCall both reset to
 * page 1 and repeat the same request.
 */
package com.evnorio.wombhealth.ui.fragments.myResourceSearchFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;
import com.evnorio.wombhealth.interfaces.FragmentsTryAgainListener;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.interfaces.ResourceSearchListener;
import com.evnorio.wombhealth.mainContracts.ResourcesTabFragmentsContract;
import com.evnorio.wombhealth.mainContracts.presenters.ResourcesTabFragmentsPresenter;
import com.evnorio.wombhealth.ui.activities.ResourceCategoryDetailActivity;
import com.evnorio.wombhealth.ui.activities.SearchMyResourcesActivity;
import com.evnorio.wombhealth.ui.adapters.MySearchArticlesAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResourceArticlesFragment extends Fragment implements ResourcesTabFragmentsContract.View, ResourceSearchListener,
                                                            RecyclerClickListener.MyArticlesResourcesListener, View.OnClickListener{

    private View view;
    /**
     * Each delivered response replaces this list outright; items are never added to it.
     */
    private List<UserResource> userResourceList;
    private RecyclerView resourceArticlesRecycler;
    private LinearLayoutManager mLayoutManager;
    private ResourcesTabFragmentsPresenter presenter;
    private AVLoadingIndicatorView loadingIndicator;
    private AVLoadingIndicatorView paginationLoadingIndicator;
    private TextView genericErrorMessageTV;

    private LinearLayout fragmentView;
    /**
     * Read from the arguments in onCreateView and again before each retry, this flag decides which
     * host class every getActivity() cast targets.
     */
    private boolean isFromSearchActivity;

    private LinearLayout genericNoResultLayout;
    private LinearLayout genericTryAgainLayout;
    private Button tryAgainBtn;
    private MySearchArticlesAdapter adapter;


    private ImageView genericErrorIcon;

    private static final String PARAM_IS_FROM_SEARCH_ACTIVITY = "is_from_search_activity";
    private static final String PARAM_CATEGORY_ID = "category_id";
    /**
     * onAttach sets at most one of these two listeners, the one that matches the host, and leaves
     * the other null.
     */
    private FragmentsTryAgainListener searchActivityListener;
    private FragmentsTryAgainListener categoryDetailActivityListener;

    public ResourceArticlesFragment() {
    }


    /**
     * categoryId is read only when isFromSearchActivity is false.
     */
    public static ResourceArticlesFragment newInstance(boolean isFromSearchActivity, String categoryId) {
        ResourceArticlesFragment fragment = new ResourceArticlesFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_IS_FROM_SEARCH_ACTIVITY,isFromSearchActivity);
        args.putString(PARAM_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is neither of these two classes leaves both listeners null.
        if (context instanceof SearchMyResourcesActivity) {
            searchActivityListener = (FragmentsTryAgainListener) context;
        } else if (context instanceof ResourceCategoryDetailActivity) {
            categoryDetailActivityListener = (FragmentsTryAgainListener) context;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_resource_articles, container, false);
        initViews();
        initRecycler();
        initPresenter();
        initObjects();
        setOnClickListener();

        // The presenter is reset to page 1 before every first-page request: here, in
        // searchArticles, in the try-again handler and in resendApiCall.
        presenter.setArticleCurrentPage(1);

        isFromSearchActivity = getArguments().getBoolean(PARAM_IS_FROM_SEARCH_ACTIVITY, false);


        // The search host supplies the query through getInitialSearchString(0), and the category
        // host is identified by the category id stored in the arguments.
        if (isFromSearchActivity)
            presenter.getMySearchArticles(((SearchMyResourcesActivity) getActivity()).getInitialSearchString(0));
        else
            presenter.getMyCategoryDetailArticles(getArguments().getString(PARAM_CATEGORY_ID));

        return view;
    }


    private void initViews(){
        resourceArticlesRecycler = view.findViewById(R.id.resource_articles_recycler);
        genericErrorMessageTV = view.findViewById(R.id.generic_error_message_tv);
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        paginationLoadingIndicator = view.findViewById(R.id.pagination_loading_indicator);
        fragmentView = view.findViewById(R.id.resource_articles_fragment);
        genericNoResultLayout = view.findViewById(R.id.generic_no_result_layout);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        genericTryAgainLayout = view.findViewById(R.id.generic_try_again_layout);
        genericErrorIcon = view.findViewById(R.id.generic_error_icon);
    }


    private void initRecycler(){
        // setHasFixedSize tells the RecyclerView that its own size does not change with the
        // adapter's contents, so it can skip re-measuring when items change.
        resourceArticlesRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        resourceArticlesRecycler.setLayoutManager(mLayoutManager);
    }


    private void initPresenter(){
        // The presenter holds this fragment as its view, so it has to exist before the request at
        // the end of onCreateView.
        presenter = new ResourcesTabFragmentsPresenter(view.getContext(),this);
    }


    private void initObjects(){
        // The list starts empty until the first response arrives.
        userResourceList = new ArrayList<>();
    }


    private void setOnClickListener(){
        tryAgainBtn.setOnClickListener(this);
    }



    @Override
    public void searchVideos(String searchString) {
    }


    @Override
    public void searchArticles(String searchString) {
        // A new query restarts at page 1, and its result replaces the current list.
        presenter.setArticleCurrentPage(1);
        presenter.getMySearchArticles(searchString);
    }

    @Override
    public void displayRecycler() {
        resourceArticlesRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecycler() {
        resourceArticlesRecycler.setVisibility(View.GONE);
    }

    @Override
    public void displaySearchArticlesResponse(List<UserResource> userResourceList) {
        this.userResourceList = userResourceList;
        // Each response gets a new adapter, so the previous rows are dropped instead of merged;
        // the context is passed as a WeakReference.
        adapter = new MySearchArticlesAdapter(new WeakReference<>(view.getContext()), this.userResourceList 
                                            ,this);

        resourceArticlesRecycler.setAdapter(adapter);
    }


    @Override
    public void displayCategoryDetailVideosResponse(List<UserResource> userResourceList) {

    }

    @Override
    public void displaySearchVideosResponse(List<UserResource> userResourceList) {

    }

    @Override
    public void displayCategoryDetailArticlesResponse(List<UserResource> userResourceList) {
        this.userResourceList = userResourceList;
        adapter = new MySearchArticlesAdapter(new WeakReference<>(view.getContext()), this.userResourceList
                                            ,this);
        resourceArticlesRecycler.setAdapter(adapter);
    }

    @Override
    public void displayTryAgainLayout(String errorMessage, int imageResource) {
        // The icon is set as a background resource, and the message is replaced before the layout
        // is made visible.
        genericErrorIcon.setBackgroundResource(imageResource);
        genericErrorMessageTV.setText(errorMessage);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayNoInternetSnackbar() {
        // The cast follows the flag, so a host of the other class would throw ClassCastException
        // here; the same applies in every host-forwarding method below.
        if (isFromSearchActivity)
            ((SearchMyResourcesActivity) getActivity()).displayNoInternetSnackbar();
        else
            ((ResourceCategoryDetailActivity) getActivity()).displayNoInternetSnackbar();
    }

    @Override
    public void displayApiErrorSnackbar(String errorMessage) {
        if (isFromSearchActivity)
            ((SearchMyResourcesActivity) getActivity()).displayApiErrorSnackbar(errorMessage);
        else
            ((ResourceCategoryDetailActivity) getActivity()).displayApiErrorSnackbar(errorMessage);
    }

    @Override
    public void displayNoResultFound() {
        genericNoResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultFound() {
        genericNoResultLayout.setVisibility(View.GONE);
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
    public void displayPaginationLoadingIndicator() {
        paginationLoadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePaginationLoadingIndicator() {
        paginationLoadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayUnauthorizedDialog() {
        if (isFromSearchActivity)
            ((SearchMyResourcesActivity)getActivity()).displayBaseUnauthorizedDialog();
        else
            ((ResourceCategoryDetailActivity) getActivity()).displayBaseUnauthorizedDialog();
    }

    @Override
    public void articleClicked(UserResource resource) {
        // The host receives the resource as a JSON string and opens the article detail page with
        // it.
        Gson gson = new Gson();
        String articleObjString = gson.toJson(resource);

        if (isFromSearchActivity)
            ((SearchMyResourcesActivity) getActivity()).moveToArticleDetailPageActivity(articleObjString);
        else
            ((ResourceCategoryDetailActivity) getActivity()).moveToArticleDetailPageActivity(articleObjString);
    }

    //try again button clicked
    @Override
    public void onClick(View view) {
        // Only the try-again button is registered with this listener, but the id check keeps other
        // views from starting a request.
        if (view.getId() == R.id.try_again_btn){
            // this.view is used because the parameter hides the field. When offline, the snackbar
            // is shown and the try-again layout stays visible.
            if (NetworkReachability.isNetworkAvailable(this.view.getContext())) {
                hideTryAgainLayout();
                presenter.setArticleCurrentPage(1);

                isFromSearchActivity = getArguments().getBoolean(PARAM_IS_FROM_SEARCH_ACTIVITY, false);

                if (isFromSearchActivity){
                    // The listener that matches the flag is notified with index 0 before the
                    // request is sent again.
                    searchActivityListener.tryAgainClicked(0);
                    presenter.getMySearchArticles(((SearchMyResourcesActivity) getActivity()).getInitialSearchString(0));
                }
                else{
                    categoryDetailActivityListener.tryAgainClicked(0);
                    presenter.getMyCategoryDetailArticles(getArguments().getString(PARAM_CATEGORY_ID));
                }

            } else {
                displayNoInternetSnackbar();
            }
        }
    }

    /**
     * Does the same as the try-again handler, but with no network check and no host notification;
     * it is public so callers outside this fragment can trigger a fresh first-page request.
     */
    public void resendApiCall(){
        hideTryAgainLayout();
        presenter.setArticleCurrentPage(1);

        isFromSearchActivity = getArguments().getBoolean(PARAM_IS_FROM_SEARCH_ACTIVITY, false);

        if (isFromSearchActivity)
            presenter.getMySearchArticles(((SearchMyResourcesActivity) getActivity()).getInitialSearchString(0));
        else
            presenter.getMyCategoryDetailArticles(getArguments().getString(PARAM_CATEGORY_ID));

    }
}
