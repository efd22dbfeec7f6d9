/*
 * Loads and edits the patient's family information, removes a partner and uploads a profile photo
 * for MyFamilyInfoContract.View through the private REST client. getPatientFamilyInfo is the
 * full-screen load and swaps the content for a try-again view on any error. reFetchFamilyInfo,
 * updateFamilyInfo, removePartnerCall and updateProfileImage report errors with snack bars or
 * their own dialogs instead. Updates share one JSON body that the setters fill and
 * updateFamilyInfo sends, and a successful partner removal chains into getPatientFamilyInfo to
 * reload the screen. Each request builds a client and stores it in the retrofit field, which the
 * 401 handlers read to get an error converter.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.profile.PatientFamilyInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.MyFamilyInfoContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyFamilyInfoPresenter implements MyFamilyInfoContract.Presenter {

    private Context context;
    private MyFamilyInfoContract.View view;
    private Retrofit retrofit;
    /**
     * Pending fields for updateFamilyInfo, filled by the setters at the end of this class. Nothing
     * here clears it, so each update also resends keys set earlier.
     */
    private JsonObject updateBody;


    public MyFamilyInfoPresenter(Context context, MyFamilyInfoContract.View view) {
        this.context = context;
        this.view = view;
        updateBody = new JsonObject();
    }

    @Override
    public void getPatientFamilyInfo() {
        // The progress bar is shown before the network check, so the offline branch must hide it
        // again.
        view.showProgressBar();
        if (NetworkReachability.isNetworkAvailable(context)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            Call<PatientFamilyInfoResponse> call =
                    retrofit
                            .create(ApiInterface.class)
                            .getPatientFamilyInfo();

            call.enqueue(new Callback<PatientFamilyInfoResponse>() {
                @Override
                public void onResponse(Call<PatientFamilyInfoResponse> call, Response<PatientFamilyInfoResponse> response) {

                    int responseCode = response.code();
                    // 200 and 401 have their own handling; any other code is treated like 500.
                    switch (responseCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideProgressBar();
                            view.showActivityViews();
                            if (response.body() != null) {
                                // Activity views are shown even when the body is null; only the
                                // content update is skipped.
                                view.updateViewContents(response.body());
                            }
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            view.hideActivityViews();
                            String errorMessage = context.getString(R.string.server_not_responding);
                            view.displayTryAgainView(errorMessage, R.drawable.sad_cloud);
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            // The 401 error body is parsed with a converter taken from the
                            // retrofit field. An IOException from parsing is only printed, and the
                            // try-again view and dialog still appear.
                            Converter<ResponseBody, ErrorModel> errorConverter =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            try {
                                ErrorModel errorResponse = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            view.hideProgressBar();
                            view.hideActivityViews();
                            String error = context.getString(R.string.unauthorized_error_message);
                            view.displayTryAgainView(error, R.drawable.sad_cloud);
                            // Passes false here and true from updateFamilyInfo; what the flag
                            // changes is up to the view.
                            view.displayUnauthorizedDialogs(false);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PatientFamilyInfoResponse> call, Throwable t) {
                    view.hideProgressBar();
                    view.hideActivityViews();
                    String errorMessage = context.getString(R.string.server_not_responding);
                    view.displayTryAgainView(errorMessage, R.drawable.sad_cloud);
                }
            });

        } else {
            view.hideProgressBar();
            view.hideActivityViews();
            String errorMessage = context.getString(R.string.womb_needs_internet_access);
            view.displayTryAgainView(errorMessage, R.drawable.wifi_off);
        }
    }

    /**
     * Sends updateBody. When isPartnerAccessUpdateCall is true, success leaves the view untouched,
     * and every failure path, offline included, calls revertPartnerSwitchAccess. A 401 in that
     * mode gets its own dialog.
     */
    @Override
    public void updateFamilyInfo(boolean isPartnerAccessUpdateCall) {
        view.showProgressBar();
        if (NetworkReachability.isNetworkAvailable(context)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            Call<PatientInfoResponse> call =
                    retrofit
                            .create(ApiInterface.class)
                            .updatePatientInfo(updateBody);

            call.enqueue(new Callback<PatientInfoResponse>() {
                @Override
                public void onResponse(Call<PatientInfoResponse> call, Response<PatientInfoResponse> response) {
                    int responseCode = response.code();

                    switch (responseCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideProgressBar();
                            if (response.body() != null) {
                                // updateView runs only for a non-partner update with a non-null
                                // body.
                                if(!isPartnerAccessUpdateCall){
                                    view.updateView();
                                }
                            }
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            String error = context.getResources().getString(R.string.server_not_responding);
                            view.showErrorSnackbar(error);
                            if(isPartnerAccessUpdateCall){
                                view.revertPartnerSwitchAccess();
                            }
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            Converter<ResponseBody, ErrorModel> errorConverter =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            try {
                                ErrorModel errorResponse = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideProgressBar();
                            if(!isPartnerAccessUpdateCall) {
                                view.displayUnauthorizedDialogs(true);
                            } else{
                                view.displayPartnerAccessUpdateUnAuthorizedDialog();
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PatientInfoResponse> call, Throwable t) {
                    view.hideProgressBar();
                    String error = context.getResources().getString(R.string.server_not_responding);
                    view.showErrorSnackbar(error);
                    if(isPartnerAccessUpdateCall){
                        view.revertPartnerSwitchAccess();
                    }
                }
            });
        } else {
            view.hideProgressBar();
            view.showInternetSnackBar();
            if(isPartnerAccessUpdateCall){
                view.revertPartnerSwitchAccess();
            }
        }
    }

    @Override
    public void tryAgainButtonClicked() {
        // The network is checked here so that an offline retry only re-shows the wifi-off message
        // and never starts the progress bar.
        if (NetworkReachability.isNetworkAvailable(context)) {
            // enqueue returns at once and the callback comes later, so hiding the try-again view
            // here does not undo one that the callback shows.
            getPatientFamilyInfo();
            view.hideTryAgainView();
        } else {
            String errorMessage = context.getString(R.string.womb_needs_internet_access);
            view.displayTryAgainView(errorMessage, R.drawable.wifi_off);
        }
    }

    /**
     * Removes the partner. On 200 it reloads through getPatientFamilyInfo, which shows the
     * progress bar again and hides it when the reload ends; every other outcome hides the bar
     * here.
     */
    @Override
    public void removePartnerCall() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.showProgressBar();

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            Call<ResponseBody> call =
                    retrofit
                            .create(ApiInterface.class)
                            .removePartner();

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    int responseCode = response.code();

                    switch (responseCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            getPatientFamilyInfo();
                            break;

                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            String errorMessage = context.getString(R.string.server_not_responding);
                            view.showErrorSnackbar(errorMessage);
                            break;

                        case AppNumerics.BAD_REQUEST:
                            view.hideProgressBar();
                            // errorMessage was declared in the shared switch block under default,
                            // so this later case assigns it without redeclaring it.
                            errorMessage = context.getString(R.string.partner_remove_400_error);
                            view.showErrorSnackbar(errorMessage);
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            view.hideProgressBar();
                            view.displayRemovePartnerUnAuthorizedDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideProgressBar();
                    String errorMessage = context.getString(R.string.server_not_responding);
                    view.showErrorSnackbar(errorMessage);
                }
            });
        } else {
            view.showInternetSnackBar();
        }
    }

    /**
     * Reloads family info without hiding the content: errors show a snack bar or dialog, and a 200
     * with a body goes to reFetchFamilyInfoCallSuccessful. Unlike getPatientFamilyInfo, the
     * progress bar appears only once the network is known to be available.
     */
    @Override
    public void reFetchFamilyInfo() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.showProgressBar();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            Call<PatientFamilyInfoResponse> call =
                    retrofit
                            .create(ApiInterface.class)
                            .getPatientFamilyInfo();

            call.enqueue(new Callback<PatientFamilyInfoResponse>() {
                @Override
                public void onResponse(Call<PatientFamilyInfoResponse> call, Response<PatientFamilyInfoResponse> response) {
                    int responseCode = response.code();

                    switch (responseCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideProgressBar();
                            if (response.body() != null) {
                                view.reFetchFamilyInfoCallSuccessful(response.body());
                            }
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            view.showErrorSnackbar(context.getString(R.string.server_not_responding));
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            view.hideProgressBar();
                            view.displayReFetchFamilyInfoUnAuthorizedDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PatientFamilyInfoResponse> call, Throwable t) {
                    view.hideProgressBar();
                    view.showErrorSnackbar(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.showInternetSnackBar();
        }
    }

    /**
     * Stores a JSON array under key in the pending body; the next updateFamilyInfo sends it.
     */
    public void setUpdateBodyArrayParam(String key, JsonArray value){
        updateBody.add(key, value);
    }

    /**
     * Stores a boolean under key in the pending body for the next updateFamilyInfo.
     */
    public void setUpdateBodyPartnerAccessFlag(String key, boolean value){
        updateBody.addProperty(key, value);
    }

    /**
     * Uploads the file at selectedImagePath as a multipart part named photo, under the file's own
     * name; OkHttp reads the file only when the request body is written.
     */
    public void updateProfileImage(String selectedImagePath){
        view.showProgressBar();
        if (NetworkReachability.isNetworkAvailable(context)) {

            File file = new File(selectedImagePath);
            // The part's content type is multipart/form-data, exactly as parsed here.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            Call<PhotoResponse> call =
                    retrofit
                            .create(ApiInterface.class)
                            .uploadUserProfileImage(body);

            call.enqueue(new Callback<PhotoResponse>() {
                @Override
                public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    int responseCode = response.code();
                    switch (responseCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideProgressBar();
                            if (response.body() != null) {
                                // The response goes only to the view; nothing in this method adds
                                // the image to updateBody.
                                view.isSuccessfulProfileUpload(response.body());
                            }
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            String error = context.getResources().getString(R.string.server_not_responding);
                            view.showErrorSnackbar(error);
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            view.hideProgressBar();
                            view.displayPhotoUploadUnAuthorizedDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PhotoResponse> call, Throwable t) {
                    view.hideProgressBar();
                    String error = context.getResources().getString(R.string.server_not_responding);
                    view.showErrorSnackbar(error);
                }
            });
        } else {
            // Offline, the progress bar shown above is hidden, and the file is never opened.
            view.hideProgressBar();
            view.showInternetSnackBar();
        }
    }

    /**
     * Puts imageUrl in the pending body under the key from the key_family_picture string resource,
     * so the next updateFamilyInfo sends it.
     */
    public void setUserPhotoBody(String imageUrl) {
        updateBody.addProperty(context.getString(R.string.key_family_picture), imageUrl);
    }
}
