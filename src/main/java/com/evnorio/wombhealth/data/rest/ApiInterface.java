/*
 * Declares the REST calls as a Retrofit interface: Retrofit builds the implementation at runtime,
 * resolves each relative path against its base URL, converts @Body objects and replies through its
 * configured converter, and returns a Call that runs once, either with execute on the calling
 * thread or with enqueue on a background thread. Methods returning ResponseBody skip conversion,
 * so their callers read and close the raw body themselves. Several endpoints appear more than once
 * with different query parameters or reply types.
 */
package com.evnorio.wombhealth.data.rest;

import com.evnorio.axiapatient.data.pojo.answer.AnswerResponse;
import com.evnorio.wombhealth.data.model.calender.GetCalenderResponse;
import com.evnorio.wombhealth.data.model.questionnaireList.QuestionnaireListResponse;
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.QuestionnaireResponse;
import com.evnorio.wombhealth.data.pojo.BaseResponse;
import com.evnorio.wombhealth.data.pojo.calendar.AppointmentsByStageResponse;
import com.evnorio.wombhealth.data.pojo.calendar.Suggestions;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.MyCarePlanNotesResponse;
import com.evnorio.wombhealth.data.pojo.chat.AllConversationsResponse;
import com.evnorio.wombhealth.data.pojo.chat.ConversationDetailResponse;
import com.evnorio.wombhealth.data.pojo.fileAttachment.FileAttachmentResponse;
import com.evnorio.wombhealth.data.pojo.fileAttachment.GetFileResponse;
import com.evnorio.wombhealth.data.pojo.fileAttachment.NotesDetailAttachment;
import com.evnorio.wombhealth.data.pojo.group.AddParticipantResponse;
import com.evnorio.wombhealth.data.pojo.group.CreateGroupResponse;
import com.evnorio.wombhealth.data.pojo.group.RemoveParticipantResponse;
import com.evnorio.wombhealth.data.pojo.group.UpdateGroupResponse;
import com.evnorio.wombhealth.data.pojo.home.TodaysQuestionnaireResponse;
import com.evnorio.wombhealth.data.pojo.invitations.InvitationsResponse;
import com.evnorio.wombhealth.data.pojo.inviteCodeVerify.ResponseInviteCodeVerify;
import com.evnorio.wombhealth.data.pojo.moods.SetNewMoodResponse;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyCategoriesResponse;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyCategoryDetailResponse;
import com.evnorio.wombhealth.data.pojo.newUser.UserResponse;
import com.evnorio.wombhealth.data.pojo.partnerCarePlanNotes.PartnerNotesResponse;
import com.evnorio.wombhealth.data.pojo.profile.PatientFamilyInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.data.pojo.resendInviteCode.ResponseInviteCode;
import com.evnorio.wombhealth.data.pojo.resourceCategories.CategoryDetailResourcesResponse;
import com.evnorio.wombhealth.data.pojo.resourceCategories.MyResourceCategoriesResponse;
import com.evnorio.wombhealth.data.pojo.resourceCategories.SearchResourcesResponse;
import com.evnorio.wombhealth.data.pojo.signIn.SignInResponse;
import com.evnorio.wombhealth.data.pojo.signUp.PostSignUpResponse;
import com.evnorio.wombhealth.data.pojo.subscriptions.SubscriptionPlansResponse;
import com.evnorio.wombhealth.data.pojo.tips.TipsResponse;
import com.evnorio.wombhealth.data.pojo.user.HomeResponse;
import com.evnorio.wombhealth.data.pojo.user.PostAnUpdateResponse;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The methods fall into groups: sign-up and login, profile and family, invitations, notes,
 * resources and safety, questionnaires and calendar, tips, contacts and conversations, devices and
 * subscriptions.
 */
public interface ApiInterface {

