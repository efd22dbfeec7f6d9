/*
 * Collects edited patient fields into one JSON body and sends it to the updatePatientInfo endpoint
 * through a private Retrofit client, then reports the outcome to the view. Callers first fill the
 * body through setUpdateParam, setUpdateParamBool and addPostSignUpArrayProperty, then call
 * updatePatientInfo. The body is never cleared, so every earlier key is sent again on later
 * updates. Responses are routed by status code to updateView, the unauthorized dialog or a
 * server-not-responding message.
 */
package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.content.Context

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.ErrorModel
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse
import com.evnorio.wombhealth.data.rest.ApiInterface
import com.evnorio.wombhealth.data.rest.RetrofitClient
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.utils.constants.AppNumerics
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class EditPreWfbPresenter(private var mContext: Context, private var view: EditPreWfbContract.View) : EditPreWfbContract.Presenter {

    /**
     * This body is created once in init and reused for every call, so it keeps every key set since
     * construction.
     */
    private var updateBody: JsonObject? = null
    /**
     * Kept as a field so the UNAUTHORIZED branch can convert the error body with the same
     * instance.
     */
    private var retrofit: Retrofit? = null

    init {
        updateBody = JsonObject()
    }

    /**
     * Removing the key first leaves a single entry for it. A null value is stored as JSON null,
     * not dropped.
     */
    fun setUpdateParam(key: String?, value: String?) {
        updateBody?.remove(key)
        updateBody?.addProperty(key, value)
    }

    fun setUpdateParamBool(key: String?, value: Boolean?) {
        updateBody?.remove(key)
        updateBody?.addProperty(key, value)
    }

    /**
     * Replaces any earlier value under the key with the whole array; for example, setting ["a"]
     * and then ["b"] sends only ["b"].
     */
    fun addPostSignUpArrayProperty(key: String?, jsonArray: JsonArray) {
        updateBody?.remove(key);
        updateBody?.add(key, jsonArray)
    }

    override fun updatePatientInfo() {
        // With no network nothing is sent and no view callback runs.
        if (NetworkReachability.isNetworkAvailable(this.mContext)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(this.mContext);
            val api = retrofit?.create(ApiInterface::class.java)
            val call: Call<PatientInfoResponse>? = api?.updatePatientInfo(this.updateBody);

            // enqueue runs the request asynchronously and returns at once, and results arrive in
            // the callbacks below.
            call?.enqueue(object : Callback<PatientInfoResponse?> {
                // Network and conversion failures land here instead of in onResponse.
                override fun onFailure(call: Call<PatientInfoResponse?>, t: Throwable) {
                    view.serverNotResponding(mContext.getString(R.string.server_not_responding))
                }

                override fun onResponse(call: Call<PatientInfoResponse?>, response: Response<PatientInfoResponse?>) {

                    // Any status other than the success and unauthorized codes falls through to
                    // the else branch.
                    when (response.code()) {
                        AppNumerics.CALL_SUCCESSFUL -> {
                            view.hideLoadingIndicator()
                            // A successful status with an empty body hides the loader but skips
                            // updateView.
                            if (response.body() != null) {
                                view.updateView(response.body()!!)
                            }
                        }
                        AppNumerics.UNAUTHORIZED -> {
                            try {
                                // The error body is converted to ErrorModel with the same Retrofit
                                // instance. An IOException from that conversion is only logged,
                                // and the dialog below is shown either way.
                                val errorResponse: ErrorModel? =
                                    retrofit?.responseBodyConverter<ErrorModel>(ErrorModel::class.java, ErrorModel::class.java.annotations)?.convert(response.errorBody())
                            } catch (e: IOException) {
                                e.printStackTrace();
                            }
                            view.displayBaseUnAuthorizedDialog()
                        }
                        else -> {
                            view.serverNotResponding(mContext.getString(R.string.server_not_responding))
                        }
                    }
                }

            })


        }

    }


}
