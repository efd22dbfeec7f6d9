package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.home.TodaysQuestionnaireResponse;
import com.evnorio.wombhealth.data.pojo.moods.SetNewMoodResponse;
import com.evnorio.wombhealth.data.pojo.tips.TipsResponse;
import com.evnorio.wombhealth.data.pojo.user.HomeResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.HomeFragmentContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * This is the presenter for the home screen. Each request checks connectivity first, then enqueues
 * a Retrofit call whose callbacks drive the view. Loading teardown mirrors the start: if
 * swipe-to-refresh is visible its spinner is disabled, otherwise the progress indicator is hidden.
 */
public class HomeFragmentPresenter implements HomeFragmentContract.Presenter {

    private Context context;
    private HomeFragmentContract.View view;
    private Retrofit retrofit;
    /**
     * This one-shot flag is read when the home data response arrives, not when the request is
     * sent. While it is set, a successful response clears it and skips the partner sponsor plan
     * dialog.
     */
    private boolean isFetchCallDueToStageUpdate;

    public HomeFragmentPresenter(Context context, HomeFragmentContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void moodsLayoutClicked() {

        // display moods popup window
        view.displayMoodsPopupWindow();
    }

    @Override
    public void haveAnUpdateClicked() {
        // jump to have an update activity
        view.jumpToHaveAnUpdateActivity();
    }

    /**
     * This loads the home screen data. A progress indicator is shown only when swipe-to-refresh is
     * not visible, because the swipe layout already shows its own spinner. Without connectivity no
     * request is sent, and the try-again layout shows the internet message with the wifi_off icon.
     */
    @Override
    public void getHomeDataApiCall() {

        // check for internet access
        if(NetworkReachability.isNetworkAvailable(context)){

            // display progressbar if necessary
            if(!view.isSwipeToRefreshVisible())view.displayLoadingIndicator();
            // else do nothing here since the swipe to refresh shows the loading icon

            retrofit=RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface=retrofit.create(ApiInterface.class);
            Call<HomeResponse> call=apiInterface.getHomeData();
            call.enqueue(new Callback<HomeResponse>() {
                @Override
                public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                    // 200, 400 and 401 are handled here. Any other status code is handled like a
                    // failed call.
                    switch (response.code()){
                        // The sponsor dialog needs a non-null message with at least one character,
                        // and the stored "don't show me" flag must be false. The fragment content
                        // is displayed on every 200, whether or not the dialog was shown.
                        case AppNumerics.CALL_SUCCESSFUL:

                            // check if this call was made because of a stage update
                            if(isFetchCallDueToStageUpdate()){
                                // reset the flag for the next call
                                setFetchCallDueToStageUpdate(false);
                            }else{
                                // display partner sponsor plan dialog if needed
                                if(    (response.body().getSubscriptionMessage()!=null)
                                        &&(response.body().getSubscriptionMessage().length()>0)
                                        &&(!new PrefManager(context, "pref_name_linked_partner_subscription_message_dialog_status").getDontShowMeSubscriptionMessageDialogFlag())){
                                    view.displayPartnerSponsorPlanDialog(response.body().getSubscriptionMessage());
                                }
                            }

                            // display fragment content
                            view.displayFragmentContent(response.body());
                            break;
                        // The 400 body is converted to ErrorModel with the converter of the
                        // Retrofit instance held in the retrofit field. The server's message text
                        // is then shown in the snackbar.
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorModel=null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter=
                                        retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                errorModel=errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // display error message and remove any loading indicator
                            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                            else view.disableSwipeToRefresh();
                            view.displayApiErrorSnackbar(errorModel!=null?errorModel.getMessage():context.getString(R.string.server_not_responding));
                            break;
                        // Unlike 400, a 401 replaces the content with the try-again layout before
                        // the unauthorized dialog is shown. The screen stays in its error state
                        // behind the dialog.
                        case AppNumerics.UNAUTHORIZED:
                            // hide scrollview so that only try again layout is displayed
                            view.hideScrollView();
                            // remove any loading indicator
                            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                            else view.disableSwipeToRefresh();
                            // display try again layout
                            view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message),R.drawable.sad_cloud);
                            // display unauthorized dialog
                            view.displayUnauthorizedDialog();
                            break;
                        default:
                            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                            else view.disableSwipeToRefresh();
                            view.hideScrollView();
                            view.displayTryAgainLayout(context.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                            break;
                    }

                }

                // A call that gets no response at all shows the server message with the sad_cloud
                // icon. The wifi_off icon is kept for missing connectivity before the call.
                @Override
                public void onFailure(Call<HomeResponse> call, Throwable t) {
                    // remove progress bar if any and display try again layout making sure scrollview is hidden
                    if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                    else view.disableSwipeToRefresh();
                    view.hideScrollView();
                    view.displayTryAgainLayout(context.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                }
            });

        }else{

            // make sure scrollview is not present on screen
            view.hideScrollView();
            // remove progress bar if any and display try again layout
            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
            else view.disableSwipeToRefresh();
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access),R.drawable.wifi_off);
        }

    }

    /**
     * This posts the chosen mood as a JSON object with one property, whose key comes from the
     * key_type string resource, e.g. {"<key_type>": moodType}. Without connectivity only a
     * snackbar is shown, and the mood is not kept for later.
     */
    @Override
    public void setNewMood(String moodType) {

        if(NetworkReachability.isNetworkAvailable(context)){

            // setup json object
            JsonObject body=new JsonObject();
            body.addProperty(context.getString(R.string.key_type),moodType);

            // set up api call
            retrofit=RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface=retrofit.create(ApiInterface.class);
            Call<SetNewMoodResponse> call=apiInterface.setNewMood(body);
            call.enqueue(new Callback<SetNewMoodResponse>() {
                @Override
                public void onResponse(Call<SetNewMoodResponse> call, Response<SetNewMoodResponse> response) {

                    switch (response.code()){

                        // The mood displayed is the one the server returns, not the moodType that
                        // was sent.
                        case AppNumerics.CALL_SUCCESSFUL:
                            // means post call was successful, so set the current mood to display it
                            view.displaySelectedMood(response.body().getUserMood().getType());
                            break;
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorModel=null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter=
                                        retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                errorModel=errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // display error message and remove any loading indicator
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackbar(errorModel!=null?errorModel.getMessage():context.getString(R.string.server_not_responding));
                            break;
                        // The mood type is handed to the view before the dialog, so the same mood
                        // can be posted again after the user is authorized.
                        case AppNumerics.UNAUTHORIZED:

                            // setup a flag & show unauthorized dialog
                            view.setUnauthorizedMoodUpdateFlag(moodType);
                            view.displayUnauthorizedDialog();
                            break;

                    }

                }

                // The try-again layout shown here lets the user resend the mood through
                // tryAgainButtonClicked with isMoodUpdate set to true.
                @Override
                public void onFailure(Call<SetNewMoodResponse> call, Throwable t) {

                    // remove any loading display and show try again layout for the scrollview
                    // where user can reload this mood post api call
                    view.hideLoadingIndicator();
                    view.hideScrollView();
                    view.displayTryAgainLayout(context.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                }
            });

        }else{
            // display no internet snackbar
            view.displayNoInternetSnackbar();
        }

    }

    /**
     * This loads the home tip. It handles 200 and 401; other status codes are handled like 500.
     */
    @Override
    public void getHomeTip() {

        if(NetworkReachability.isNetworkAvailable(context)){

            // api call process
            retrofit=RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface=retrofit.create(ApiInterface.class);
            Call<TipsResponse> call=apiInterface.getHomeTip(true);
            call.enqueue(new Callback<TipsResponse>() {
                @Override
                public void onResponse(Call<TipsResponse> call, Response<TipsResponse> response) {

                    switch (response.code()){

                        // The program end dialog shows only when the time period is exactly 52,
                        // the time type contains "week" and the stage name equals "parenting",
                        // with the last two compared in lower case. This check runs before and
                        // apart from the tip display, so the dialog can appear with or without
                        // tips.
                        case AppNumerics.CALL_SUCCESSFUL:

                            if(response!=null){
                                // check whether the program has reached its end
                                if(    (response.body().getTimePeriod()==52)
                                        &&(response.body().getTimeType()!=null)
                                        &&(response.body().getTimeType().toLowerCase().contains("week"))
                                        &&(response.body().getStage()!=null)
                                        &&(response.body().getStage().getName()!=null)
                                        &&(response.body().getStage().getName().toLowerCase().equals("parenting"))
                                        ){
                                    // display the program end dialog
                                    view.displayProgramEndDialog();
                                }

                                // display home tips (if present) and hide any loading display
                                if( (response.body().getTips()==null) || (response.body().getTips().size()<=0) ){
                                    // means no tips data is present
                                    // hide the progress bar if present
                                    if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                                    else view.disableSwipeToRefresh();
                                    // tips data is not present, only display the top layout section
                                    view.displayTopLayoutOnly();
                                    // hide the tip section layout
                                    view.hideTipLayout();

                                }else{
                                    // This is reached only for a non-empty tips list. A null or
                                    // empty list shows only the top layout and hides the tip
                                    // section.
                                    view.displayHomeTips(response.body().getTips());

                                    // hide progress bar if present
                                    if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                                    else view.disableSwipeToRefresh();
                                    // display top layout and tip layout section
                                    view.displayTopAndTipLayout();
                                }

                            }else{
                                if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                                else view.disableSwipeToRefresh();
                                view.displayTopLayoutOnly();
                                view.hideTipLayout();
                            }

                            break;
                        case AppNumerics.UNAUTHORIZED:

                            // hide the scroll view so that only the tryAgain layout is displayed
                            view.hideScrollView();
                            // remove any loading indicator
                            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                            else view.disableSwipeToRefresh();
                            // display try again layout
                            view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message),R.drawable.sad_cloud);
                            // display the unauthorized dialog
                            view.displayUnauthorizedDialog();
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:

                            // remove any loading indicator
                            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                            else view.disableSwipeToRefresh();
                            // hide the scroll view so that only the tryAgain layout is displayed
                            view.hideScrollView();
                            // display try again layout
                            view.displayTryAgainLayout(context.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                            break;
                    }

                }

                @Override
                public void onFailure(Call<TipsResponse> call, Throwable t) {

                    // remove progress bar if any and hide scrollView
                    if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                    else view.disableSwipeToRefresh();
                    view.hideScrollView();
                    view.displayTryAgainLayout(context.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                }
            });


        }else{

            // make sure scrollview is not present on screen
            view.hideScrollView();
            // remove progress bar if any and display tryAgain layout
            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
            else view.disableSwipeToRefresh();
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access),R.drawable.wifi_off);
        }
    }

    /**
     * This retries the request that failed. The try-again layout is removed and the scroll view
     * restored first, because every failure path hid the scroll view. If the device is still
     * offline, the screen stays in its error state with the wifi_off message.
     */
    @Override
    public void tryAgainButtonClicked(boolean isMoodUpdate, String type) {

        // first check for internet access
        if(NetworkReachability.isNetworkAvailable(context)){

            // remove any try again layout
            view.hideTryAgainLayout();
            // display the scrollview if any
            view.displayScrollView();

            // When isMoodUpdate is true, the mood post is resent through the view with the stored
            // type. Otherwise the home data is reloaded. The home tip and questionnaire requests
            // are never retried from here.
            if(isMoodUpdate){
                // mood type was updated but resulted in error, so need to recall mood post api call
                view.setMood(type);
            }else{
                // this action is done due to error at (getHomeData) call, so recall the (getHomeData) api call
                getHomeDataApiCall();
            }
        }else{
            // make sure scroll view is not visible
            view.hideScrollView();
            // display try again layout
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access),R.drawable.wifi_off);

        }

    }

    /**
     * Pull-to-refresh reloads only the home data. Swipe-to-refresh is visible at that point, so no
     * separate progress indicator is shown.
     */
    @Override
    public void swipeToRefresh() {
        getHomeDataApiCall();
    }

    /**
     * This asks whether there is a questionnaire today. It follows the same connectivity and
     * loading-indicator rules as the home data request.
     */
    @Override
    public void getTodaysQuestionnaires() {

        if (NetworkReachability.isNetworkAvailable(context)) {

            // display loading indicator if not displayed
            if(!view.isSwipeToRefreshVisible())view.displayLoadingIndicator();

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<TodaysQuestionnaireResponse> call = apiInterface.getTodaysQuestionnaires();
            call.enqueue(new Callback<TodaysQuestionnaireResponse>() {
                @Override
                public void onResponse(Call<TodaysQuestionnaireResponse> call, Response<TodaysQuestionnaireResponse> response) {
                    switch (response.code()) {

                        // On 200 the progress indicator is hidden directly, without the
                        // swipe-to-refresh check the other branches use. The view is notified only
                        // when a body is present and isQuestionToday is non-null; otherwise
                        // nothing more happens.
                        case AppNumerics.CALL_SUCCESSFUL:

                            // remove any loading indicators
                            view.hideLoadingIndicator();

                            if( (response.body()!=null) && (response.body().isQuestionToday()!=null) ){
                                view.onSuccessfulFetchTodaysQuestionnaires(response.body().isQuestionToday(),response.body().isCompleted());
                            }

                            break;
                        case AppNumerics.BAD_REQUEST:

                            // get the error model
                            ErrorModel errorModel=null;
                            try {
                                Converter<ResponseBody,ErrorModel> errorConverter=
                                        retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                errorModel=errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // display error message and remove any loading indicator
                            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                            else view.disableSwipeToRefresh();
                            view.displayApiErrorSnackbar(errorModel!=null?errorModel.getMessage():context.getString(R.string.server_not_responding));
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            // hide scrollview so that only try again layout is displayed
                            view.hideScrollView();
                            // remove any loading indicator
                            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                            else view.disableSwipeToRefresh();
                            // display try again layout
                            view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message),R.drawable.sad_cloud);
                            // display unauthorized dialog
                            view.displayUnauthorizedDialog();
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            // remove any loading indicator
                            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                            else view.disableSwipeToRefresh();
                            // make sure scroll view is not visible
                            view.hideScrollView();
                            // display tryAgain layout
                            view.displayTryAgainLayout(context.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<TodaysQuestionnaireResponse> call, Throwable t) {

                    // remove any loading indicators
                    if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
                    else view.disableSwipeToRefresh();
                    // make sure scroll view is not visible
                    view.hideScrollView();
                    // display tryAgain layout
                    view.displayTryAgainLayout(context.getString(R.string.server_not_responding),R.drawable.sad_cloud);

                }
            });


        } else {

            // make sure scrollview is not present on screen
            view.hideScrollView();
            // remove progress bar if any and display tryAgain layout
            if(!view.isSwipeToRefreshVisible())view.hideLoadingIndicator();
            else view.disableSwipeToRefresh();
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access),R.drawable.wifi_off);
        }
    }

    /**
     * This is cleared only by a successful home data response. Nothing else in this class sets it.
     */
    public boolean isFetchCallDueToStageUpdate() {
        return isFetchCallDueToStageUpdate;
    }

    public void setFetchCallDueToStageUpdate(boolean fetchCallDueToStageUpdate) {
        isFetchCallDueToStageUpdate = fetchCallDueToStageUpdate;
    }
}