    /**
     * The JsonObject body is serialized as it stands, so its keys must be the ones the server
     * expects; nothing here checks them.
     */
    @POST("signup")
    Call<UserResponse> signUpUser(@Body JsonObject params);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment of the base URL, unlike every other path in this interface.
     */
    @POST("/verify-invite-code")
    Call<ResponseInviteCodeVerify> postVerifyInviteCode(@Body JsonObject jsonObject);

    /**
     * requestResetPassword and resetPassword both reply with BaseResponse only, carrying no data
     * beyond that type's fields.
     */
    @POST("request-reset-password")
    Call<BaseResponse> requestResetPassword(@Body JsonObject jsonObject);

    @POST("reset-password")
    Call<BaseResponse> resetPassword(@Body JsonObject jsonObject);

    @POST("resend-invite-code")
    Call<ResponseInviteCode> resendInviteCode(@Body JsonObject jsonObject);

    @POST("post-signup")
    Call<PostSignUpResponse> createUserAccount(@Body JsonObject params);

    @POST("login")
    Call<SignInResponse> signInUser(@Body JsonObject params);

    @GET("user/home")
    Call<HomeResponse> getHomeData();

    @GET("questionnaires/user/{UserQuestionnaireId}")
    Call<QuestionnaireResponse> fetchQuestionnaires(@Path("UserQuestionnaireId") String userQuestionnaireId);

    @GET("questionnaires")
    Call<QuestionnaireListResponse> getQuestionnaireListing();

    @POST("user/update")
    Call<PostAnUpdateResponse> postAnUpdate(@Body JsonObject jsonObject);

    /**
     * Takes no parameters; Retrofit still sends a POST, with an empty request body.
     */
    @POST("user/logout")
    Call<BaseResponse> logoutUser();

    /**
     * The path user/my/info serves three methods: this GET into PatientInfoResponse, the PATCH
     * below with a JsonObject body, and getPatientInfoForWFB, which parses the same GET reply into
     * SignInResponse.
     */
    @GET("user/my/info")
    Call<PatientInfoResponse> getPatientInfo();

    @PATCH("user/my/info")
    Call<PatientInfoResponse> updatePatientInfo(@Body JsonObject params);

    @Multipart
    @POST("photos")
    Call<PhotoResponse> uploadUserProfileImage(@Part MultipartBody.Part image);

    @GET("invitation/partner")
    Call<InvitationsResponse> getMyInvitations();

    /**
     * The three invitation actions put the id into the path; Retrofit URL-encodes the value and
     * throws IllegalArgumentException when it is null.
     */
    @PUT("invitation/{invitationId}/reject")
    Call<ResponseBody> rejectInvitation(@Path("invitationId") String invitationId);

    @PUT("invitation/{invitationId}/accept")
    Call<ResponseBody> acceptInvitation(@Path("invitationId") String invitationId);

    @PUT("invitation/{invitationId}/cancel")
    Call<ResponseBody> cancelSentInvitation(@Path("invitationId") String invitationId);

    /**
     * Posts a JSON body to the same path that getMyInvitations reads with GET.
     */
    @POST("invitation/partner")
    Call<ResponseBody> sendPartnerInvite(@Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "user/my/partner", hasBody = false)
    Call<ResponseBody> removePartner();

    @GET("user/my/family")
    Call<PatientFamilyInfoResponse> getPatientFamilyInfo();

    /**
     * page and limit go into the query string, e.g. page 2 and limit 10 give
     * user/my/notes?page=2&limit=10; getPartnerCarePlanNotes builds its URL the same way.
     */
    @GET("user/my/notes")
    Call<MyCarePlanNotesResponse> getMyCarePlanNotes(@Query("page") int page, @Query("limit") int limit);

    @GET("user/partner/notes")
    Call<PartnerNotesResponse> getPartnerCarePlanNotes(@Query("page") int page, @Query("limit") int limit);

    @GET("user/my/info")
    Call<SignInResponse> getPatientInfoForWFB();

