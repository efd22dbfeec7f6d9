/*
 * Collects the app's shared constants: extra and field keys, date patterns, request codes, display
 * labels and safety levels, all looked up by name from other classes. A few fields are non-final
 * statics that act as process-wide flags or values shared between screens; they live only in
 * memory, so unlike the SharedPreferences values they start again from their initial values in a
 * new process. Both storage paths are built by static initializers, which run once, the first time
 * any member of this class is touched.
 */
package com.evnorio.wombhealth.utils.constants;

import android.os.Environment;

import java.util.Date;

/**
 * Saves all string constants which are common in application.
 */
public class AppConst
{

    /**
     * Mutable and shared by every caller in the process; it starts false on each launch and keeps
     * whatever value was last written until then.
     */
    public static boolean IS_DASHBOARD_ACTIVITY_ON_RESUME = false;

    public static final int PICKER_STARTING_YEAR = 1998;

    public static final int PICKER_STARTING_MONTH = 0;

    public static final int PICKER_STARTING_DATE = 1;

    /**
     * Only the number is fixed here; the unit depends on the code that reads it.
     */
    public static final int DIGITS_FLASH_TIME = 250;

    /**
     * Matches one or more non-digit characters, so replacing its matches with "" keeps only
     * digits; for example "+1 (555) 010-2000" becomes "15550102000".
     */
    public static final String REGEX_EXTRACT_DIGITS = "\\D+";

    public static final String PLUS_SIGN = "+";

    /**
     * Holds the leading plus sign followed by the country calling code.
     */
    public static final String PK_CODE = "+92";

    public static final String US_CODE = "+1";

    public static final String TIMESTAMP = "timestamp";

    public static final String CURRENTPASSCODE = "current_passcode";

    public static final String SHOWERROR = "show_error";

    public static final String NEWPASSCODE = "new_passcode";

    public static final String PASS_CODE = "pass_code";

    /**
     * A SimpleDateFormat pattern giving a two-digit month, two-digit day and four-digit year
     * separated by slashes.
     */
    public static final String DATE_FORMAT_FOR_SIGNUP = "MM/dd/yyyy";

    /**
     * Here MMMM gives the full month name in the formatter's locale, followed by a comma, a
     * two-digit day and a four-digit year.
     */
    public static final String PROPERTY_DATE_FORMAT_FOR_SIGNUP = "MMMM, dd yyyy";

    /**
     * A single d prints the day of month without a leading zero, so days below ten take one digit.
     */
    public static final String MONTH_DAY_FORMAT = "d";

    public static final String MONTH_NAME_FORMAT = "MMMM";

    public static final String YEAR_FORMAT = "yyyy";

    public static final String SHOW_SIGN_IN_VIEW = "show_sign_in_view";

    public static final String HIDE_SIGN_IN_PASSCODE_BACK_BUTTON = "hide_sign_in_passcode_back_button";

    public static final String DISABLE_BACK_PRESS = "disable_back_press";

    public static final String IS_FROM_SIGN_IN_ACTIVITY = "isFromSignInActivity";

    public static final String PATIENT_INFO_INTENT_KEY = "patient_info";

    public static final String PROVIDER_INFO_INETNT_KEY = "provider_info";

    public static final String CHANGE_PASSCODE_INETNT_KEY = "change_passcode";

    public static final String APPOINTMENT_INETNT_KEY = "appointment";

    public static final String EXTENSION = "extension";

    public static final String IS_HAD_BABY_OPTION_SELECTED = "is_had_baby_option_selected";

    public static final String IS_MISCARRIAGE_OPTION_SELECTED = "is_miscarriage_option_selected";

    public static final String IS_OTHER_ISSUE_OPTION_SELECTED = "is_other_issue_option_selected";

    public static final String IS_PREGNANT_OPTION_SELECTED = "is_pregnant_option_selected";

    /**
     * Read once when this class is first loaded, so it holds the absolute external storage path at
     * that moment; being non-final, any caller may reassign it for the whole process.
     */
    public static String APP_HOME = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String FILE_DATA_BYTES = "fileDataBytes";

    public static final String FILE_NAME = "fileName";

    public static final String COMPRESSED_PATH = "compressedPath";

