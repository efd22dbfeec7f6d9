/*
 * Shows a vertical list of video resources that is loaded either by search text, when hosted by
 * SearchMyResourcesActivity, or by a category id, when hosted by ResourceCategoryDetailActivity.
 * The "is_from_search_activity" argument selects the source. Each load first resets the
 * presenter's video page to 1 and then asks the presenter for data. The presenter answers through
 * the View callbacks, which toggle visibility or install a new adapter. A tapped item comes back
 * through the adapter's click listener, and its URL is opened in an external video player.
 * Snackbars and retry notices are forwarded to the host activity, which is cast to the type the
 * flag implies.
 */
package com.evnorio.wombhealth.ui.fragments.myResourceSearchFragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.evnorio.wombhealth.ui.adapters.MySearchVideosAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResourceVideosFragment extends Fragment implements View.OnClickListener, ResourceSearchListener, ResourcesTabFragmentsContract.View, RecyclerClickListener.MyVideosResourcesListener {
    private View view;
    private RecyclerView searchVideosRecycler;
    private TextView genericErrorMessageTV;
    private AVLoadingIndicatorView loadingIndicator;
    private AVLoadingIndicatorView paginationLoadingIndicator;
    private MySearchVideosAdapter adapter;
    private List<UserResource> userResourceList;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout fragmentView;
    private LinearLayout genericNoResultLayout;
    private ResourcesTabFragmentsPresenter presenter;
    private Button tryAgainBtn;
    private LinearLayout genericTryAgainLayout;
    private ImageView genericErrorIcon;
    /**
     * Set in onAttach only when the host is SearchMyResourcesActivity; otherwise it stays null, so
     * the try-again branch that uses it must only run under a search host.
     */
    private FragmentsTryAgainListener searchActivityListener;
    /**
     * The category-detail counterpart of searchActivityListener. At most one of the two is
     * non-null for a given host.
     */
    private FragmentsTryAgainListener categoryDetailActivityListener;
    /**
     * Re-read from the arguments in onCreateView and before each reload. The snackbar methods rely
     * on it to choose which activity class to cast the host to.
     */
    private boolean isFromSearchActivity;


    /**
     * Packs both values into the arguments so they survive recreation. categoryId is only read
     * when isFromSearchActivity is false, so a search caller may pass any value.
     */
    public static ResourceVideosFragment newInstance(boolean isFromSearchActivity, String categoryId) {
        ResourceVideosFragment resourceSearchFragment = new ResourceVideosFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_search_activity", isFromSearchActivity);
        args.putString("category_id", categoryId);
        resourceSearchFragment.setArguments(args);
        return resourceSearchFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Picks the listener by the host's concrete class. A host of any other type leaves both
        // listeners null.
        if (context instanceof SearchMyResourcesActivity) {
            searchActivityListener = (FragmentsTryAgainListener) context;
        } else if (context instanceof ResourceCategoryDetailActivity) {
            categoryDetailActivityListener = (FragmentsTryAgainListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_resource_videos, container, false);
        // Order matters: initRecycler uses the recycler found by initViews, and the presenter must
        // exist before setVideosCurrentPage and the fetch calls below.
        initViews();
        initRecycler();
        initPresenter();
        initObjects();
        setOnClickListener();
        // Each fresh view starts the presenter's paging from page 1 before the first request.
        presenter.setVideosCurrentPage(1);
        isFromSearchActivity = getArguments().getBoolean("is_from_search_activity", false);
        if (isFromSearchActivity) {
            // The search text comes from the host activity, asked with argument 1, rather than
            // from this fragment's arguments.
            presenter.getMySearchVideos(((SearchMyResourcesActivity) getActivity()).getInitialSearchString(1));
        } else {
            presenter.getMyCategoryDetailVideos(getArguments().getString("category_id"));
        }
        return view;
    }

    private void initViews() {
        searchVideosRecycler = view.findViewById(R.id.search_videos_recycler);
        genericErrorMessageTV = view.findViewById(R.id.generic_error_message_tv);
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        paginationLoadingIndicator = view.findViewById(R.id.pagination_loading_indicator);
        fragmentView = view.findViewById(R.id.resource_videos_fragment);
        genericNoResultLayout = view.findViewById(R.id.generic_no_result_layout);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        genericTryAgainLayout = view.findViewById(R.id.generic_try_again_layout);
        genericErrorIcon = view.findViewById(R.id.generic_error_icon);
    }

    private void initPresenter() {
        presenter = new ResourcesTabFragmentsPresenter(view.getContext(), this);
    }

    private void initRecycler() {
        searchVideosRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        searchVideosRecycler.setLayoutManager(mLayoutManager);
        searchVideosRecycler.addItemDecoration(new ItemOffsetDecoration(20, 1));// adding margin between elements of recycler
    }

    private void initObjects() {
        // Only a placeholder; the response handlers replace this reference with the presenter's
        // list instead of adding to it.
        userResourceList = new ArrayList<>();
    }

    private void setOnClickListener() {
        tryAgainBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.try_again_btn:
                // Without a connection the try-again layout stays visible and only the host's
                // no-internet snackbar is shown.
                if (NetworkReachability.isNetworkAvailable(this.view.getContext())) {
                    hideTryAgainLayout();
                    presenter.setVideosCurrentPage(1);
                    isFromSearchActivity = getArguments().getBoolean("is_from_search_activity", false);
                    if (isFromSearchActivity) {
                        // Tells the host about the retry (with 1) before re-requesting page 1,
                        // mirroring the initial load in onCreateView.
                        searchActivityListener.tryAgainClicked(1);
                        presenter.getMySearchVideos(((SearchMyResourcesActivity) getActivity()).getInitialSearchString(1));
                    } else {
                        categoryDetailActivityListener.tryAgainClicked(1);
                        presenter.getMyCategoryDetailVideos(getArguments().getString("category_id"));
                    }
                } else {
                    displayNoInternetSnackbar();
                }
                break;
        }
    }

    @Override
    public void searchVideos(String searchString) {
        presenter.getMySearchVideos(searchString);
    }

    @Override
    public void searchArticles(String searchString) {

    }

    @Override
    public void displayRecycler() {
        searchVideosRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecycler() {
        searchVideosRecycler.setVisibility(View.GONE);
    }

    @Override
    public void displaySearchVideosResponse(List<UserResource> userResourceList) {
        // A new adapter is built for every response, and any list, including an empty one,
        // replaces what was shown. The fragment is passed as the click listener, so taps arrive in
        // searchResourceItemClicked.
        this.userResourceList = userResourceList;
        adapter = new MySearchVideosAdapter(getActivity(), new WeakReference<>(view.getContext()), this.userResourceList, this);
        searchVideosRecycler.setAdapter(adapter);
    }

    @Override
    public void displayCategoryDetailVideosResponse(List<UserResource> userResourceList) {
        // A null or empty result leaves the previous adapter in place. For example, an empty reply
        // after a list of 3 still shows those 3 items.
        if (userResourceList != null && userResourceList.size() > 0) {
            this.userResourceList = userResourceList;
            adapter = new MySearchVideosAdapter(getActivity(), new WeakReference<>(view.getContext()), this.userResourceList, this);
            searchVideosRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void displayCategoryDetailArticlesResponse(List<UserResource> userResourceList) {

    }


    @Override
    public void displaySearchArticlesResponse(List<UserResource> userResourceList) {

    }

    @Override
    public void displayTryAgainLayout(String msg, int drawableId) {
        // The caller's drawable id is applied as the icon's background, not its image source.
        genericErrorIcon.setBackgroundResource(drawableId);
        genericErrorMessageTV.setText(msg);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayNoInternetSnackbar() {
        // The cast follows the flag, so the flag must match the real host type or the cast fails.
        if (isFromSearchActivity)
            ((SearchMyResourcesActivity) getActivity()).displayNoInternetSnackbar();
        else
            ((ResourceCategoryDetailActivity) getActivity()).displayNoInternetSnackbar();
    }

    @Override
    public void displayApiErrorSnackbar(String msg) {
        if (isFromSearchActivity)
            ((SearchMyResourcesActivity) getActivity()).displayApiErrorSnackbar(msg);
        else
            ((ResourceCategoryDetailActivity) getActivity()).displayApiErrorSnackbar(msg);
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
    public void searchResourceItemClicked(String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl),"video/*");
        startActivity(intent);
    }

    @Override
    public void noInternetFound() {
        // The adapter reports a missing connection here, and the fragment reuses the host snackbar
        // path.
        displayNoInternetSnackbar();
    }

    @Override
    public void videoUrlFetchFailure(String msg) {
        // URL fetch errors from the adapter surface as the host's API error snackbar with the
        // given message.
        displayApiErrorSnackbar(msg);
    }

    @Override
    public void displayUnauthorizedDialog() {

    }

    /**
     * Public reload for the host. It does the same as the try-again branch but skips the network
     * check and the host's tryAgainClicked notice.
     */
    public void resendApiCall(){
        hideTryAgainLayout();
        presenter.setVideosCurrentPage(1);
        isFromSearchActivity = getArguments().getBoolean("is_from_search_activity",false);
        if(isFromSearchActivity){
            presenter.getMySearchVideos(((SearchMyResourcesActivity)getActivity()).getInitialSearchString(1));
        }else{
            presenter.getMyCategoryDetailVideos(getArguments().getString("category_id"));
        }
    }
}