    /**
     * The reply carries a message and the resulting UserMood.
     */
    @POST("user/mood")
    Call<SetNewMoodResponse> setNewMood(@Body JsonObject params);

    @GET("user/home/questionnaires-today")
    Call<TodaysQuestionnaireResponse> getTodaysQuestionnaires();

    @GET("user/resource-categories")
    Call<MyResourceCategoriesResponse> getMyResourceCategories(@Query("page") int page, @Query("limit") int limit);

    /**
     * filter is a String, so passing null leaves it out of the URL, because Retrofit skips null
     * query values; page and limit are ints and are always sent.
     */
    @GET("user/resources/category/{categoryId}")
    Call<CategoryDetailResourcesResponse> getDetailCategoryResources(@Path("categoryId") String categoryId, @Query("filter") String filter, @Query("page") int page, @Query("limit") int limit);

    /**
     * The same null rule covers filter and search: search "sleep", filter null, page 1 and limit
     * 20 give user/resources?search=sleep&page=1&limit=20, with the search text URL-encoded.
     */
    @GET("user/resources")
    Call<SearchResourcesResponse> searchMyResource(@Query("filter") String filter, @Query("search") String search, @Query("page") int page, @Query("limit") int limit);

    /**
     * Only page is sent here; unlike the resource calls, there is no limit parameter.
     */
    @GET("safety-category")
    Call<SafetyCategoriesResponse> getSafetyCategories(@Query("page") int page);

    @GET("safety-item/category/{categoryId}")
    Call<SafetyCategoryDetailResponse> getSafetyCategoryDetail(@Path("categoryId") String categoryId, @Query("page") int page);

    /**
     * Shares its path with getSafetyCategoryDetail but adds search and limit; a null search is
     * dropped, leaving a plain detail request that also sends a limit.
     */
    @GET("safety-item/category/{categoryId}")
    Call<SafetyCategoryDetailResponse> getSearchSafetyDetails(@Path("categoryId") String categoryId, @Query("search") String search, @Query("page") int page, @Query("limit") int limit);

    @GET("user/my/suggested-appointments")
    Call<Suggestions> getSuggestions();

    /**
     * Both ids fill the path in order, so ids "q1" and "a2" give questionnaires/user/q1/a2/answer.
     */
    @POST("questionnaires/user/{userQuestionnaireId}/{questionId}/answer")
    Call<AnswerResponse> answerForQuestion(@Path("userQuestionnaireId") String userQuestionnaireId, @Path("questionId") String questionId, @Body JsonObject body);

    @POST("questionnaires/user/{userQuestionnaireId}/{questionId}/answer")
    Call<AnswerResponse> answerForQuestionnew(@Path("userQuestionnaireId") String userQuestionnaireId, @Path("questionId") String questionId, @Body JSONObject body);

    /**
     * Both dates are sent as plain strings; nothing here formats them, so callers must pass text
     * in the form the server parses.
     */
    @GET("user/my/appointments")
    Call<GetCalenderResponse> getAppointments(@Query("startDate") String startDate, @Query("endDate") String endDate);

    @GET("user/my/suggested-appointments-stage ")
    Call<AppointmentsByStageResponse> getSuggestedAppointmentsByStage();

    /**
     * Passes a single code value as a query parameter and returns the raw body.
     */
    @GET("acuity/callback")
    Call<ResponseBody> linkToAcuity(@Query("code") String code);

    /**
     * getHomeTip and getMyTips share user/my/tips; getHomeTip(true) requests
     * user/my/tips?tips=true, while getMyTips sends no query at all.
     */
    @GET("user/my/tips")
    Call<TipsResponse> getHomeTip(@Query("tips") boolean tips);

    @GET("user/my/tips")
    Call<TipsResponse> getMyTips();

    /**
     * The contacts reply is a bare JSON array, hence List as the reply type; the variant below
     * adds groups=true or groups=false to the same path.
     */
    @GET("user/my/contacts")
    Call<List<WombContactsResponse>> getMyWombContacts();