    public static final String IMAGE_PATH = "imagePath";

    public static final String ARTICLE = "article";

    /**
     * Has the same string as KEY_MESSAGE, so using both as keys in the same Bundle or JSON object
     * makes the second write replace the first.
     */
    public static final String MESSAGE = "message";

    public static final String IS_LOCALLY_TRIGGERED_NOTIFICATION = "isLocallyTriggeredNotification";

    /**
     * Has the same value as QUESTIONNAIRE, so either constant matches the same key or value.
     */
    public static final String TYPE_OF_NOTIFICATION = "questionnaire";

    public static final String IS_COME_FROM_CHAT_NOTIFICATION = "isComeFromChatNotification";

    public static final String IS_COME_FROM_CARE_PLAN_NOTIFICATION = "isComeFromCarePlanNotification";

    public static final String IS_COME_FROM_QUESTIONNAIRE_NOTIFICATION = "isComeFromQuestionnaireNotification";

    public static final String SENDER_ID = "sender_id";

    public static final String HTTP = "http";

    public static final String CODE = "code";

    public static final String USER_NAME = "user_name";

    public static final String NUMBER = "number";

    public static final String COUNTRY_ISO = "country_iso";

    public static final String ACUITY_COUNTRY_CODE = "acuityCountryCode";

    public static final String ACUITY_NUMBER = "acuityNumber";

    /**
     * Request codes here are 1 to 6, one per constant (5 here, 3 and 4 for gallery and capture, 1
     * camera, 2 gallery permission, 6 email); keeping them distinct lets a result handler tell the
     * requests apart.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 5;

    /**
     * Shares the value "group" with KEY_GROUP.
     */
    public static final String IS_GROUP = "group";

    public static final String CARE_PLAN_NOTE_OBJ_STRING = "care_plan_note_obj_string";

    public static final String WOMB_CONTACT_OBJ_STR = "womb_contact_obj_str";

    /**
     * Same value as KEY_CONVERSATION_ID, so the two are interchangeable as keys.
     */
    public static final String CONVERSATION_ID = "conversationId";

    public static final String PARTICIPANTS_LIST_STRING = "participants_list_str";

    public static final String LATEST_MESSAGE_OBJ_STRING = "latest_message_obj_str";

    public static final String GROUP_PARTICIPANT_REMOVED_RESPONSE_STRING = "groupParticipantRemovedResponseString";

    public static final String GROUP_PARTICIPANT_ADDED_RESPONSE_STRING = "groupParticipantAddedResponseString";

    public static final String GROUP_UPDATE_RESPONSE_STRING = "group_update_response_string";

    public static final String SELECTED_GROUP_MEMBER_LIST_STRING = "selected_group_member_list_string";

    public static final String INTAKE_FORM_VALUES_LIST_STRING = "intakeFormValuesListString";

    public static final String SUGGESTED_APPOINTMENTS_LIST = "suggested_appointments_list";

    public static final String NOTIFICATION_CARE_PLAN_BACK_FLOW = "notificationCarePlanBackFlow";

    public static final String IS_FROM_SEARCH_ACTIVITY = "is_from_search_activity";

    public static final String WHATEVER_IN_SEARCH_ET = "whateverInSearchEt";

    public static final String TIPS_ARTICLES_STRING = "tips_articles_string";

    public static final String MY_RESOURCE_SEARCH_STRING = "my_resource_search_string";

    public static final String RESOURCE_OBJ_STRING = "resource_obj_string";

    /**
     * Null until some code assigns it; shared by the whole process and not persisted.
     */
    public static String ACTIVE_CONVERSATION_ID;

    public static final String IS_CONVERSATION_HAS_UNREAD_COUNT = "isConversationHasUnreadCount";

    public static final String HIDE_CANCEL_BUTTON_FLAG = "hideCancelButtonFlag";

    /**
     * These screen-state flags start false and are shared through static fields, so each screen
     * sees the last value set by any other.
     */
    public static boolean IS_NOTIFICATION_FLOW_CHAT_ACTIVITY_BACK_PRESS = false;

    public static boolean IS_CHAT_CONVERSATION_ACTIVITY_ON_RESUME = false;

