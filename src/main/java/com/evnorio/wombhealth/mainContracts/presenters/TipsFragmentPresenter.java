/*
 * Builds the tips screen from three asynchronous Retrofit requests run in a chain: tips first,
 * then appointments for the user's stage, then suggestions. Each success path starts the next
 * request, and each error, failure or offline check ends the chain with a try-again layout. The
 * requests share objectList, which collects the screen's items in display order, plus
 * appointmentsByStageResponse and timePeriod, which earlier steps set for the last step to use.
 * Only getSuggestedAppointments hands the collected list to the view. Because every step appends,
 * swipeToRefresh must reset that shared state before the chain starts again.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ArticleModel;
import com.evnorio.wombhealth.data.model.SuggestedAppointmentsModel;
import com.evnorio.wombhealth.data.model.VideoModel;
import com.evnorio.wombhealth.data.pojo.calendar.AppointmentsByStageResponse;
import com.evnorio.wombhealth.data.pojo.calendar.Suggestions;
import com.evnorio.wombhealth.data.pojo.tips.Article;
import com.evnorio.wombhealth.data.pojo.tips.TipsResponse;
import com.evnorio.wombhealth.data.pojo.tips.Video;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.TipsFragmentContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Presenter for TipsFragmentContract that keeps the context and view for its whole life and
 * changes the view from inside the Retrofit callbacks.
 */
public class TipsFragmentPresenter implements TipsFragmentContract.Presenter {
    /**
     * Reassigned on every request from RetrofitClient, so no request depends on a value left by an
     * earlier one.
     */
    private Retrofit retrofit;
    private TipsFragmentContract.View view;
    private Context mContext;
    /**
     * Filled in order: ArticleModel, VideoModel, SuggestedAppointmentsModel, then the stored
     * AppointmentsByStageResponse, each only when present. The view receives this same list.
     */
    private List<Object> objectList;
    /**
     * Set by getMyTips and shown by getSuggestedAppointments, which runs later in the chain, so it
     * must be written before the chain reaches that step.
     */
    private String timePeriod;

    /**
     * objectList starts empty, while timePeriod and appointmentsByStageResponse stay null until a
     * response sets them.
     */
    public TipsFragmentPresenter(Context mContext, TipsFragmentContract.View view) {
        this.mContext = mContext;
        this.view = view;
        this.objectList = new ArrayList<>();
    }
    /**
     * Holds the stage-appointments body between getAppointmentByStage and
     * getSuggestedAppointments. It stays null when that response has no appointments, and later
     * steps treat null as nothing to show.
     */
    private AppointmentsByStageResponse appointmentsByStageResponse;

    /**
     * Read by getSuggestedAppointments when it decides to show the time period.
     */
    public String getTimePeriod() {
        return timePeriod;
    }

