/*
 * Shows the dashboard's resource categories as a three-column grid with a search box above it, and
 * hands every decision about loading, errors and searching to a presenter. onCreateView finds the
 * views and builds the presenter and an adapter that share one category list, then asks the
 * presenter for the categories. The presenter answers through the contract's View methods: it
 * toggles the list, no-result, try-again and overlay-progress views and delivers data through
 * myResourceCategoriesResponse, which refills the shared list in place. Typing or focusing the
 * search field reveals the cancel and clear buttons. The keyboard's search action sends the query
 * to the presenter. Pull-to-refresh sets isRefreshingData, which the presenter reads through
 * isSwipeToRefreshVisible and clears through disableSwipeToRefresh.
 */
package com.evnorio.wombhealth.ui.fragments.dashboardFragments;

import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.resourceCategories.ResourceCategory;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.ResourcesFragmentContract;
import com.evnorio.wombhealth.mainContracts.presenters.ResourcesFragmentPresenter;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.adapters.ResourceCategoryAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResourcesFragment
        extends Fragment
        implements View.OnClickListener
        , ResourcesFragmentContract.View
        , TextView.OnEditorActionListener
        , RecyclerClickListener.ResourceCategoriesListener
{

    /**
     * Root view inflated in onCreateView; every init method looks up its children here and uses
     * its Context.
     */
    private View view;
    private ImageView searchIV, genericErrorIcon;
    private EditText searchResourcesET;
    private Button cancelSearchBtn, tryAgainBtn;
    private LinearLayout resourcesListContainer, noResultLayout, clearBtn;
    private ViewGroup transitionContainer;
    private RecyclerView resourcesRecycler;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayout resourcesParentLayout;
    private RelativeLayout genericTryAgainLayout;
    private CoordinatorLayout coordinatorLayout;
    private TextView genericErrorTV;
    private Animation btnSlideFromRightAnim, btnSlideToRightAnim;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ResourcesFragmentPresenter presenter;
    /**
     * This is the same list instance the adapter renders, so it must be changed in place with
     * clear and addAll. Assigning a new list would leave the adapter showing the old one.
     */
    private List<ResourceCategory> resourceCategoryList;
    private ResourceCategoryAdapter adapter;

    /**
     * Number of grid columns passed to the GridLayoutManager.
     */
    final private int SPAN_SIZE = 3;
    /**
     * True only while a pull-to-refresh reload is in flight. It is set in onRefresh and reset by
     * disableSwipeToRefresh.
     */
    private boolean isRefreshingData = false;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_resources, container, false);

        // Order matters: initViews fills the fields the later steps use, initObjects must create
        // the list before initAdapter hands it over, and the presenter must exist before the first
        // request.
        initViews();
        setOnClickListeners();
        initRecycler();
        initPresenter();
        initObjects();
        initAdapter();
        addTextChangeListener();
        addFocusChangeListener();
        implementPullToRefreshListener();


        // Initial load; results and view-state changes come back through the View callbacks below.
        presenter.getMyResourceCategories();

        return view;
    }

    private void initViews() {

        searchIV = view.findViewById(R.id.search_iv);
        genericErrorIcon = view.findViewById(R.id.generic_error_icon);
        searchResourcesET = view.findViewById(R.id.search_resources_et);
        cancelSearchBtn = view.findViewById(R.id.cancel_btn);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        resourcesListContainer = view.findViewById(R.id.resources_list_container);
        noResultLayout = view.findViewById(R.id.generic_no_result_layout);
        clearBtn = view.findViewById(R.id.clear_btn);
        genericTryAgainLayout = view.findViewById(R.id.generic_try_again_layout);
        transitionContainer = view.findViewById(R.id.transition_container);
        resourcesRecycler = view.findViewById(R.id.resources_recycler);
        resourcesParentLayout = view.findViewById(R.id.resources_parent_layout);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        genericErrorTV = view.findViewById(R.id.generic_error_message_tv);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // Colours the pull-to-refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);


        // Both animations are loaded once here and reused by displayCancelSearchButton and
        // hideCancelSearchButton.
        btnSlideFromRightAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.button_slide_from_right);
        btnSlideToRightAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.button_slide_to_right);
    }

    private void setOnClickListeners() {
        clearBtn.setOnClickListener(this);
        cancelSearchBtn.setOnClickListener(this);
        // Routes the keyboard's action key to onEditorAction, where only the search action is
        // handled.
        searchResourcesET.setOnEditorActionListener(this);
        tryAgainBtn.setOnClickListener(this);
    }

    private void initRecycler() {
        mGridLayoutManager = new GridLayoutManager(view.getContext(), SPAN_SIZE);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        resourcesRecycler.setHasFixedSize(true);
        resourcesRecycler.setLayoutManager(mGridLayoutManager);
        resourcesRecycler.addItemDecoration(new ItemOffsetDecoration(20, 3));
    }

    private void initPresenter() {
        presenter = new ResourcesFragmentPresenter(view.getContext(), this);
    }

    private void initObjects() {
        resourceCategoryList = new ArrayList<>();
    }

    private void initAdapter() {
        // The adapter gets the shared list and this fragment as its click listener, so a tapped
        // category arrives in resourceCategoryClicked.
        adapter = new ResourceCategoryAdapter(new WeakReference<Context>(view.getContext()), resourceCategoryList, this);
        resourcesRecycler.setAdapter(adapter);
    }

    private void addTextChangeListener() {
        searchResourcesET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit shows the clear button and asks for the cancel button.
                // displayCancelSearchButton does nothing once that button is visible, so repeated
                // keystrokes do not replay its animation.
                clearBtn.setVisibility(View.VISIBLE);
                displayCancelSearchButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs after onTextChanged, so deleting the last character ends with the
                // clear button hidden. For example, deleting "a" first shows the button in
                // onTextChanged, then hides it here because the length is 0.
                if (editable.length() == 0) {
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private void addFocusChangeListener() {
        searchResourcesET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    displayCancelSearchButton();
                    // Whitespace is stripped before the length check, so a field holding "   "
                    // becomes "" and leaves the clear button hidden on focus.
                    if(!(searchResourcesET.getText().toString().replaceAll("\\s+", "").length() <= 0))
                    {
                        clearBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void implementPullToRefreshListener()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The network is checked before reloading. Offline, the spinner is stopped and a
                // snackbar is shown instead of calling the presenter.
                if(NetworkReachability.isNetworkAvailable(view.getContext()))
                {
                    isRefreshingData = true;
                    // The old categories are dropped before the reload and the adapter is told at
                    // once. The new ones arrive in myResourceCategoriesResponse.
                    resourceCategoryList.clear();
                    adapter.notifyDataSetChanged();
                    // Only the presenter is asked to reload; the new categories arrive through
                    // myResourceCategoriesResponse.
                    presenter.swipeToRefresh();
                }
                else
                {
                    // Stops the spinner and resets isRefreshingData so the presenter does not
                    // treat the next load as a refresh.
                    disableSwipeToRefresh();
                    displayNoInternetSnackbar();
                }
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.clear_btn:
                // setText runs the TextWatcher, which hides the clear button again because the
                // text is now empty. The explicit GONE below covers the same state.
                searchResourcesET.setText("");
                clearBtn.setVisibility(View.GONE);
                break;

            case R.id.cancel_btn:
                presenter.cancelSearchButtonClicked();
                // Turning focusability off drops focus from the field, and re-enabling touch-mode
                // focus lets the next tap focus it again, which fires the focus listener.
                searchResourcesET.setFocusable(false);
                searchResourcesET.setFocusableInTouchMode(true);
                clearBtn.setVisibility(View.GONE);
                // The keyboard is hidden after the presenter is told, so the search UI is reset
                // even if it stays open.
                WombApplication.hideSoftKeyboard(getActivity());
                break;

            case R.id.try_again_btn:
                // Retrying is left to the presenter, which decides which layouts to hide and
                // reloads.
                presenter.tryAgainButtonClicked();
                break;
        }
    }

    @Override
    public void myResourceCategoriesResponse(List<ResourceCategory> resourceCategoryList)
    {
        // The list is refilled in place because the adapter holds this exact instance.
        this.resourceCategoryList.clear();
        this.resourceCategoryList.addAll(resourceCategoryList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayLoadingIndicator()
    {
        // getActivity() is null while the fragment is detached, so the progress overlay is shown
        // only when an activity exists.
        if (((DashboardActivity) getActivity()) != null)
            ((DashboardActivity) getActivity()).showOverLayProgressBar();
    }

    @Override
    public void hideLoadingIndicator()
    {
        // Same detached-fragment guard as displayLoadingIndicator.
        if (((DashboardActivity) getActivity()) != null)
            ((DashboardActivity) getActivity()).hideOverLayProgressBar();
    }

    @Override
    public void displayMyCategoriesListContainer() {
        resourcesListContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMyCategoriesListContainer() {
        resourcesListContainer.setVisibility(View.GONE);
    }

    @Override
    public void displayCoordinatorLayout() {
        coordinatorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCoordinatorLayout() {
        coordinatorLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayNoResultFound() {
        noResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultFound() {
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayCancelSearchButton() {
        // The visibility guard makes this safe to call on every keystroke and focus change; the
        // slide-in runs only when the button appears.
        if (cancelSearchBtn.getVisibility() != View.VISIBLE) {
            cancelSearchBtn.startAnimation(btnSlideFromRightAnim);
            cancelSearchBtn.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(transitionContainer);
        }
    }

    @Override
    public void hideCancelSearchButton() {
        // Unlike the show path there is no guard, so the slide-out animation runs on every call.
        cancelSearchBtn.startAnimation(btnSlideToRightAnim);
        cancelSearchBtn.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition(transitionContainer);
    }

    @Override
    public void displayNoInternetSnackbar() {
        // The snackbar is anchored on the parent layout so it shows across the whole screen.
        NetworkReachability.showInternetSnackBar(resourcesParentLayout, view.getContext());
    }

    @Override
    public void displayApiErrorSnackbar(String message) {
        WombApplication.showErrorSnackBar(resourcesParentLayout, message);
    }

    @Override
    public void displayTryAgainView(String message, int icon) {
        // The icon resource is set as the ImageView's background rather than its source.
        genericTryAgainLayout.setVisibility(View.VISIBLE);
        genericErrorTV.setText(message);
        genericErrorIcon.setBackgroundResource(icon);
    }

    @Override
    public void hideTryAgainView() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void jumpToSearchMyResourcesActivity(String searchItem) {
        ((DashboardActivity) getActivity()).moveToSearchMyResourceActivity(searchItem);
    }

    @Override
    public void jumpToSignInActivity() {

    }

    @Override
    public void displayUnauthorizedDialog() {
        ((DashboardActivity) getActivity()).displayBaseUnauthorizedDialog();
    }

    @Override
    public void disableSwipeToRefresh()
    {
        // Shared by the offline refresh path and the presenter; it both clears the flag and stops
        // the spinner.
        isRefreshingData = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isSwipeToRefreshVisible()
    {
        // The presenter reads this to learn whether the current load came from a pull-to-refresh.
        return isRefreshingData;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only the keyboard's search action is consumed; returning false for other actions leaves
        // them to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            // A query with only whitespace is stripped to "" and ignored, and false keeps the
            // keyboard open.
            if (searchResourcesET.getText().toString().replaceAll("\\s+", "").length() <= 0)
            {
                return false;
            }

            WombApplication.hideSoftKeyboard(getActivity());
            // The query is passed with its original spacing; stripping was used only for the
            // emptiness check.
            presenter.searchTextClicked(searchResourcesET.getText().toString());

            return true;
        }
        return false;
    }


    @Override
    public void resourceCategoryClicked(String categoryId, String categoryTitle, String categoryIcon)
    {
        ((DashboardActivity) getActivity()).moveToResourceCategoryDetailsActivity(categoryId, categoryTitle, categoryIcon);
    }

    /**
     * Handles the result of the search screen only when it returns RESULT_OK for that request
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //checking if the resultCode is ok
        if(resultCode == Activity.RESULT_OK && requestCode == AppNumerics.SEARCH_RESOURCES_ACTIVITY_CANCEL_BUTTON_PRESSED_REQUEST_CODE)
        {
            String searchTextWhenClosed = data.getStringExtra("whateverInSearchEt");
            // The flag defaults to false, so a result without it only clears the search field.
            boolean cancelButtonClicked = data.getBooleanExtra("hideCancelButtonFlag", false);
            // setText runs the TextWatcher, so the cancel button is shown if hidden and the clear
            // button ends hidden.
            searchResourcesET.setText("");
            clearBtn.setVisibility(View.GONE);

            // performClick goes through onClick's cancel branch, so the presenter, focus and
            // keyboard are reset exactly as for a real tap.
            if(cancelButtonClicked)
                cancelSearchBtn.performClick();
        }
    }

}
