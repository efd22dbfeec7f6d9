/*
 * Holds shared integer constants: step indices for the sign-up flow, request codes passed with
 * activity results and permission requests, HTTP status codes, codes for in-app broadcasts, and a
 * few limits and timer lengths. It has no methods and no mutable state, since every field is a
 * compile-time constant.
 */
package com.evnorio.wombhealth.utils.constants;

public class AppNumerics {


    /**
     * The ten sign-up indices run from 0 to 9 with no gaps, one per step, so adding a step in the
     * middle means shifting every later value by one.
     */
    public static final int SIGN_UP_BASIC_INFO_FRAGMENT_INDEX = 0;
    public static final int SIGN_UP_STAGES_FRAGMENT_INDEX = 1;
    public static final int SIGN_UP_FIRST_QUESTIONNAIRE_FRAGMENT_INDEX = 2;
    public static final int SIGN_UP_SECOND_QUESTIONNAIRE_FRAGMENT_INDEX = 3;
    public static final int SIGN_UP_THIRD_QUESTIONNAIRE_FRAGMENT_INDEX = 4;
    public static final int SIGN_UP_YOUR_FAMILY_FRAGMENT_INDEX = 5;
    public static final int SIGN_UP_GETTING_STARTED_FRAGMENT_INDEX = 6;
    public static final int SIGN_UP_EMPLOYER_FRAGMENT_INDEX = 7;
    public static final int SIGN_UP_SUBSCRIPTION_FRAGMENT_INDEX = 8;
    public static final int SIGN_UP_TERMS_CONDITION_FRAGMENT_INDEX = 9;

    /**
     * 180000 is 3 × 60 × 1000, which an int holds easily since its limit is about 24.8 days of
     * milliseconds.
     */
    public static final int BACKGROUND_APP_FINISH_ALL_ACTIVITIES_TIMER_LENGTH = 180000; //3 minutes in milliseconds
    /**
     * Request codes in this class take 11 to 30 plus 111, 222 and 333, each used once, so a result
     * or permission callback can tell them apart by value alone; pick an unused number when adding
     * one.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 17;
    public static final int REQUEST_FROM_GALLERY = 18;

    public static final int REQUEST_FINGERPRINT_REQUEST_CODE = 19;
    public static final int WEBVIEW_REQUEST_CODE = 20;
    public static final int SESSION_EXPIRED_REQUEST_CODE = 21;
    public static final int GROUP_INFO_UPDATE_REQUEST_CODE = 22;
    public static final int CONVERSATION_DETAIL_REQUEST_CODE = 23;
    public static final int UPDATE_SELECTED_CONVERSATION_UNREAD_COUNT = 24;
    public static final int PENDING_INVITES_ACTIVITY_REQUEST_CODE = 25;
    public static final int CHAT_TOOLBAR_BACK_PRESS_CODE = 26;
    public static final int INVITE_PARTNER_ACTIVITY_REQUEST_CODE = 27;
    public static final int SEARCH_RESOURCES_ACTIVITY_CANCEL_BUTTON_PRESSED_REQUEST_CODE = 28;
    public static final int CAMERA_ROLL_ACTIVITY_REQUEST_CODE = 29;
    public static final int DOCUMENTS_ACTIVITY_REQUEST_CODE = 30;

    //Status Codes
    public static final int UNAUTHORIZED = 401;
    /**
     * These follow standard HTTP meanings under names of their own: 404 is Not Found, 412 is
     * Precondition Failed, 500 is Internal Server Error and 503 is Service Unavailable.
     */
    public static final int BAD_REQUEST = 400;
    public static final int FORBIDDEN = 403;
    public static final int DOES_NOT_EXIST = 404;
    public static final int NOT_ACCEPTABLE = 406;
    public static final int NOT_ACTIVE = 412;
    public static final int SERVER_DOWN = 500;
    public static final int SERVER_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;

    /**
     * 200 is the HTTP OK status, declared here among the request codes rather than with the status
     * codes above.
     */
    public static final int CALL_SUCCESSFUL = 200;
    public static final int UPDATE_REQUEST_CODE = 12;
    public static final int UPDATE_REQUEST_CODE_GYNA = 111;
    public static final int UPDATE_REQUEST_CODE_SEXUAL = 222;
    public static final int UPDATE_REQUEST_CODE_PREGNANCY = 333;
    public static final int HAVE_UPDATE_SUBMIT_FORM_ACTIVITY = 11;
    public static final int FAMILY_INFO_REQUEST_CODE = 13;
    public static final int CHANGE_PASSWORD_REQUEST_CODE = 14;
    public static final int STORAGE_AND_CAMERA_PERMISSION_REQUEST_CODE = 15;
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 16;

    //Broadcast Codes
    public static final int FINISH_GROUP_INFO_ACTIVITY_BROADCAST_CODE = 614;
    public static final int UPDATE_UNREAD_COUNT_BROADCAST_CODE = 613;


    //Broadcast Codes
    public static final int NEW_GROUP_CREATED_BROADCAST_CODE = 611;
    public static final int BADGE_COUNT_LISTENER_BROADCAST_CODE = 612;
    public static final int CLEAR_UNREAD_VIA_CONNECTIONS_BROADCAST_CODE = 619;
    public static final int ERROR_BROADCAST_CODE = 618;
    public static final int GROUP_PARTICIPANT_REMOVED_BROADCAST_CODE = 617;
    public static final int SOCKET_RECONNECTED_BROADCAST_CODE = 616;
    public static final int GROUP_PARTICIPANT_ADDED_BROADCAST_CODE = 615;
    public static final int RESET_UPDATED_USERNAME_BROADCAST_CODE = 601;
    public static final int REFETCH_DATA_BROADCAST_REQUEST_CODE = 600;
    public static final int TRIGGER_LOCAL_MESSAGE_NOTIFICATION_BROADCAST_CODE = 610;
    public static final int UPDATE_GROUP_DETAILS_ON_CONVERSATION_LISTING_BROADCAST_CODE = 609;
    public static final int NEW_CHAT_MESSAGE_BROADCAST_CODE = 605;
    public static final int STOP_TYPING_MESSAGE_BROADCAST_CODE = 607;
    public static final int TYPING_MESSAGE_BROADCAST_CODE = 606;
    public static final int FINISH_PASSCODE_ACTIVITY_BROADCAST_CODE = 604;
    public static final int FINISH_SIGN_IN_ACTIVITY_BROADCAST_CODE = 603;
    public static final int FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE = 602;
    public static final int FINISH_NEW_WOMB_CHAT_ACTIVITY_BROADCAST_CODE = 608;


    public static final int RESOURCE_CATEGORY_LIMIT = 100;

    public static final int RESOURCE_DETAIL_PAGINATION_LIMIT = 500;

    /**
     * Read in milliseconds like the background timer above, 4000 would be four seconds.
     */
    public static final int TYPING_TIMER_LENGTH = 4000;
}