    /**
     * Called from the tips callback with the caption it built.
     */
    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    @Override
    public void getMyTips() {
        // When offline, no request is sent and the else branch shows the internet-access layout
        // instead.
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            // While the swipe-refresh spinner is already showing, the separate loading indicator
            // is skipped so that only one progress indicator appears.
            if (!view.isSwipeToRefreshVisible()) {
                view.displayLoadingIndicator();
            }
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<TipsResponse> tipsResponseCall = apiInterface.getMyTips();
            // enqueue returns at once. The rest of the chain runs from these callbacks, so
            // getMyTips finishes before any item is added.
            tipsResponseCall.enqueue(new Callback<TipsResponse>() {
                @Override
                public void onResponse(Call<TipsResponse> call, Response<TipsResponse> response) {
                    // Clears the time period, try-again and no-result states left by a previous
                    // load before this response decides what to show.
                    view.hideTimePeriod();
                    view.hideTryAgainLayout();
                    view.hideNoResultLayout();
                    // Any status code other than 200 or 401 is handled like a 500 and does not
                    // continue the chain.
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            if (response.body() != null) {
                                // A missing article or video list becomes an empty list so that
                                // the size checks below need no null checks.
                                List<Article> articleList = response.body().getArticle() != null ? response.body().getArticle() : new ArrayList<Article>();
                                List<Video> videoList = response.body().getVideo() != null ? response.body().getVideo() : new ArrayList<Video>();
                                String time_type = response.body().getTimeType();
                                // Capitalises only the first letter of the time type and appends
                                // the period. For example, a time type of "WEEK" with period 12
                                // gives "It's Week 12".
                                String timePeriod = "It's " + time_type.substring(0, 1).toUpperCase() + time_type.substring(1).toLowerCase() + " " + response.body().getTimePeriod();

                                setTimePeriod(timePeriod);
                                // Whatever the mix of articles and videos, every branch calls
                                // getAppointmentByStage. They differ only in which models are
                                // appended, and articles always go in before videos.
                                if (articleList != null && articleList.size() > 0
                                        && videoList != null && videoList.size() > 0) {
                                    ArticleModel articleModel = new ArticleModel(response.body().getArticle());
                                    objectList.add(articleModel);
                                    VideoModel videoModel = new VideoModel(response.body().getVideo());
                                    objectList.add(videoModel);
                                    getAppointmentByStage();
                                } else if (articleList.size() > 0 && videoList.size() == 0) {
                                    ArticleModel articleModel = new ArticleModel(response.body().getArticle());
                                    objectList.add(articleModel);
                                    getAppointmentByStage();
                                } else if (articleList.size() == 0 && videoList.size() > 0) {
                                    VideoModel videoModel = new VideoModel(response.body().getVideo());
                                    objectList.add(videoModel);
                                    getAppointmentByStage();
                                } else if (articleList.size() == 0 && videoList.size() == 0) {
                                    getAppointmentByStage();
                                }else if (articleList.size() == 0 && videoList.size() == 0) {
                                    getAppointmentByStage();
                                } else {
                                    getAppointmentByStage();
                                }
                            } else {
                                // A null body still moves the chain on, so the screen can still
                                // show appointments or suggestions without tips.
                                getAppointmentByStage();
                            }
                            break;
                        // The default label shares this branch, so an unlisted status code gets
                        // the server-not-responding layout and the chain stops.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            // Ends whichever progress indicator is showing: the loading indicator
                            // when swipe refresh is not visible, otherwise the swipe spinner.
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            } else {
                                view.disableSwipeToRefresh();
                            }
                            view.hideTipsRecycler();
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                        // Java matches case labels whatever their order, so this code still
                        // reaches this branch even though it comes after default. It adds the
                        // unauthorized dialog to the try-again layout.
                        case AppNumerics.UNAUTHORIZED:
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            } else {
                                view.disableSwipeToRefresh();
                            }
                            view.hideTipsRecycler();
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<TipsResponse> call, Throwable t) {
                    if (!view.isSwipeToRefreshVisible()) {
                        view.hideLoadingIndicator();
                    } else {
                        view.disableSwipeToRefresh();
                    }
                    view.hideTipsRecycler();
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        } else {
            // The loading indicator is only shown inside the online branch, so only the swipe
            // spinner may need stopping here.
            view.hideTipsRecycler();
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
            if (view.isSwipeToRefreshVisible()) {
                view.disableSwipeToRefresh();
            }
        }
    }

    @Override
    public void getAppointmentByStage() {
        // Second step, started only from the tips callback. It keeps the loading indicator that
        // getMyTips showed until the chain ends.
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<AppointmentsByStageResponse> appointmentsByStageResponseCall = apiInterface.getSuggestedAppointmentsByStage();
            // An error status or a failure here also ends the chain, so items already added to
            // objectList are never shown.
            appointmentsByStageResponseCall.enqueue(new Callback<AppointmentsByStageResponse>() {
                @Override
                public void onResponse(Call<AppointmentsByStageResponse> call, Response<AppointmentsByStageResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // The body is kept only when it has at least one appointment. Either
                            // way, including a null body, the chain goes on to the suggestions
                            // request.
                            if (response.body() != null) {
                                if (response.body().getAppointments() != null && response.body().getAppointments().size() > 0) {
                                    appointmentsByStageResponse = response.body();
                                }
                                getSuggestedAppointments();
                            } else {
                                getSuggestedAppointments();
                            }
                            break;
                        // Same handling as in getMyTips: server down and any unlisted code end the
                        // chain with the server-not-responding layout.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            } else {
                                view.disableSwipeToRefresh();
                            }
                            view.hideTipsRecycler();
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                        // Like the SERVER_DOWN branch, but with the unauthorized message and the
                        // unauthorized dialog.
                        case AppNumerics.UNAUTHORIZED:
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            } else {
                                view.disableSwipeToRefresh();
                            }
                            view.hideTipsRecycler();
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<AppointmentsByStageResponse> call, Throwable t) {
                    if (!view.isSwipeToRefreshVisible()) {
                        view.hideLoadingIndicator();
                    } else {
                        view.disableSwipeToRefresh();
                    }
                    view.hideTipsRecycler();
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        } else {
            // Unlike the offline branch in getMyTips, this one also hides the loading indicator,
            // because the first request may already have shown it.
            view.hideTipsRecycler();
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
            if (!view.isSwipeToRefreshVisible()) {
                view.hideLoadingIndicator();
            } else {
                view.disableSwipeToRefresh();
            }
        }
    }

