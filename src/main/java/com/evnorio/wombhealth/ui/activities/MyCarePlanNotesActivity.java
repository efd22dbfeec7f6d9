/*
 * Shows the signed-in user's care plan notes as a vertical, paged list, and hands all loading to
 * MyCarePlanNotesPresenter, which calls back through the MyCarePlanNotesContract.View methods here
 * to switch between the list, loading, error and empty layouts. The adapter is built on the list
 * returned by presenter.getNotes(), and updateRecyclerContent tells it to redraw after the
 * presenter changes that list. Three things start a fetch: the first load in onCreate, a drag at
 * the end of the list, and swipe-to-refresh. The try-again button hands the retry to the
 * presenter. Back and up navigation take a separate route when the launching intent carries the
 * notificationCarePlanBackFlow extra.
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.Note;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.MyCarePlanNotesContract;
import com.evnorio.wombhealth.mainContracts.presenters.MyCarePlanNotesPresenter;
import com.evnorio.wombhealth.ui.adapters.CarePlanNotesAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

public class MyCarePlanNotesActivity extends BaseActivity implements View.OnClickListener, MyCarePlanNotesContract.View, RecyclerClickListener.MyCarePlanNotesListener {


    private Toolbar toolbar;
    private TextView toolbarTitle ;
    private TextView genericErrorMessageTV , noResultMessageTv ;
    private ImageView genericErrorIcon , noResultIcon  ;
    private RecyclerView carePlansRecycler;
    private RelativeLayout activityView , loadingIndicator , genericTryAgainLayout;
    private Button tryAgainBtn ;
    private LinearLayout genericNoResultLayout ;



    private MyCarePlanNotesPresenter presenter ;
    private CarePlanNotesAdapter adapter;
    private LinearLayoutManager mLayoutManager ;

    private SwipeRefreshLayout swipeRefreshLayout ;
    /**
     * True from an online swipe until the next updateRecyclerContent call. The presenter can read
     * it through isSwipeRefreshingEnabled.
     */
    private boolean isRefreshingData ;
    /**
     * Its visibility also serves as the "next page in flight" flag that the scroll listener checks
     * before it asks for another page.
     */
    private AVLoadingIndicatorView paginationLoadingIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_care_plan_notes);
        initViews();
        initObjects();
        initRecycler();
        setOnClickListeners();
        initToolbar();
        initAdapter();
        implementScrollListener();
        implementSwipeListener();
        presenter.setCurrentPage(1);
        presenter.getMyCarePlanNotes();
    }


    private void initViews(){
        activityView = findViewById(R.id.activity_view);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        genericErrorMessageTV = findViewById(R.id.generic_error_message_tv);
        noResultMessageTv = findViewById(R.id.no_result_message_tv);
        genericErrorIcon = findViewById(R.id.generic_error_icon);
        noResultIcon = findViewById(R.id.no_result_icon);
        carePlansRecycler = findViewById(R.id.care_plans_recycler);
        loadingIndicator = findViewById(R.id.loading_indicator_rl);
        genericTryAgainLayout = findViewById(R.id.generic_try_again_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        genericNoResultLayout = findViewById(R.id.generic_no_result_layout);
        paginationLoadingIndicator = findViewById(R.id.pagination_loading_indicator);
        swipeRefreshLayout  = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

    }

    private void initObjects(){
        // The activity is passed for both constructor arguments, and it implements the contract's
        // View.
        presenter = new MyCarePlanNotesPresenter(this , this);
    }

    private void initRecycler(){
        // Tells the RecyclerView that changes to its items never change its own size, which saves
        // a layout pass on each notifyDataSetChanged.
        carePlansRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        carePlansRecycler.setLayoutManager(mLayoutManager);
        carePlansRecycler.addItemDecoration(new ItemOffsetDecoration(20, 1));
    }

    private void setOnClickListeners(){
        tryAgainBtn.setOnClickListener(this);
    }

    private void initToolbar(){
        toolbarTitle.setText(getString(R.string.my_care_plans_notes));
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar set on the line above, so it is not null here.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initAdapter(){
        // The adapter gets the activity only through a WeakReference. The click callback is passed
        // as the last argument.
        adapter = new CarePlanNotesAdapter(new WeakReference<>(this) ,
                presenter.getNotes() ,  WombApplication.getPicassoClient(this) , this);
        carePlansRecycler.setAdapter(adapter);
    }

    private void implementScrollListener(){
        carePlansRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int scrolledOut = mLayoutManager.findFirstVisibleItemPosition();
                    int visibleItems = mLayoutManager.getChildCount();
                    int totalItems = mLayoutManager.getItemCount();

                    if (visibleItems + scrolledOut >= totalItems) {
                        if (presenter.getTotal() > presenter.getNotes().size()
                                && !isPaginationLoadingIndicatorVisible()) {
                            int increment = presenter.getCurrentPage() + 1;
                            presenter.setCurrentPage(increment);
                            // The indicator is shown before the request. A second drag during the
                            // load then sees it visible and does not request the same page again.
                            displayPaginationLoadingIndicator();
                            presenter.getMyCarePlanNotes();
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

    private void implementSwipeListener(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner that the swipe started is stopped here. No fetch
                // follows that could stop it later.
                if (NetworkReachability.isNetworkAvailable(MyCarePlanNotesActivity.this)) {
                    // Set before swipeToRefresh so that updateRecyclerContent knows to stop the
                    // refresh spinner when the new data arrives.
                    isRefreshingData = true;
                    presenter.swipeToRefresh();
                    // swipeToRefresh has cleared the list.
                    adapter.notifyDataSetChanged();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    displayNoInternetSnackbar();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through onBackPressed, so the notification back flow applies
        // to it as well.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The try-again button is the only view registered with this listener, so any other id
        // falls through and does nothing.
        switch (v.getId()){
            case R.id.try_again_btn:{
                presenter.tryAgainClicked();
                break;
            }
        }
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
    public void displayNoInternetSnackbar() {
        NetworkReachability.showInternetSnackBar(activityView , this);
    }

    @Override
    public void displayRecycler() {
        carePlansRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecycler() {
        carePlansRecycler.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String message, int iconRes) {
        genericErrorMessageTV.setText(message);
        // The icon is set as the view's background, not through setImageResource.
        genericErrorIcon.setBackgroundResource(iconRes);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateRecyclerContent() {
        // The refresh spinner is stopped only when a swipe started this load. Page loads and the
        // first load leave it alone.
        if (isRefreshingData) {
            isRefreshingData = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayNoResultLayout() {
        // The empty state always shows the notes icon and message, whatever the presenter's reason
        // for calling this.
        noResultIcon.setBackgroundResource(R.drawable.notes_empty);
        noResultMessageTv.setText(getString(R.string.no_notes_found));
        genericNoResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultLayout() {
        genericNoResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshingFalse() {
        swipeRefreshLayout.setRefreshing(false);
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
    public boolean isPaginationLoadingIndicatorVisible() {
        return paginationLoadingIndicator.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isSwipeRefreshingEnabled() {
        // Exposes the swipe flag so the presenter can tell a refresh apart from a normal or paged
        // load.
        return isRefreshingData;
    }

    @Override
    public void displayBaseUnAuthorizedDialog() {
        displayUnauthorizedDialog();
    }

    @Override
    public void carePlanNoteClicked(Note note) {
        Intent noteDetailPage = new Intent(MyCarePlanNotesActivity.this, CarePlanNoteDetailPageActivity.class);
        // The note is passed as a Gson JSON string under the care_plan_note_obj_string extra, so
        // the note's fields must be serialisable by Gson.
        noteDetailPage.putExtra("care_plan_note_obj_string", new Gson().toJson(note));
        startActivity(noteDetailPage);
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to false when it is absent, so an ordinary launch keeps the standard
        // back behaviour.
        boolean isFlowNotificationCarePlan = getIntent().getBooleanExtra("notificationCarePlanBackFlow", false);
        if (isFlowNotificationCarePlan) {
            navigateUp();
        } else {
            super.onBackPressed();
        }
    }

    public void navigateUp() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // The up intent carries the same flag, marking the parent screen as reached through the
        // notification flow.
        upIntent.putExtra("notificationCarePlanBackFlow", true);
        // If the parent is not already below this screen, because the task must be recreated or
        // this activity is the task root, a fresh back stack is built with the parent. Otherwise
        // the existing parent instance is brought forward.
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            NavUtils.navigateUpTo(this, upIntent);
        }
    }
}