    public static boolean IS_NAVIGATED_FORWARD_FROM_CHAT_CONVERSATION_SCREEN = false;

    public static final String TARGET_USER_NAME = "target_user_name";

    public static final String TARGET_USER_EMAIL = "target_user_email";

    public static final String IS_FROM_IN_APP_NAVIGATION_FLOW = "isFromInAppNavigationFlow";

    public static final String INVITATION_ID = "invitation_id";

    public static final String IS_INVITATION_ACCEPTED = "isInvitationAccepted";

    public static final String IS_INVITATION_REJECTED = "isInvitationRejected";

    public static final String INVITATIONS_LIST = "invitations_list";

    public static final String IS_AN_INVITED_USER = "is_an_invited_user";

    public static final String IS_VIEW_ONLY = "isViewOnly";

    public static final String IS_MORE_INVITATIONS_EXIST = "isMoreInvitationsExist";

    public static final String IS_FOR_ADD_PARTICIPANT_FLOW = "isForAddParticipantFlow";

    public static final String NEW_PARTICIPANT_NAME = "newParticipantName";

    public static final String VALUE_OBJ_STIRNG = "valueObjString";

    public static final String EDIT_FRAGMENT = "editFragment";

    public static final String NOTE_SUBJECT = "noteSubject";

    public static final String NOTE_TEXT = "noteText";

    public static final String CONNECT = "connect";

    public static final String DISCONNECT = "disconnect";

    /**
     * Fixed English labels; changing the text changes what any code comparing against these
     * constants will match.
     */
    public static final String MY_INFO = "My Info";

    public static final String MY_SAFETY = "My Safety";

    public static final String LOGOUT = "Log Out";

    public static final String MY_WOMB_PLAN = "My Womb Plan: ";

    public static final String MY_HEALTH = "My Health";

    public static final String MY_MEDICAL = "My Medical";

    public static final String PATH_TRYING = "My Path: ";

    public static final String MY_CARE = "My Care";

    public static final String RETURN_WORK = "My Work";

    public static final String FAMILY_INFO = "My Family's Info";

    public static final String GROUP = "My Groups";

    public static final String SETTINGS = "App Settings";

    public static final int MY_REQUEST_FROM_GALLERY = 3;

    public static final int MY_REQUEST_IMAGE_CAPTURE = 4;

    public static final String PHOTO_GALLERY = "Photo Gallery";

    public static final String CAMERA_WRITE_EXTERNAL =   "Camera And Write External";

    public static final String MY_HISTORY = "My History";

    public static final String TAKE_PHOTO = "Take Photo";

    public static final String READ_EXTERNAL =   "Read External";

    public static final String WRITE_EXTERNAL =  "Write External";

    public static final String INVALID_IMAGE =   "Invalid Image";

    /**
     * Only the message text is here; the size limit it names is enforced elsewhere.
     */
    public static final String IMAGE_SIZE_NOT_VALID =    "Image is greater than 6MB";

    // Questionnaire
    public static final String MY_QUESTIONNAIRES = "My Questionnaires";

    public static final String STAGE = "b_stage";

    public static final String BREASTFEEDING_ONLY = "breastfeeding-only";

    public static final String BREASTFEEDING_AND_SUPPLEMENTS =   "breastfeeding-and-supplements";

    public static final String FORMULA_ONLY =    "formula-only";


    public static final String ANDROID = "android";


    /**
     * Paired with the next flag and IS_LOGIN_SESSION_EXPIRED; all start false per process and
     * carry session-expiry state between screens without persisting it.
     */
    public static boolean IS_401_DIALOG_DISPLAY_CALL_FROM_HOME_SCREEN = false;

    public static boolean IS_401_DIALOG_DISPLAYED_ON_HOME_SCREEN = false;

    public static final int REQUEST_CAMERA_PERMISSION = 1;

    public static boolean IS_LOGIN_SESSION_EXPIRED = false;

    public static boolean IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;

    // Questionnaire intent constants.
    public static final String QUESTIONNAIRE_ID = "questionnaireId";

    public static final String QUESTION_OBJECT = "questionObj";

    public static final String ANSWER_OBJECT = "ansObj";

    public static final int REQUEST_GALLERY_PERMISSION = 2;

