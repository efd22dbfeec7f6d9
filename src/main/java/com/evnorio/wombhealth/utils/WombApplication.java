/*
 * Activity lifecycle callbacks count started activities. The first start cancels any pending lock,
 * and the last stop that is not a configuration change starts a delayed lock that finishes every
 * live activity if the session is unlocked. A single process-wide chat socket is built by
 * initNewSocketIOInstance, and its listeners turn server events into local broadcasts whose action
 * is a numeric code written as a string. disconnectSocket nulls mSocket before closing it, which
 * tells the disconnect listener to stand down. The remaining static helpers cover snackbars,
 * dialogs, keyboard, tab fonts, token-sending Picasso clients, date text, names and cache files.
 */
package com.evnorio.wombhealth.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.AppLifecycleInterface;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.File;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application class. It holds the chat socket, tracks whether the app is in the foreground,
 * locks an unlocked session after the app spends three minutes in the background, and offers the
 * small UI and date helpers the screens share.
 */
public class WombApplication extends Application implements AppLifecycleInterface {

    /**
     * The chat socket. Assigned by initNewSocketIOInstance and cleared by disconnectSocket.
     */
    public static Socket mSocket;

    /**
     * 1 while the user has unlocked the app with the passcode in this process, 0 otherwise.
     */
    public static int appActiveLoggedInState = 0;

    /**
     * At least one activity is started (visible).
     */
    public static boolean isAppInForegroundState = false;

    /**
     * Activities exist but none is started. Both flags are false before the first activity starts.
     */
    public static boolean isAppInBackgroundState = false;

    /**
     * Built lazily and cached together with the application context they were made for
     * (picassoContext).
     */
    private static Picasso picassoClient, picassoCacheClient;
    private static Context picassoContext;

    /**
     * Nine document extensions. It serves as a fallback when the platform MimeTypeMap has no type,
     * and as the only list getFileExtensionByMimeType accepts.
     */
    private static final Map<String, String> DOCUMENT_MIME_TYPES = new HashMap<>();

    static {
        DOCUMENT_MIME_TYPES.put("pdf", "application/pdf");
        DOCUMENT_MIME_TYPES.put("doc", "application/msword");
        DOCUMENT_MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        DOCUMENT_MIME_TYPES.put("xls", "application/vnd.ms-excel");
        DOCUMENT_MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        DOCUMENT_MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        DOCUMENT_MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        DOCUMENT_MIME_TYPES.put("txt", "text/plain");
        DOCUMENT_MIME_TYPES.put("rtf", "application/rtf");
    }

    /**
     * Bound to the main looper, so the lock runnable runs on the same thread as the lifecycle
     * callbacks, and the counter and set are touched from one thread only.
     */
    private final Handler backgroundTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * Activities that are created and not yet destroyed, in creation order, which is the order the
     * lock finishes them.
     */
    private final Set<Activity> liveActivities = new LinkedHashSet<>();
    /**
     * Started minus stopped activities. When moving between screens, Android starts the new
     * activity before stopping the old one, so the count goes 1, 2, 1 and never hits 0.
     */
    private int startedActivitiesCount = 0;

    private final Runnable backgroundTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Three minutes in the background lock an unlocked session: the next launch goes
            // through the passcode screen again (SplashActivity reads appActiveLoggedInState).
            if (appActiveLoggedInState == 1) {
                appActiveLoggedInState = 0;
                // Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the
                // loop.
                for (Activity activity : new ArrayList<>(liveActivities)) {
                    activity.finish();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                liveActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivitiesCount++;
                // Only the step from 0 to 1 counts as the app coming to the foreground.
                if (startedActivitiesCount == 1) {
                    onAppStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Keeps the count from going below zero if a stop ever arrives without a counted
                // start.
                if (startedActivitiesCount > 0) {
                    startedActivitiesCount--;
                }
                // A rotation stops and restarts the activity. Skipping it keeps the lock timer
                // from starting, and the restart that follows only calls onAppStart again.
                if (startedActivitiesCount == 0 && !activity.isChangingConfigurations()) {
                    onAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping destroyed activities keeps them from being held in memory and from
                // being finished twice.
                liveActivities.remove(activity);
            }
        });
        // Puts the static flags in their initial state for this process.
        onAppCreate();
    }

