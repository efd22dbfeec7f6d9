/*
 * Runs one chat screen: it loads a conversation's participants and messages over REST, turns them
 * into incoming or outgoing row models in the shared conversations list, and tells the view what
 * to show on success, on an empty page, on 401, 403 or server errors, and when offline. Sending
 * text uses that same list: online messages are emitted through the view and inserted ahead of any
 * failed rows and the typing row, while offline ones are appended as failed and counted. A first
 * message with no conversation yet goes through sendNewChatCall, which needs the newChatBody
 * setters called first and fills conversationId and the sender object that sending relies on.
 * Attachments upload one at a time from the compressed images queue. Downloads are tracked by
 * attachment id, and decrypted temporary copies are listed for deleteAllTempFiles.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;
import android.util.Base64;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FileEncryptionUtility;
import com.evnorio.wombhealth.data.model.DocumentsDownloadingModel;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.model.IncomingMessageModel;
import com.evnorio.wombhealth.data.model.MessageTypingModel;
import com.evnorio.wombhealth.data.model.OutgoingMessageModel;
import com.evnorio.wombhealth.data.pojo.chat.ConversationDetailResponse;
import com.evnorio.wombhealth.data.pojo.chat.LatestMessage;
import com.evnorio.wombhealth.data.pojo.chat.MySenderClass;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.data.pojo.chat.Person;
import com.evnorio.wombhealth.data.pojo.chat.Sender;
import com.evnorio.wombhealth.data.pojo.fileAttachment.FileAttachmentResponse;
import com.evnorio.wombhealth.data.pojo.fileAttachment.GetFileResponse;
import com.evnorio.wombhealth.data.pojo.group.CreateGroupResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.ChatConversationContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Keeps all chat state in memory and reports results only through the view callbacks; network
 * callbacks write into the same lists and maps that the public getters hand out.
 */
public class ChatConversationPresenter implements ChatConversationContract.Presenter {

    /**
     * Used for network checks, string resources, session data and the external cache directory.
     */
    private Context mContext;
    private ChatConversationContract.View view;
    /**
     * Null until it is set from outside or by a successful create-group response; every detail,
     * pagination and upload request sends it.
     */
    private String conversationId;
    /**
     * Pagination cursor: the timestamp of the last message in the most recent non-empty detail
     * response, or the timestamp of a newly created conversation.
     */
    private long timestamp;
    /**
     * Rows for the chat recycler, mixing OutgoingMessageModel, IncomingMessageModel and
     * MessageTypingModel objects; the view reads row positions from this list.
     */
    private List<Object> conversations;
    private ConversationDetailResponse mConversationDetailResponse;
    private LatestMessage latestMessageToEmit;
    /**
     * Filled only while empty, so later detail calls do not add the same participants again.
     */
    private List<Participant> participantList;
    /**
     * Participants other than the session user; this list is what the toolbar participant recycler
     * shows.
     */
    private List<Participant> participantListToDisplay;
    /**
     * Other participants keyed by person id; incoming rows look up their Person here, so the
     * session user's own id never resolves.
     */
    private HashMap<String, Person> participantsHashMap;
    /**
     * The session user as a sender; it is set only when a participants list contains the session
     * user id, and every outgoing message reads it.
     */
    private MySenderClass mySenderObj;
    private SessionManager sessionManager;
    private byte[] fileDataBytes;
    private Retrofit retrofit;
    /**
     * Total taken from the latest successful detail response.
     */
    private int totalRecord;

    //pagination handling items
    private int lastCompletelyVisibleItemPosition;
    /**
     * Within this class the limit is only set here and never read.
     */
    private int limit = 10;

    /**
     * Request body for creating a conversation, built up through the setNewChatBody methods.
     */
    private JsonObject newChatBody;
    /**
     * Number of failed outgoing rows kept at the tail of conversations (before a trailing typing
     * row); online sends insert in front of them.
     */
    private int failedMessagesCount = 0;

    /**
     * Decrypted temporary files created by decodeAndCreateTemporaryFile, removed by
     * deleteAllTempFiles.
     */
    private List<File> filesToDelete;
    /**
     * Queue of image paths for the attachment flow; the head is uploaded and removed on success,
     * then the next one is sent.
     */
    private List<String> compressedImagesList = new ArrayList<>();
    /**
     * Downloads started by getAttachment, keyed by attachment id, holding the tapped row position
     * and file name.
     */
    private HashMap<String, DocumentsDownloadingModel> filesInDownloadingProcess;
    /**
     * Downloads whose request got a 401, copied here from filesInDownloadingProcess under the same
     * attachment id.
     */
    private HashMap<String, DocumentsDownloadingModel> documentsHangingIn401Case;
    /**
     * Set before an upload and cleared in every callback, and also when the file is missing.
     */
    private boolean isAttachmentUploadCallInProgress = false;
    /**
     * The most recent upload call, kept so cancelCall can cancel it.
     */
    private Call<FileAttachmentResponse> callUpload;

