/*
 * Shows one chat conversation, sends text and attachments, and keeps the message list current from
 * socket events that arrive as local broadcasts. The presenter holds the conversation rows, the
 * participants and the request state; this activity renders them through two RecyclerView adapters
 * and reacts to presenter callbacks. When the screen opens from a contact with no conversation id,
 * it starts in new-chat mode: the first send or attachment first creates the chat, then repeats
 * itself through the normal path. A 401 on any request sets a flag that onResume reads after
 * re-login to replay that request. Tapping a document downloads it, encrypts it and later decrypts
 * it on worker threads, with each step passed back through a main-thread Handler.
 */
package com.evnorio.wombhealth.ui.activities;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FileEncryptionUtility;
import com.evnorio.wombhealth.data.helperClasses.SocketIOManager;
import com.evnorio.wombhealth.data.model.DocumentModel;
import com.evnorio.wombhealth.data.model.DocumentsDownloadingModel;
import com.evnorio.wombhealth.data.model.IncomingMessageModel;
import com.evnorio.wombhealth.data.model.MessageTypingModel;
import com.evnorio.wombhealth.data.model.OutgoingMessageModel;
import com.evnorio.wombhealth.data.pojo.chat.LatestMessage;
import com.evnorio.wombhealth.data.pojo.chat.MySenderClass;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.data.pojo.chat.Person;
import com.evnorio.wombhealth.data.pojo.chat.Sender;
import com.evnorio.wombhealth.data.pojo.group.AddParticipantResponse;
import com.evnorio.wombhealth.data.pojo.group.RemoveParticipantResponse;
import com.evnorio.wombhealth.data.pojo.group.UpdateGroupResponse;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.ChatConversationContract;
import com.evnorio.wombhealth.mainContracts.presenters.ChatConversationPresenter;
import com.evnorio.wombhealth.ui.adapters.ChatToolbarParticipantsAdapter;
import com.evnorio.wombhealth.ui.adapters.ConversationAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Acts as the contract's View for the presenter, as the click listener for the toolbar and input
 * buttons, and as the conversation adapter's listener for retrying failed sends and for taps on
 * images and documents.
 */
