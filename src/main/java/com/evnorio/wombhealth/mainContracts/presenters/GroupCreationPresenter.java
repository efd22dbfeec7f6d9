/*
 * Creates a chat group on the backend from a JSON body that the screen fills in piece by piece
 * through the setters, optionally uploading a group image first. uploadGroupImage sends the image
 * as a multipart "photo" part, stores the returned id under the picture key in the body, and then
 * calls createGroup, so both requests run in sequence under one loading indicator. createGroup
 * posts the accumulated body; on success it closes the new-chat screen and opens the conversation
 * with the returned group. A 400 shows the server's own error message when that message can be
 * parsed. The body lives as long as the presenter, so keys set for one attempt remain for the
 * next.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.group.CreateGroupResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.GroupCreationContract;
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

/**
 * The type Group creation presenter.
 */
public class GroupCreationPresenter implements GroupCreationContract.Presenter {

    private Context context;
    private GroupCreationContract.View view;
    private Retrofit retrofit;
    /**
     * Built up by the setters and by a successful image upload. Gson's JsonObject replaces the
     * value when a key is added again, so a retry after a field changes sends the newer value.
     */
    private JsonObject groupBody;

    /**
     * Instantiates a new Group creation presenter.
     *
     * @param context the context
     * @param view    the view
     */
    public GroupCreationPresenter(Context context, GroupCreationContract.View view) {
        this.context = context;
        this.view = view;
        groupBody = new JsonObject();
    }

    @Override
    public void uploadGroupImage(String imagePath) {
        if (NetworkReachability.isNetworkAvailable(context)) {
            // Checking visibility first means createGroup, called right after an upload, keeps the
            // indicator already shown instead of displaying it again.
            if (!view.isLoadingIndicatorVisible()) {
                view.displayLoadingIndicator();
            }

            File imgFile = new File(imagePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            // The form part is named "photo" and uses the file's own name as its filename.
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", imgFile.getName(), requestFile);

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            // The upload goes through uploadUserProfileImage; only the id in its response is used
            // here.
            Call<PhotoResponse> call = apiService.uploadUserProfileImage(body);
            call.enqueue(new Callback<PhotoResponse>() {
                @Override
                public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // A 200 without a non-empty id is treated as a server error, and no
                            // group is created. Example: an id of "" shows the snackbar, and
                            // createGroup is never called.
                            if (response.body() != null && response.body().getId() != null &&
                                    response.body().getId().length() > 0) {
                                setGroupBodyParam(context.getString(R.string.key_picture), response.body().getId());
                                // The loading indicator stays visible here, and createGroup keeps
                                // it.
                                createGroup();
                            } else {
                                view.hideLoadingIndicator();
                                view.displayApiErrorSnackBar(context.getResources().getString(R.string.server_not_responding));
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            // This passes true, whereas createGroup passes false in its
                            // unauthorized branch.
                            view.displayBaseUnAuthorizedDialog(true);
                            break;
                        // SERVER_DOWN and any other unlisted status share this branch.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(context.getResources().getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PhotoResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(context.getResources().getString(R.string.server_not_responding));
                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * Sends whatever groupBody holds at call time. A direct call without an upload sends a picture
     * key only if an earlier upload already put one in the body.
     */
    @Override
    public void createGroup() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            if (!view.isLoadingIndicatorVisible()) {
                view.displayLoadingIndicator();
            }

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);

            Call<CreateGroupResponse> call = apiService.createGroup(getGroupBody());

            call.enqueue(new Callback<CreateGroupResponse>() {
                @Override
                public void onResponse(Call<CreateGroupResponse> call, Response<CreateGroupResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // A 200 with no body changes nothing on the view, including the
                            // loading indicator.
                            if (response.body() != null) {
                                // The new-chat screen is finished before the indicator is hidden
                                // and the conversation screen is opened.
                                view.finishNewWombChatActivity();
                                view.hideLoadingIndicator();
                                view.navigateToChatConversationActivity(response.body());
                            }
                            break;
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel error = null;
                            try {
                                // Decodes the error body with this Retrofit instance's converter
                                // for ErrorModel. If decoding throws IOException, error stays null
                                // and the generic server message is shown instead.
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(
                                                ErrorModel.class, ErrorModel.class.getAnnotations());
                                error = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            view.hideLoadingIndicator();
                            if (error != null) {
                                view.displayApiErrorSnackBar(error.getMessage());
                            } else {
                                view.displayApiErrorSnackBar(context.getResources().getString(R.string.server_not_responding));
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayBaseUnAuthorizedDialog(false);
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(context.getResources().getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<CreateGroupResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(context.getResources().getString(R.string.server_not_responding));
                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * Sets group body param.
     *
     * @param key   the key
     * @param value the value
     */
    public void setGroupBodyParam(String key, String value) {
        // Adding a key that already exists overwrites its earlier value.
        this.groupBody.addProperty(key, value);
    }

    /**
     * Sets group body timestamp.
     *
     * @param key   the key
     * @param value the value
     */
    public void setGroupBodyTimestamp(String key, long value) {
        this.groupBody.addProperty(key, value);
    }

    /**
     * Sets group body recipients array.
     *
     * @param key  the key
     * @param body the body
     */
    public void setGroupBodyRecipientsArray(String key, JsonArray body) {
        // Stores the array object itself, so changes made to it before createGroup runs also
        // appear in the sent body.
        this.groupBody.add(key, body);
    }

    /**
     * Gets group body.
     *
     * @return the group body
     */
    public JsonObject getGroupBody() {
        // Returns the live object that createGroup sends, not a copy.
        return groupBody;
    }
}
