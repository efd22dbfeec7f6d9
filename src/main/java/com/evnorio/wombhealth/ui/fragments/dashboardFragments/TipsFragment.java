/*
 * Shows a vertical tips feed whose rows come from a list owned by the presenter. The adapter is
 * built over presenter.getObjectList(), so the fragment never holds data and only tells the
 * adapter when that list changes. onCreateView wires the views, presenter and adapter, then calls
 * getMyTips. The presenter drives the loading indicator, try-again, no-result and time-period
 * views and the recycler's visibility through contract callbacks. Showing the loader or the
 * try-again view also hides the swipe layout and stops any refresh. Adapter clicks are forwarded:
 * a video opens in an external viewer, and articles or suggestions go to DashboardActivity, with
 * articles first turned into JSON with Gson.
 */
package com.evnorio.wombhealth.ui.fragments.dashboardFragments;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.SuggestedAppointmentsModel;
import com.evnorio.wombhealth.data.pojo.calendar.Appointment;
import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;
import com.evnorio.wombhealth.data.pojo.tips.Article;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.TipsFragmentContract;
import com.evnorio.wombhealth.mainContracts.presenters.TipsFragmentPresenter;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.adapters.TipsFragmentAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

public class TipsFragment
        extends Fragment
        implements TipsFragmentContract.View
        , RecyclerClickListener.MyVideosResourcesListener
        , View.OnClickListener
        , RecyclerClickListener.MyArticlesResourcesListener
        , RecyclerClickListener.MyTipsFragmentAdapterListener
{

    /**
     * Root view inflated in onCreateView; all view lookups and the Context come from it.
     */
    private View view;
    private RecyclerView tipsFragmentRecycler;
    private RelativeLayout genericTryAgainLayout;
    private TextView genericErrorMessageTV, noResultMessageTV, timePeriodTV;
    private ImageView genericErrorIcon, noResultIcon;
    private LinearLayout genericNoResultLayout, fragmentView;
    /**
     * Full-screen loader used for presenter-driven loads, separate from the pull-to-refresh
     * spinner.
     */
    private AVLoadingIndicatorView loadingIndicator;
    private CardView timePeriodCard;
    private Button tryAgainBtn;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TipsFragmentPresenter presenter;
    private TipsFragmentAdapter adapter;

    /**
     * True only while a pull-to-refresh reload is in flight; exposed to the presenter through
     * isSwipeToRefreshVisible.
     */
    private boolean isRefreshingData = false;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_tips, container, false);

        // initPresenter must run before initAdapter, because the adapter is built over the
        // presenter's object list.
        initViews();
        initRecycler();
        initObjects();
        initPresenter();
        initAdapter();
        implementPullToRefreshListener();


        /* making the api call */
        presenter.getMyTips();

        return view;
    }

    private void initViews()
    {
        tipsFragmentRecycler = view.findViewById(R.id.tips_fragment_recycler);
        genericTryAgainLayout = view.findViewById(R.id.generic_try_again_layout);
        genericErrorMessageTV = view.findViewById(R.id.generic_error_message_tv);
        noResultMessageTV = view.findViewById(R.id.no_result_message_tv);
        timePeriodTV = view.findViewById(R.id.time_period);
        genericErrorIcon = view.findViewById(R.id.generic_error_icon);
        noResultIcon = view.findViewById(R.id.no_result_icon);
        genericNoResultLayout = view.findViewById(R.id.generic_no_result_layout);
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        fragmentView = view.findViewById(R.id.fragment_view);
        timePeriodCard = view.findViewById(R.id.time_period_card);
        tryAgainBtn = view.findViewById(R.id.try_again_btn);
        // The try-again button is wired here, so onClick only ever sees this id.
        tryAgainBtn.setOnClickListener(this);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void initRecycler()
    {
        // Fixed size lets the recycler skip re-measuring itself when its contents change.
        tipsFragmentRecycler.setHasFixedSize(true);
        tipsFragmentRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void initObjects()
    {
    }

    private void initPresenter()
    {
        presenter = new TipsFragmentPresenter(view.getContext(), this);
    }

    private void initAdapter()
    {
        // The presenter's list is passed by reference, and this fragment is passed three times as
        // the videos, articles and tips-adapter listener.
        adapter = new TipsFragmentAdapter(getActivity(),
                new WeakReference<Context>(view.getContext()),
                presenter.getObjectList(), this, this, this);
        tipsFragmentRecycler.setAdapter(adapter);
    }


    private void implementPullToRefreshListener()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Without a network, the spinner is stopped and a snackbar is shown instead of
                // reloading.
                if(NetworkReachability.isNetworkAvailable(view.getContext()))
                {
                    isRefreshingData = true;
                    // The flag is set before the call so the presenter can read it through
                    // isSwipeToRefreshVisible during the reload.
                    presenter.swipeToRefresh();
                }
                else
                {
                    disableSwipeToRefresh();
                    noInternetFound();
                }
            }
        });
    }


    @Override
    public void displayTipsResult(List<Object> dueAppointments)
    {
        // The adapter already renders the presenter's list, so a notify is enough; the parameter
        // is not read.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayTipsRecycler()
    {
        tipsFragmentRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTipsRecycler()
    {
        tipsFragmentRecycler.setVisibility(View.GONE);
    }

    @Override
    public void displayLoadingIndicator()
    {
        // Hiding the swipe layout goes through hideSwipeRefreshLayout, which also resets
        // isRefreshingData and stops the spinner.
        hideSwipeRefreshLayout();
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator()
    {
        // Brings the swipe layout back so pull-to-refresh is usable once loading ends.
        displaySwipeRefreshLayout();
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String message, int icon)
    {
        // The error view replaces the feed, so the swipe layout and any running refresh are hidden
        // first.
        hideSwipeRefreshLayout();
        genericErrorMessageTV.setText(message);
        genericErrorIcon.setBackgroundResource(icon);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout()
    {
        // Re-shows the swipe layout that displayTryAgainLayout hid.
        displaySwipeRefreshLayout();
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayUnauthorizedDialog() {
        ((DashboardActivity) getActivity()).displayBaseUnauthorizedDialog();
    }

    @Override
    public void displayNoResultLayout(String message, int icon)
    {
        noResultMessageTV.setText(message);
        // As in the try-again view, the icon is applied as the ImageView's background.
        noResultIcon.setBackgroundResource(icon);
        genericNoResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoResultLayout()
    {
        genericNoResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayTimePeriod(String pregnancyWeek)
    {
        timePeriodTV.setText(pregnancyWeek);
        timePeriodCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTimePeriod()
    {
        timePeriodCard.setVisibility(View.GONE);
    }

    @Override
    public void displaySwipeRefreshLayout(){swipeRefreshLayout.setVisibility(View.VISIBLE);}

    @Override
    public void hideSwipeRefreshLayout(){
        // The refresh state is reset before hiding, so a hidden layout never keeps a running
        // spinner or a true flag.
        disableSwipeToRefresh();
        swipeRefreshLayout.setVisibility(View.GONE);}

    @Override
    public void disableSwipeToRefresh()
    {
        isRefreshingData = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isSwipeToRefreshVisible()
    {
        return isRefreshingData;
    }

    @Override
    public void notifyClearDataSet()
    {
        // Called after the presenter empties its list, so the adapter drops rows that no longer
        // exist.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void searchResourceItemClicked(String videoURL)
    {
        Uri uri = Uri.parse(videoURL);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri, "video/*");
        startActivity(i);
    }

    @Override
    public void noInternetFound()
    {
        // The snackbar is anchored on the fragment's root layout.
        NetworkReachability.showInternetSnackBar(fragmentView, view.getContext());
    }

    @Override
    public void videoUrlFetchFailure(String errorMessage)
    {
        WombApplication.showErrorSnackBar(fragmentView, errorMessage);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.try_again_btn:
                // The error view is hidden first, then the presenter's list is emptied and the
                // adapter notified so stale rows are not shown while getMyTips reloads.
                hideTryAgainLayout();
                presenter.getObjectList().clear();
                // The adapter is created in onCreateView, so it can only be null before that has
                // run.
                if(adapter != null)
                    adapter.notifyDataSetChanged();
                presenter.getMyTips();
                break;
        }
    }

    @Override
    public void articleClicked(UserResource userResource)
    {
        // The resource is serialized to a JSON string so it can be handed to the activity as plain
        // text.
        String json = new Gson().toJson(userResource);
        ((DashboardActivity) getActivity()).moveToArticleDetailPageActivity(json);
    }

    @Override
    public void seeAllArticlesClicked(List<Article> articles)
    {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<Article> type, which Gson needs
        // to serialize the list with its element type.
        Type listType = new TypeToken<List<Article>>() {}.getType();
        String jsonString = gson.toJson(articles, listType);

        ((DashboardActivity) getActivity()).moveToSeeAllTipsArticlesActivity(jsonString);
    }

    @Override
    public void seeAllSuggestionsClicked(List<Appointment> appointments, SuggestedAppointmentsModel arrangedModel)
    {
        ((DashboardActivity) getActivity()).moveToSeeAllSuggestedAppointmentsActivity(appointments, arrangedModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked; any result code triggers a full reload, and the
        // returned intent is not read.
        if(requestCode == AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE)
        {
            // Same reset as the try-again path: the presenter's list is emptied and the adapter
            // notified before refetching.
            presenter.getObjectList().clear();
            if(adapter != null)
                adapter.notifyDataSetChanged();
            presenter.getMyTips();
        }
    }
}