public class ChatConversationActivity extends BaseActivity
    implements View.OnClickListener, ChatConversationContract.View, RecyclerClickListener.ConversationAdapterListener {
  private ChatConversationPresenter presenter;

  private LinearLayout backBtn, chatInfoBtn, sendMessageBtn, lockBtn, attachFileBtn, galleryBtn;
  private RelativeLayout contentContainer, tryAgainLayout;
  private TextView tryAgainMessageTV, disableMessageTV;
  private Button tryAgainBtn;
  private AVLoadingIndicatorView loadingIndicator, paginationLoadingIndicator;
  private ImageView tryAgainIcon, sendIcon, attachFileIcon, galleryIcon;
  private RecyclerView participantsRecycler, conversationRecycler;
  private ChatToolbarParticipantsAdapter chatToolbarParticipantsAdapter;
  private LinearLayoutManager mLayoutManager;
  private ConversationAdapter adapter;
  private RelativeLayout activityView;
  /**
   * Maps person id to name for remote participants who are typing. The typing receivers keep it in
   * step with the map of the trailing typing row, and a new MessageTypingModel is built from it.
   */
  private Map<String, String> typingModelMap;
  private ViewGroup buttonTransitionContainer;
  private EditText messageET;
  private TextWatcher messageTextWatcher;
  private SessionManager sessionManager;
  private SocketIOManager socketIOManager;
  /**
   * mTyping stays true from the first typing emit until a stop is emitted. isReadEventEmitted
   * records that a read event went out, which decides the back-press result. isComingFromBackPress
   * lets onStop and onDestroy clear the global active-conversation state only when the user left
   * with back.
   */
  private boolean mTyping = false,
      isMovedToSettingsStoragePermission,
      isReadEventEmitted = false,
      isNewParticipantAddedSnackBarToDisplay,
      isComingFromBackPress = false,
      isConversationHasUnreadCount = false;
  /**
   * Created during field initialisation on the main thread. Used only to debounce the stop-typing
   * emit through onTypingTimeout.
   */
  private Handler mTypingHandler = new Handler();
  private CardView inputCard;
  private LinearLayout disableTextLayout;
  private WombContactsResponse wombContact;
  /**
   * isNewConversationEventRequired is true while no conversation id exists; it sends text, images
   * and documents through chat creation. isFromConnectionsUnreadCase is set when the screen opens
   * from a contact and is used once, after the first full load.
   */
  private boolean isNewConversationEventRequired, isFromConnectionsUnreadCase = false;
  private PrefManager prefManagerBadgeCount;

  /////////////////////////////Error Vars////////////////////////////////
  private boolean isUnauthorizedOccured = false,
      isMovedToLoginActivity = false,
      isNewChatCall401Occur,
      isNewChatCall401OccurDuringFileAttachment,
      isNewChatCallOccurDuringImageAttachment;

  /**
   * These and the error flags above record which request got a 401 and with which arguments.
   * onResume reads and clears each one after returning from login, then repeats that request.
   */
  private boolean isFileAttachmentCall401, isImageUpload401Occur;
  /**
   * Absolute path of the last document picked in DocumentsActivity. It is kept so the upload can
   * be repeated after a 401 or after a new chat is created.
   */
  private String compressedFilePath;
  private ProgressBar indicatorFileAttachment;
  private boolean isSendButtonEnable;

  private String newConvoEventSentMessage;
  private String newAddedParticipantName;
  private boolean isFileChooserOpen;
  /**
   * The document tap held while storage permission is requested. onRequestPermissionsResult
   * replays it, or onResume does after a visit to the app settings screen.
   */
  private String noPermissionDocumentTapId;
  private String noPermissionDocumentTapName;
  private int noPermissionDocumentTapPosition;

  private boolean isGetAttachmentCall401Occur;
  private Gson gson = new Gson();
  /**
   * Message codes for mFileDocumentHandler, in pipeline order: start encryption on a worker,
   * encryption done, start decryption on a worker, then open the decrypted file with a chooser.
   */
  private final int START_FILE_ENCRYPTION = 0,
          FILE_ENCRYPTED_SUCCESSFULLY = 1,
          START_FILE_DECRYPTION = 2,
          OPEN_DOCUMENT = 3;

  /**
   * The order matters. The presenter is created in initObjects before getExtrasFromIntent writes
   * the conversation id and participants into it. The adapters are built after that, from the
   * presenter's lists. The receivers are registered before the first detail request, so no message
   * broadcast is missed while it loads.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat_conversation);
    initViews();
    setClickListeners();
    initObjects();
    getExtrasFromIntent();
    addTextChangeListener();
    initRecycler();
    initAdapter();
    implementScrollListener();
    registerBroadCastListener();
    setUpRecyclerViewLayoutAnimation();
    // With an id, the conversation is loaded from the server. Without one (a contact with no chat
    // yet), the empty content shows at once and the first send creates the chat.
    if (presenter.getConversationId() != null && presenter.getConversationId().length() > 0) {
      isNewConversationEventRequired = false;
      presenter.getConversationDetailById(false);
      // A global marker for the conversation now on screen. It is cleared in onStop or onDestroy
      // only after a back-press exit.
      AppConst.ACTIVE_CONVERSATION_ID = presenter.getConversationId();
    } else {
      isNewConversationEventRequired = true;
      displayContentContainer();
    }
  }

  private void initViews() {
    backBtn = findViewById(R.id.back_btn);
    chatInfoBtn = findViewById(R.id.chat_info_btn);
    sendMessageBtn = findViewById(R.id.send_btn);
    lockBtn = findViewById(R.id.lock_btn);
    disableTextLayout = findViewById(R.id.disable_text_layout);
    attachFileBtn = findViewById(R.id.attach_file_btn);
    galleryBtn = findViewById(R.id.gallery_btn);
    buttonTransitionContainer = findViewById(R.id.button_transition_container);
    messageET = findViewById(R.id.message_et);
    activityView = findViewById(R.id.activity_view);
    contentContainer = findViewById(R.id.content_container);
    tryAgainLayout = findViewById(R.id.generic_try_again_layout);
    loadingIndicator = findViewById(R.id.avi);
    tryAgainMessageTV = findViewById(R.id.generic_error_message_tv);
    disableMessageTV = findViewById(R.id.disable_message_tv);
    tryAgainIcon = findViewById(R.id.generic_error_icon);
    sendIcon = findViewById(R.id.send_icon);
    attachFileIcon = findViewById(R.id.attach_file_icon);
    galleryIcon = findViewById(R.id.gallery_icon);
    tryAgainBtn = findViewById(R.id.btn_try_again);
    conversationRecycler = findViewById(R.id.conversation_recycler);
    participantsRecycler = findViewById(R.id.participants_recycler);
    paginationLoadingIndicator = findViewById(R.id.pagination_loading_indicator);
    activityView = findViewById(R.id.activity_view);
    inputCard = findViewById(R.id.input_card);
    indicatorFileAttachment = findViewById(R.id.file_attachment_indicator);
  }

  private void setClickListeners() {
    backBtn.setOnClickListener(this);
    chatInfoBtn.setOnClickListener(this);
    tryAgainBtn.setOnClickListener(this);
    sendMessageBtn.setOnClickListener(this);
    lockBtn.setOnClickListener(this);
    attachFileBtn.setOnClickListener(this);
    galleryBtn.setOnClickListener(this);
  }

  /**
   * The socket manager wraps the application's shared socket. It is replaced whenever that socket
   * may have changed: on reconnect, after re-login and after a return from settings. Unread badge
   * counts are kept in a separately named preference file.
   */
  private void initObjects() {
    presenter = new ChatConversationPresenter(this, this);
    socketIOManager = new SocketIOManager(WombApplication.mSocket, this);
    sessionManager = new SessionManager(this);
    typingModelMap = new HashMap<>();
    prefManagerBadgeCount = new PrefManager(this, "pref_name_unread_badge_count");
  }

  /**
   * Three launch shapes are handled. A serialized contact (from the connections list) is one. A
   * group conversation id is another, and a one-to-one conversation id with an unread flag is the
   * third. A contact hides the info button until details load. It also sets the contact's
   * conversation, which may be null, and that null switches onCreate into new-chat mode.
   */
  private void getExtrasFromIntent() {
    wombContact =
        new Gson()
            .fromJson(
                getIntent().getStringExtra("womb_contact_obj_str"), WombContactsResponse.class);
    if (wombContact == null) {
      // Only the one-to-one path reads the unread flag from the intent. The group path leaves it
      // false unless the notification branch below sets it.
      if (!getIntent().getBooleanExtra("group", false)) {
        presenter.setConversationId(getIntent().getStringExtra("conversationId"));
        isConversationHasUnreadCount =
            getIntent().getBooleanExtra("isConversationHasUnreadCount", false);
      } else {
        presenter.setConversationId(getIntent().getStringExtra("conversationId"));
      }
    } else {
      chatInfoBtn.setVisibility(View.GONE);
      // A null kind counts as one-to-one, and the comparison is case-insensitive. For such a
      // contact a Participant is built locally, so the toolbar shows the other person's avatar
      // before any server data exists.
      if (wombContact.getKind() == null || !wombContact.getKind().toLowerCase().equals("group")) {
        Participant participant = new Participant();
        participant.setId(wombContact.getId());
        participant.setKind(wombContact.getKind());
        Person person = new Person();
        person.setId(wombContact.getId());
        person.setName(wombContact.getName());
        person.setPicture(wombContact.getPicture());
        participant.setPerson(person);
        presenter.getParticipantListToDisplay().add(participant);
      }
      participantsRecycler.setVisibility(View.VISIBLE);
      presenter.setConversationId(wombContact.getConversation());
      AppConst.ACTIVE_CONVERSATION_ID = presenter.getConversationId();
      isFromConnectionsUnreadCase = true;
    }

    // Anything not marked as in-app navigation is treated as a notification launch. Unless the
    // notification was raised locally, the intent's unread string is forwarded to update counts.
    // The conversation is then marked unread, so the first full load emits a read event.
    if (!getIntent().getBooleanExtra("isFromInAppNavigationFlow", false)) {
      if (!getIntent()
          .getBooleanExtra("isLocallyTriggeredNotification", false)) {
        sendUpdateUnReadCountBroadCast(getIntent().getStringExtra("unread"));
      }
      AppConst.IS_NOTIFICATION_FLOW_CHAT_ACTIVITY_BACK_PRESS = true;
      isConversationHasUnreadCount = true;
    }
  }

  /**
   * Each edit switches between the send button and the attach/gallery buttons. It emits one typing
   * event per burst of edits and restarts the stop timer. For example, typing "h" then "i" within
   * the timer gives one typing emit, and one stop emit TYPING_TIMER_LENGTH after the "i".
   */
  private void addTextChangeListener() {
    messageET.addTextChangedListener(messageTextWatcher =
            new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence noUse, int i, int i1, int i2) {

              }

              @Override
              public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Skips all work when the field has no Editable.
                if (messageET.getText() == null) return;
                if (charSequence.length() > 0) {
                  enableSendButton();
                } else {
                  disableSendButton();
                }
                // mTyping stops the typing event from going out again on every keystroke. It
                // resets only when the timeout fires or a message is sent.
                if (!mTyping) {
                  if (charSequence.length() != 0) {
                    mTyping = true;
                    socketIOManager.emitTypingEvent(
                            sessionManager.getUserAccessToken(), presenter.getConversationId());
                  }
                }
                // Removing the pending callback before posting it again is the debounce. Without
                // the removal, several stop events would fire during continuous typing.
                mTypingHandler.removeCallbacks(onTypingTimeout);
                mTypingHandler.postDelayed(onTypingTimeout, AppNumerics.TYPING_TIMER_LENGTH);
              }

              @Override
              public void afterTextChanged(Editable editable) {
              }
            });
  }

  /**
   * stackFromEnd keeps a short conversation against the input bar. The conversation list has
   * variable item heights, so it is not fixed-size. The participants strip is a fixed-size
   * horizontal list.
   */
  private void initRecycler() {
    conversationRecycler.setHasFixedSize(false);
    mLayoutManager = new LinearLayoutManager(this);
    mLayoutManager.setStackFromEnd(true);
    mLayoutManager.setSmoothScrollbarEnabled(true);
    conversationRecycler.setLayoutManager(mLayoutManager);
    conversationRecycler.addItemDecoration(new ItemOffsetDecoration(20, 1));
    participantsRecycler.setHasFixedSize(true);
    participantsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    participantsRecycler.addItemDecoration(new ItemOffsetDecoration(20, 0));
    conversationRecycler.addOnLayoutChangeListener(
            new View.OnLayoutChangeListener() {
              @Override
              public void onLayoutChange(
                      View view,
                      int left,
                      int top,
                      int right,
                      int bottom,
                      int oldLeft,
                      int oldTop,
                      int oldRight,
                      int oldBottom) {
                // A smaller bottom than before means the list shrank from below, as when the soft
                // keyboard opens. After a 100 ms delay the list scrolls to its end, so the newest
                // message stays above the keyboard.
                if (bottom < oldBottom) {
                  conversationRecycler.postDelayed(
                          new Runnable() {
                            @Override
                            public void run() {
                              conversationRecycler.smoothScrollToPosition(
                                      conversationRecycler.getAdapter().getItemCount());
                            }
                          },
                          100);
                }
              }
            });
  }

  /**
   * Both adapters are given the presenter's own lists. Elsewhere this class edits those lists
   * through the presenter and then calls the matching notify method on the adapter.
   */
  private void initAdapter() {
    chatToolbarParticipantsAdapter =
            new ChatToolbarParticipantsAdapter(
                    new WeakReference<>(this),
                    presenter.getParticipantListToDisplay(),
                    WombApplication.getPicassoClient(this));
    participantsRecycler.setAdapter(chatToolbarParticipantsAdapter);

    adapter =
            new ConversationAdapter(
                    new WeakReference<>(this),
                    presenter.getConversations(),
                    this,
                    WombApplication.getPicassoCacheClient(this));
    conversationRecycler.setAdapter(adapter);
  }

  /**
   * Loads older messages when a user drag starts while row 0 is fully visible and more records
   * exist on the server. The visible pagination indicator also serves as the in-flight guard. For
   * example, with 120 total and 40 loaded, a drag at the top requests a page, and a second drag
   * during that load is ignored.
   */
  private void implementScrollListener() {
    conversationRecycler.addOnScrollListener(
            new RecyclerView.OnScrollListener() {
              @Override
              public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only a finger drag triggers this, not the settling phase of the programmatic
                // smooth scrolls used elsewhere. The last fully visible position is handed to the
                // presenter on each drag.
                if (newState == 1 /*SCROLL_STATE_DRAGGING*/) {

                  int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                  presenter.setLastCompletelyVisibleItemPosition(mLayoutManager.findLastCompletelyVisibleItemPosition());
                  if (firstVisibleItemPosition == 0) {
                    if (presenter.getTotalRecord() > presenter.getConversations().size()
                            && !isPaginationLoadingIndicatorVisible()) {
                      displayPaginationLoadingIndicator();
                      presenter.getConversationDetailById(true);
                    }
                  }
                }
              }

              @Override
              public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
              }
            });
  }

  /**
   * Each socket event arrives as a local broadcast whose action is a numeric code turned into a
   * string. onDestroy unregisters every one of these receivers, so they keep working while the
   * activity is paused or stopped.
   */
  private void registerBroadCastListener() {
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(mNewChatMessageBroadCastReceiver, new IntentFilter(String.valueOf(AppNumerics.NEW_CHAT_MESSAGE_BROADCAST_CODE)));
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(mTypingMessageBroadCastReceiver, new IntentFilter(String.valueOf(AppNumerics.TYPING_MESSAGE_BROADCAST_CODE)));
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(mStopTypingMessageBroadCastReceiver, new IntentFilter(String.valueOf(AppNumerics.STOP_TYPING_MESSAGE_BROADCAST_CODE)));
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(mParticipantAddedInGroupBroadcastReceiver,
                    new IntentFilter(String.valueOf(AppNumerics.GROUP_PARTICIPANT_ADDED_BROADCAST_CODE)));
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(mSocketReconnectedBroadcastReceiver, new IntentFilter(String.valueOf(AppNumerics.SOCKET_RECONNECTED_BROADCAST_CODE)));
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(mParticipantRemovedFromGroupBroadcastReceiver,
                    new IntentFilter(String.valueOf(AppNumerics.GROUP_PARTICIPANT_REMOVED_BROADCAST_CODE)));
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(mErrorBroadcastReceiver, new IntentFilter(String.valueOf(AppNumerics.ERROR_BROADCAST_CODE)));
  }

  /**
   * The animation plays only when updateConversationListingContent calls scheduleLayoutAnimation
   * after a full load, not on single inserts.
   */
  private void setUpRecyclerViewLayoutAnimation() {
    LayoutAnimationController controller =
            AnimationUtils.loadLayoutAnimation(
                    conversationRecycler.getContext(), R.anim.layout_animation_from_bottom);

    conversationRecycler.setLayoutAnimation(controller);
  }

  /**
   * There are three exits. If an upload is running, a dialog asks first, and confirming cancels
   * the presenter call. A notification launch navigates up to the parent screen. An in-app launch
   * goes back normally, returning RESULT_OK only when the conversation was unread and a read event
   * was sent, so the caller can refresh its counts.
   */
  @Override
  public void onBackPressed() {
    if (presenter.isAttachmentUploadCallInProgress()) {
      WombApplication.showCustomDialog(
              this,
              getString(R.string.file_attachment_upload_choice),
              "", getString(R.string.cancel_attachment_upload),
              getString(R.string.continue_attachment_upload),
              new DialogClickListener.TwoButtonDialogClickListener() {
                @Override
                public void yesClicked() {
                  presenter.cancelCall();
                  // Calls the superclass method directly so this override, and its dialog, are not
                  // entered again.
                  ChatConversationActivity.super.onBackPressed();
                }

                @Override
                public void noClicked() {

                }
              });
    } else {
      if (!getIntent().getBooleanExtra("isFromInAppNavigationFlow", false)) {
        isComingFromBackPress = true;
        navigateUp();
        overridePendingTransitionExit();
      } else {
        if (isConversationHasUnreadCount && isReadEventEmitted) {
          setResult(RESULT_OK, new Intent());
        }
        isComingFromBackPress = true;
        super.onBackPressed();
      }
    }
  }

  /**
   * Finds the parent activity declared for this one. If this screen is the task root, or the
   * parent belongs to another task, the parent stack is rebuilt; otherwise the task goes back up
   * to the existing parent.
   */
  public void navigateUp() {
    Intent upIntent = NavUtils.getParentActivityIntent(this);
    setResult(RESULT_OK, upIntent);
    if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
      TaskStackBuilder.create(this)
              .addNextIntentWithParentStack(upIntent)
              .startActivities();
    } else {
      NavUtils.navigateUpTo(this, upIntent);
    }
  }

  /**
   * Coming back from login after a 401 dialog, a new socket manager is built first, so the
   * replayed requests run on the fresh session. Then each request that failed is repeated with the
   * arguments saved at failure time, and its flag is cleared first. For example, a new-chat 401
   * during an image attachment replays sendNewChatCall(true, true).
   */
  @Override
  protected void onResume() {
    AppConst.IS_CHAT_CONVERSATION_ACTIVITY_ON_RESUME = true;
    if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
      AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
      socketIOManager = new SocketIOManager(WombApplication.mSocket, this);
      if (isUnauthorizedOccured) {
        isUnauthorizedOccured = false;
        presenter.getConversationDetailById(false);
      }
      if (isNewChatCall401Occur) {
        isNewChatCall401Occur = false;
        if (isNewChatCall401OccurDuringFileAttachment) {
          isNewChatCall401OccurDuringFileAttachment = false;
          if (isNewChatCallOccurDuringImageAttachment) {
            isNewChatCallOccurDuringImageAttachment = false;
            presenter.sendNewChatCall(true, true);
          } else {
            presenter.sendNewChatCall(true, false);
          }
        }
      }
      if (isFileAttachmentCall401) {
        isFileAttachmentCall401 = false;
        if (isImageUpload401Occur)
          presenter.sendAnAttachment("", true);
        else
          presenter.sendAnAttachment(compressedFilePath, false);
      }
      // Each download parked by a 401 goes back through fileDocumentClicked, which checks
      // permission, cache and network again.
      if (isGetAttachmentCall401Occur) {
        isGetAttachmentCall401Occur = false;
        for (DocumentsDownloadingModel documentModel : presenter.getDocumentsHangingIn401Case().values()) {
          fileDocumentClicked(documentModel.getTapPosition(), documentModel.getAttachmentId()
                  , documentModel.getAttachmentName());
        }
      }
    }
    // The participant-added receiver can run while the screen is not visible, so its snackbar
    // waits for the next resume.
    if (isNewParticipantAddedSnackBarToDisplay) {
      isNewParticipantAddedSnackBarToDisplay = false;
      WombApplication.showFeedbackSnackbar(activityView, newAddedParticipantName + " joined the group.");
    }
    // Returning from the app settings screen repeats the remembered document tap. That tap checks
    // the storage permissions again and, if they are still missing, asks for them again.
    if(isMovedToSettingsStoragePermission){
      isMovedToSettingsStoragePermission = false;
      socketIOManager = new SocketIOManager(WombApplication.mSocket, this);
      fileDocumentClicked(noPermissionDocumentTapPosition, noPermissionDocumentTapId
              , noPermissionDocumentTapName);
    }
    // Once the user is back from the document chooser, the next OPEN_DOCUMENT message may show a
    // chooser again.
    if(isFileChooserOpen){
      isFileChooserOpen = false;
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Leaving forward to another screen keeps the conversation marked as active. Only a back-press
   * exit clears the global id and the resumed flag.
   */
  @Override
  protected void onStop() {
    if (isComingFromBackPress) {
      isComingFromBackPress = false;
      AppConst.ACTIVE_CONVERSATION_ID = null;
      AppConst.IS_CHAT_CONVERSATION_ACTIVITY_ON_RESUME = false;
    }
    super.onStop();
  }

  /**
   * Every receiver registered in registerBroadCastListener is released here, and the text watcher
   * is removed. Temporary files the presenter created for this screen are deleted before the
   * activity goes away.
   */
  @Override
  protected void onDestroy() {
    AppConst.IS_NAVIGATED_FORWARD_FROM_CHAT_CONVERSATION_SCREEN = false;
    if (isComingFromBackPress) {
      isComingFromBackPress = false;
      AppConst.ACTIVE_CONVERSATION_ID = null;
      AppConst.IS_CHAT_CONVERSATION_ACTIVITY_ON_RESUME = false;
    }
    messageET.removeTextChangedListener(messageTextWatcher);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mNewChatMessageBroadCastReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mTypingMessageBroadCastReceiver);
    LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mStopTypingMessageBroadCastReceiver);
    LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mParticipantAddedInGroupBroadcastReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mSocketReconnectedBroadcastReceiver);
    LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mParticipantRemovedFromGroupBroadcastReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mErrorBroadcastReceiver);
    presenter.deleteAllTempFiles();
    super.onDestroy();
  }

  private BroadcastReceiver mNewChatMessageBroadCastReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              LatestMessage latestMessage =
                      new Gson()
                              .fromJson(intent.getStringExtra("latest_message_obj_str"), LatestMessage.class);
              // First message of a new chat, sent by this user. The conversation id is only known
              // from this echo, so it is adopted here and the full detail is loaded. The flag is
              // cleared first so later messages take the normal path.
              if (isNewConversationEventRequired
                      && latestMessage.getSender().getPerson().equals(sessionManager.getUserId())) {
                isNewConversationEventRequired = false;
                presenter.setConversationId(latestMessage.getConversation());
                presenter.setTimestamp(latestMessage.getTimestamp());
                presenter.getConversationDetailById(false);
              } else {
                // The echo is ignored unless it belongs to the conversation on screen. The sender
                // then decides between updating or adding an outgoing row and adding an incoming
                // row.
                if (presenter.getConversationId() != null)
                  if (presenter.getConversationId().equals(latestMessage.getConversation())) {
                    if (latestMessage.getSender().getPerson().equals(sessionManager.getUserId())) {
                      // For the user's own attachment no outgoing row exists yet, so one is built
                      // from the echo. Failed messages sit at the tail of the list, so the new row
                      // goes just before them, and one slot earlier again if a typing row is last.
                      // For example, 10 rows with 2 failed and a typing row last gives index 7.
                      // The upload indicator hides once no compressed images are left.
                      if (latestMessage.getAttachmentFile() != null) {
                        if (presenter.getCompressedImagesList().size() == 0)
                          hideIndicatorFileAttachment();
                        int position = presenter.getConversations().size() - presenter.getFailedMessagesCount();
                        if (presenter.getConversations().size() > 0) {
                          if (presenter.getConversations().get(presenter.getConversations().size() - 1) instanceof MessageTypingModel) {
                            presenter.getConversations().add(position - 1, getNewOutgoingMessageModel(latestMessage));
                          } else {
                            presenter.getConversations().add(position, getNewOutgoingMessageModel(latestMessage));
                          }
                        } else {
                          presenter.getConversations().add(position, getNewOutgoingMessageModel(latestMessage));
                        }
                        adapter.notifyDataSetChanged();
                      } else {
                        // For the user's own text, the row just before the failed block is taken
                        // as the pending outgoing row. If that row is a typing row or an incoming
                        // message, the row one slot earlier is used instead. Only the server id
                        // and timestamp are copied onto it. For example, 8 rows with 1 failed
                        // checks index 6, and if row 6 is typing, row 5 is updated.
                        int position = presenter.getConversations().size() - presenter.getFailedMessagesCount() - 1;
                        if (presenter.getConversations().get(position) instanceof MessageTypingModel) {
                          if (presenter.getConversations().get(position - 1) instanceof OutgoingMessageModel) {
                            OutgoingMessageModel outgoingMessageModel =
                                    (OutgoingMessageModel) presenter.getConversations().get(position - 1);
                            outgoingMessageModel.setId(latestMessage.getId());
                            outgoingMessageModel.setTimestamp(latestMessage.getTimestamp());
                            adapter.notifyItemChanged(position - 1);
                          }
                        } else if (presenter.getConversations().get(position) instanceof OutgoingMessageModel) {
                          OutgoingMessageModel outgoingMessageModel =
                                  (OutgoingMessageModel) presenter.getConversations().get(position);
                          outgoingMessageModel.setId(latestMessage.getId());
                          outgoingMessageModel.setTimestamp(latestMessage.getTimestamp());
                          adapter.notifyItemChanged(position);
                        } else if (presenter.getConversations().get(position) instanceof IncomingMessageModel) {
                          if (presenter.getConversations().get(position - 1) instanceof OutgoingMessageModel) {
                            OutgoingMessageModel outgoingMessageModel =
                                    (OutgoingMessageModel) presenter.getConversations().get(position - 1);
                            outgoingMessageModel.setId(latestMessage.getId());
                            outgoingMessageModel.setTimestamp(latestMessage.getTimestamp());
                            adapter.notifyItemChanged(position - 1);
                          }
                        }
                      }
                    } else {
                      // A message from someone else is added with the same rule: before the failed
                      // block, and one slot earlier when a typing row is last. It is then marked
                      // read at once, because the user is viewing it.
                      int position = presenter.getConversations().size() - presenter.getFailedMessagesCount();
                      if (presenter.getConversations().size() > 0) {
                        if (presenter.getConversations().get(presenter.getConversations().size() - 1)
                                instanceof MessageTypingModel) {
                          presenter.getConversations()
                                  .add(
                                          position - 1,
                                          getNewIncomingMessageModel(
                                                  latestMessage, latestMessage.getSender().getPerson()));
                          adapter.notifyDataSetChanged();
                        } else {
                          presenter.getConversations()
                                  .add(
                                          position,
                                          getNewIncomingMessageModel(
                                                  latestMessage, latestMessage.getSender().getPerson()));
                          adapter.notifyDataSetChanged();
                        }
                      } else {
                        presenter.getConversations()
                                .add(
                                        position,
                                        getNewIncomingMessageModel(
                                                latestMessage, latestMessage.getSender().getPerson()));
                        adapter.notifyDataSetChanged();
                      }

                      // Setting this lets the in-app back press report RESULT_OK. The badge count
                      // drops by one only when it is above zero, so it never goes negative.
                      isReadEventEmitted = true;
                      socketIOManager.emitConversationReadEvent(
                              presenter.getConversationId(), sessionManager.getUserAccessToken());
                      if (prefManagerBadgeCount.getUnReadBadgeCount() > 0) {
                        prefManagerBadgeCount.setUnReadBadgeCount(
                                prefManagerBadgeCount.getUnReadBadgeCount() - 1);
                        sendBadgeCountListenerBroadcast();
                      }
                    }
                    // The scroll is skipped while older messages are loading, so a pagination load
                    // is not pulled back to the bottom.
                    scrollToRecyclerBottom();
                  }
              }
            }
          };

  /**
   * Ignores typing from the current user, from other conversations and from senders missing from
   * the participants map. If the last row is already a typing row, the name is added to it and a
   * repeat from the same person changes nothing. Otherwise a new typing row is appended at the
   * end.
   */
  private BroadcastReceiver mTypingMessageBroadCastReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              String senderId = intent.getStringExtra("sender_id");
              String conversationId = intent.getStringExtra("conversationId");
              if (presenter.getConversationId() != null && conversationId != null) {
                if (presenter.getConversationId().equals(conversationId)) {
                  if (!senderId.equals(sessionManager.getUserId())) {
                    Person person = presenter.getParticipantsHashMap().get(senderId);
                    if (person != null && presenter.getConversations().size() > 0) {
                      if (presenter.getConversations().get(presenter.getConversations().size() - 1)
                              instanceof MessageTypingModel) {
                        MessageTypingModel lastItem =
                                (MessageTypingModel)
                                        presenter.getConversations().get(presenter.getConversations().size() - 1);
                        if (lastItem.getTypingModelMap().get(person.getId()) == null) {
                          lastItem.getTypingModelMap().put(person.getId(), person.getName());
                          if (typingModelMap.get(person.getId()) == null) {
                            typingModelMap.put(person.getId(), person.getName());
                          }
                          adapter.notifyItemChanged(presenter.getConversations().size() - 1);
                        }
                      } else {
                        if (typingModelMap.get(person.getId()) == null) {
                          typingModelMap.put(person.getId(), person.getName());
                        }
                        MessageTypingModel messageTypingModel = new MessageTypingModel(typingModelMap, true);
                        presenter.getConversations().add(messageTypingModel);
                        adapter.notifyItemInserted(presenter.getConversations().size() - 1);
                      }
                      scrollToRecyclerBottom();
                    }
                  }
                }
              }
            }
          };

  /**
   * Removes the sender from both typing maps, then refreshes the trailing typing row. When no one
   * in that row is still typing, the row itself is removed. Notifying at the new size marks the
   * old last index; for example, with 12 rows and typing at 11, the size becomes 11 and
   * notifyItemRemoved(11) is sent.
   */
  private BroadcastReceiver mStopTypingMessageBroadCastReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              String senderId = intent.getStringExtra("sender_id");
              String conversationId = intent.getStringExtra("conversationId");
              if (presenter.getConversationId() != null && conversationId != null) {
                if (presenter.getConversationId().equals(conversationId)) {
                  if (!senderId.equals(sessionManager.getUserId())) {
                    Person person = presenter.getParticipantsHashMap().get(senderId);
                    if (person != null && presenter.getConversations().size() > 0) {
                      if (typingModelMap.get(person.getId()) != null) {
                        typingModelMap.remove(person.getId());
                        if (presenter.getConversations().get(presenter.getConversations().size() - 1)
                                instanceof MessageTypingModel) {
                          MessageTypingModel lastItem =
                                  (MessageTypingModel)
                                          presenter.getConversations().get(presenter.getConversations().size() - 1);
                          lastItem.getTypingModelMap().remove(person.getId());
                          adapter.notifyItemChanged(presenter.getConversations().size() - 1);
                          if (lastItem.getTypingModelMap().size() == 0) {
                            presenter.getConversations().remove(presenter.getConversations().size() - 1);
                            adapter.notifyItemRemoved(presenter.getConversations().size());
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          };

  /**
   * Fires after the debounce delay following the last keystroke. The mTyping check makes it do
   * nothing when sending a message already emitted the stop. Without a conversation id there is
   * nothing to address, so no emit happens.
   */
  private Runnable onTypingTimeout =
          new Runnable() {
            @Override
            public void run() {
              if (!mTyping) return;
              mTyping = false;
              if (presenter.getConversationId() != null && presenter.getConversationId().length() > 0) {
                socketIOManager.emitStopTypingEvent(
                        sessionManager.getUserAccessToken(), presenter.getConversationId());
              }
            }
          };

  /**
   * Rebuilds the participant state from the full list in the response. The full list is kept as
   * is, while the display list and the id-to-person map exclude the current user. The current
   * user's own Person becomes the presenter's sender object, with kind "Provider". Entries without
   * a person are skipped, and the snackbar is left to onResume.
   */
  private BroadcastReceiver mParticipantAddedInGroupBroadcastReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              AddParticipantResponse groupParticipantsProvider = new Gson()
                      .fromJson(intent.getStringExtra("groupParticipantAddedResponseString"),
                              AddParticipantResponse.class);
              newAddedParticipantName = intent.getStringExtra("newParticipantName");
              isNewParticipantAddedSnackBarToDisplay = true;
              presenter.getParticipantList().clear();
              presenter.getParticipantList().addAll(groupParticipantsProvider.getParticipants());
              presenter.getParticipantListToDisplay().clear();
              presenter.getParticipantsHashMap().clear();
              chatToolbarParticipantsAdapter.notifyDataSetChanged();

              for (Participant objects : groupParticipantsProvider.getParticipants()) {
                if (objects.getPerson() != null) {
                  if (objects.getPerson().getId().equals(sessionManager.getUserId())) {
                    MySenderClass mySenderClass = new MySenderClass();
                    mySenderClass.setKind("Provider");
                    mySenderClass.setPerson(objects.getPerson());
                    presenter.setMySenderObj(mySenderClass);
                  } else {
                    presenter.getParticipantsHashMap().put(objects.getPerson().getId(), objects.getPerson());
                    presenter.getParticipantListToDisplay().add(objects);
                  }
                }
              }
              chatToolbarParticipantsAdapter.notifyDataSetChanged();
            }
          };

  /**
   * Applies the same rebuild as the participant-added receiver, from the list that remains after
   * the removal, but shows no snackbar.
   */
  private BroadcastReceiver mParticipantRemovedFromGroupBroadcastReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              RemoveParticipantResponse groupParticipantsRemoved = new Gson()
                      .fromJson(intent.getStringExtra("groupParticipantRemovedResponseString"),
                              RemoveParticipantResponse.class);
              presenter.getParticipantList().clear();
              presenter.getParticipantList().addAll(groupParticipantsRemoved.getParticipants());
              presenter.getParticipantListToDisplay().clear();
              presenter.getParticipantsHashMap().clear();
              chatToolbarParticipantsAdapter.notifyDataSetChanged();

              for (Participant objects : groupParticipantsRemoved.getParticipants()) {
                if (objects.getPerson() != null) {
                  if (objects.getPerson().getId().equals(sessionManager.getUserId())) {
                    MySenderClass mySenderClass = new MySenderClass();
                    mySenderClass.setKind("Provider");
                    mySenderClass.setPerson(objects.getPerson());
                    presenter.setMySenderObj(mySenderClass);
                  } else {
                    presenter.getParticipantsHashMap().put(objects.getPerson().getId(), objects.getPerson());
                    presenter.getParticipantListToDisplay().add(objects);
                  }
                }
              }
              chatToolbarParticipantsAdapter.notifyDataSetChanged();
            }
          };

  /**
   * Wraps the socket the application holds after a reconnect, so that later emits from this screen
   * go through it.
   */
  private BroadcastReceiver mSocketReconnectedBroadcastReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              socketIOManager = new SocketIOManager(WombApplication.mSocket, ChatConversationActivity.this);
            }
          };

  /**
   * A "disabled" error hides the chat info button and the message input, and shows the
   * disabled-chat text in their place.
   */
  private BroadcastReceiver mErrorBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getStringExtra("code").equals("disabled")) {
        hideChatInfoButton();
        hideInputCard();
        displayDisableTextLayout(getString(R.string.disable_chat_text));
      }
    }
  };

  /**
   * Sends a text message over the socket with the session token and the client timestamp. The
   * server's echo of it comes back through mNewChatMessageBroadCastReceiver, which fills in the
   * id.
   */
  @Override
  public void emitChatMessage(LatestMessage latestMessage) {
    socketIOManager.emitMessageEvent(
            latestMessage.getMessage(),
            sessionManager.getUserAccessToken(),
            latestMessage.getTimestamp(),
            latestMessage.getConversation());
  }

  /**
   * Rebinds every row from insertIndex onward, because inserting one row moves all later
   * positions. The scroll is skipped during pagination.
   */
  @Override
  public void updateChatRecycler(int insertIndex) {
    adapter.notifyItemInserted(insertIndex);
    adapter.notifyItemRangeChanged(insertIndex, presenter.getConversations().size(), null);
    if (!isPaginationLoadingIndicatorVisible()) {
      conversationRecycler.smoothScrollToPosition(insertIndex);
    }
  }

  /**
   * Called once the participant list is ready. It also restores the info button, which a contact
   * launch hid.
   */
  @Override
  public void displayToolbarParticipantsRecycler() {
    chatToolbarParticipantsAdapter.notifyDataSetChanged();
    participantsRecycler.setVisibility(View.VISIBLE);
    if (chatInfoBtn.getVisibility() == View.GONE) {
      chatInfoBtn.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The new intent is stored so that later getIntent reads, such as the checks in onBackPressed,
   * see the latest extras. A locally triggered notification can move the global active id to the
   * intent's conversation. The presenter's conversation id is not changed here.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    setIntent(intent);
    if (presenter.getConversationId() != null) {
      AppConst.ACTIVE_CONVERSATION_ID = presenter.getConversationId();
    }
    if (intent != null) {
      if (intent.getBooleanExtra("isLocallyTriggeredNotification", false)) {
        AppConst.IS_NOTIFICATION_FLOW_CHAT_ACTIVITY_BACK_PRESS = true;
        if (intent.getStringExtra("conversationId") != null)
          AppConst.ACTIVE_CONVERSATION_ID = intent.getStringExtra("conversationId");
      }
    }
    super.onNewIntent(intent);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_btn:
        WombApplication.hideSoftKeyboard(this);
        onBackPressed();
        break;

      case R.id.chat_info_btn:
        // A chat this screen created has no detail response; it is a one-to-one chat.
        if (presenter.getmConversationDetailResponse() != null && presenter.getmConversationDetailResponse().getGroup()) {
          // Group details go as JSON plus separate extras. The result code lets onActivityResult
          // apply any name or picture change to the cached conversation detail.
          Intent intent = new Intent(this, GroupInfoActivity.class);
          intent.putExtra("participants_list_str",
                  new Gson().toJson(presenter.getParticipantList(),
                          new TypeToken<List<Participant>>() {}.getType()));
          intent.putExtra("group_name", presenter.getmConversationDetailResponse().getName());
          intent.putExtra("group_picture", presenter.getmConversationDetailResponse().getPicture());
          intent.putExtra("groupAdminId", presenter.getmConversationDetailResponse().getAdmin().getPerson());
          intent.putExtra("conversationId", presenter.getmConversationDetailResponse().getId());
          startActivityForResult(intent, AppNumerics.GROUP_INFO_UPDATE_REQUEST_CODE);
        } else {
          Intent intent = new Intent(this, ChatInfoActivity.class);
          intent.putExtra("participants_list_str",
                  new Gson().toJson(presenter.getParticipantList(),
                          new TypeToken<List<Participant>>() {}.getType()));
          startActivity(intent);
        }
        break;

      case R.id.send_btn:
        // Messages made only of whitespace are not sent. For example, "  \n " becomes empty once
        // all whitespace is removed.
        if (messageET.getText().toString().replaceAll("\\s+", "").length() > 0) {
          // Sending ends the typing state at once: the pending timeout is cancelled and a stop
          // event goes out without waiting.
          mTypingHandler.removeCallbacks(onTypingTimeout);
          mTyping = false;
          if (presenter.getConversationId() != null && presenter.getConversationId().length() > 0) {
            socketIOManager.emitStopTypingEvent(
                    sessionManager.getUserAccessToken(), presenter.getConversationId());
          }
          // In normal mode the presenter sends the text and the field is cleared. In new-chat mode
          // the text stays in the field while the creation body is built from the timestamp, the
          // single contact recipient and the group key. newChatCallSuccessful then clicks send
          // again, and this time the normal branch runs.
          if (!isNewConversationEventRequired) {
            presenter.sendMessageButtonClicked(messageET.getText().toString());
            messageET.setText("");
          } else {
            newConvoEventSentMessage = messageET.getText().toString();
            presenter.setNewChatBodyTimestamp("timestamp", System.currentTimeMillis());
            JsonArray recipientsArray = new JsonArray();
            JsonObject recipient = new JsonObject();
            recipient.addProperty("person", wombContact.getId());
            recipient.addProperty("kind", wombContact.getKind());
            recipientsArray.add(recipient);
            presenter.setNewChatBodyRecipientsArray("recipients", recipientsArray);
            presenter.setNewChatBodyGroupKey();
            presenter.sendNewChatCall(false, false);
          }
        }
        break;

      case R.id.lock_btn:
        WombApplication.showFeedbackSnackbar(activityView, getString(R.string.chat_is_secured));
        break;

      case R.id.btn_try_again:
        presenter.tryAgainButtonClicked();
        break;

      case R.id.attach_file_btn:
        // While an attachment upload indicator is showing, a second attachment is refused.
        // Otherwise the forward-navigation flag is set before the picker opens.
        if (indicatorFileAttachment.getVisibility() == View.VISIBLE) {
          displayApiErrorSnackBar(getString(R.string.file_attachment_button_click_error));
        } else {
          AppConst.IS_NAVIGATED_FORWARD_FROM_CHAT_CONVERSATION_SCREEN = true;
          startActivityForResult(new Intent(this, DocumentsActivity.class), AppNumerics.DOCUMENTS_ACTIVITY_REQUEST_CODE);
        }
        break;

      case R.id.gallery_btn:
        if (indicatorFileAttachment.getVisibility() == View.VISIBLE) {
          displayApiErrorSnackBar(getString(R.string.file_attachment_button_click_error));
        } else {
          // Leftover temporary files are removed before new images are chosen.
          presenter.deleteAllTempFiles();
          AppConst.IS_NAVIGATED_FORWARD_FROM_CHAT_CONVERSATION_SCREEN = true;
          startActivityForResult(new Intent(this, CameraRollActivity.class), AppNumerics.CAMERA_ROLL_ACTIVITY_REQUEST_CODE);
        }
        break;

      default:
        break;
    }
  }

  /**
   * Runs after a full load. It emits a read event at most once per screen, through one of two
   * paths. An unread flag from the intent emits the event and decrements the badge when it is
   * positive. A contact launch checks the server's unread count instead; if that is above zero it
   * clears the connections count, emits the event, decrements a positive badge and always
   * broadcasts. For example, a badge of 3 becomes 2.
   */
  @Override
  public void updateConversationListingContent() {
    adapter.notifyDataSetChanged();
    conversationRecycler.scheduleLayoutAnimation();
    scrollToRecyclerBottom();
    if (isConversationHasUnreadCount && !isReadEventEmitted) {
      isReadEventEmitted = true;
      socketIOManager.emitConversationReadEvent(presenter.getConversationId(),
              sessionManager.getUserAccessToken());
      if (prefManagerBadgeCount.getUnReadBadgeCount() > 0) {
        prefManagerBadgeCount.setUnReadBadgeCount(prefManagerBadgeCount.getUnReadBadgeCount() - 1);
        sendBadgeCountListenerBroadcast();
      }
    } else if (isFromConnectionsUnreadCase) {
      isFromConnectionsUnreadCase = false;
      if (presenter.getmConversationDetailResponse().getUnread() > 0) {
        sendClearCountViaConnectionsListenerBroadcast();
        isReadEventEmitted = true;
        socketIOManager.emitConversationReadEvent(presenter.getConversationId(),
                sessionManager.getUserAccessToken());
        if (prefManagerBadgeCount.getUnReadBadgeCount() > 0) {
          prefManagerBadgeCount.setUnReadBadgeCount(prefManagerBadgeCount.getUnReadBadgeCount() - 1);
        }
        sendBadgeCountListenerBroadcast();
      }
    }
  }

  @Override
  public void paginationCallSuccessful() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void displayPaginationLoadingIndicator() {
    paginationLoadingIndicator.setVisibility(View.VISIBLE);
  }

  @Override
  public void hidePaginationLoadingIndicator() {
    paginationLoadingIndicator.setVisibility(View.GONE);
  }

  @Override
  public void displayApiErrorSnackBar(String message) {
    WombApplication.showErrorSnackBar(activityView, message);
  }

  @Override
  public void displayNoInternetSnackBar() {
    NetworkReachability.showInternetSnackBar(activityView, this);
  }

  @Override
  public void displayBaseUnAuthorizedDialog() {
    // Records that the base detail request failed, so onResume reloads it after login.
    isUnauthorizedOccured = true;
    displayUnauthorizedDialog();
  }

  @Override
  public void displayNewChatCallUnAuthorizedDialog(
          boolean newChatCall401OccurDuringFileAttachment,
          boolean isNewChatCallOccurDuringImageAttachment) {
    // Saves the attachment flags of the failed chat-creation call, so that onResume can call
    // sendNewChatCall with the same arguments again.
    isNewChatCall401Occur = true;
    this.isNewChatCall401OccurDuringFileAttachment = newChatCall401OccurDuringFileAttachment;
    this.isNewChatCallOccurDuringImageAttachment = isNewChatCallOccurDuringImageAttachment;
    displayUnauthorizedDialog();
  }

  @Override
  public void displayFileAttachmentCallUnAuthorizedDialog(boolean isImageUpload) {
    // Records whether the failed upload was images or a document. onResume then picks between the
    // image path and the saved compressedFilePath.
    isFileAttachmentCall401 = true;
    isImageUpload401Occur = isImageUpload;
    displayUnauthorizedDialog();
  }

  /**
   * Also serves as the guard against overlapping page loads and against scrolls during them.
   */
  @Override
  public boolean isPaginationLoadingIndicatorVisible() {
    return paginationLoadingIndicator.getVisibility() == View.VISIBLE;
  }

  @Override
  public void afterPaginationScrollToPosition(int positionToScroll) {
    conversationRecycler.scrollToPosition(positionToScroll);
  }

  @Override
  public void displayLoadingIndicator() {
    loadingIndicator.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideLoadingIndicator() {
    loadingIndicator.setVisibility(View.GONE);
  }

  @Override
  public void displayContentContainer() {
    contentContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideContentContainer() {
    contentContainer.setVisibility(View.GONE);
  }

  @Override
  public void displayTryAgainLayout(String errorMessage, int iconRes) {
    tryAgainMessageTV.setText(errorMessage);
    tryAgainIcon.setBackgroundResource(iconRes);
    tryAgainLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideTryAgainLayout() {
    tryAgainLayout.setVisibility(View.GONE);
  }

  /**
   * The chat now exists, so new-chat mode ends and the global active id is set. An attachment is
   * uploaded again through the normal path. A text message is resent by clicking send, which works
   * only because the text was left in the field.
   */
  @Override
  public void newChatCallSuccessful(
          List<Participant> participantsListResponse,
          boolean isAttachment,
          boolean isImageAttachment) {
    AppConst.ACTIVE_CONVERSATION_ID = presenter.getConversationId();
    isNewConversationEventRequired = false;
    if (isAttachment) {
      if (isImageAttachment)
        presenter.sendAnAttachment("", true);
      else
        presenter.sendAnAttachment(compressedFilePath, false);
    } else {
      sendMessageBtn.performClick();
    }
  }

  @Override
  public void displayInputCard() {
    inputCard.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideInputCard() {
    inputCard.setVisibility(View.GONE);
  }

  @Override
  public void displayChatInfoButton() {
    chatInfoBtn.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideChatInfoButton() {
    chatInfoBtn.setVisibility(View.GONE);
  }

  @Override
  public void displayDisableTextLayout(String disableMessage) {
    disableTextLayout.setVisibility(View.VISIBLE);
    disableMessageTV.setText(disableMessage);
  }

  @Override
  public void hideDisableTextLayout() {
    disableTextLayout.setVisibility(View.GONE);
    disableMessageTV.setText("");
  }

  @Override
  public void displayIndicatorFileAttachment() {
    indicatorFileAttachment.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideIndicatorFileAttachment() {
    indicatorFileAttachment.setVisibility(View.GONE);
  }

  /**
   * Finds the tapped row through the id of the download, then hides its spinner whether the row is
   * incoming or outgoing. The download is not removed from the tracking maps here; the handler
   * removes it after encryption.
   */
  @Override
  public void getAttachmentCallSuccessful(String attachmentFileId) {
    DocumentsDownloadingModel documentsDownloadingModel = presenter.getFilesInDownloadingProcess().get(attachmentFileId);
    if(presenter.getConversations().get(documentsDownloadingModel.getTapPosition()) instanceof IncomingMessageModel){
      ((IncomingMessageModel) presenter.getConversations().get(
              documentsDownloadingModel.getTapPosition())).setDocumentProgressBar(false);
      adapter.notifyItemChanged(documentsDownloadingModel.getTapPosition());
    }
    if (presenter.getConversations().get(documentsDownloadingModel.getTapPosition()) instanceof OutgoingMessageModel){
      ((OutgoingMessageModel)presenter.getConversations().get(
              documentsDownloadingModel.getTapPosition())).setDocumentProgressBar(false);
      adapter.notifyItemChanged(documentsDownloadingModel.getTapPosition());
    }
  }

  /**
   * One failure resets every download in progress. All spinners are hidden, and both the
   * downloading map and the 401 map are emptied.
   */
  @Override
  public void getAttachmentCallFailed(String errorMessage) {
    displayApiErrorSnackBar(errorMessage);
    for (DocumentsDownloadingModel model : presenter.getFilesInDownloadingProcess().values()){
      if(presenter.getConversations().get(
              model.getTapPosition()) instanceof IncomingMessageModel){
        ((IncomingMessageModel) presenter.getConversations().get(
                model.getTapPosition())).setDocumentProgressBar(false);
        adapter.notifyItemChanged(model.getTapPosition());
      }
      if(presenter.getConversations().get(
              model.getTapPosition()) instanceof OutgoingMessageModel){
        ((OutgoingMessageModel) presenter.getConversations().get(
                model.getTapPosition())).setDocumentProgressBar(false);
        adapter.notifyItemChanged(model.getTapPosition());
      }
    }
    presenter.getFilesInDownloadingProcess().clear();
    presenter.getDocumentsHangingIn401Case().clear();
  }

  @Override
  public void getAttachmentCallUnauthorizedDialog(String fileDocumentId) {
    // Hides the spinner for this download and sets the flag. onResume then replays every entry in
    // the presenter's 401 map after login.
    isGetAttachmentCall401Occur = true;
    DocumentsDownloadingModel documentsDownloadingModel =
            presenter.getFilesInDownloadingProcess().get(fileDocumentId);
    if(presenter.getConversations().get(documentsDownloadingModel.getTapPosition())
            instanceof OutgoingMessageModel){
      ((OutgoingMessageModel)presenter.getConversations().get(
              documentsDownloadingModel.getTapPosition())).setDocumentProgressBar(false);
      adapter.notifyItemChanged(documentsDownloadingModel.getTapPosition());
    }
    if (presenter.getConversations().get(documentsDownloadingModel.getTapPosition())
            instanceof IncomingMessageModel){
      ((IncomingMessageModel)presenter.getConversations().get(
              documentsDownloadingModel.getTapPosition())).setDocumentProgressBar(false);
      adapter.notifyItemChanged(documentsDownloadingModel.getTapPosition());
    }
    displayUnauthorizedDialog();
  }

  /**
   * The bytes become a JSON string so they can travel in a Bundle. The handler then starts a
   * worker thread, so the encryption does not run on the main thread.
   */
  @Override
  public void encryptAndSaveFileDataBytes(byte[] fileDataBytes, String attachmentId,
                                          String fileName) {
    Message message = Message.obtain();
    Bundle bundle = new Bundle();
    bundle.putString("fileDataBytes", gson.toJson(fileDataBytes));
    bundle.putString("attachmentId", attachmentId);
    bundle.putString("fileName", fileName);
    message.setData(bundle);
    message.what = START_FILE_ENCRYPTION;
    mFileDocumentHandler.sendMessage(message);
  }

  /**
   * Decryption runs on a worker thread started by the handler, and the handler opens the result
   * afterwards.
   */
  @Override
  public void openFileDocument(String outputFilePath) {
    Message message = Message.obtain();
    message.what = START_FILE_DECRYPTION;
    Bundle bundle = new Bundle();
    bundle.putString("path", outputFilePath);
    message.setData(bundle);
    mFileDocumentHandler.sendMessage(message);
  }

  /**
   * Hides the spinner of the tapped row and stops tracking that download in both maps. After this,
   * a later tap on the document starts the download again.
   */
  @Override
  public void fileDownloadingProgressAppBackgroundCase(int tapPosition, String attachmentFileId) {
    if (presenter.getConversations().get(tapPosition) instanceof OutgoingMessageModel) {
      ((OutgoingMessageModel) presenter.getConversations().get(tapPosition)).setDocumentProgressBar(false);
      adapter.notifyItemChanged(tapPosition);
    }
    if (presenter.getConversations().get(tapPosition) instanceof IncomingMessageModel) {
      ((IncomingMessageModel) presenter.getConversations().get(tapPosition)).setDocumentProgressBar(false);
      adapter.notifyItemChanged(tapPosition);
    }
    presenter.getFilesInDownloadingProcess().remove(attachmentFileId);
    presenter.getDocumentsHangingIn401Case().remove(attachmentFileId);
  }

  /**
   * Retries a failed send. The row moves to just before the failed block, loses its failed mark
   * and is emitted again with its original timestamp. insertIndex is taken before the removal:
   * with 10 rows and 3 failed it is 7, so a failed row at 8 is removed and put back at 7. Rows 8
   * and 9 then hold the 2 that are still failed.
   */
  @Override
  public void sendingFailureBtnClicked(int position) {
    if (NetworkReachability.isNetworkAvailable(this)) {
      int insertIndex = presenter.getConversations().size() - presenter.getFailedMessagesCount();
      OutgoingMessageModel outgoingMessageModel =
              (OutgoingMessageModel) presenter.getConversations().get(position);
      outgoingMessageModel.setSendingFailed(false);
      LatestMessage latestMessage = new LatestMessage();
      latestMessage.setConversation(presenter.getConversationId());
      latestMessage.setMessage(outgoingMessageModel.getMessage());
      latestMessage.setTimestamp(outgoingMessageModel.getTimestamp());
      Sender sender = new Sender();
      sender.setKind(presenter.getMySenderObj().getKind());
      sender.setPerson(presenter.getMySenderObj().getPerson().getId());
      latestMessage.setSender(sender);
      presenter.setFailedMessagesCount(presenter.getFailedMessagesCount() - 1);
      presenter.getConversations().remove(position);
      adapter.notifyItemRemoved(position);
      adapter.notifyItemRangeChanged(insertIndex, presenter.getConversations().size(), null);
      presenter.getConversations().add(insertIndex, outgoingMessageModel);
      adapter.notifyItemInserted(insertIndex);
      emitChatMessage(latestMessage);
    } else {
      displayNoInternetSnackBar();
    }
  }

  /**
   * Opens the image full screen, using a shared-element transition keyed by the tapped view's
   * transition name.
   */
  @Override
  public void fileImageViewClicked(RelativeLayout fileParentView, String imagePath) {
    Intent openImageIntent = new Intent(this, ImageTransitionActivity.class);
    openImageIntent.putExtra("imagePath", imagePath);
    startActivity(openImageIntent, ActivityOptions.
            makeSceneTransitionAnimation(this, fileParentView, ViewCompat.getTransitionName(fileParentView)).toBundle());
  }

  /**
   * Both storage permissions are required. If the file is already cached, it is decrypted and
   * opened at once. If not, its row shows a spinner and the download starts, but only with a
   * network. Without permission, the tap is saved and permission is requested.
   */
  @Override
  public void fileDocumentClicked(
          int tapPosition, String attachmentFileId, String attachmentFileName) {

    if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
      if (presenter.doesFileExist(attachmentFileName, attachmentFileId)) {
        File file =
                new File(getExternalCacheDir(), presenter.getFinalFileName(
                        attachmentFileName, attachmentFileId));
        openFileDocument(file.getAbsolutePath());
      } else {
        if (NetworkReachability.isNetworkAvailable(this)) {
          if (presenter.getConversations().get(tapPosition) instanceof OutgoingMessageModel) {
            ((OutgoingMessageModel) presenter.getConversations().get(tapPosition)).setDocumentProgressBar(true);
            adapter.notifyItemChanged(tapPosition);
          }
          if (presenter.getConversations().get(tapPosition) instanceof IncomingMessageModel) {
            ((IncomingMessageModel) presenter.getConversations().get(tapPosition)).setDocumentProgressBar(true);
            adapter.notifyItemChanged(tapPosition);
          }
          presenter.getAttachment(attachmentFileId, attachmentFileName, tapPosition);
        } else {
          displayNoInternetSnackBar();
        }
      }
    } else {
      noPermissionDocumentTapPosition = tapPosition;
      noPermissionDocumentTapId = attachmentFileId;
      noPermissionDocumentTapName = attachmentFileName;
      requestStoragePermission();
    }
  }

  /**
   * The person is looked up in the participants map, so a sender missing from that map gets a null
   * person. The attachment id, name and kind are copied only when the message carries a file.
   */
  private IncomingMessageModel getNewIncomingMessageModel(
          LatestMessage latestMessage, String personId) {
    IncomingMessageModel incomingMessageModel = new IncomingMessageModel();
    incomingMessageModel.setId(latestMessage.getId());
    incomingMessageModel.setMessage(latestMessage.getMessage());
    incomingMessageModel.setConversation(latestMessage.getConversation());
    incomingMessageModel.setKind(latestMessage.getSender().getKind());
    incomingMessageModel.setPersonId(latestMessage.getSender().getPerson());
    incomingMessageModel.setTimestamp(latestMessage.getTimestamp());
    incomingMessageModel.setPerson(presenter.getParticipantsHashMap().get(personId));
    if (latestMessage.getAttachmentFile() != null) {
      incomingMessageModel.setFileId(latestMessage.getAttachmentFile().get_id());
      incomingMessageModel.setFileName(latestMessage.getAttachmentFile().getName());
      incomingMessageModel.setFileKind(latestMessage.getAttachmentFile().getKind());
    }
    return incomingMessageModel;
  }

  /**
   * The sender's person is set only while the activity is not finishing and the presenter's sender
   * object has a person. In any other case the row has none.
   */
  private OutgoingMessageModel getNewOutgoingMessageModel(
          LatestMessage latestMessage) {
    OutgoingMessageModel outgoingMessageModel = new OutgoingMessageModel();
    outgoingMessageModel.setId(latestMessage.getId());
    outgoingMessageModel.setMessage(latestMessage.getMessage());
    outgoingMessageModel.setConversation(latestMessage.getConversation());
    outgoingMessageModel.setKind(latestMessage.getSender().getKind());
    outgoingMessageModel.setPersonId(latestMessage.getSender().getPerson());
    outgoingMessageModel.setTimestamp(latestMessage.getTimestamp());
    outgoingMessageModel.setSendingFailed(false);
    if(!ChatConversationActivity.this.isFinishing()) {
      if(presenter.getMySenderObj() != null){
        if(presenter.getMySenderObj().getPerson() != null){
          outgoingMessageModel.setPerson(presenter.getMySenderObj().getPerson());
        }
      }
    }
    if (latestMessage.getAttachmentFile() != null) {
      outgoingMessageModel.setFileId(latestMessage.getAttachmentFile().get_id());
      outgoingMessageModel.setFileName(latestMessage.getAttachmentFile().getName());
      outgoingMessageModel.setFileKind(latestMessage.getAttachmentFile().getKind());
    }
    return outgoingMessageModel;
  }

  /**
   * Scrolls to the end of the list unless a pagination load is showing.
   */
  private void scrollToRecyclerBottom() {
    if (!isPaginationLoadingIndicatorVisible()) {
      conversationRecycler.smoothScrollToPosition(
              conversationRecycler.getAdapter().getItemCount());
    }
  }

  /**
   * Group info: the name is always replaced, and the picture only when the response has one.
   * Camera roll: the chosen compressed image paths go to the presenter, and an empty or null list
   * sends nothing. Documents: the path is saved for retries. For images and documents alike,
   * new-chat mode first creates the chat with matching attachment flags.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == AppNumerics.GROUP_INFO_UPDATE_REQUEST_CODE && resultCode == RESULT_OK) {
      UpdateGroupResponse updateGroupResponse =
              new Gson().fromJson(data.getStringExtra(
                      "group_update_response_string"), UpdateGroupResponse.class);
      presenter.getmConversationDetailResponse().setName(updateGroupResponse.getName());
      if (presenter.getmConversationDetailResponse().getPicture() == null) {
        if (updateGroupResponse.getPicture() != null) {
          presenter.getmConversationDetailResponse().setPicture(updateGroupResponse.getPicture());
        }
      } else if (updateGroupResponse.getPicture() != null) {
        presenter.getmConversationDetailResponse().setPicture(updateGroupResponse.getPicture());
      }
    } else if (requestCode == AppNumerics.CAMERA_ROLL_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
      List<String> compressedImagesList = gson.fromJson(data.getStringExtra("compressedImagesList"),
              new TypeToken<List<String>>(){}.getType());
      presenter.setCompressedImagesList(compressedImagesList);
      if (compressedImagesList != null && compressedImagesList.size() > 0) {
        if (!isNewConversationEventRequired) {
          presenter.sendAnAttachment("", true);
        } else {
          presenter.setNewChatBodyTimestamp("timestamp", System.currentTimeMillis());
          JsonArray recipientsArray = new JsonArray();
          JsonObject recipient = new JsonObject();
          recipient.addProperty("person", wombContact.getId());
          recipient.addProperty("kind", wombContact.getKind());
          recipientsArray.add(recipient);
          presenter.setNewChatBodyRecipientsArray("recipients", recipientsArray);
          presenter.setNewChatBodyGroupKey();
          presenter.sendNewChatCall(true, true);
        }
      }
    } else if (requestCode == AppNumerics.DOCUMENTS_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
      DocumentModel documentModel =
              new Gson().fromJson(data.getStringExtra("documentModelObj"), DocumentModel.class);
      if (documentModel != null) {
        if (documentModel.getAbsolutePath() != null) {
          compressedFilePath = documentModel.getAbsolutePath();
          if (!isNewConversationEventRequired) {
            presenter.sendAnAttachment(documentModel.getAbsolutePath(), false);
          } else {
            presenter.setNewChatBodyTimestamp("timestamp", System.currentTimeMillis());
            JsonArray recipientsArray = new JsonArray();
            JsonObject recipient = new JsonObject();
            recipient.addProperty("person", wombContact.getId());
            recipient.addProperty("kind", wombContact.getKind());
            recipientsArray.add(recipient);
            presenter.setNewChatBodyRecipientsArray("recipients", recipientsArray);
            presenter.setNewChatBodyGroupKey();
            presenter.sendNewChatCall(true, false);
          }
        }
      }
    }
  }

  /**
   * Opens the system picker limited to openable images.
   */
  public void pickUser(View v) {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    startActivityForResult(intent, 401);
  }

  /**
   * The grant indices follow the request order in requestStoragePermission: read first, then
   * write. On denial, the rationale dialog appears while the system still allows another request;
   * otherwise the settings dialog appears. On grant, the saved tap runs through the same cache,
   * network and spinner steps as fileDocumentClicked.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == AppNumerics.STORAGE_PERMISSION_REQUEST_CODE) {
      if (grantResults.length > 0) {
        boolean readExternalStorage =
                grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
        boolean writeExternalStorage =
                grantResults[1] == PackageManager.PERMISSION_GRANTED ? true : false;
        if (!readExternalStorage || !writeExternalStorage) {
          if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                  || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionRationaleDialog();
          } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                  && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            displayApiErrorSnackBar(getString(R.string.storage_permission));
          } else {
            showAppPermissionSettingsDialog();
          }
        } else if (readExternalStorage && writeExternalStorage) {
          if(presenter.doesFileExist(noPermissionDocumentTapName, noPermissionDocumentTapId)){
            File file =
                    new File(getExternalCacheDir(), presenter.getFinalFileName(
                            noPermissionDocumentTapName, noPermissionDocumentTapId));
            openFileDocument(file.getAbsolutePath());
          } else {
            if (NetworkReachability.isNetworkAvailable(this)) {
              if(presenter.getConversations().get(noPermissionDocumentTapPosition) instanceof IncomingMessageModel){
                ((IncomingMessageModel)presenter.getConversations().get(noPermissionDocumentTapPosition)).setDocumentProgressBar(true);
                adapter.notifyItemChanged(noPermissionDocumentTapPosition);
              }
              if(presenter.getConversations().get(noPermissionDocumentTapPosition) instanceof OutgoingMessageModel){
                ((OutgoingMessageModel)presenter.getConversations().get(noPermissionDocumentTapPosition)).setDocumentProgressBar(true);
                adapter.notifyItemChanged(noPermissionDocumentTapPosition);
              }
              presenter.getAttachment(noPermissionDocumentTapId, noPermissionDocumentTapName
                      , noPermissionDocumentTapPosition);
            } else {
              displayNoInternetSnackBar();
            }
          }
        }
      }
    }
  }

  /**
   * Choosing yes requests the storage permissions again, and choosing no only dismisses the
   * dialog.
   */
  private void permissionRationaleDialog() {
    AlertDialog.Builder builder =
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
    builder.setCancelable(true);
    builder.setTitle("Permission necessary");
    builder.setMessage(getString(R.string.camera_permission));
    builder.setPositiveButton(
            android.R.string.yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                requestStoragePermission();
              }
            });
    builder.setNegativeButton(
            android.R.string.no,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Opens this app's details page in the system settings. It sets the flag before the dialog
   * closes, so that onResume retries the saved tap. The dialog cannot be cancelled outside its
   * buttons.
   */
  private void showAppPermissionSettingsDialog() {
    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle))
            .setTitle("Storage Permission Required")
            .setMessage("In order to open documents app needs storage permission.")
            .setPositiveButton(
                    "Settings",
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri =
                                Uri.fromParts(
                                        "package", ChatConversationActivity.this.getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        isMovedToSettingsStoragePermission = true;
                        dialog.dismiss();
                      }
                    })
            .setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    })
            .setCancelable(false)
            .create()
            .show();
  }

  /**
   * Signals that the stored badge count changed, so listeners can reread it.
   */
  private void sendBadgeCountListenerBroadcast() {
    Intent intent = new Intent(String.valueOf(AppNumerics.BADGE_COUNT_LISTENER_BROADCAST_CODE));
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * Tells the connections list to clear the unread count of this conversation.
   */
  private void sendClearCountViaConnectionsListenerBroadcast() {
    Intent intent = new Intent(String.valueOf(AppNumerics.CLEAR_UNREAD_VIA_CONNECTIONS_BROADCAST_CODE));
    intent.putExtra("conversationId", presenter.getConversationId());
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * The unread extra must be a decimal integer string; Integer.parseInt throws
   * NumberFormatException on null or on other text.
   */
  private void sendUpdateUnReadCountBroadCast(String unreadCount) {
    Intent intent = new Intent(String.valueOf(AppNumerics.UPDATE_UNREAD_COUNT_BROADCAST_CODE));
    intent.putExtra("unread", Integer.parseInt(unreadCount));
    LocalBroadcastManager.getInstance(getApplicationContext())
            .sendBroadcast(intent);
  }

  /**
   * While there is text, the send button replaces the gallery and attach buttons, and it fades in
   * only when it was hidden.
   */
  private void enableSendButton() {
    isSendButtonEnable = true;
    if (galleryBtn.getVisibility() == View.VISIBLE) {
      galleryBtn.setVisibility(View.GONE);
    }
    if (attachFileBtn.getVisibility() == View.VISIBLE) {
      attachFileBtn.setVisibility(View.GONE);
    }
    if (sendMessageBtn.getVisibility() == View.GONE) {
      TransitionManager.beginDelayedTransition(buttonTransitionContainer, new Fade());
      sendMessageBtn.setVisibility(View.VISIBLE);
    }
  }

  /**
   * When the field is empty, the gallery and attach buttons come back. The fade transition starts
   * only for a button that was hidden.
   */
  private void disableSendButton() {
    isSendButtonEnable = false;
    if (sendMessageBtn.getVisibility() == View.VISIBLE) {
      sendMessageBtn.setVisibility(View.GONE);
    }
    if (galleryBtn.getVisibility() == View.GONE) {
      galleryBtn.setVisibility(View.VISIBLE);
      TransitionManager.beginDelayedTransition(buttonTransitionContainer, new Fade());
    }
    if (attachFileBtn.getVisibility() == View.GONE) {
      attachFileBtn.setVisibility(View.VISIBLE);
      TransitionManager.beginDelayedTransition(buttonTransitionContainer, new Fade());
    }
  }

  /**
   * The array order, read then write, is what onRequestPermissionsResult expects at
   * grantResults[0] and [1].
   */
  private void requestStoragePermission() {
    requestPermissions(new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            AppNumerics.STORAGE_PERMISSION_REQUEST_CODE);
  }


  // Moves document encryption and decryption onto worker threads and opens the decrypted file.
  Handler mFileDocumentHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      // Runs encryption on a new thread, so the main thread stays free for the UI.
      if(message.what == START_FILE_ENCRYPTION){
        Bundle bundle = message.getData();
        Thread thread =
                new Thread(new FileEncryptionRunnable(bundle.getString("fileDataBytes"),
                        bundle.getString("fileName"), bundle.getString("attachmentId")));
        thread.start();
      } else if(message.what == FILE_ENCRYPTED_SUCCESSFULLY){
        Bundle bundle = message.getData();
        getAttachmentCallSuccessful(bundle.getString("attachmentId"));
        presenter.getFilesInDownloadingProcess().remove(bundle.getString("attachmentId"));
        presenter.getDocumentsHangingIn401Case().remove(bundle.getString("attachmentId"));
        openFileDocument(bundle.getString("path"));
      } else if(message.what == START_FILE_DECRYPTION){
        Bundle bundle = message.getData();
        Thread thread = new Thread(new FileDecryptionRunnable(bundle.getString("path")));
        thread.start();
      } else if(message.what == OPEN_DOCUMENT){
        // While a chooser is open, further open requests are dropped; onResume clears the flag.
        // The read URI permission lets the chosen app read the content URI. With no app able to
        // open the document, the flag stays false and an error snackbar appears.
        if(!isFileChooserOpen){
          Bundle bundle = message.getData();
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.setDataAndType(Uri.parse(bundle.getString("uri")),
                  bundle.getString("extension"));
          Intent chooser = Intent.createChooser(intent, "Open Document Using:");
          try {
            startActivity(chooser);
            isFileChooserOpen = true;
          } catch (ActivityNotFoundException anfe) {
            isFileChooserOpen = false;
            displayApiErrorSnackBar("No applications found to open this document.");
          }
        }
      }
      return true;
    }
  });



  /**
   * Runs on a worker thread. It turns the JSON string back into bytes and writes them as an
   * encrypted file through FileEncryptionUtility. On any listed exception the stack trace is
   * printed and nothing is posted back, so the row keeps its spinner.
   */
  class FileEncryptionRunnable implements Runnable {

    private String fileDataBytes, fileName, attachmentId;

    public FileEncryptionRunnable(String fileDataBytes, String fileName, String attachmentId){
      this.fileName = fileName;
      this.fileDataBytes = fileDataBytes;
      this.attachmentId = attachmentId;
    }

    @Override
    public void run() {
      File file = null;
      try {
        byte[] bytes = gson.fromJson(fileDataBytes, new TypeToken<byte[]>(){}.getType());
        file = FileEncryptionUtility.encryptFile(getApplicationContext(), bytes, fileName, attachmentId);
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
      if (file == null) {
        return;
      }
      String outputFilePath = file.getAbsolutePath();
      Message message = Message.obtain();
      message.what = FILE_ENCRYPTED_SUCCESSFULLY;
      Bundle bundle = new Bundle();
      bundle.putString("path", outputFilePath);
      bundle.putString("attachmentId", attachmentId);
      message.setData(bundle);
      mFileDocumentHandler.sendMessage(message);
    }
  }

  /**
   * Runs on a worker thread. The presenter decodes the encrypted file into a temporary file, which
   * is shared through FileProvider under an authority made of the package name and a fixed suffix.
   * The MIME type comes from the text after the last dot of the encrypted path; for example,
   * ".../report.pdf" gives "pdf". A path with no dot uses the whole path.
   */
  class FileDecryptionRunnable implements Runnable{

    private String filePath;

    public FileDecryptionRunnable(String url){
      filePath = url;
    }

    @Override
    public void run() {
      File file = new File(filePath);
      File tempFile = presenter.decodeAndCreateTemporaryFile(file);
      Uri outputFileUri =
              FileProvider.getUriForFile(getApplicationContext(), getPackageName() +
                      ".my.package.name.provider", tempFile);
      int lastOccurenceIndex = filePath.lastIndexOf(".");
      String extension = filePath.substring(lastOccurenceIndex + 1);
      String mimeType = WombApplication.getMimeTypeByFileExtension(extension);
      Message message = new Message();
      message.what = OPEN_DOCUMENT;
      Bundle bundle = new Bundle();
      bundle.putString("uri", outputFileUri.toString());
      bundle.putString("extension", mimeType);
      message.setData(bundle);
      mFileDocumentHandler.sendMessage(message);
    }
  }

}
