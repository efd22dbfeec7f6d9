/*
 * Fetches the questionnaire list from the server for a QuestionnaireListContract.View and turns
 * each outcome into a view call. Both public entry points check network reachability first and
 * show a no-internet try-again view when offline. Otherwise each shows its own loading indicator
 * and then runs the shared request. The request builds a Retrofit client and keeps it in
 * `retrofit` so the callback can reuse its converter to parse error bodies. The call is enqueued
 * asynchronously, and the callback branches on the HTTP status code to show the list, an empty
 * state, an error message, an unauthorized view or a try-again view.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.presenter

import android.content.Context
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.ErrorModel
import com.evnorio.wombhealth.data.model.questionnaireList.QuestionnaireListResponse
import com.evnorio.wombhealth.data.rest.ApiInterface
import com.evnorio.wombhealth.data.rest.RetrofitClient
import com.evnorio.wombhealth.ui.activities.questionnairelist.contract.QuestionnaireListContract
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.utils.constants.AppNumerics
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

class QuestionnaireListPresenter(private var mContext: Context, mview : QuestionnaireListContract.View): QuestionnaireListContract.Presenter {

    /**
     * Every result of the request is reported to this view.
     */
    private var view: QuestionnaireListContract.View = mview
    /**
     * Stays null until the first fetch and is replaced on each fetch, so the error-body converter
     * below comes from the same client that made the call.
     */
    private var retrofit: Retrofit? = null

    /**
     * Used for the pull-to-refresh path, so it shows the refresh indicator rather than the API
     * indicator that reFetchQuestionnaireList shows.
     */
    override fun swipeToRefresh() {
        if(NetworkReachability.isNetworkAvailable(mContext)){
            view.showLoadingIndicator()
            getQuestionnaireListing()
        } else
            view.displayTryAgainView(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off)
    }

    private fun getQuestionnaireListing(){
        retrofit = RetrofitClient.getRetrofitPrivateClient(mContext)
        retrofit?.create(ApiInterface::class.java)?.getQuestionnaireListing()
            ?.enqueue(object : Callback<QuestionnaireListResponse>{
                // Reached when no HTTP response is produced, for example on a network error, so
                // the view offers a retry with the server-not-responding message.
                override fun onFailure(call: Call<QuestionnaireListResponse>, t: Throwable) {
                    view.hideLoadingApiIndicator()
                    view.hideLoadingIndicator()
                    view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                }


                override fun onResponse(call: Call<QuestionnaireListResponse>, response: Response<QuestionnaireListResponse>) {
                    // Status codes are matched against AppNumerics constants, and any code not
                    // listed falls to the else branch.
                    when(response.code()){

                        AppNumerics.CALL_SUCCESSFUL-> {
                            // A list with items goes to the view, and an empty list shows the
                            // no-result state instead.
                            if (response.body()?.questionnaires != null) {
                                if (response.body()?.questionnaires?.size!! > 0)
                                    view.showQuestionnaireResponse(response.body()!!)
                                else
                                    view.displayNoResultFound()

                                view.hideLoadingApiIndicator()
                                view.hideLoadingIndicator()
                            }
                        }

                        AppNumerics.BAD_REQUEST -> {
                            var error: ErrorModel? = null
                            try {
                                // Uses the same Retrofit instance's converter to read the error
                                // body as ErrorModel, and an IOException leaves error null.
                                error = retrofit?.responseBodyConverter<ErrorModel>(ErrorModel::class.java,ErrorModel::class.java.annotations)?.convert(response.errorBody())
                            } catch (anError: IOException) {
                                anError.printStackTrace()
                            }

                            view.hideLoadingApiIndicator()
                            view.hideLoadingIndicator()
                            // With a parsed body such as one carrying message "Invalid request",
                            // that text appears in a snackbar, and a body that could not be parsed
                            // falls back to the try-again view.
                            if (error != null)
                                view.displayApiErrorSnackbar(error.message)
                            else
                                view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                        }

                        AppNumerics.UNAUTHORIZED -> {
                            var error: ErrorModel? = null
                            try {
                                error = retrofit?.responseBodyConverter<ErrorModel>(ErrorModel::class.java,ErrorModel::class.java.annotations)?.convert(response.errorBody())
                            } catch (anError: IOException) {
                                anError.printStackTrace()
                            }

                            view.hideLoadingApiIndicator()
                            view.hideLoadingIndicator()
                            // Whatever the error body holds, the unauthorized view always gets the
                            // fixed unauthorized message.
                            view.displayUnAuth(mContext.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud)
                        }

                        else -> {
                            // Covers other codes such as 404 or 500 with the generic retry view.
                            view.hideLoadingApiIndicator()
                            view.hideLoadingIndicator()
                            view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                        }
                    }
                }

            })

    }

    /**
     * Same flow as swipeToRefresh, but it shows the API loading indicator before the request.
     */
    override fun reFetchQuestionnaireList() {
        if(NetworkReachability.isNetworkAvailable(mContext)){
            view.displayLoadingApiIndicator()
            getQuestionnaireListing()
        }
        else
            view.displayTryAgainView(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off)
    }

}