    public static final String USER_QUESTIONNAIRE = "userQuestionnaire";

    /**
     * Label shown for a harmful item; the four levels below map red, green, yellow and gray to
     * their label text.
     */
    public static final String RED_LEVEL = "Harmful";

    public static final String GREEN_LEVEL = "Safe";

    public static final String YELLOW_LEVEL = "Caution or Limit";

    public static final String GRAY_LEVEL = "Unknown";

    /**
     * Lowercase name, but it is used the same way as the other key constants.
     */
    public static final String userResponse = "userResponse";

    /**
     * Evaluated once at class load from the current time in milliseconds, so every read in the
     * same process returns the same file path until the field is reassigned or the process
     * restarts.
     */
    public static String DIR_IMAGES = Environment.getExternalStorageDirectory()
            + "/Images/" + new Date().getTime()+".jpg";

    /**
     * This and the next constant are paired event names for the start and end of typing.
     */
    public static final String TYPING = "typing";

    public static final String STOP_TYPING = "stopTyping";

    public static final String UNREAD = "unread";

    public static final String QUESTIONNAIRE_COMPLETE_STATUS = "completeMessage";

    public static final String QUESTIONNAIRE_TEXT_COMPLETE = "textcomplete";

    public static final String QUESTIONNAIRE_TITLE = "questionnairetitle";

    public static final String SECONDARY = "secondary";

    public static final String PRIMARY = "primary";

    public static final String EMAIL = "email";

    public static final String PHONE = "phone";

    public static final String VIDEO = "video";

    public static final String DISABLED = "disabled";

    public static final String ATTACHMENT_ID = "attachmentId";

    public static final String CHAT_ERROR = "chatError";

    public static final String CATEGORY_NAME = "category_name";

    public static final String CATEGORY_PICTURE = "category_picture";

    public static final String CATEGORY_ID = "category_id";

    public static final String GROUP_NAME = "group_name";

    public static final String GROUP_PICTURE = "group_picture";

    public static final String GROUP_ADMIN_ID = "groupAdminId";

    public static final String COMPRESSED_IMAGES_LIST = "compressedImagesList";

    public static final String DOCUMENT_MODEL_OBJ = "documentModelObj";

    public static final int REQUEST_EMAIL_ACTION = 6;

    /**
     * Has the same value as SessionManager.KEY_TOKEN, so both name the same key.
     */
    public static final String KEY_TOKEN = "token";

    public static final String KEY_SENDER_ID = "senderId";

    public static final String KEY_CONVERSATION = "conversation";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_AVAILABLE_FOR = "availableFor";

    public static final String KEY_JOIN_CONVERSATION = "joinConversation";

    public static final String KEY_RECIPIENTS = "recipients";

    public static final String KEY_READ = "read";

    /**
     * The leading underscore is part of the key name.
     */
    public static final String KEY__ID = "_id";

    public static final String KEY_PERSON = "person";

    public static final String KEY_ADMIN = "admin";

    public static final String KEY_CONVERSATION_ID = "conversationId";

    public static final String KEY_USER = "user";

    public static final String KEY_NEW_CONVERSATION = "newConversation";

    /**
     * The blank line below does not group anything; keys continue unchanged.
     */
    public static final String KEY_PROVIDER = "provider";


    public static final String KEY_KIND = "kind";

    public static final String AUTHOR_KIND = "authorKind";

    public static final String AUTHOR_NAME = "authorName";

    public static final String KEY_MESSAGE_ID = "messageId";

    /**
     * Duplicates TIMESTAMP; both resolve to "timestamp".
     */
    public static final String KEY_TIMESTAMP = "timestamp";

    public static final String AUTHOR_PICTURE = "authorPicture";

    public static final String KEY_SENDER = "sender";

    public static final String NAME = "name";

    public static final String KEY_GROUP = "group";

    public static final String CREATED_AT = "createdAt";

    public static final String QUESTIONNAIRE = "questionnaire";

    public static final String IS_COMPLETED = "isCompleted";

    public static final String ATTACHMENT = "attachment";

    public static final String PATH = "path";

    /**
     * Last key in the class; PATH and URI name the two ways a file location is passed.
     */
    public static final String URI = "uri";
}