    /**
     * Only creates empty containers and a session manager; no request is made until a load or send
     * method is called.
     */
    public ChatConversationPresenter(Context context, ChatConversationContract.View conversationView) {
        this.mContext=context;
        this.view=conversationView;
        conversations=new ArrayList<>();
        participantList=new ArrayList<>();
        participantListToDisplay=new ArrayList<>();
        participantsHashMap =new HashMap<>();
        sessionManager=new SessionManager(context);
        latestMessageToEmit=new LatestMessage();
        newChatBody=new JsonObject();
        filesToDelete=new ArrayList<>();
        filesInDownloadingProcess=new HashMap<>();
        documentsHangingIn401Case=new HashMap<>();
    }

    /**
     * getConversationDetailById method is used to fetch conversation object at start and up-scroll pagination
     *
     * @param isPaginated boolean, used to get behaviour of the method at pagination call and at start
     *                    true for pagination and false for start call
     */
    @Override
    public void getConversationDetailById(final boolean isPaginated) {
        // Offline, no request is made: a first load shows the try-again layout, a pagination load
        // hides its indicator and shows a snackbar.
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            // The pagination indicator is the view's own signal of which mode is running, so the
            // full-screen loader is shown only for a first load.
            if (!view.isPaginationLoadingIndicatorVisible()) {
                view.displayLoadingIndicator();
            }
            // The private client is fetched again for each call and kept in the retrofit field.
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<ConversationDetailResponse> call;
            // isPaginated only picks the endpoint; the callbacks below choose between first-load
            // and pagination handling by checking the view's pagination indicator when the
            // response arrives.
            if (isPaginated)
                call = apiInterface.getConversationPaginatedDetailById(getConversationId(), timestamp);
            else
                call = apiInterface.getConversationDetailById(getConversationId());
            call.enqueue(new Callback<ConversationDetailResponse>() {
                @Override
                public void onResponse(Call<ConversationDetailResponse> call, Response<ConversationDetailResponse> response) {
                    // Codes other than 200, 401 and 403 are handled like 500.
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            if (response != null) {
                                if (response.body() != null) {
                                    setTotalRecord(response.body().getTotal());
                                    setmConversationDetailResponse(response.body());
                                    // Participants are processed once per presenter; the session
                                    // user becomes mySenderObj and everyone else goes into the
                                    // lookup map and the toolbar list.
                                    if (participantList.size() == 0) {
                                        participantList.addAll(response.body().getParticipants());
                                        participantListToDisplay.clear();
                                        for (Participant p : response.body().getParticipants()) {
                                            if (p.getPerson() != null) {
                                                // Matches on the session user id; participants whose
                                                // person is null are skipped entirely.
                                                if (p.getPerson().getId().equals(sessionManager.getUserId())) {
                                                    MySenderClass myClass = new MySenderClass();
                                                    myClass.setKind("User");
                                                    myClass.setPerson(p.getPerson());
                                                    setMySenderObj(myClass);
                                                } else {
                                                    participantsHashMap.put(p.getPerson().getId(), p.getPerson());
                                                    participantListToDisplay.add(p);
                                                }
                                            }
                                        }
                                        // Called only on the first response that brings
                                        // participants, after both the map and the display list
                                        // are filled.
                                        view.displayToolbarParticipantsRecycler();
                                    }
                                    if (response.body().getMessages().size() > 0) {
                                        // The cursor is read from the last message before any
                                        // reversal, so for a response [a, b, c] it is c's
                                        // timestamp, and c is the row that ends up on top in both
                                        // branches below.
                                        setTimestamp(response.body().getMessages().get(response.body().getMessages().size() - 1).getTimestamp());
                                        if (!view.isPaginationLoadingIndicatorVisible()) {
                                            // The response list is reversed in place before
                                            // mapping, so [a, b, c] is appended as c, b, a.
                                            Collections.reverse(response.body().getMessages());
                                            view.hideLoadingIndicator();
                                            // A first-page load (also a retry or a replay after
                                            // 401) replaces the rows instead of adding to them.
                                            conversations.clear();
                                            // Clearing the rows also drops any failed rows, so the
                                            // failed count has to go back to zero or online sends
                                            // would be placed at the wrong index.
                                            setFailedMessagesCount(0);
                                            // Rows are built by sender kind: a "user" whose id is
                                            // the session user becomes outgoing, and every other
                                            // sender with a kind becomes incoming; a message with
                                            // no sender or no kind adds no row.
                                            for (LatestMessage message : response.body().getMessages()) {
                                                if (message.getSender() != null) {
                                                    if (message.getSender().getKind() != null) {
                                                        if (message.getSender().getKind().toLowerCase().equals("user")) {
                                                            // Sender.person is a person id string here, compared
                                                            // with the session user id.
                                                            if (sessionManager.getUserId().equals(message.getSender().getPerson()))
                                                                conversations.add(getNewOutgoingMessageModel(message, message.getSender().getPerson()));
                                                            else
                                                                conversations.add(getNewIncomingMessageModel(message, message.getSender().getPerson()));
                                                        } else if (message.getSender().getKind().toLowerCase().equals("provider")) {
                                                            conversations.add(getNewIncomingMessageModel(message, message.getSender().getPerson()));
                                                        } else
                                                            conversations.add(getNewIncomingMessageModel(message, message.getSender().getPerson()));
                                                    }
                                                }
                                            }
                                            // The content container is shown before the input
                                            // state so that a disabled conversation shows the
                                            // disable text instead of the input card.
                                            view.displayContentContainer();
                                            if (response.body().isDisabled()) {
                                                view.hideInputCard();
                                                view.displayDisableTextLayout(mContext.getString(R.string.disable_chat_text));
                                            } else {
                                                view.hideDisableTextLayout();
                                                view.displayInputCard();
                                            }
                                            // The whole list is refreshed because the rows were
                                            // replaced, not appended.
                                            view.updateConversationListingContent();
                                        } else {
                                            // Each message is inserted at index 0 in response
                                            // order, which reverses it too: for [a, b, c] the top
                                            // becomes c, b, a, ahead of the rows already loaded.
                                            for (LatestMessage message : response.body().getMessages()) {
                                                if (message.getSender() != null) {
                                                    if (message.getSender().getKind() != null) {
                                                        if (message.getSender().getKind().toLowerCase().equals("user")) {
                                                            if (sessionManager.getUserId().equals(message.getSender().getPerson()))
                                                                conversations.add(0, getNewOutgoingMessageModel(message, message.getSender().getPerson()));
                                                            else
                                                                conversations.add(0, getNewIncomingMessageModel(message, message.getSender().getPerson()));
                                                        } else if (message.getSender().getKind().toLowerCase().equals("provider")) {
                                                            conversations.add(0, getNewIncomingMessageModel(message, message.getSender().getPerson()));
                                                        } else
                                                            conversations.add(0, getNewIncomingMessageModel(message, message.getSender().getPerson()));
                                                    }
                                                }
                                            }
                                            // Order matters: the view is told the page arrived,
                                            // then the indicator is hidden, then the list is
                                            // scrolled.
                                            view.paginationCallSuccessful();
                                            view.hidePaginationLoadingIndicator();
                                            // Keeps the reading position: with 10 rows added and
                                            // the last fully visible row at 4, the old row now
                                            // sits at 14 and the scroll goes to 10 - 1 + 4 = 13.
                                            view.afterPaginationScrollToPosition(response.body().getMessages().size() - 1 + getLastCompletelyVisibleItemPosition());
                                        }
                                    } else {
                                        // An empty page leaves the timestamp and the rows
                                        // unchanged, so a later paginated call sends the same
                                        // cursor again.
                                        setmConversationDetailResponse(response.body());
                                        // A first load with no messages still reveals the content
                                        // and sets the input or disabled state.
                                        if (!view.isPaginationLoadingIndicatorVisible()) {
                                            view.hideLoadingIndicator();
                                            view.displayContentContainer();
                                            if (response.body().isDisabled()) {
                                                view.hideInputCard();
                                                view.displayDisableTextLayout(mContext.getString(R.string.disable_chat_text));
                                            } else {
                                                view.hideDisableTextLayout();
                                                view.displayInputCard();
                                            }
                                        } else {
                                            view.hidePaginationLoadingIndicator();
                                        }
                                    }
                                }
                            }
                            break;
                        // On 401 only the loader matching the current mode is hidden before the
                        // shared unauthorized dialog is shown.
                        case AppNumerics.UNAUTHORIZED:
                            if (!view.isPaginationLoadingIndicatorVisible()) {
                                view.hideLoadingIndicator();
                                view.displayBaseUnAuthorizedDialog();
                            } else {
                                view.hidePaginationLoadingIndicator();
                                view.displayBaseUnAuthorizedDialog();
                            }
                            break;
                        // On 403 the screen stays visible but read-only: the info button and input
                        // card are hidden and the group chat error is shown in the disabled
                        // layout.
                        case AppNumerics.FORBIDDEN:
                            if (!view.isPaginationLoadingIndicatorVisible()) {
                                view.hideLoadingIndicator();
                            } else {
                                view.hidePaginationLoadingIndicator();
                            }
                            view.displayContentContainer();
                            view.hideChatInfoButton();
                            view.hideInputCard();
                            view.displayDisableTextLayout(mContext.getString(R.string.group_chat_403_error));
                            break;
                        // Server errors, and any code not listed above, show the try-again layout
                        // on a first load but only a snackbar during pagination, so the loaded
                        // rows stay visible.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            if (!view.isPaginationLoadingIndicatorVisible()) {
                                view.hideLoadingIndicator();
                                view.hideContentContainer();
                                view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            } else {
                                view.hidePaginationLoadingIndicator();
                                view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ConversationDetailResponse> call, Throwable t) {
                    // Network failures are treated like server errors, with the same split between
                    // first load and pagination.
                    if (!view.isPaginationLoadingIndicatorVisible()) {
                        view.hideLoadingIndicator();
                        view.hideContentContainer();
                        view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                    } else {
                        view.hidePaginationLoadingIndicator();
                        view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                    }
                }
            });
        } else {
            // No loading indicator was shown on this path, so only the pagination one may need
            // hiding.
            if (!view.isPaginationLoadingIndicatorVisible()) {
                view.hideContentContainer();
                view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
            } else {
                view.hidePaginationLoadingIndicator();
                view.displayNoInternetSnackBar();
            }
        }
    }

    /**
     * @param text string passed by ChatConversationActivity contains message
     *             sendMessageButtonClicked is summing all the things required in chat messaging:
     *             - if there is no network, the message is marked as failed and added at the end of
     *             the list (before the typing indicator if it is shown)
     *             - if there is network, the message is emitted through the view and added before
     *             the failed messages
     */
    @Override
    public void sendMessageButtonClicked(String text) {
        // Builds the message locally with the device time; the id and attachment stay unset, so
        // the new row has neither.
        LatestMessage latestMessage = new LatestMessage();
        latestMessage.setConversation(this.getConversationId());
        latestMessage.setMessage(text);
        latestMessage.setTimestamp(System.currentTimeMillis());
        Sender sender = new Sender();
        // Needs mySenderObj to be set already by a detail or create-group response that listed the
        // session user.
        sender.setKind(this.getMySenderObj().getKind());
        sender.setPerson(this.getMySenderObj().getPerson().getId());
        latestMessage.setSender(sender);
        //assuming my message will be latest, so getting its adapter position and updating that
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            // Online, the message is handed to the view to emit before its row is added; no
            // failure is tracked for it here.
            view.emitChatMessage(latestMessage);
            // Inserts before the failed rows: with 5 rows of which 2 failed, the index is 3.
            int adapterPosition = getConversations().size() - getFailedMessagesCount();
            if (getConversations().size() > 0) {
                // A trailing typing row takes one more slot, so with [m0, m1, f0, f1, typing] the
                // index goes from 3 to 2, just before f0.
                if (getConversations().get(getConversations().size() - 1) instanceof MessageTypingModel) {
                    getConversations().add(adapterPosition - 1, getNewOutgoingMessageModel(latestMessage, sender.getPerson()));
                    view.updateChatRecycler(adapterPosition - 1);
                } else {
                    getConversations().add(adapterPosition, getNewOutgoingMessageModel(latestMessage, sender.getPerson()));
                    view.updateChatRecycler(adapterPosition);
                }
            } else {
                getConversations().add(adapterPosition, getNewOutgoingMessageModel(latestMessage, sender.getPerson()));
                view.updateChatRecycler(adapterPosition);
            }
        } else {
            // queuing messages
            view.displayNoInternetSnackBar();
            // Offline, the message goes to the end of the list, or just before a trailing typing
            // row.
            int adapterPosition = getConversations().size();
            OutgoingMessageModel model = getNewOutgoingMessageModel(latestMessage, sender.getPerson());
            // Marked as failed at once; the count below is what later online sends rely on to stay
            // ahead of these rows.
            model.setSendingFailed(true);
            // The setter clamps at zero, so the count can only grow by one here.
            setFailedMessagesCount(getFailedMessagesCount() + 1);
            if (getConversations().size() > 0) {
                // With [m0, typing] the failed row goes in at 1, keeping the typing row last.
                if (getConversations().get(getConversations().size() - 1) instanceof MessageTypingModel) {
                    getConversations().add(adapterPosition - 1, model);
                    view.updateChatRecycler(adapterPosition - 1);
                } else {
                    getConversations().add(adapterPosition, model);
                    view.updateChatRecycler(adapterPosition);
                }
            } else {
                getConversations().add(adapterPosition, model);
                view.updateChatRecycler(adapterPosition);
            }
        }
    }


    /**
     * Hides the try-again layout and repeats a first-page load; the view's pagination indicator
     * decides how the response is shown.
     */
    @Override
    public void tryAgainButtonClicked() {
        view.hideTryAgainLayout();
        getConversationDetailById(false);
    }

    /**
     * sendNewChatCall is used for the first message that is being sent on the recipient's profile,
     * it creates the conversation through the REST API
     *
     * @param isFromAttachmentFlow boolean, used to distinguish if the chat was being made by the file
     *                             attachment in the first place
     * @param isImageUploadFlow    boolean, passed back to the view to continue the image upload flow
     */
    @Override
    public void sendNewChatCall(final boolean isFromAttachmentFlow, final boolean isImageUploadFlow) {
        // Offline, no request is made and only a snackbar is shown.
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            if (!isFromAttachmentFlow)
                view.displayLoadingIndicator();
            else
                view.displayIndicatorFileAttachment();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            // Sends newChatBody as built so far, so the recipients, timestamp and group setters
            // must be called before this.
            Call<CreateGroupResponse> call = retrofit.create(ApiInterface.class).createGroup(getNewChatBody());
            call.enqueue(new Callback<CreateGroupResponse>() {
                @Override
                public void onResponse(Call<CreateGroupResponse> call, Response<CreateGroupResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            if (response.body() != null) {
                                // The new conversation's id and timestamp replace the current
                                // ones, so later detail, pagination and upload calls target it.
                                setConversationId(response.body().getId());
                                setTimestamp(response.body().getTimestamp());
                                // Unlike the detail load, participants are added here without
                                // checking whether the list is already filled.
                                participantList.addAll(response.body().getParticipants());
                                participantListToDisplay.clear();
                                for (Participant p : response.body().getParticipants()) {
                                    if (p.getPerson() != null) {
                                        if (p.getPerson().getId().equals(sessionManager.getUserId())) {
                                            MySenderClass myClass = new MySenderClass();
                                            myClass.setKind("User");
                                            myClass.setPerson(p.getPerson());
                                            setMySenderObj(myClass);
                                        } else {
                                            participantsHashMap.put(p.getPerson().getId(), p.getPerson());
                                            participantListToDisplay.add(p);
                                        }
                                    }
                                }
                                view.displayToolbarParticipantsRecycler();
                                // In the attachment flow the attachment indicator stays on on
                                // success, and the flags go back to the view through
                                // newChatCallSuccessful.
                                if (!isFromAttachmentFlow)
                                    view.hideLoadingIndicator();
                                view.newChatCallSuccessful(response.body().getParticipants(), isFromAttachmentFlow, isImageUploadFlow);
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            if (!isFromAttachmentFlow)
                                view.hideLoadingIndicator();
                            else
                                view.hideIndicatorFileAttachment();
                            // Both flags are passed to the view with the 401 so that the
                            // unauthorized dialog can be tied to the same flow.
                            view.displayNewChatCallUnAuthorizedDialog(isFromAttachmentFlow, isImageUploadFlow);
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            if (!isFromAttachmentFlow)
                                view.hideLoadingIndicator();
                            else
                                view.hideIndicatorFileAttachment();
                            view.displayApiErrorSnackBar(mContext.getResources().getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<CreateGroupResponse> call, Throwable t) {
                    if (!isFromAttachmentFlow)
                        view.hideLoadingIndicator();
                    else
                        view.hideIndicatorFileAttachment();
                    view.displayApiErrorSnackBar(mContext.getResources().getString(R.string.server_not_responding));
                }
            });
        } else {
            // Offline, nothing is sent and no indicator was shown.
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * sendAnAttachment method is used to as it name represents sends an attachment to server
     *
     * @param path                 string, path of the file to be uploaded
     * @param isFromAttachmentFlow boolean, true when uploading the first file of the compressed
     *                             images list instead of the given path
     */
    @Override
    public void sendAnAttachment(String path, final boolean isFromAttachmentFlow) {
        // Offline, the in-progress flag stays unchanged and no indicator is shown.
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            // The flag is set before the file check, so the missing-file branch below has to clear
            // it.
            setAttachmentUploadCallInProgress(true);
            view.displayIndicatorFileAttachment();
            // Uses the five-minute timeout client; the same instance is reused below to parse the
            // error body.
            Retrofit retrofitFiveMin = RetrofitClient.getRetrofitPrivateClientWith5MinTimeout(mContext);
            ApiInterface apiInterface = retrofitFiveMin.create(ApiInterface.class);
            String newPath = null;
            // In the attachment flow the given path is ignored and the head of the compressed
            // images queue is sent, so the queue must not be empty.
            if (isFromAttachmentFlow) {
                newPath = getCompressedImagesList().get(0);
            } else newPath = path;
            File compressedImage = new File(newPath);
            // A path with no file on disk sends nothing and shows the file-not-found message.
            if (compressedImage.exists()) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImage);
                MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", compressedImage.getName(), requestBody);
                // Keeps the call in callUpload so cancelCall can cancel it.
                callUpload = apiInterface.sendFileToAttach(getConversationId(), fileToUpload);
                callUpload.enqueue(new Callback<FileAttachmentResponse>() {
                    @Override
                    public void onResponse(Call<FileAttachmentResponse> call, final Response<FileAttachmentResponse> response) {
                        // Cleared first so that every response code leaves the flag false.
                        setAttachmentUploadCallInProgress(false);
                        switch (response.code()) {
                            case AppNumerics.CALL_SUCCESSFUL:
                                // Only the attachment flow continues on success; a single upload
                                // leaves the indicator as it is.
                                if (isFromAttachmentFlow) {
                                    if (getCompressedImagesList().size() > 0) {
                                        // The uploaded head is removed, so with 3 queued images
                                        // the next two uploads start from the head in turn, and
                                        // the indicator is hidden after the third succeeds.
                                        compressedImagesList.remove(0);
                                        if (getCompressedImagesList().size() > 0) {
                                            // The next upload starts only after this one succeeds,
                                            // so any failure stops the queue with the remaining
                                            // files still in it.
                                            sendAnAttachment(getCompressedImagesList().get(0), true);
                                        } else {
                                            // The last image's echo can come before this answer,
                                            // while the queue still held it, so it left the
                                            // spinner on.
                                            view.hideIndicatorFileAttachment();
                                        }
                                    }
                                }
                                break;
                            // A 400 carries an ErrorModel in its error body; its message is shown,
                            // or the generic server message if it cannot be parsed.
                            case AppNumerics.BAD_REQUEST:
                                view.hideIndicatorFileAttachment();
                                ErrorModel errorModel = null;
                                try {
                                    // Converted with the same Retrofit instance that made the
                                    // call.
                                    errorModel = retrofitFiveMin.<ErrorModel>responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations()).convert(response.errorBody());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (errorModel != null)
                                    view.displayApiErrorSnackBar(errorModel.getMessage());
                                else
                                    view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                                break;
                            // The attachment-flow flag is passed to the view with the 401 so the
                            // dialog can be tied to the same flow.
                            case AppNumerics.UNAUTHORIZED:
                                view.hideIndicatorFileAttachment();
                                view.displayFileAttachmentCallUnAuthorizedDialog(isFromAttachmentFlow);
                                break;
                            // A 403 makes the chat read-only, just like the detail load.
                            case AppNumerics.FORBIDDEN:
                                if (view.isPaginationLoadingIndicatorVisible()) {
                                    view.hidePaginationLoadingIndicator();
                                }
                                view.hideIndicatorFileAttachment();
                                view.displayContentContainer();
                                view.hideChatInfoButton();
                                view.hideInputCard();
                                view.displayDisableTextLayout(mContext.getString(R.string.group_chat_403_error));
                                break;
                            // Any other code hides the indicator and shows the generic server
                            // message.
                            case AppNumerics.SERVER_DOWN:
                            default:
                                view.hideIndicatorFileAttachment();
                                view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<FileAttachmentResponse> call, Throwable t) {
                        // Cleared before branching, for both cancellation and network failure.
                        setAttachmentUploadCallInProgress(false);
                        // A cancellation from cancelCall hides the indicator without an error
                        // message.
                        if (call.isCanceled()) {
                            if (isFromAttachmentFlow) {
                                // Cancelling in the attachment flow also drops every queued image,
                                // so nothing further is uploaded.
                                getCompressedImagesList().clear();
                                view.hideIndicatorFileAttachment();
                            } else
                                view.hideIndicatorFileAttachment();
                        } else {
                            view.hideIndicatorFileAttachment();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                        }
                    }
                });
            } else {
                // The in-progress flag is cleared last on this path; no request was made.
                view.hideIndicatorFileAttachment();
                view.displayApiErrorSnackBar(mContext.getString(R.string.file_not_found));
                setAttachmentUploadCallInProgress(false);
            }
        } else {
            // Offline, no request is made and the indicator is left alone.
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * getAttachment method is used to get attachment from server
     *
     * @param attachmentId string, is used to request the file and track its download
     * @param fileName     string, is passed to the view to save the downloaded bytes under that
     *                     file name
     * @param tapPosition  int, is used to distinguish clicked attachment by user to appear as
     *                     downloading there
     */
    @Override
    public void getAttachment(String attachmentId, final String fileName, final int tapPosition) {
        // Offline, the view gets a failed-download message and a snackbar, and nothing is
        // recorded.
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            // Recorded before the request so the callbacks can find the tapped row by attachment
            // id; a second request for the same id replaces the entry.
            filesInDownloadingProcess.put(attachmentId, new DocumentsDownloadingModel(tapPosition, attachmentId, fileName));
            Retrofit retrofitFiveMin = RetrofitClient.getRetrofitPrivateClientWith5MinTimeout(mContext);
            ApiInterface apiInterface = retrofitFiveMin.create(ApiInterface.class);
            // Requests the file with the flag set to true; the response carries its contents as a
            // Base64 string.
            Call<GetFileResponse> call = apiInterface.getAnAttachmentFile(attachmentId, true);
            call.enqueue(new Callback<GetFileResponse>() {
                @Override
                public void onResponse(Call<GetFileResponse> call, Response<GetFileResponse> response) {
                    // The response is handled only while the app is in the foreground; if neither
                    // the foreground nor the background flag is set, it is dropped.
                    if (WombApplication.isAppInForegroundState) {
                        switch (response.code()) {
                            case AppNumerics.CALL_SUCCESSFUL:
                                // The bytes are decoded only when the body, the encoded file and
                                // the attachment id are all present; otherwise a 200 does nothing.
                                if (response.body() != null && response.body().getEncodeFile() != null && response.body().getAttachmentId() != null) {
                                    // Decoded with NO_PADDING, then the view encrypts the bytes
                                    // and saves them under the file name; the bytes also stay in
                                    // fileDataBytes.
                                    fileDataBytes = Base64.decode(response.body().getEncodeFile(), Base64.NO_PADDING);
                                    view.encryptAndSaveFileDataBytes(fileDataBytes, response.body().getAttachmentId(), fileName);
                                }
                                break;
                            case AppNumerics.UNAUTHORIZED:
                                // A 401 has no body, so the requested attachment id is used.
                                // only putting file details in hanging documents when it is due to 401 and prompting for login
                                documentsHangingIn401Case.put(attachmentId, filesInDownloadingProcess.get(attachmentId));
                                // The view receives the requested id so the matching hanging entry
                                // can be found later.
                                view.getAttachmentCallUnauthorizedDialog(attachmentId);
                                break;
                            // A 403 drops every tracked and hanging download, because the
                            // conversation is now read-only.
                            case AppNumerics.FORBIDDEN:
                                if (view.isPaginationLoadingIndicatorVisible()) {
                                    view.hidePaginationLoadingIndicator();
                                }
                                getFilesInDownloadingProcess().clear();
                                getDocumentsHangingIn401Case().clear();
                                view.hideIndicatorFileAttachment();
                                view.displayContentContainer();
                                view.hideChatInfoButton();
                                view.hideInputCard();
                                view.displayDisableTextLayout(mContext.getString(R.string.group_chat_403_error));
                                break;
                            // Any other code reports a failed download to the view with the server
                            // message.
                            case AppNumerics.SERVER_DOWN:
                            default:
                                view.getAttachmentCallFailed(mContext.getString(R.string.server_not_responding));
                                break;
                        }
                    } else if (WombApplication.isAppInBackgroundState) {
                        // In the background the result is thrown away; the view gets the tapped
                        // position so that row's progress can be reset.
                        DocumentsDownloadingModel model = filesInDownloadingProcess.get(attachmentId);
                        if (model != null)
                            view.fileDownloadingProgressAppBackgroundCase(model.getTapPosition(), model.getAttachmentId());
                        // This message is shown even when no tracked entry was found.
                        view.displayApiErrorSnackBar(mContext.getString(R.string.download_in_background_error));
                    }
                }

                @Override
                public void onFailure(Call<GetFileResponse> call, Throwable t) {
                    // A network failure reports the same message as a server error.
                    view.getAttachmentCallFailed(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            // Both the row-level failure and the no-internet snackbar are shown.
            view.getAttachmentCallFailed(mContext.getString(R.string.no_internet));
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * doesFileExist method is used to check if file in cache already exists or not
     *
     * @param fileName     string, is used to get exact file path
     * @param attachmentId string, is used to get exact file path
     * @return boolean, true if exists
     */
    @Override
    public boolean doesFileExist(String fileName, String attachmentId) {
        // Checks the external cache directory for the name built by getFinalFileName, so the name
        // must contain a dot.
        File cacheDirectory = new File(mContext.getExternalCacheDir(), getFinalFileName(fileName, attachmentId));
        if (cacheDirectory.exists()) {
            return true;
        } else return false;
    }

    /**
     * decodeAndCreateTemporaryFile method is used to create a decrypted temporary file from an
     * encrypted file, the temporary file is remembered for later deletion
     *
     * @param tempFile file, containing path of encrypted file
     * @return file, temporary file object that is being returned, null if decryption failed
     */
    @Override
    public File decodeAndCreateTemporaryFile(File tempFile) {
        // Stays null if decryption throws, and then nothing is added for deletion.
        File file = null;
        try {
            // Decrypts with the app's key via FileEncryptionUtility; the file returned is the
            // temporary plain copy.
            file = FileEncryptionUtility.decryptFile(mContext, tempFile);
            // Only successfully decrypted files are recorded, so deleteAllTempFiles can remove
            // each of them.
            filesToDelete.add(file);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // Callers have to handle null, which is what any of the caught exceptions leads to.
        return file;
    }

    /**
     * deleteAllTempFiles method is used to remove all created temporary files
     */
    @Override
    public void deleteAllTempFiles() {
        // Each recorded file is deleted once, the result of delete is ignored, and the list keeps
        // its entries afterwards.
        if (getFilesToDelete().size() > 0) {
            for (File fileToDelete : getFilesToDelete()) {
                fileToDelete.delete();
            }
        }
    }

    /**
     * getFinalFileName method is name specific that is being used to create file path
     *
     * @param fileName     string, is used in making it
     * @param attachmentId string, is also used in making it
     * @return string, final filename which is created
     */
    @Override
    public String getFinalFileName(String fileName, String attachmentId) {
        // The extension starts at the last dot, so the name must contain one; without it
        // lastIndexOf returns -1 and substring throws.
        String exactExtensionExtracted = fileName.substring(fileName.lastIndexOf("."));
        String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
        // The attachment id goes before the extension: "report.v2.pdf" with id "ab12" becomes
        // "report.v2_ab12.pdf".
        String result = fileNameWithoutExtension + "_" + attachmentId + exactExtensionExtracted;
        // Path separators are replaced so the result stays one file name: "a/b.pdf" with id "x"
        // becomes "a_b_x.pdf".
        return result.replace('/', '_').replace('\\', '_');
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * The cursor read by paginated detail calls.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the live list, so the view's changes and this presenter's changes affect the same
     * rows.
     */
    public List<Object> getConversations() {
        return conversations;
    }

    public void setConversations(List<Object> conversations) {
        this.conversations = conversations;
    }

    public ConversationDetailResponse getmConversationDetailResponse() {
        return mConversationDetailResponse;
    }

    public void setmConversationDetailResponse(ConversationDetailResponse mConversationDetailResponse) {
        this.mConversationDetailResponse = mConversationDetailResponse;
    }

    public LatestMessage getLatestMessageToEmit() {
        return latestMessageToEmit;
    }

    public void setLatestMessageToEmit(LatestMessage latestMessageToEmit) {
        this.latestMessageToEmit = latestMessageToEmit;
    }

    public List<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    public MySenderClass getMySenderObj() {
        return mySenderObj;
    }

    public void setMySenderObj(MySenderClass mySenderObj) {
        this.mySenderObj = mySenderObj;
    }

    /**
     * The Person comes from the lookup map by id, so it is null for the session user or for anyone
     * who was not in the participants.
     */
    private IncomingMessageModel getNewIncomingMessageModel(LatestMessage latestMessage, String personId) {
        IncomingMessageModel model = new IncomingMessageModel();
        model.setId(latestMessage.getId());
        model.setMessage(latestMessage.getMessage());
        model.setConversation(latestMessage.getConversation());
        model.setKind(latestMessage.getSender().getKind());
        model.setPersonId(latestMessage.getSender().getPerson());
        model.setTimestamp(latestMessage.getTimestamp());
        // Looked up with the personId argument, which the callers pass as the sender's person id.
        model.setPerson(getParticipantsHashMap().get(personId));
        if (latestMessage.getAttachmentFile() != null) {
            model.setFileId(latestMessage.getAttachmentFile().get_id());
            model.setFileName(latestMessage.getAttachmentFile().getName());
            model.setFileKind(latestMessage.getAttachmentFile().getKind());
        }
        return model;
    }

    /**
     * Reads mySenderObj, so it must be set before any outgoing row is built.
     */
    private OutgoingMessageModel getNewOutgoingMessageModel(LatestMessage latestMessage, String personId) {
        OutgoingMessageModel model = new OutgoingMessageModel();
        model.setId(latestMessage.getId());
        model.setMessage(latestMessage.getMessage());
        model.setConversation(latestMessage.getConversation());
        model.setKind(latestMessage.getSender().getKind());
        model.setPersonId(latestMessage.getSender().getPerson());
        model.setTimestamp(latestMessage.getTimestamp());
        // New outgoing rows start as not failed; the offline send path marks its own row
        // afterwards.
        model.setSendingFailed(false);
        // The person is always the session user's from mySenderObj, whatever id is passed.
        model.setPerson(getMySenderObj().getPerson());
        // Attachment details are copied only when the message has a file.
        if (latestMessage.getAttachmentFile() != null) {
            model.setFileId(latestMessage.getAttachmentFile().get_id());
            model.setFileName(latestMessage.getAttachmentFile().getName());
            model.setFileKind(latestMessage.getAttachmentFile().getKind());
        }
        return model;
    }

    public List<Participant> getParticipantListToDisplay() {
        return participantListToDisplay;
    }

    public void setParticipantListToDisplay(List<Participant> participantListToDisplay) {
        this.participantListToDisplay = participantListToDisplay;
    }

    public HashMap<String, Person> getParticipantsHashMap() {
        return participantsHashMap;
    }

    public void setParticipantsHashMap(HashMap<String, Person> participantsHashMap) {
        this.participantsHashMap = participantsHashMap;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public int getLastCompletelyVisibleItemPosition() {
        return lastCompletelyVisibleItemPosition;
    }

    public void setLastCompletelyVisibleItemPosition(int lastCompletelyVisibleItemPosition) {
        this.lastCompletelyVisibleItemPosition = lastCompletelyVisibleItemPosition;
    }

    /**
     * Stores a numeric property in the create-group body under the given key.
     */
    public void setNewChatBodyTimestamp(String key, long value) {
        newChatBody.addProperty(key, value);
    }

    /**
     * Adds the recipients array to the create-group body under the given key.
     */
    public void setNewChatBodyRecipientsArray(String key, JsonArray value) {
        newChatBody.add(key, value);
    }

    /**
     * Marks the conversation being created as not a group.
     */
    public void setNewChatBodyGroupKey() {
        newChatBody.addProperty("group", false);
    }

    /**
     * Returns the live body, so any change made after this is sent as well.
     */
    public JsonObject getNewChatBody() {
        return newChatBody;
    }

    public int getFailedMessagesCount() {
        return failedMessagesCount;
    }

    /**
     * Negative counts clamp to zero: -1 is stored as 0.
     */
    public void setFailedMessagesCount(int failedMessagesCount) {
        if (failedMessagesCount >= 0)
            this.failedMessagesCount = failedMessagesCount;
        else this.failedMessagesCount = 0;
    }

    public List<File> getFilesToDelete() {
        return filesToDelete;
    }

    /**
     * Replaces the upload queue; the attachment flow reads its head and removes items from it.
     */
    public void setCompressedImagesList(List<String> compressedImagesList) {
        this.compressedImagesList = compressedImagesList;
    }

    /**
     * Returns the live queue, which upload successes and cancellation change in place.
     */
    public List<String> getCompressedImagesList() {
        return compressedImagesList;
    }

    public HashMap<String, DocumentsDownloadingModel> getFilesInDownloadingProcess() {
        return filesInDownloadingProcess;
    }

    public void setFilesInDownloadingProcess(HashMap<String, DocumentsDownloadingModel> filesInDownloadingProcess) {
        this.filesInDownloadingProcess = filesInDownloadingProcess;
    }

    /**
     * Entries added here on 401 stay until a 403 clears them or a caller removes them.
     */
    public HashMap<String, DocumentsDownloadingModel> getDocumentsHangingIn401Case() {
        return documentsHangingIn401Case;
    }

    public void setDocumentsHangingIn401Case(HashMap<String, DocumentsDownloadingModel> documentsHangingIn401Case) {
        this.documentsHangingIn401Case = documentsHangingIn401Case;
    }

    /**
     * True from the start of an upload until its callback runs or the file is found missing.
     */
    public boolean isAttachmentUploadCallInProgress() {
        return isAttachmentUploadCallInProgress;
    }

    public void setAttachmentUploadCallInProgress(boolean attachmentUploadCallInProgress) {
        isAttachmentUploadCallInProgress = attachmentUploadCallInProgress;
    }

    /**
     * Cancels only the most recent upload; the cancellation reaches onFailure, where a queued
     * attachment flow is cleared.
     */
    @Override
    public void cancelCall() {
        // Does nothing before the first upload, when no call has been stored yet.
        if(callUpload!=null)
            callUpload.cancel();
    }
}