    @Override
    public void swipeToRefresh() {
        // The reset must come before getMyTips. The callbacks only append to objectList and may
        // reuse appointmentsByStageResponse, so old items would otherwise show twice.
        // notifyClearDataSet lets the view drop what it is showing, since it holds the same list.
        appointmentsByStageResponse = null;
        getObjectList().clear();
        view.notifyClearDataSet();
        getMyTips();
    }

    @Override
    public void getSuggestedAppointments() {
        // Last step in the chain and the only one that shows results. It stops the progress
        // indicators and chooses between the list, a no-result layout and a try-again layout.
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<Suggestions> suggestedAppointmentsResponseCall = apiInterface.getSuggestions();
            suggestedAppointmentsResponseCall.enqueue(new Callback<Suggestions>() {
                @Override
                public void onResponse(Call<Suggestions> call, Response<Suggestions> response) {
                    switch (response.code()) {

                        case AppNumerics.CALL_SUCCESSFUL:
                            if (response.body() != null) {
                                // Copies name, email and phone from the suggestions body into the
                                // stored stage response, so that object carries them when it is
                                // added to the list. Each field is copied only when it is not
                                // null.
                                if (appointmentsByStageResponse != null) {
                                    if (response.body().getName() != null) {
                                        appointmentsByStageResponse.setName(response.body().getName());
                                    }
                                    if (response.body().getEmail() != null) {
                                        appointmentsByStageResponse.setEmail(response.body().getEmail());
                                    }
                                    if (response.body().getAcuity() != null && response.body().getAcuity().getPhone() != null) {
                                        appointmentsByStageResponse.setPhone(response.body().getAcuity().getPhone());
                                    }
                                }
                                // First of three outcomes. If there are suggestions, the
                                // suggestions model is added first, then the stage response, and
                                // the list is shown.
                                if (response.body().getAppointments().size() > 0) {
                                    // The suggestions model gets the same name, email and phone as
                                    // the stage response, and each is skipped when null.
                                    SuggestedAppointmentsModel suggestedAppointmentsModel = new SuggestedAppointmentsModel(response.body().getAppointments());
                                    if (response.body().getName() != null) {
                                        suggestedAppointmentsModel.setName(response.body().getName());
                                    }
                                    if (response.body().getEmail() != null) {
                                        suggestedAppointmentsModel.setEmail(response.body().getEmail());
                                    }
                                    if (response.body().getAcuity() != null && response.body().getAcuity().getPhone() != null) {
                                        suggestedAppointmentsModel.setPhone(response.body().getAcuity().getPhone());
                                    }
                                    objectList.add(suggestedAppointmentsModel);
                                    if (appointmentsByStageResponse != null) {
                                        objectList.add(appointmentsByStageResponse);
                                    }
                                    if (!view.isSwipeToRefreshVisible()) {
                                        view.hideLoadingIndicator();
                                    } else {
                                        view.disableSwipeToRefresh();
                                    }

                                    // The time period is shown only for the stage names
                                    // "parenting" or "expecting", in any letter case. Any other
                                    // name hides it. With no stage, its visibility is left as it
                                    // is.
                                    if (response.body().getStage() != null) {
                                        if (response.body().getStage().getName().toLowerCase().equals("parenting") ||
                                                response.body().getStage().getName().toLowerCase().equals("expecting")) {
                                            view.displayTimePeriod(getTimePeriod());
                                        } else {
                                            view.hideTimePeriod();
                                        }
                                    }
                                    view.displayTipsRecycler();
                                    view.displayTipsResult(objectList);
                                } else if (getObjectList().size() > 0) {
                                    if (appointmentsByStageResponse != null) {
                                        objectList.add(appointmentsByStageResponse);
                                    }
                                    if (!view.isSwipeToRefreshVisible()) {
                                        view.hideLoadingIndicator();
                                    } else {
                                        view.disableSwipeToRefresh();
                                    }

                                    if (response.body().getStage() != null) {
                                        if (response.body().getStage().getName().toLowerCase().equals("parenting") ||
                                                response.body().getStage().getName().toLowerCase().equals("expecting")) {
                                            view.displayTimePeriod(getTimePeriod());
                                        } else {
                                            view.hideTimePeriod();
                                        }
                                    }
                                    view.displayTipsRecycler();
                                    view.displayTipsResult(objectList);
                                } else {
                                    if (!view.isSwipeToRefreshVisible()) {
                                        view.hideLoadingIndicator();
                                    } else {
                                        view.disableSwipeToRefresh();
                                    }
                                    // Here a time type containing "month" hides the time period
                                    // whatever the stage is, and only other types go on to the
                                    // stage-name check.
                                    if (response.body().getTimeType().toLowerCase().contains("month")) {
                                        view.hideTimePeriod();
                                    } else {
                                        if (response.body().getStage() != null && response.body().getStage() != null) {
                                            if (response.body().getStage().getName().toLowerCase().equals("parenting") ||
                                                    response.body().getStage().getName().toLowerCase().equals("expecting")) {
                                                view.displayTimePeriod(getTimePeriod());
                                            } else {
                                                view.hideTimePeriod();
                                            }
                                        }
                                    }
                                    // Here the stage response is the only item in the list.
                                    if (appointmentsByStageResponse != null) {
                                        objectList.add(appointmentsByStageResponse);
                                        view.displayTipsRecycler();
                                        view.displayTipsResult(objectList);
                                    } else {
                                        view.hideTipsRecycler();
                                        view.displayNoResultLayout("No suggestions for today", R.drawable.empty_tips_image);
                                    }
                                }
                            } else {
                                // A successful status with no body shows the no-results layout,
                                // even if earlier steps added items to objectList.
                                if (!view.isSwipeToRefreshVisible()) {
                                    view.hideLoadingIndicator();
                                } else {
                                    view.disableSwipeToRefresh();
                                }
                                view.hideTipsRecycler();
                                view.displayNoResultLayout(mContext.getString(R.string.no_results_available), R.drawable.empty_tips_image);
                            }
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            } else {
                                view.disableSwipeToRefresh();
                            }
                            view.hideTipsRecycler();
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            } else {
                                view.disableSwipeToRefresh();
                            }
                            view.hideTipsRecycler();
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                        // Only this step handles BAD_REQUEST on its own. Items gathered by earlier
                        // steps are still shown, and the no-results layout appears only when there
                        // are none.
                        case AppNumerics.BAD_REQUEST:
                            if (objectList.size() > 0) {
                                if (!view.isSwipeToRefreshVisible()) {
                                    view.hideLoadingIndicator();
                                } else {
                                    view.disableSwipeToRefresh();
                                }
                                view.displayTipsRecycler();
                                view.displayTipsResult(objectList);
                            } else {
                                if (!view.isSwipeToRefreshVisible()) {
                                    view.hideLoadingIndicator();
                                } else {
                                    view.disableSwipeToRefresh();
                                }
                                view.hideTipsRecycler();
                                view.displayNoResultLayout(mContext.getString(R.string.no_results_available), R.drawable.empty_tips_image);
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Suggestions> call, Throwable t) {
                    if (!view.isSwipeToRefreshVisible()) {
                        view.hideLoadingIndicator();
                    } else {
                        view.disableSwipeToRefresh();
                    }
                    view.hideTipsRecycler();
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);

                }
            });
        } else {
            // Offline at this step gives the same result as in getAppointmentByStage: the wifi-off
            // layout, with whichever progress indicator was showing stopped.
            view.hideTipsRecycler();
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
            if (!view.isSwipeToRefreshVisible()) {
                view.hideLoadingIndicator();
            } else {
                view.disableSwipeToRefresh();
            }
        }
    }

    /**
     * Returns the live list, not a copy. swipeToRefresh clears it through this method, and changes
     * made through it reach the view's data.
     */
    public List<Object> getObjectList() {
        return objectList;
    }
}
