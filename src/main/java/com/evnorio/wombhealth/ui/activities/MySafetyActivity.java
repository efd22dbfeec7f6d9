/*
 * Shows safety categories in a three-column grid and opens a category's detail screen when one is
 * tapped. The presenter owns the category list, page number and server total, and drives this
 * activity through the view contract's display and hide callbacks for the grid, loading indicator,
 * try-again layout and no-result layout. Dragging near the end of the grid requests the next page.
 * If that page request gets a 401, the request is repeated in onResume after the user comes back
 * from the login flow.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.MySafetyContract;
import com.evnorio.wombhealth.mainContracts.presenters.MySafetyPresenter;
import com.evnorio.wombhealth.ui.adapters.SafetyCategoriesAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

public class MySafetyActivity extends BaseActivity implements View.OnClickListener, MySafetyContract.View, RecyclerClickListener.SafetyCategoryAdapterListener {
    private LinearLayout backBtn;
    private LinearLayout activityView;
    private RecyclerView mRecycler;
    private LinearLayout noResultLayout;
    private RelativeLayout tryAgainLayout;
    private TextView tryAgainMsg;
    private TextView noResultMsg;
    private ImageView tryAgainIcon;
    private ImageView noResultIcon;
    private Button tryAgainBtn;
    private AVLoadingIndicatorView loadingIndicator;
    private MySafetyPresenter presenter;
    private SafetyCategoriesAdapter adapter;
    /**
     * Used both as the grid's column count and as the item decoration's span, so the two stay in
     * step.
     */
    private final int SPAN_SIZE = 3;
    private GridLayoutManager mLayoutManager;
    /**
     * True from the moment a next-page request is sent until its content arrives; the presenter
     * can read it through isPaginationCall(), and displayBaseUnauthorizedDialog uses it to tell a
     * paged 401 from a first-load 401.
     */
    private boolean isPaginationCall;
    /**
     * Set when a 401 hits a page request; onResume repeats that request once the login flow
     * returns.
     */
    private boolean isPagination401;
    /**
     * Set in onPause while a paged 401 is pending.
     */
    private boolean isMovedToLoginActivity;
    /**
     * Blocks a second page request while one is outstanding; the content, try-again, no-result and
     * both snackbar callbacks reset it to false.
     */
    private boolean isPageRequestInFlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_safety);


        // Views must exist before listeners are attached, and the presenter must exist before the
        // adapter because the adapter is built from the presenter's list; the first fetch comes
        // last so its callbacks find everything ready.
        initViews();
        setListeners();
        initObjects();
        initRecyclerAndAdapter();
        implementScrollListener();
        presenter.getSafetyCategories();
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn);
        noResultLayout = findViewById(R.id.generic_no_result_layout);
        activityView = findViewById(R.id.activity_view);
        mRecycler = findViewById(R.id.safety_cat_recycler);
        tryAgainLayout = findViewById(R.id.generic_try_again_layout);
        loadingIndicator = findViewById(R.id.loading_indicator);
        tryAgainMsg = findViewById(R.id.generic_error_message_tv);
        noResultMsg = findViewById(R.id.no_result_message_tv);
        tryAgainIcon = findViewById(R.id.generic_error_icon);
        noResultIcon = findViewById(R.id.no_result_icon);

        tryAgainBtn = findViewById(R.id.try_again_btn);
    }

    private void setListeners() {
        backBtn.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
    }

    private void initObjects() {
        presenter = new MySafetyPresenter(this,this);
    }

    private void initRecyclerAndAdapter() {
        mLayoutManager = new GridLayoutManager(this,SPAN_SIZE);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.addItemDecoration(new ItemOffsetDecoration(20, SPAN_SIZE));
        // displayListingContent only calls notifyDataSetChanged, so new rows show up only if the
        // presenter fills this same list in place.
        adapter = new SafetyCategoriesAdapter(new WeakReference<>(MySafetyActivity.this), presenter.getSafetyCategoryList(), Picasso.get(), this);
        mRecycler.setAdapter(adapter);
    }

    private void implementScrollListener() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The end-of-list check runs once when a drag starts, not on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int mayBeVisibleItems = mLayoutManager.getChildCount();
                    int totalItems = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    // getChildCount counts attached rows, which can include a few just off screen.
                    // Example: 9 attached, first visible at 21, 30 loaded gives 9 + 21 = 30 >= 30,
                    // so the user is at the end.
                    if ((mayBeVisibleItems + firstVisibleItemPosition) >= totalItems) {
                        // A page is requested only when nothing is in flight and the server total
                        // is larger than the loaded count. With total 30 and 30 loaded, no request
                        // is made.
                        if (!isPageRequestInFlight && presenter.getTotal() > presenter.getSafetyCategoryList().size()){
                            presenter.setPage(presenter.getPage() + 1);    //update the page number
                            isPageRequestInFlight = true;
                            isPaginationCall = true;
                            presenter.getSafetyCategories();    //fetch the records
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void onResume() {
        // The static flag is shared across screens and set outside this class; it is cleared here
        // so the retry runs only once per return from login.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG){
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            // This runs only when the 401 came from a page request. The page number was already
            // advanced when that request was sent, so the same page is fetched again without
            // changing it.
            if (isPagination401){
                isPagination401 = false;
                isPageRequestInFlight = true;
                isPaginationCall = true;
                presenter.getSafetyCategories();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (isPagination401){
            isMovedToLoginActivity = true;
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                super.onBackPressed();
                break;
            case R.id.try_again_btn:
                presenter.tryAgainButtonClicked();
                break;
        }
    }

    @Override
    public void displayRecycler() {
        mRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecycler() {
        mRecycler.setVisibility(View.GONE);
    }

    @Override
    public void displayListingContent() {
        // Clearing these lets the next drag at the end of the list ask for the following page.
        if (isPaginationCall){
            isPaginationCall = false;
        }
        isPageRequestInFlight = false;
        adapter.notifyDataSetChanged();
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
    public void displayTryAgainLayout(String errorMsg, int iconId) {
        // Errors also release the in-flight guard, so a later drag can try again.
        isPageRequestInFlight = false;
        tryAgainMsg.setText(errorMsg);
        tryAgainIcon.setBackgroundResource(iconId);
        tryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        tryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayNoResultLayout(String noResultMsg, int iconId) {
        isPageRequestInFlight = false;
        this.noResultMsg.setText(noResultMsg);
        noResultIcon.setBackgroundResource(iconId);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultLayout() {
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayBaseUnauthorizedDialog() {
        // Only a 401 on a page request is marked for the onResume retry; a 401 on the first load
        // just shows the dialog.
        if (isPaginationCall){
            isPagination401 = true;
        }
        displayUnauthorizedDialog();
    }

    @Override
    public boolean isPaginationCall() {
        return isPaginationCall;
    }

    @Override
    public void displayNoInternetSnackBar() {
        isPageRequestInFlight = false;
        NetworkReachability.showInternetSnackBar(activityView,this);
    }

    @Override
    public void displayApiErrorSnackBar(String errorMsg) {
        isPageRequestInFlight = false;
        WombApplication.showErrorSnackBar(activityView, errorMsg);
    }

    @Override
    public void categoryClicked(String id, String categoryName) {
        // A category with a null id is ignored, and no screen opens.
        if (id != null) {
            Intent intent = new Intent(this, SafetyCategoryDetailActivity.class);
            intent.putExtra("category_id", id);
            intent.putExtra("category_name", categoryName);
            startActivity(intent);
        }
    }
}
