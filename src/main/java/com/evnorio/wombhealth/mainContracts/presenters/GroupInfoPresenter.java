/*
 * Drives the group info screen's network actions against the REST API and reports each result to
 * the view. uploadGroupImage sends a local image file as a multipart "photo" part. When the server
 * returns a non-empty id, it stores that id in the shared update body and goes straight on to
 * updateGroupDetails. updateGroupDetails sends the accumulated body for the current conversation
 * id, and removeParticipant sends a one-element participants list for the same id. Call
 * setConversationId before either group call, since both read the id field when the request is
 * built.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.data.pojo.group.RemoveParticipantResponse;
import com.evnorio.wombhealth.data.pojo.group.UpdateGroupResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.GroupInfoContract;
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

public class GroupInfoPresenter implements GroupInfoContract.Presenter {
    private Context context;
    private GroupInfoContract.View view;
    /**
     * Collects group fields across calls. Members are only ever added here, so a value set
     * earlier, such as a picture id, is sent again with every later update.
     */
    private JsonObject updateBody;
    private String conversationId;
    /**
     * Each request reassigns this field, and the 400 callback reads it again to build its error
     * converter, so that callback uses whichever client was stored last.
     */
    private Retrofit retrofit;

    public GroupInfoPresenter(Context ctx, GroupInfoContract.View groupInfoView) {
        context = ctx;
        view = groupInfoView;
        updateBody = new JsonObject();
    }


    @Override
    public void uploadGroupImage(String imageUrl) {
        if (NetworkReachability.isNetworkAvailable(context)) {
            // The check stops the indicator being shown twice when a successful upload goes on to
            // updateGroupDetails, which repeats the same check.
            if (! view.isLoadingIndicatorVisible()){
                view.displayLoadingIndicator();
            }
            // imageUrl is used as a local file path, and the file's own name becomes the part's
            // file name; a path ending in pic.jpg sends pic.jpg.
            File photoFile = new File(imageUrl);
            RequestBody photoBody = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            MultipartBody.Part part = MultipartBody.Part.createFormData("photo", photoFile.getName(), photoBody);
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            ApiInterface api = retrofit.create(ApiInterface.class);

            Call<PhotoResponse> call = api.uploadUserProfileImage(part);
            call.enqueue(new Callback<PhotoResponse>() {
                @Override
                public void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            // Only a body with a non-empty id leads to the group update. The id is
                            // written under the key_picture resource key before the follow-on call
                            // reads the body.
                            if(response.body() != null && response.body().getId() != null && response.body().getId().length() > 0){
                                setGroupUpdateBodyParam(context.getString(R.string.key_picture), response.body().getId());
                                updateGroupDetails();
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayBaseUnAuthorizedDialog(true);
                            break;
                        // SERVER_DOWN shares the default branch, so any code not matched above,
                        // including other success codes, shows the server-not-responding message.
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

    @Override
    public void updateGroupDetails() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            if (! view.isLoadingIndicatorVisible()){
                view.displayLoadingIndicator();
            }
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            ApiInterface api = retrofit.create(ApiInterface.class);

            // The conversation id and the update body are read when the call is built, so both
            // must be set beforehand. The whole accumulated body is sent, not only the latest
            // field.
            Call<UpdateGroupResponse> call = api.updateGroupDetails(getConversationId(), getGroupUpdateBody());
            call.enqueue(new Callback<UpdateGroupResponse>() {
                @Override
                public void onResponse(Call<UpdateGroupResponse> call, Response<UpdateGroupResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // The indicator is hidden and the view navigates back only when a body
                            // is present.
                            if (response.body() != null) {
                                view.hideLoadingIndicator();
                                view.navigateBack(response.body());
                            }
                            break;
                        case AppNumerics.BAD_REQUEST:
                            {
                                ErrorModel errorResponse = null;
                                try {
                                    // Retrofit's converter for ErrorModel parses the error body.
                                    // If conversion throws IOException, errorResponse stays null,
                                    // and only the indicator is hidden with no message shown.
                                    Converter<ResponseBody, ErrorModel> errorConverter =
                                            retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                    errorResponse = errorConverter.convert(response.errorBody());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                view.hideLoadingIndicator();
                                if (errorResponse != null) {
                                    view.displayApiErrorSnackBar(errorResponse.getMessage());
                                }
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            // Opens the same dialog as the upload path, but with false instead of
                            // true as its argument.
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
                public void onFailure(Call<UpdateGroupResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(context.getResources().getString(R.string.server_not_responding));

                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }

    @Override
    public void removeParticipant(Participant participant) {
        if (NetworkReachability.isNetworkAvailable(context)) {
            // Unlike the other two calls, this shows the indicator without first checking whether
            // it is already visible.
            view.displayLoadingIndicator();
            // Builds a body with one element: a participant with person id p1 and kind k becomes
            // {key_participants: [{"person": "p1", "kind": "k"}]}. The outer key comes from a
            // string resource.
            JsonObject removeBody = new JsonObject();
            JsonArray participantsJsonArray = new JsonArray();
            JsonObject participantJsonObject = new JsonObject();
            participantJsonObject.addProperty("person", participant.getPerson().getId());
            participantJsonObject.addProperty("kind", participant.getKind());
            participantsJsonArray.add(participantJsonObject);
            removeBody.add(context.getString(R.string.key_participants), participantsJsonArray);
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface api = retrofit.create(ApiInterface.class);

            Call<RemoveParticipantResponse> call = api.removeParticipantFromGroup(getConversationId(), removeBody);
            call.enqueue(new Callback<RemoveParticipantResponse>() {
                @Override
                public void onResponse(Call<RemoveParticipantResponse> call, Response<RemoveParticipantResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideLoadingIndicator();
                            // The body is passed to the view without a null check.
                            view.participantRemovedSuccessfully(response.body());
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayRemoveParticipantUnAuthorizedDialog();
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                            // Every path other than 200 and 401 tells the view the removal
                            // failed. The 401 path shows its own dialog instead.
                            view.removeParticipantCallFailure();
                            break;

                    }
                }

                @Override
                public void onFailure(Call<RemoveParticipantResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                    // Network failures end the same way as unexpected status codes, so the view
                    // gets one failure callback for both cases.
                    view.removeParticipantCallFailure();

                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * Gson's addProperty replaces an existing member with the same key, so setting a key twice
     * sends only the last value.
     */
    public void setGroupUpdateBodyParam(String key, String value) {
        updateBody.addProperty(key, value);
    }

    public JsonObject getGroupUpdateBody() {
        return updateBody;
    }

    /**
     * Stays null until setConversationId is called, and both group requests pass it as is.
     */
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