    @Override
    public void onAppCreate() {
        isAppInForegroundState = false;
        isAppInBackgroundState = false;
        appActiveLoggedInState = 0;
    }

    @Override
    public void onAppStart() {
        // Coming back before the delay runs out cancels the pending lock.
        backgroundTimerHandler.removeCallbacks(backgroundTimerRunnable);
        isAppInForegroundState = true;
        isAppInBackgroundState = false;
    }

    @Override
    public void onAppBackground() {
        isAppInForegroundState = false;
        isAppInBackgroundState = true;
        // Removing the runnable first leaves at most one pending lock, so repeated background
        // trips restart the delay instead of stacking.
        backgroundTimerHandler.removeCallbacks(backgroundTimerRunnable);
        backgroundTimerHandler.postDelayed(backgroundTimerRunnable,
                AppNumerics.BACKGROUND_APP_FINISH_ALL_ACTIVITIES_TIMER_LENGTH);
    }

    /* ------------------------------------ Socket ------------------------------------ */

    /**
     * Replaces the chat socket with a new one that authenticates with the given token (query
     * "token=<token>"). mSocket is always assigned, so callers may read it right after. The socket
     * connects now only when connectNow is true; otherwise the first connect()/emit does it.
     */
    public void initNewSocketIOInstance(String token, boolean connectNow) {
        // off() strips every listener from the old socket, so its disconnect event cannot reach
        // onDisconnect and reconnect anything.
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
        }
        try {
            IO.Options options = new IO.Options();
            // Without forceNew, the client reuses a cached manager for the same URL, along with
            // its old query, so a new token would not be sent.
            options.forceNew = true;
            options.query = "token=" + token;
            mSocket = IO.socket(getString(R.string.api_endpoint_socket_url), options);
        } catch (URISyntaxException e) {
            // A malformed endpoint in the string resources is a configuration error and surfaces
            // unchecked.
            throw new IllegalStateException(e);
        }
        // Listeners are attached before any connect, so no event arriving right after the
        // handshake is missed.
        mSocket.on(AppConst.MESSAGE, onNewMessage);
        mSocket.on(AppConst.TYPING, onTyping);
        mSocket.on(AppConst.STOP_TYPING, onStopTyping);
        mSocket.on(AppConst.CHAT_ERROR, onChatError);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        if (connectNow) {
            mSocket.connect();
        }
    }

    /**
     * Closes the chat socket. Callers first store "socket_disconnected_by_user" = true, so the
     * disconnect listener does not connect again.
     */
    public void disconnectSocket() {
        if (mSocket != null) {
            // mSocket is cleared before off() and disconnect(), so any disconnect callback that
            // still runs reads null and returns early.
            Socket socket = mSocket;
            mSocket = null;
            socket.off();
            socket.disconnect();
        }
    }

    /**
     * "message": the LatestMessage JSON goes out as local broadcast 605.
     */
    private final Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // An empty payload sends no broadcast.
            if (args.length == 0 || args[0] == null) return;
            // Receivers must register for the same numeric code written as a string.
            Intent intent = new Intent(String.valueOf(AppNumerics.NEW_CHAT_MESSAGE_BROADCAST_CODE));
            // The payload travels as JSON text, so receivers parse it themselves.
            intent.putExtra(AppConst.LATEST_MESSAGE_OBJ_STRING, args[0].toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    };

    private final Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            sendTypingBroadcast(AppNumerics.TYPING_MESSAGE_BROADCAST_CODE, args);
        }
    };

    private final Emitter.Listener onStopTyping = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            sendTypingBroadcast(AppNumerics.STOP_TYPING_MESSAGE_BROADCAST_CODE, args);
        }
    };

    /**
     * typing/stopTyping: broadcast 606/607 with "sender_id" and "conversationId".
     */
    private void sendTypingBroadcast(int code, Object... args) {
        // Only object payloads are read, and anything else is dropped silently.
        if (args.length == 0 || !(args[0] instanceof JSONObject)) return;
        JSONObject data = (JSONObject) args[0];
        // Field names are tried in order: KEY_SENDER_ID, then SENDER_ID, then KEY_SENDER either as
        // an object holding KEY_PERSON or as a plain string. This accepts more than one payload
        // shape.
        String senderId = data.optString(AppConst.KEY_SENDER_ID, null);
        if (senderId == null) senderId = data.optString(AppConst.SENDER_ID, null);
        if (senderId == null) {
            JSONObject sender = data.optJSONObject(AppConst.KEY_SENDER);
            senderId = sender != null ? sender.optString(AppConst.KEY_PERSON, null) : data.optString(AppConst.KEY_SENDER, null);
        }
        String conversationId = data.optString(AppConst.KEY_CONVERSATION_ID, null);
        // The conversation id falls back to KEY_CONVERSATION and may stay null, in which case the
        // extra is sent as null.
        if (conversationId == null) conversationId = data.optString(AppConst.KEY_CONVERSATION, null);
        // Without a sender nothing is broadcast, since receivers key typing state on the sender.
        if (senderId == null) return;
        Intent intent = new Intent(String.valueOf(code));
        intent.putExtra(AppConst.SENDER_ID, senderId);
        intent.putExtra(AppConst.CONVERSATION_ID, conversationId);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The chat error event: broadcast 618 with "code" (e.g. "disabled").
     */
    private final Emitter.Listener onChatError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args.length == 0 || args[0] == null) return;
            // For an object, the code is its CODE field, or empty when that field is absent. Any
            // other payload is sent as its string form.
            String code = args[0] instanceof JSONObject
                    ? ((JSONObject) args[0]).optString(AppConst.CODE, "") : args[0].toString();
            Intent intent = new Intent(String.valueOf(AppNumerics.ERROR_BROADCAST_CODE));
            intent.putExtra(AppConst.CODE, code);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    };

    /**
     * The client's manager reconnects by itself after a dropped transport. A disconnect made by the
     * server is followed by a new connect unless the user's own sign-out or session end closed it.
     */
    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Reads mSocket once, so a concurrent disconnectSocket cannot null it between the
            // check and the connect.
            Socket socket = mSocket;
            if (socket == null) return;
            boolean byUser = new PrefManager(getApplicationContext(), PrefManager.PREF_NAME_SOCKET_DISCONNECTED_BY_USER)
                    .isSocketDisconnectedByUser();
            // The flag is read from preferences on every event. For example, "transport close"
            // does nothing here, while "io server disconnect" with the flag false connects again.
            if (!byUser && args.length > 0 && "io server disconnect".equals(String.valueOf(args[0]))) {
                socket.connect();
            }
        }
    };

    /* ------------------------------------ Snackbars ------------------------------------ */

    public static void showErrorSnackBar(View view, String message) {
        showSnackbar(view, message, R.color.colorAlert);
    }

    /**
     * isError picks the error colour; otherwise the feedback colour is used.
     */
    public static void showErrorSnackBarForCoordinatorLayout(View view, String message, boolean isError) {
        showSnackbar(view, message, isError ? R.color.colorAlert : R.color.colorPrimary);
    }

    public static void showFeedbackSnackbar(View view, String message) {
        showSnackbar(view, message, R.color.colorPrimary);
    }

    private static void showSnackbar(View view, String message, int colorRes) {
        if (view == null) return;
        // A null message shows as empty text, and the bar stays up for the long duration.
        Snackbar snackbar = Snackbar.make(view, message != null ? message : "", Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
        // This is the material library's own text view id; raising its line limit lets long error
        // messages wrap to five lines.
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (textView != null) textView.setMaxLines(5);
        snackbar.show();
    }

    /* ------------------------------------ Dialogs ------------------------------------ */

    /**
     * A dialog with one button. A null or empty title is hidden. The listener runs on the button.
     */
    public static void showCustomOneButtonDialog(Context context, String title, String message, String buttonText,
                                                 boolean cancelable, final DialogClickListener.OneButtonDialogClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_one_button_dialog);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the layout's own drawn background
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // One flag governs both the back button and taps outside. Closing the dialog that way
        // never calls the listener.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        setDialogTexts(dialog, title, message);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setText(buttonText);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs, so the listener may open another
                // dialog.
                dialog.dismiss();
                if (listener != null) listener.okClicked();
            }
        });
        dialog.show();
    }

    /**
     * A dialog with a yes and a no button; it can only be left through them or back.
     */
    public static void showCustomDialog(Context context, String title, String message, String yesText, String noText,
                                        final DialogClickListener.TwoButtonDialogClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // Outside taps are ignored, but back still cancels, because the dialog stays cancelable by
        // default, and then neither callback runs.
        dialog.setCanceledOnTouchOutside(false);
        setDialogTexts(dialog, title, message);
        Button yesBtn = dialog.findViewById(R.id.yes_btn);
        Button noBtn = dialog.findViewById(R.id.no_btn);
        yesBtn.setText(yesText);
        noBtn.setText(noText);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.yesClicked();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.noClicked();
            }
        });
        dialog.show();
    }

    /**
     * The sponsor-plan message: yes leads to the Play subscriptions page, no stops the message.
     */
    public static void displayCustomLinkedPartnerSubscriptionMessageDialog(Context context, String title, String message,
                                                                          DialogClickListener.TwoButtonDialogClickListener listener) {
        // The manage-subscription text goes on yes and don't-show-again on no; what each does is
        // left to the caller's listener.
        showCustomDialog(context, title, message,
                context.getString(R.string.home_manage_subscription),
                context.getString(R.string.home_dont_show_again), listener);
    }

    private static void setDialogTexts(Dialog dialog, String title, String message) {
        TextView titleTv = dialog.findViewById(R.id.title_tv);
        TextView descriptionTv = dialog.findViewById(R.id.description_tv);
        // An empty title is set to GONE rather than left blank, so the layout closes up the space.
        if (title != null && title.length() > 0) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (message != null && message.length() > 0) {
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(message);
        } else {
            descriptionTv.setVisibility(View.GONE);
        }
    }

    /* ------------------------------------ Keyboard / fonts ------------------------------------ */

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still identifies the window whose
        // keyboard should close.
        View target = focused != null ? focused : activity.getWindow().getDecorView();
        if (imm != null) imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context, View view) {
        // Focus is requested first because showSoftInput acts on the view that holds focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Gives every tab text the app's regular font.
     */
    public static void changeTabsFont(Context context, TabLayout tabLayout) {
        // The typeface is loaded from assets again on every call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Stawix_Amsi_Pro_Regular.ttf");
        // This depends on the TabLayout's first child being the strip of tab views. If the
        // hierarchy differs, tabs are skipped or nothing changes.
        View strip = tabLayout.getChildAt(0);
        if (!(strip instanceof ViewGroup)) return;
        ViewGroup tabsStrip = (ViewGroup) strip;
        for (int i = 0; i < tabsStrip.getChildCount(); i++) {
            View tab = tabsStrip.getChildAt(i);
            if (!(tab instanceof ViewGroup)) continue;
            ViewGroup tabView = (ViewGroup) tab;
            for (int j = 0; j < tabView.getChildCount(); j++) {
                if (tabView.getChildAt(j) instanceof TextView) {
                    ((TextView) tabView.getChildAt(j)).setTypeface(typeface);
                }
            }
        }
    }

    /* ------------------------------------ Picasso ------------------------------------ */

    /**
     * Picasso that sends the session token, since photos are served to signed-in users only.
     */
    public static synchronized Picasso getPicassoClient(Context context) {
        // Runs before the null check, so a client built for a different application is dropped and
        // rebuilt.
        resetPicassoClientsOnNewApplication(context);
        if (picassoClient == null) {
            Context app = context.getApplicationContext();
            // Built on the application context, so the singleton holds no activity.
            picassoClient = new Picasso.Builder(app)
                    .downloader(new OkHttp3Downloader(authorizedClient(app).build()))
                    .build();
        }
        return picassoClient;
    }

    /**
     * Like getPicassoClient, with a disk cache for images shown again and again (chat pictures).
     */
    public static synchronized Picasso getPicassoCacheClient(Context context) {
        resetPicassoClientsOnNewApplication(context);
        if (picassoCacheClient == null) {
            Context app = context.getApplicationContext();
            File cacheDir = new File(app.getCacheDir(), "picasso-cache");
            picassoCacheClient = new Picasso.Builder(app)
                    .downloader(new OkHttp3Downloader(authorizedClient(app)
                            .cache(new Cache(cacheDir, 50L * 1024 * 1024)).build()))
                    .build();
        }
        return picassoCacheClient;
    }

    /**
     * The clients belong to one application instance; a new one (a restarted process, or a test
     * run) gets new clients.
     */
    private static void resetPicassoClientsOnNewApplication(Context context) {
        Context app = context.getApplicationContext();
        // Compared by reference, not equals.
        if (picassoContext != app) {
            picassoContext = app;
            picassoClient = null;
            picassoCacheClient = null;
        }
    }

    private static OkHttpClient.Builder authorizedClient(final Context app) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            // The token is read on each request, so a token saved after the client was built is
            // still used. With no token, the request goes out without an Authorization header.
            String token = new SessionManager(app).getUserAccessToken();
            Request.Builder request = chain.request().newBuilder();
            if (token != null) request.header("Authorization", "Bearer " + token);
            return chain.proceed(request.build());
        });
    }

    /* ------------------------------------ Dates ------------------------------------ */

    /**
     * End of the current period of a monthly subscription bought at purchaseTime (ms), as
     * MM/dd/yyyy: the first monthly renewal date after now.
     */
    public static String getPurchaseSubsExpiryTime(long purchaseTime, Context context) {
        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(purchaseTime);
        long now = System.currentTimeMillis();
        int months = 1;
        // Each candidate is the purchase time plus n months, not the last candidate plus one.
        // Calendar clamps the day to the month's length, so stepping from the previous result
        // would drift. For example, day 31 plus one month into a 30-day month gives day 30, but
        // plus two months gives day 31 again.
        Calendar candidate = (Calendar) expiry.clone();
        candidate.add(Calendar.MONTH, months);
        // A candidate equal to now is treated as already passed, so the loop advances to the next
        // month.
        while (candidate.getTimeInMillis() <= now) {
            months++;
            candidate = (Calendar) expiry.clone();
            candidate.add(Calendar.MONTH, months);
        }
        return new SimpleDateFormat(AppConst.DATE_FORMAT_FOR_SIGNUP, Locale.US).format(candidate.getTime());
    }

    /**
     * How long ago a time was: "Just now", "5 mins ago", "3 hrs ago", "2 days ago", then the date.
     * isUtcDateString: the value is an ISO-8601 UTC date; otherwise it is milliseconds.
     */
    public static String printDifference(String time, boolean isUtcDateString) {
        // If a string marked as UTC does not parse as a date, it is tried as milliseconds. Text
        // that fails both ways gives an empty result.
        Date date = isUtcDateString ? parseUtcDate(time) : null;
        if (date == null) {
            try {
                date = new Date(Long.parseLong(time));
            } catch (NumberFormatException | NullPointerException e) {
                return "";
            }
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A future time is clamped to zero and reads "Just now".
        if (diff < 0) diff = 0;
        // For example, a diff of 7,500,000 ms gives 125 minutes, 2 hours and 0 days, so the result
        // is "2 hrs ago". Eight days or more falls through to the date format.
        long minutes = diff / 60000L;
        long hours = minutes / 60;
        long days = hours / 24;
        if (minutes < 1) {
            return "Just now";
        } else if (hours < 1) {
            return minutes + (minutes == 1 ? " min ago" : " mins ago");
        } else if (days < 1) {
            return hours + (hours == 1 ? " hr ago" : " hrs ago");
        } else if (days < 7) {
            return days + (days == 1 ? " day ago" : " days ago");
        }
        // The date is printed in the default locale and time zone, unlike formatUTCDateTime.
        return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Reformats an ISO-8601 UTC date with the given pattern, keeping UTC so a date of birth stays
     * the same calendar day. Unparsable input is returned unchanged.
     */
    public static String formatUTCDateTime(String utcDateTime, String pattern) {
        Date date = parseUtcDate(utcDateTime);
        if (date == null) return utcDateTime;
        // Locale.US keeps digits and month names unlocalized whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Date parseUtcDate(String value) {
        if (value == null) return null;
        // DateFormat.parse may stop before the end of the text, so the most detailed patterns come
        // first. If "yyyy-MM-dd" were tried first, it would read a full timestamp as midnight of
        // that day.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // With lenient parsing off, out-of-range fields such as month 13 fail instead of
            // rolling over.
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Age of a child born on year/month/day (month 1-12): "N yrs", "N mos" or "N days".
     */
    public static String getKidAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from 0, so +1 lines it up with the 1-12 argument.
        int months = now.get(Calendar.MONTH) + 1 - month;
        int days = now.get(Calendar.DAY_OF_MONTH) - day;
        // A negative day difference borrows the previous month's length. For example, born on day
        // 20 and today day 5, with a 30-day previous month, gives -15 + 30 = 15 days and one month
        // less.
        if (days < 0) {
            months--;
            Calendar previousMonth = (Calendar) now.clone();
            previousMonth.add(Calendar.MONTH, -1);
            days += previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // A negative month difference borrows a year. For example, born in month 11 and now month
        // 3 a year later, the day borrow makes months 3 - 11 - 1 = -9. Adding 12 gives 3, and
        // years drop from 1 to 0, so the result is "3 mos".
        if (months < 0) {
            years--;
            months += 12;
        }
        if (years >= 1) {
            return years + " yrs";
        } else if (months >= 1) {
            return months + " mos";
        }
        // A negative day count, from a birth date that has not happened yet, prints as 0.
        return Math.max(days, 0) + (days == 1 ? " day" : " days");
    }

    /* ------------------------------------ Text ------------------------------------ */

    public static String parseDigits(String value) {
        // Every match of the shared pattern is removed, and null becomes an empty string.
        return value == null ? "" : value.replaceAll(AppConst.REGEX_EXTRACT_DIGITS, "");
    }

    /**
     * "Jane Doe" gives "JD", "Jane" gives "J".
     */
    public static String getNameInitials(String name) {
        if (name == null || name.trim().length() == 0) return "";
        // Splits on runs of whitespace and uses the first and last parts, so "Mary Ann Lee" gives
        // "ML".
        String[] parts = name.trim().split("\\s+");
        String initials = parts[0].substring(0, 1);
        if (parts.length > 1) initials += parts[parts.length - 1].substring(0, 1);
        return initials.toUpperCase(Locale.getDefault());
    }

    public static String getFirstName(String name) {
        if (name == null) return "";
        String trimmed = name.trim();
        // Only a space splits the name, not a tab. After trimming, a space can never be at index
        // 0, so any inner space splits, and "Jane Doe" gives "Jane".
        int space = trimmed.indexOf(' ');
        return space > 0 ? trimmed.substring(0, space) : trimmed;
    }

    /* ------------------------------------ Files ------------------------------------ */

    /**
     * A new file in the external cache (shared through the FileProvider) for a cropped image.
     */
    public static File getTempImageFile(Context context) {
        // The external cache may be null when shared storage is unavailable, in which case the
        // internal cache is used.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        if (!dir.exists()) dir.mkdirs();
        // The millisecond timestamp keeps names from calls in different milliseconds apart.
        return new File(dir, "temp_image_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Deletes everything in the external cache: downloaded attachments and temporary images.
     */
    public static void clearExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // The internal cache is not touched, and the directory itself stays in place.
        if (dir != null) deleteChildren(dir);
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first, because File.delete fails on a directory that still has
            // contents.
            if (child.isDirectory()) deleteChildren(child);
            child.delete();
        }
    }

    /**
     * "pdf" gives "application/pdf"; an unknown extension gives any type.
     */
    public static String getMimeTypeByFileExtension(String extension) {
        if (extension == null) return "*/*";
        // A leading dot is dropped and case is folded, so ".PDF" looks up "pdf".
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        ext = ext.toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The platform table is asked first, and the local table fills in only the extensions it
        // lacks.
        if (mime == null) mime = DOCUMENT_MIME_TYPES.get(ext);
        return mime != null ? mime : "*/*";
    }

    /**
     * The extension of a supported document, from its MIME type or from ".ext". Null means the
     * type is not a supported document.
     */
    public static String getFileExtensionByMimeType(String mimeTypeOrExtension) {
        if (mimeTypeOrExtension == null) return null;
        String value = mimeTypeOrExtension.toLowerCase(Locale.US);
        if (value.startsWith(".")) {
            String ext = value.substring(1);
            // The extension must be in the local table, so ".docx" gives "docx" while ".png" gives
            // null.
            return DOCUMENT_MIME_TYPES.containsKey(ext) ? ext : null;
        }
        for (Map.Entry<String, String> entry : DOCUMENT_MIME_TYPES.entrySet()) {
            // The match is exact after lower-casing, so "application/pdf" gives "pdf". A type
            // carrying parameters after a semicolon matches no entry and returns null.
            if (entry.getValue().equals(value)) return entry.getKey();
        }
        return null;
    }
}
