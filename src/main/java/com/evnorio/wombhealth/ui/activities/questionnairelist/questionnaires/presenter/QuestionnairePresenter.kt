/*
 * Fetches one questionnaire and posts single answers to it over Retrofit, then turns each HTTP
 * outcome into a call on QuestionnaireContract.View. Each request builds a new client from
 * RetrofitClient, stores it in the retrofit field and enqueues the call; the callback later reads
 * that same field to build the ErrorModel converter. All answer methods post a JsonObject to
 * answerForQuestion and differ only in the body key and value type. Each callback maps the outcome
 * the same way: payload shown, error snackbar, unauthorized screen, or retry view. The two
 * contract methods check reachability and show the loading indicator first; the other public
 * answer methods do neither.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.presenter

import android.content.Context
import com.evnorio.axiapatient.data.pojo.answer.AnswerResponse
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.ErrorModel
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.QuestionnaireResponse
import com.evnorio.wombhealth.data.rest.ApiInterface
import com.evnorio.wombhealth.data.rest.RetrofitClient
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.contract.QuestionnaireContract
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.utils.constants.AppNumerics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Requires the activity itself as the view, but keeps it only through the contract interface.
 * mContext supplies string resources and is passed to RetrofitClient on every request.
 */
class QuestionnairePresenter(private var mContext: Context, mview: QuestionnairesActivity) :
    QuestionnaireContract.Presenter {

    /**
     * Null until the first request. Every request method replaces it, and the callbacks read it
     * again when a response arrives, so an error body is decoded with whichever client was stored
     * last at that moment.
     */
    private var retrofit: Retrofit? = null
    /**
     * Receives every outcome. Within this class it is assigned only once, in init.
     */
    private var view: QuestionnaireContract.View

    init {
        this.view = mview
    }

    /**
     * Runs only after reFetchQuestionnaire has shown the loading indicator, so every callback
     * branch below ends by hiding it. If the client or the created call is null, nothing is
     * enqueued and no view method runs, so the indicator stays as it was.
     */
    private fun getQuestionnaire(id: String) {
        // The client is stored in the field before the call is made so the callbacks can reach its
        // converters.
        retrofit = RetrofitClient.getRetrofitPrivateClient(mContext)
        val qCall: Call<QuestionnaireResponse>? =
            retrofit?.create(ApiInterface::class.java)?.fetchQuestionnaires(id)

        // enqueue returns at once. Retrofit later calls exactly one of onResponse or onFailure for
        // this call.
        qCall?.enqueue(object : Callback<QuestionnaireResponse> {
            override fun onResponse(
                call: Call<QuestionnaireResponse>,
                response: Response<QuestionnaireResponse>
            ) {
                // 200, 400 and 401 are handled individually. Any other status code hides the
                // indicator and shows the retry view.
                when (response.code()) {
                    // A 200 counts as success only when the nested questionnaire is present. If
                    // userQuestionnaire or its questionnaire is null, or the body is empty, the
                    // screen shows the same retry view as for a server error.
                    AppNumerics.CALL_SUCCESSFUL -> {
                        if (response.body()?.userQuestionnaire?.questionnaire != null) {
                            // The payload is handed to the view before the indicator is hidden.
                            // body() is read again here and passed on as a nullable value.
                            view.showQuestionnaireResponse(response.body())
                            view.hideLoadingApiIndicator()
                        } else {
                            view.hideLoadingApiIndicator()
                            view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                        }
                    }
                    // For a bad request, the error body is decoded into ErrorModel by a converter
                    // taken from the client's own registered factories, so it is parsed the same
                    // way as successful bodies.
                    AppNumerics.BAD_REQUEST -> {
                        // Starts as null, so if decoding fails at any point the fallback text
                        // below is used.
                        var errorMsg: ErrorModel? = null
                        try {
                            // responseBodyConverter searches the client's converter factories for
                            // one that handles ErrorModel. The class's own annotations are passed
                            // to the factories as hints.
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        view.hideLoadingApiIndicator()
                        // For example, an ErrorModel whose message is "Invalid id" is shown as it
                        // is. A null ErrorModel or a null message shows server_not_responding
                        // instead.
                        view.displayApiErrorSnackbar(errorMsg?.message ?: mContext.getString(R.string.server_not_responding))
                    }
                    // Unauthorized always leads to displayUnAuth with the fixed
                    // unauthorized_error_message and the sad_cloud image, whatever the error body
                    // contains.
                    AppNumerics.UNAUTHORIZED -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        view.hideLoadingApiIndicator()
                        view.displayUnAuth(
                            mContext.getString(R.string.unauthorized_error_message),
                            R.drawable.sad_cloud
                        )
                    }
                    else -> {
                        view.hideLoadingApiIndicator()
                        view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                    }

                }

            }

            // Reached when no usable response is obtained: for example, a dropped connection, a
            // timeout, or a body that fails to convert. It shows the same retry view as an
            // unexpected status.
            override fun onFailure(call: Call<QuestionnaireResponse>, t: Throwable) {
                view.hideLoadingApiIndicator()
                view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
            }

        })
    }


    /**
     * Entry point for loading or retrying. With no connection it shows the offline retry view and
     * sends nothing. Otherwise it shows the indicator before the request, so the callback's hide
     * call has a show to match.
     */
    override fun reFetchQuestionnaire(id: String) {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingApiIndicator()
            getQuestionnaire(id)
        } else {
            // The offline text and wifi_off image differ from the sad_cloud server-error view, so
            // the screen can tell a missing connection apart from a failed request.
            view.displayTryAgainView(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off)
        }
    }

    /**
     * Contract entry point for free-text answers. It applies the same reachability check and
     * indicator show as reFetchQuestionnaire, then delegates to the private answerQuestionnaire.
     */
    override fun answserQuestionnaire(
        questionnaireId: String,
        id: String,
        answer: String,
        questionType: String
    ) {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingApiIndicator()
            answerQuestionnaire(questionnaireId, id, answer, questionType)
        } else {
            view.displayTryAgainView(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off)
        }
    }


    /**
     * Posts a text answer for question id within questionnaireId. The body holds one string
     * property, keyed by the key_text resource. For example, answer "Mild" becomes a
     * single-property object whose value is "Mild".
     */
    private fun answerQuestionnaire(
        questionnaireId: String,
        id: String,
        answer: String,
        questionType: String
    ) {

        val jsonObject = JsonObject()
        jsonObject.addProperty(mContext.resources.getString(R.string.key_text), answer)

        // The shared client is replaced here. A fetch or another answer still in flight will read
        // this client when it handles its error body.
        retrofit = RetrofitClient.getRetrofitPrivateClient(mContext)
        val ansCall: Call<AnswerResponse>? =
            retrofit?.create(ApiInterface::class.java)?.answerForQuestion(questionnaireId, id, jsonObject)
        ansCall?.enqueue(object : Callback<AnswerResponse> {
            override fun onResponse(call: Call<AnswerResponse>, response: Response<AnswerResponse>) {
                when (response.code()) {
                    // Unlike the fetch callback, success here is judged by the answer field, and
                    // the body goes to showQuestionnaireAnswerResponse. The 400, 401, other-status
                    // and failure branches act exactly as they do for the fetch.
                    AppNumerics.CALL_SUCCESSFUL -> {
                        // A 200 whose body lacks an answer is treated as a server failure and
                        // shows the retry view.
                        if (response.body()?.answer != null) {
                            view.showQuestionnaireAnswerResponse(response.body())
                            view.hideLoadingApiIndicator()
                        } else {
                            view.hideLoadingApiIndicator()
                            view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                        }
                    }
                    // The server's ErrorModel message is used when decoding succeeds. Otherwise
                    // server_not_responding is shown in the snackbar.
                    AppNumerics.BAD_REQUEST -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        view.hideLoadingApiIndicator()
                        view.displayApiErrorSnackbar(errorMsg?.message ?: mContext.getString(R.string.server_not_responding))
                    }
                    AppNumerics.UNAUTHORIZED -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        view.hideLoadingApiIndicator()
                        view.displayUnAuth(
                            mContext.getString(R.string.unauthorized_error_message),
                            R.drawable.sad_cloud
                        )
                    }
                    else -> {
                        view.hideLoadingApiIndicator()
                        view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                    }

                }
            }

            // Transport and conversion failures end in the generic retry view. The error itself is
            // not passed to the view.
            override fun onFailure(call: Call<AnswerResponse>, t: Throwable) {
                view.hideLoadingApiIndicator()
                view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
            }
        })
    }

    /**
     * Posts a multiple-choice checkbox answer. It does not check reachability or call
     * displayLoadingApiIndicator, yet every callback branch hides the indicator. Callers must do
     * both first if they want the same behaviour as answserQuestionnaire.
     */
    fun answserQuestionnaireMultiple(questionnaireId: String, id: String, answer: ArrayList<String>) {

        val jsonObject = JsonObject()
        val gson = Gson()
        // The TypeToken fixes the type as List<String>, so Gson builds a JSON array of strings.
        // For example, ["a", "b"] becomes a two-element array, and an empty list becomes an empty
        // array that is still sent.
        val element = gson.toJsonTree(answer, object : TypeToken<List<String>>() {

        }.getType())

        // A List always serialises to an array, so this cast holds. getAsJsonArray would throw
        // IllegalStateException for any other element kind.
        val jsonArray = element.getAsJsonArray()

        // The array is stored under the key_checkboxes resource string. This key and the array
        // value are the only ways this body differs from the other answer methods.
        jsonObject.add(mContext.resources.getString(R.string.key_checkboxes), jsonArray)

        retrofit = RetrofitClient.getRetrofitPrivateClient(mContext)
        val ansCall: Call<AnswerResponse>? =
            retrofit?.create(ApiInterface::class.java)?.answerForQuestion(questionnaireId, id, jsonObject)
        ansCall?.enqueue(object : Callback<AnswerResponse> {
            // Maps the reply exactly as answerQuestionnaire does: success needs a non-null answer,
            // and every branch hides the indicator.
            override fun onResponse(call: Call<AnswerResponse>, response: Response<AnswerResponse>) {
                when (response.code()) {
                    AppNumerics.CALL_SUCCESSFUL -> {
                        if (response.body()?.answer != null) {
                            view.showQuestionnaireAnswerResponse(response.body())
                            view.hideLoadingApiIndicator()
                        } else {
                            view.hideLoadingApiIndicator()
                            view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                        }
                    }
                    AppNumerics.BAD_REQUEST -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        view.hideLoadingApiIndicator()
                        view.displayApiErrorSnackbar(errorMsg?.message ?: mContext.getString(R.string.server_not_responding))
                    }
                    AppNumerics.UNAUTHORIZED -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        view.hideLoadingApiIndicator()
                        view.displayUnAuth(
                            mContext.getString(R.string.unauthorized_error_message),
                            R.drawable.sad_cloud
                        )
                    }
                    else -> {
                        view.hideLoadingApiIndicator()
                        view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                    }

                }
            }

            override fun onFailure(call: Call<AnswerResponse>, t: Throwable) {
                view.hideLoadingApiIndicator()
                view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
            }
        })
    }


    /**
     * Posts one selected option as a string under the key_option resource key. Like
     * answserQuestionnaireMultiple, it has no reachability check and does not show the indicator
     * before sending.
     */
    fun answserQuestionnaireMcqs(questionnaireId: String, id: String, answer: String) {

        val jsonObject = JsonObject()

        // The option is sent as given, so an empty string is posted as an empty value rather than
        // being rejected here.
        jsonObject.addProperty(mContext.resources.getString(R.string.key_option), answer)


        retrofit = RetrofitClient.getRetrofitPrivateClient(mContext)
        val ansCall: Call<AnswerResponse>? =
            retrofit?.create(ApiInterface::class.java)?.answerForQuestion(questionnaireId, id, jsonObject)
        ansCall?.enqueue(object : Callback<AnswerResponse> {
            // The status mapping is the same as for the other answer requests. The only difference
            // between these methods is the request body built above.
            override fun onResponse(call: Call<AnswerResponse>, response: Response<AnswerResponse>) {
                when (response.code()) {
                    AppNumerics.CALL_SUCCESSFUL -> {
                        if (response.body()?.answer != null) {
                            view.showQuestionnaireAnswerResponse(response.body())
                            view.hideLoadingApiIndicator()
                        } else {
                            view.hideLoadingApiIndicator()
                            view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                        }
                    }
                    AppNumerics.BAD_REQUEST -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        view.hideLoadingApiIndicator()
                        view.displayApiErrorSnackbar(errorMsg?.message ?: mContext.getString(R.string.server_not_responding))
                    }
                    AppNumerics.UNAUTHORIZED -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        view.hideLoadingApiIndicator()
                        view.displayUnAuth(
                            mContext.getString(R.string.unauthorized_error_message),
                            R.drawable.sad_cloud
                        )
                    }
                    else -> {
                        view.hideLoadingApiIndicator()
                        view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                    }

                }
            }

            override fun onFailure(call: Call<AnswerResponse>, t: Throwable) {
                view.hideLoadingApiIndicator()
                view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
            }
        })
    }

    /**
     * Posts a pain-scale reading under the key_pain resource key. As with the option and checkbox
     * methods, no reachability check or indicator show happens first.
     */
    fun answserQuestionnairePainScale(questionnaireId: String, id: String, painScaleValue: Int) {

        val jsonObject = JsonObject()

        // addProperty with an Int stores a JSON number, so 7 is sent as 7, not "7". Nothing here
        // limits the range, so any Int, including a negative value, is posted.
        jsonObject.addProperty(mContext.resources.getString(R.string.key_pain), painScaleValue)


        retrofit = RetrofitClient.getRetrofitPrivateClient(mContext)
        val ansCall: Call<AnswerResponse>? =
            retrofit?.create(ApiInterface::class.java)?.answerForQuestion(questionnaireId, id, jsonObject)
        ansCall?.enqueue(object : Callback<AnswerResponse> {
            // The same mapping as the other answer callbacks: a present answer is shown, and
            // anything else ends in a snackbar, the unauthorized screen, or the retry view.
            override fun onResponse(call: Call<AnswerResponse>, response: Response<AnswerResponse>) {
                when (response.code()) {
                    AppNumerics.CALL_SUCCESSFUL -> {
                        if (response.body()?.answer != null) {
                            view.showQuestionnaireAnswerResponse(response.body())
                            view.hideLoadingApiIndicator()
                        } else {
                            view.hideLoadingApiIndicator()
                            view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                        }
                    }
                    AppNumerics.BAD_REQUEST -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        view.hideLoadingApiIndicator()
                        view.displayApiErrorSnackbar(errorMsg?.message ?: mContext.getString(R.string.server_not_responding))
                    }
                    AppNumerics.UNAUTHORIZED -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        view.hideLoadingApiIndicator()
                        view.displayUnAuth(
                            mContext.getString(R.string.unauthorized_error_message),
                            R.drawable.sad_cloud
                        )
                    }
                    else -> {
                        view.hideLoadingApiIndicator()
                        view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                    }

                }
            }

            override fun onFailure(call: Call<AnswerResponse>, t: Throwable) {
                view.hideLoadingApiIndicator()
                view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
            }
        })
    }


    /**
     * Posts the progress value as a JSON number under the key_scalevalue resource key. The body is
     * built the same way as for the pain scale but with a different key, and there is no network
     * guard or indicator show.
     */
    fun answserQuestionnaireRating(questionnaireId: String, id: String, progress: Int) {

        val jsonObject = JsonObject()

        // For example, progress 3 becomes a single numeric property holding 3. No bounds are
        // applied before sending.
        jsonObject.addProperty(mContext.resources.getString(R.string.key_scalevalue), progress)


        retrofit = RetrofitClient.getRetrofitPrivateClient(mContext)
        val ansCall: Call<AnswerResponse>? =
            retrofit?.create(ApiInterface::class.java)?.answerForQuestion(questionnaireId, id, jsonObject)
        ansCall?.enqueue(object : Callback<AnswerResponse> {
            // As in every request above, each branch calls hideLoadingApiIndicator, including the
            // successful one, which calls it after showing the answer.
            override fun onResponse(call: Call<AnswerResponse>, response: Response<AnswerResponse>) {
                when (response.code()) {
                    AppNumerics.CALL_SUCCESSFUL -> {
                        if (response.body()?.answer != null) {
                            view.showQuestionnaireAnswerResponse(response.body())
                            view.hideLoadingApiIndicator()
                        } else {
                            view.hideLoadingApiIndicator()
                            view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                        }
                    }
                    AppNumerics.BAD_REQUEST -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        view.hideLoadingApiIndicator()
                        view.displayApiErrorSnackbar(errorMsg?.message ?: mContext.getString(R.string.server_not_responding))
                    }
                    AppNumerics.UNAUTHORIZED -> {
                        var errorMsg: ErrorModel? = null
                        try {
                            val converter = retrofit?.responseBodyConverter<ErrorModel>(
                                ErrorModel::class.java,
                                ErrorModel::class.java.annotations
                            )
                            errorMsg = converter?.convert(response.errorBody())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        view.hideLoadingApiIndicator()
                        view.displayUnAuth(
                            mContext.getString(R.string.unauthorized_error_message),
                            R.drawable.sad_cloud
                        )
                    }
                    else -> {
                        view.hideLoadingApiIndicator()
                        view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
                    }

                }
            }

            // Ends any transport or conversion failure in the same server_not_responding retry
            // view used across this presenter.
            override fun onFailure(call: Call<AnswerResponse>, t: Throwable) {
                view.hideLoadingApiIndicator()
                view.displayTryAgainView(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud)
            }
        })
    }


}
