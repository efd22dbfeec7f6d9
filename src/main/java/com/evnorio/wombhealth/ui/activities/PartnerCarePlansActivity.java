/*
 * Shows a paged, pull-to-refresh list of care plan notes, acting as the view for a presenter that
 * owns the notes, the current page and the server total. onCreate finds the views, builds the
 * presenter, recycler and adapter, then asks for page 1. The presenter reports back through the
 * display and hide methods and calls updateRecyclerContent to redraw the adapter. Dragging at the
 * end of the list requests the next page while notes remain, and a swipe clears the list and
 * reloads it. A 401 sets is401Occur, so onResume fetches again once the user returns from logging
 * in, and tapping a note opens its detail screen with the note passed as JSON.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.Note;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.PartnerCarePlansContract;
import com.evnorio.wombhealth.mainContracts.presenters.PartnerCarePlansPresenter;
import com.evnorio.wombhealth.ui.adapters.CarePlanNotesAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

public class PartnerCarePlansActivity extends BaseActivity implements View.OnClickListener, PartnerCarePlansContract.View, RecyclerClickListener.MyCarePlanNotesListener {

  private PartnerCarePlansPresenter presenter;
  private RelativeLayout activityView;
  private Toolbar toolbar;
  private TextView toolbarTitle;
  private TextView genericErrorMessageTV;
  private ImageView genericErrorIcon;
  private RecyclerView mRecycler;
  private RelativeLayout loadingIndicator;
  private RelativeLayout genericTryAgainLayout;
  private Button tryAgainBtn;
  private TextView noResultMessageTv;
  private ImageView noResultIcon;
  private LinearLayout genericNoResultLayout;
  private CarePlanNotesAdapter adapter;
  private LinearLayoutManager mLayoutManager;
  private SwipeRefreshLayout swipeRefreshLayout;
  /**
   * True from the moment a swipe starts a reload until updateRecyclerContent stops the spinner;
   * the presenter reads it through isSwipeRefreshingEnabled.
   */
  private boolean isRefreshingData;
  private boolean isMovedToLoginActivity = false;
  /**
   * Set when the presenter reports a 401; only then does onResume repeat the fetch.
   */
  private boolean is401Occur = false;
  /**
   * Its visibility doubles as the flag that a page request is in flight (see
   * isPaginationLoadingIndicatorVisible).
   */
  private AVLoadingIndicatorView paginationLoadingIndicator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_partner_care_plans);
    // The order matters: views must exist before anything touches them, the presenter must exist
    // before initAdapter asks it for its notes, and the layout manager must be set before the
    // scroll listener reads it.
    initViews();
    initObjects();
    initRecycler();
    setOnClickListeners();
    initToolbar();
    initAdapter();
    implementScrollListener();
    implementSwipeListener();


    // Paging starts at 1, and the scroll listener counts up from here.
    presenter.setCurrentPage(1);
    presenter.getPartnerCarePlanNotes();
  }

  private void initViews() {

    activityView = findViewById(R.id.activity_view);
    toolbar = findViewById(R.id.toolbar);
    toolbarTitle = findViewById(R.id.toolbar_title);
    genericErrorMessageTV = findViewById(R.id.generic_error_message_tv);
    noResultMessageTv = findViewById(R.id.no_result_message_tv);
    genericErrorIcon = findViewById(R.id.generic_error_icon);
    noResultIcon = findViewById(R.id.no_result_icon);
    mRecycler = findViewById(R.id.partner_care_plans_recycler);
    loadingIndicator = findViewById(R.id.loading_indicator);
    genericTryAgainLayout = findViewById(R.id.generic_try_again_layout);
    tryAgainBtn = findViewById(R.id.try_again_btn);
    genericNoResultLayout = findViewById(R.id.generic_no_result_layout);
    paginationLoadingIndicator = findViewById(R.id.pagination_loading_indicator);

    swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

    swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);


  }

  private void initObjects() {
    presenter = new PartnerCarePlansPresenter(this, this);
  }

  private void initRecycler() {

    // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a relayout
    // of itself on each change.
    mRecycler.setHasFixedSize(true);

    mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    mRecycler.setLayoutManager(mLayoutManager);


    ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(20, 1);
    mRecycler.addItemDecoration(itemOffsetDecoration);
  }

  private void setOnClickListeners() {
    tryAgainBtn.setOnClickListener(this);
  }

  private void initToolbar() {
    setSupportActionBar(toolbar);
    // After setSupportActionBar with a toolbar, getSupportActionBar returns that toolbar's action
    // bar, so it is not null here.
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void initAdapter() {
    // The adapter receives the presenter's note list and this activity as its click listener, so a
    // tap on a row arrives in carePlanNoteClicked.
    adapter = new CarePlanNotesAdapter(new WeakReference<>(this), presenter.getNotes(), WombApplication.getPicassoClient(this), this);
    mRecycler.setAdapter(adapter);
  }

  private void implementScrollListener() {

    mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Load the next page when the user drags at the end of the list and more notes remain
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

          int visibleItemCount = mLayoutManager.getChildCount();
          int totalItemCount = mLayoutManager.getItemCount();
          int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

          // The check runs only when a drag starts, not on a fling. For example, with 5 rows on
          // screen, the first visible at position 15 and 20 in total, 5 + 15 >= 20 is true, so the
          // list counts as at its end.
          if (visibleItemCount + pastVisibleItems >= totalItemCount) {
            // More pages remain only while the server total exceeds the loaded count. For example,
            // a total of 45 with 40 loaded fetches the next page.
            // A page still loading is not requested again.
            if (!isPaginationLoadingIndicatorVisible() && presenter.getTotal() > presenter.getNotes().size()) {
              // The page is raised before the request because the presenter fetches whatever page
              // it holds. The indicator is shown first, so a second drag during the load fails the
              // visibility check.
              presenter.setCurrentPage(presenter.getCurrentPage() + 1);
              displayPaginationLoadingIndicator();
              presenter.getPartnerCarePlanNotes();
            }
          }
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

    });
  }

  private void implementSwipeListener() {
    swipeRefreshLayout.setOnRefreshListener(
      new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // When offline, the spinner is stopped at once, because no response would ever arrive to
          // stop it.
          if (NetworkReachability.isNetworkAvailable(PartnerCarePlansActivity.this)) {
            // Set before the reload, so that updateRecyclerContent stops the spinner when the
            // fresh notes land.
            isRefreshingData = true;
            presenter.swipeToRefresh();
            // swipeToRefresh has cleared the list.
            adapter.notifyDataSetChanged();
          } else {
            swipeRefreshLayout.setRefreshing(false);
            displayNoInternetSnackbar();
          }
        }
      }
    );
  }


  @Override
  public boolean onSupportNavigateUp() {
    // The toolbar's up arrow acts exactly like the back button.
    onBackPressed();
    return true;
  }

  @Override
  protected void onResume() {
    // The global flag is set when the user left for login from the 401 dialog. It is cleared here,
    // together with is401Occur, and the notes are fetched again with the new login.
    if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
      AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
      if (is401Occur) {
        is401Occur = false;
        // The current page is not reset, so the request repeats whatever page the presenter held
        // when the 401 came.
        presenter.getPartnerCarePlanNotes();
      }
    }
    super.onResume();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.try_again_btn:
        // The presenter decides what to retry and which layouts to show again.
        presenter.tryAgainClicked();
        break;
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
    NetworkReachability.showInternetSnackBar(activityView, this);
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
  public void displayTryAgainLayout(String message, int Icon) {
    genericErrorMessageTV.setText(message);
    // Icon is a drawable resource id, applied as the icon view's background rather than its image.
    genericErrorIcon.setBackgroundResource(Icon);
    genericTryAgainLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideTryAgainLayout() {
    genericTryAgainLayout.setVisibility(View.GONE);
  }

  @Override
  public void updateRecyclerContent() {
    // The spinner is stopped only for a swipe reload; page loads use their own indicator.
    if (isRefreshingData) {
      isRefreshingData = false;
      swipeRefreshLayout.setRefreshing(false);
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void displayNoResultLayout() {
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
    return isRefreshingData;
  }

  @Override
  public void displayBaseUnAuthorizedDialog() {
    // The flag is set before the dialog is shown, so that onResume sees it.
    is401Occur = true;
    displayUnauthorizedDialog();
  }

  /**
   * Gson turns the note into a JSON string under the key "care_plan_note_obj_string", so the
   * detail screen must read the same key and parse the same type.
   */
  @Override
  public void carePlanNoteClicked(Note note) {
    Intent intent = new Intent(this, CarePlanNoteDetailPageActivity.class);
    Gson gson = new Gson();
    String noteObjString = gson.toJson(note);
    intent.putExtra("care_plan_note_obj_string", noteObjString);
    startActivity(intent);
  }
}
