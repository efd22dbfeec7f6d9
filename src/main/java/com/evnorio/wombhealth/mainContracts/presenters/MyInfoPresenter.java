/*
 * Handles the profile screen's network work: it builds one JSON update body, saves the profile,
 * reloads it, and uploads a profile photo. The four set methods write keys into the shared
 * updateBody, and updatePatientInfo sends whatever that object holds at that moment. Each network
 * method first checks connectivity and then creates a fresh Retrofit client. It enqueues the call
 * asynchronously and maps the HTTP status to view calls: 200 passes the body on, 401 shows a
 * dialog, and any other status or a failure shows a snackbar. The progress bar is shown at the
 * start and hidden on every path that ends the request.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.MyInfoContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyInfoPresenter implements MyInfoContract.Presenter {
    private MyInfoContract.View view;
    private Context context;
    /**
     * The constructor creates this object once and nothing here clears it, so keys set before an
     * earlier update are sent again on later updates. Calling a setter twice replaces those keys'
     * values, because a JsonObject keeps one value per key.
     */
    private JsonObject updateBody;
    /**
     * Each network call overwrites this field. The 401 branch of updatePatientInfo reads it only
     * when the response arrives, so it gets whichever client this presenter created last.
     */
    private Retrofit retrofit;

    public MyInfoPresenter(Context context, MyInfoContract.View view) {

        this.context = context;
        this.view = view;
        updateBody = new JsonObject();
    }

    @Override
    public void updatePatientInfo() {
        // The progress bar is shown before the connectivity check, so the offline branch below has
        // to hide it again.
        view.showProgressBar();
        if (NetworkReachability.isNetworkAvailable(context)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface service = retrofit.create(ApiInterface.class);
            // Fields that no setter has stored are simply absent from the JSON sent here.
            Call<PatientInfoResponse> call = service.updatePatientInfo(updateBody);
            call.enqueue(new Callback<PatientInfoResponse>() {
                @Override
                public void onResponse(Call<PatientInfoResponse> call, Response<PatientInfoResponse> response) {

                    int statusCode = response.code();
                    // 200 and 401 have their own handling; any other status is handled like 500.
                    switch (statusCode) {

                        case AppNumerics.CALL_SUCCESSFUL:

                            view.hideProgressBar();
                            // A 200 with no body still hides the progress bar, but the view is not
                            // updated.
                            if (response.body() != null) {
                                view.updateView(response.body());
                            }
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            ErrorModel errorModel;
                            Annotation[] annotation;

                            // The error body is parsed with this client's converter. The result is
                            // not passed to the view, and an IOException is only printed, so the
                            // unauthorized dialog below appears whether parsing works or not.
                            annotation = ErrorModel.class.getAnnotations();
                            Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class, annotation);

                            try {
                                errorModel = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            view.hideProgressBar();
                            view.displayUnauthorizedDialogs();
                            break;

                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            view.showErrorSnackbar(context.getResources().getString(R.string.server_not_responding));
                    }
                }

                @Override
                public void onFailure(Call<PatientInfoResponse> call, Throwable t) {
                    view.hideProgressBar();
                    view.showErrorSnackbar(context.getResources().getString(R.string.server_not_responding));
                }
            });
        } else {
            view.hideProgressBar();
            view.showInternetSnackBar();
        }
    }

    @Override
    public void reFetchPatientInfo() {
        // Unlike updatePatientInfo, the progress bar is shown only after the connectivity check,
        // so the offline branch has nothing to hide.
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.showProgressBar();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface service = retrofit.create(ApiInterface.class);
            Call<PatientInfoResponse> call = service.getPatientInfo();
            call.enqueue(new Callback<PatientInfoResponse>() {
                @Override
                public void onResponse(Call<PatientInfoResponse> call, Response<PatientInfoResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideProgressBar();
                            // There is no null check here, so a 200 without a body hands null to
                            // the view.
                            view.reFetchPatientInfoCallSuccessful(response.body());
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            view.hideProgressBar();
                            view.displayReFetchPatientInfoUnAuthorizedDialog();
                            break;

                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            view.showErrorSnackbar(context.getString(R.string.server_not_responding));
                            break;

                    }
                }

                @Override
                public void onFailure(Call<PatientInfoResponse> call, Throwable t) {
                    view.hideProgressBar();
                    view.showErrorSnackbar(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.showInternetSnackBar();
        }
    }

    /**
     * Only stores the values, under keys read from string resources. Nothing is sent until
     * updatePatientInfo runs.
     */
    public void setUpdateBody(String name, String email, String state, String dob, String zipCode) {
        updateBody.addProperty(context.getString(R.string.key_name), name);
        updateBody.addProperty(context.getString(R.string.key_email), email);
        updateBody.addProperty(context.getString(R.string.key_state), state);
        updateBody.addProperty(context.getString(R.string.key_date_of_birth), dob);
        updateBody.addProperty(context.getString(R.string.key_zip_code), zipCode);
    }

    /**
     * The two arrays are stored as JSON arrays and the three ints as JSON numbers. For example, a
     * height of 165 is sent as 165 rather than "165".
     */
    public void setMyHealthUpdateBody(JsonArray dietArray, JsonArray exercisesArray, int exerciseFrequency, int exerciseIntensity, int height) {

        updateBody.add(context.getString(R.string.key_diet),dietArray);
        updateBody.add(context.getString(R.string.key_exercises),exercisesArray);
        updateBody.addProperty(context.getString(R.string.key_exercise_frequency), exerciseFrequency);
        updateBody.addProperty(context.getString(R.string.key_exercise_intensity), exerciseIntensity);
        updateBody.addProperty(context.getString(R.string.key_height), height);
    }

    /**
     * Stores the four employment and childcare strings in updateBody, to be sent with the next
     * updatePatientInfo.
     */
    public void setChildCareBody(String employer, String returnToWork, String childCare, String childCareOther) {

        updateBody.addProperty(context.getString(R.string.key_employer),employer);
        updateBody.addProperty(context.getString(R.string.key_returnToWork), returnToWork);
        updateBody.addProperty(context.getString(R.string.key_childCareOther),childCareOther);
        updateBody.addProperty(context.getString(R.string.key_childCare), childCare);
    }

    /**
     * Uploads the image by itself and never touches updateBody. Saving the picture in the profile
     * takes a separate setUserPhotoBody call followed by updatePatientInfo.
     */
    public void updateProfileImage(String photoUrl) {
        view.showProgressBar();
        if (NetworkReachability.isNetworkAvailable(context)) {
            // photoUrl is used as a local file path. The part's file name is its last path
            // segment, so /storage/pics/me.jpg is sent as me.jpg under the form field photo.
            File image = new File(photoUrl);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", image.getName(), requestFile);
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface service = retrofit.create(ApiInterface.class);
            Call<PhotoResponse> call = service.uploadUserProfileImage(body);
            call.enqueue(new Callback<PhotoResponse>() {
                @Override
                public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideProgressBar();
                            if (response.body() != null) {
                                // As in updatePatientInfo, a 200 without a body only hides the
                                // progress bar.
                                view.isSuccessfulProfileUpload(response.body());
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideProgressBar();
                            view.displayPhotoUploadUnAuthorizedDialog();
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            view.showErrorSnackbar(context.getResources().getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PhotoResponse> call, Throwable t) {
                    view.hideProgressBar();
                    view.showErrorSnackbar(context.getResources().getString(R.string.server_not_responding));
                }
            });

        } else {
            view.hideProgressBar();
            view.showInternetSnackBar();

        }
    }

    /**
     * Stores the picture value under the picture key. It takes effect only when updatePatientInfo
     * next sends updateBody.
     */
    public void setUserPhotoBody(String photoUrl) {

        updateBody.addProperty(context.getString(R.string.key_picture), photoUrl);
    }


}
