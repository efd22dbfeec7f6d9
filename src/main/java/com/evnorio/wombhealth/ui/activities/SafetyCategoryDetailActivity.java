/*
 * Shows the safety items of one category in a paged list, with a search box that filters them and
 * a dialog with item details on tap. The activity only drives views: the presenter holds the item
 * lists, the page number and the total, and calls back through the contract's display and hide
 * methods. Updates clear and refill presenter.getSafetyItemList() in place and then notify the
 * adapter. Boolean flags track a next-page request in flight and which request got an unauthorized
 * reply. After the user returns from login, onResume repeats that request.
 */
package com.evnorio.wombhealth.ui.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyItem;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.SafetyCategoryDetailContract;
import com.evnorio.wombhealth.mainContracts.presenters.SafetyCategoryDetailPresenter;
import com.evnorio.wombhealth.ui.adapters.SafetyItemsAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

/**
 * Acts as its own click listener, keyboard action listener and item tap listener, and is the view
 * the presenter reports to.
 */
public class SafetyCategoryDetailActivity extends BaseActivity implements View.OnClickListener,
        SafetyCategoryDetailContract.View, TextView.OnEditorActionListener, RecyclerClickListener.SafetyItemsAdapterListener {
    private LinearLayout backBtn, noResultLayout, activityView, clearBtn;
    private TextView toolbarTitle, tryAgainMsg, noResultMsg;
    private ImageView tryAgainIcon, noResultIcon;
    private AVLoadingIndicatorView loadingIndicator;
    private RelativeLayout tryAgainLayout;
    private Button tryAgainBtn;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLayoutManager;
    private SafetyCategoryDetailPresenter presenter;
    private SafetyItemsAdapter adapter;
    /**
     * isPaginationCall is true while a next-page request is in flight and blocks a second one; the
     * content and error callbacks clear it. isPagination401 and isSearchCall401 record which
     * request got an unauthorized reply, so onResume knows what to repeat. isSearchActive stops
     * paging while search results are shown.
     */
    private boolean isPaginationCall, isPagination401, isSearchCall401, isSearchActive = false, isMovedToLoginActivity;
    private EditText searchET;
    private CardView searchCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initObjects must run before initRecyclerAndAdapter, because the adapter is built from
        // the presenter's item list. The category id and page 1 are set before the first request
        // so that it fetches the first page of this category.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_category_detail);
        initViews();
        setListeners();
        initObjects();
        initRecyclerAndAdapter();
        implementScrollListener();
        toolbarTitle.setText(getIntent().getStringExtra("category_name"));
        presenter.setCategoryId(getIntent().getStringExtra("category_id"));
        presenter.setPage(1);
        presenter.getCategoryDetails();
    }

    private void initViews() {
        backBtn = (LinearLayout) findViewById(R.id.back_btn);
        noResultLayout = (LinearLayout) findViewById(R.id.generic_no_result_layout);
        activityView = (LinearLayout) findViewById(R.id.activity_view);
        clearBtn = (LinearLayout) findViewById(R.id.clear_btn);
        mRecycler = (RecyclerView) findViewById(R.id.category_detail_recycler);
        tryAgainLayout = (RelativeLayout) findViewById(R.id.generic_try_again_layout);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator);
        tryAgainMsg = (TextView) findViewById(R.id.generic_error_message_tv);
        noResultMsg = (TextView) findViewById(R.id.no_result_message_tv);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tryAgainIcon = (ImageView) findViewById(R.id.generic_error_icon);
        noResultIcon = (ImageView) findViewById(R.id.no_result_icon);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        searchET = (EditText) findViewById(R.id.search_et);
        searchCard = (CardView) findViewById(R.id.search_card);
    }

    private void setListeners() {
        backBtn.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        searchET.setOnEditorActionListener(this);
        // The clear button shows on any edit and hides only once the text becomes empty.
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0)
                    clearBtn.setVisibility(View.GONE);
            }
        });
    }

    private void initObjects() {
        presenter = new SafetyCategoryDetailPresenter(this, this);
    }

    private void initRecyclerAndAdapter() {
        mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.addItemDecoration(new ItemOffsetDecoration(30, 1));
        // The adapter gets the presenter's item list. All later updates change that list in place
        // instead of replacing it, so notifying this adapter is enough to redraw.
        adapter = new SafetyItemsAdapter(new WeakReference<>(this), presenter.getSafetyItemList(), this);
        mRecycler.setAdapter(adapter);
    }

    private void implementScrollListener() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Request the next page when the end of the list is reached and more items exist
                        int numItems = mLayoutManager.getChildCount();
                        // For example, with 6 children attached and the first visible at position
                        // 14, totalItems is 20. If getItemCount is also 20, the next page is asked
                        // for, but only if the presenter's total is above 20. The check runs only
                        // when a drag starts, so a fling that reaches the end does not load more
                        // until the user drags again.
                        int itemsPerColumn = mLayoutManager.getItemCount();
                        int totalItems = numItems + mLayoutManager.findFirstVisibleItemPosition();
                        if (totalItems >= itemsPerColumn && !isSearchActive && !isPaginationCall && presenter.getTotal() > presenter.getSafetyItemList().size()) {
                            // The page number goes up before the request. The error callbacks
                            // clear isPaginationCall but leave the page as it is, so the next
                            // qualifying drag asks for the page after this one.
                            presenter.setPage(presenter.getPage() + 1);
                            isPaginationCall = true;
                            presenter.getCategoryDetails();
                        }
                        break;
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
        // The static flag is set outside this class when the user goes to login from the
        // unauthorized dialog. Resetting it first makes the retry run on one resume only. A 401 on
        // the first load is not flagged, so only paging and search calls are repeated here.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            if (isPagination401) {
                isPagination401 = false;
                isPaginationCall = true;
                // Repeats the request for the current page, which was already incremented before
                // the call that failed.
                presenter.getCategoryDetails();
            }
            if (isSearchCall401) {
                isSearchCall401 = false;
                // Removing all whitespace means text such as three spaces counts as empty: the
                // full list is restored and no search is run.
                if (searchET.getText().toString().replaceAll("\\s+", "").length() > 0){
                    WombApplication.hideSoftKeyboard(this);
                    presenter.getSearchDetails(searchET.getText().toString());
                }else{
                    isSearchActive = false;
                    presenter.getSearchedSafetyItems().clear();
                    presenter.getSafetyItemList().clear();
                    // Rebuilds the shown list from the unfiltered items the presenter keeps apart
                    // from search results.
                    presenter.getSafetyItemList().addAll(presenter.getAllSafetyItems());
                    adapter.notifyDataSetChanged();
                    hideNoResultLayout();
                    displayRecycler();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                super.onBackPressed();
                break;
            case R.id.clear_btn:
                isSearchActive = false;
                WombApplication.hideSoftKeyboard(this);
                // Setting empty text runs the TextWatcher, whose afterTextChanged also hides the
                // clear button. The steps below restore the full list as the blank-search path
                // does.
                searchET.setText("");
                clearBtn.setVisibility(View.GONE);
                presenter.getSearchedSafetyItems().clear();
                presenter.getSafetyItemList().clear();
                presenter.getSafetyItemList().addAll(presenter.getAllSafetyItems());
                adapter.notifyDataSetChanged();
                hideNoResultLayout();
                displayRecycler();
                break;
            case R.id.try_again_btn:
                presenter.tryAgainButtonClicked();
                break;
        }
    }

    @Override
    public void displayListingContent() {
        // Clearing the flag re-opens paging for the next drag after a page has loaded.
        if (isPaginationCall)
            isPaginationCall = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displaySearchCard() {
        searchCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchCard() {
        searchCard.setVisibility(View.GONE);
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
    public void displayLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String msg, int iconRes) {
        tryAgainMsg.setText(msg);
        tryAgainIcon.setBackgroundResource(iconRes);
        tryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        tryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayNoResultLayout(String msg, int iconRes) {
        noResultMsg.setText(msg);
        noResultIcon.setBackgroundResource(iconRes);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultLayout() {
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayBaseUnauthorizedDialog() {
        // Only a 401 during paging is remembered for retry. A 401 on the first load just shows the
        // dialog.
        if (isPaginationCall)
            isPagination401 = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void displaySearchCallUnauthorizedDialog() {
        isSearchCall401 = true;
        displayUnauthorizedDialog();
    }

    @Override
    public boolean isPaginationCall() {
        return isPaginationCall;
    }


    @Override
    public void displayNoInternetSnackBar() {
        // Clears the paging flag so a later drag can try again after a network failure.
        isPaginationCall = false;
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    @Override
    public void displayApiErrorSnackBar(String errorMsg) {
        // Same reset as for no internet, so an API error does not block paging for good.
        isPaginationCall = false;
        WombApplication.showErrorSnackBar(activityView, errorMsg);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning true uses up the event, and
        // false lets default handling go on. Text that is not blank starts a search and stops
        // paging. Blank text clears the search and shows the full list again.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchET.getText().toString().replaceAll("\\s+", "").length() > 0) {
                WombApplication.hideSoftKeyboard(this);
                isSearchActive = true;
                presenter.getSearchDetails(searchET.getText().toString());
                return true;
            }else{
                isSearchActive = false;
                presenter.getSearchedSafetyItems().clear();
                presenter.getSafetyItemList().clear();
                presenter.getSafetyItemList().addAll(presenter.getAllSafetyItems());
                adapter.notifyDataSetChanged();
                hideNoResultLayout();
                displayRecycler();
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void safetyItemClicked(int position) {
        // With a null root the layout's root params are ignored, which is fine because the view
        // only becomes the dialog's content.
        View v = LayoutInflater.from(this).inflate(R.layout.safety_item_description_dialog_layout, null);
        TextView itemName = (TextView) v.findViewById(R.id.item_name);
        TextView itemDesc = (TextView) v.findViewById(R.id.item_desc);
        TextView levelName = (TextView) v.findViewById(R.id.level_tv);
        LinearLayout levelLayout = (LinearLayout) v.findViewById(R.id.level);

        // Null fields are replaced with empty strings on the item itself. A switch on a null
        // String throws NullPointerException, and the empty string falls to the default case.
        if (presenter.getSafetyItemList().get(position).getDescription() == null)
            presenter.getSafetyItemList().get(position).setDescription("");

        if (presenter.getSafetyItemList().get(position).getName() == null)
            presenter.getSafetyItemList().get(position).setName("");

        if (presenter.getSafetyItemList().get(position).getLevel() == null)
            presenter.getSafetyItemList().get(position).setLevel("");

        itemName.setText(presenter.getSafetyItemList().get(position).getName());
        // Maps the level string to a tint and label. Both "gray" and "grey" give Unknown, and so
        // does any other value. For example, "blue" or "" gives a gray tint with "Unknown".
        // Matching is case-sensitive, so "Green" also ends up Unknown.
        switch (presenter.getSafetyItemList().get(position).getLevel()) {
            case "green":
                // The color filter tints the level layout's background drawable with SRC_ATOP,
                // keeping the drawable's shape but using the level color.
                levelLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.greenLevelColor), PorterDuff.Mode.SRC_ATOP);
                levelName.setText("Safe");
                break;
            case "yellow":
                levelLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.yellowLevelColor), PorterDuff.Mode.SRC_ATOP);
                levelName.setText("Caution or Limit");
                break;
            case "red":
                levelLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.redLevelColor), PorterDuff.Mode.SRC_ATOP);
                levelName.setText("Harmful");
                break;
            case "gray":
                levelLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.grayLevelColor), PorterDuff.Mode.SRC_ATOP);
                levelName.setText("Unknown");
                break;
            case "grey":
                levelLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.grayLevelColor), PorterDuff.Mode.SRC_ATOP);
                levelName.setText("Unknown");
                break;
            default:
                levelLayout.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.grayLevelColor), PorterDuff.Mode.SRC_ATOP);
                levelName.setText("Unknown");
                break;
        }
        itemDesc.setText(presenter.getSafetyItemList().get(position).getDescription());

        // show() builds and shows the dialog in one step. Being cancelable with no buttons, it
        // closes only with back or a tap outside.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setView(v);
        dialog.show();
    }
}