    /**
     * Both attachment fetches send their base64 flag as base64=true or base64=false; they differ
     * in path prefix and reply type, and GetFileResponse reads the file under its "file" key.
     */
    @GET("user/attachment/{attachmentId}")
    Call<NotesDetailAttachment> getNotesAttachmentFile(@Path("attachmentId") String attachmentId, @Query("base64") boolean base64);

    @GET("conversations/attachment/{attachmentId}")
    Call<GetFileResponse> getAnAttachmentFile(@Path("attachmentId") String attachmentId, @Query("base64") boolean base64);

    @GET("user/my/contacts")
    Call<List<WombContactsResponse>> getMyWombContactsIncludingGroups(@Query("groups") boolean isGroupInclude);

    /**
     * Posts to conversations, the same path that getAllConversations reads with GET.
     */
    @POST("conversations")
    Call<CreateGroupResponse> createGroup(@Body JsonObject params);

    @GET("subscription")
    Call<SubscriptionPlansResponse> getSubscriptionPlans();

    /**
     * Each group edit targets one conversation id in the path and takes a JsonObject whose keys
     * are set by the server; adding and removing participants are separate POST endpoints.
     */
    @PATCH("conversations/{conversationId}")
    Call<UpdateGroupResponse> updateGroupDetails(@Path("conversationId") String conversationId, @Body JsonObject params);

    @POST("conversations/{conversationId}/add")
    Call<AddParticipantResponse> addGroupParticipant(@Path("conversationId") String conversationId, @Body JsonObject params);

    @POST("conversations/{conversationId}/remove")
    Call<RemoveParticipantResponse> removeParticipantFromGroup(@Path("conversationId") String conversationId, @Body JsonObject params);

    /**
     * The conversation list also comes back as a bare JSON array.
     */
    @GET("conversations")
    Call<List<AllConversationsResponse>> getAllConversations();

    @GET("conversations/{conversationId}")
    Call<ConversationDetailResponse> getConversationDetailById(@Path("conversationId") String conversationId);

    /**
     * Same path as getConversationDetailById plus a long timestamp query, e.g. timestamp 5000
     * gives conversations/{id}?timestamp=5000.
     */
    @GET("conversations/{conversationId}")
    Call<ConversationDetailResponse> getConversationPaginatedDetailById(@Path("conversationId") String conversationId, @Query("timestamp") long timestamp);

    /**
     * Uses the same multipart rule as uploadUserProfileImage: the Part must carry its own name and
     * file name.
     */
    @Multipart
    @POST("conversations/{conversationId}/attachment")
    Call<FileAttachmentResponse> sendFileToAttach(@Path("conversationId") String conversationId, @Part MultipartBody.Part image);

    @POST("conversations/{conversationId}/leave")
    Call<ResponseBody> leaveGroup(@Path("conversationId") String conversationId);

    @HTTP(method = "DELETE", path = "conversations/{conversationId}", hasBody = false)
    Call<ResponseBody> deleteConversation(@Path("conversationId") String conversationId);

    @POST("devices")
    Call<ResponseBody> registerDeviceForNotification(@Body JsonObject jsonObject);

    @HTTP(method = "DELETE", path = "devices", hasBody = true)
    Call<ResponseBody> deleteDeviceForNotification(@Body JsonObject jsonObject);

    /**
     * Reuses PostSignUpResponse as its reply type.
     */
    @POST("user/change-passcode")
    Call<PostSignUpResponse> changePasscode(@Body JsonObject params);

    @POST("user/my/subscription")
    Call<ResponseBody> notifyBackendSubscriptionUpdate(@Body JsonObject params);

    /**
     * POST with no parameters and a raw reply; the method's capitalised name has no effect on the
     * request.
     */
    @POST("acuity/unlink")
    Call<ResponseBody> UnLinkAcuity();
}
