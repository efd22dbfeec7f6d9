package com.evnorio.wombhealth.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.BackendTest;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.utils.SessionManager;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import backend.StubBackend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** What the home and questionnaire tests share: more users, and finding and tapping what the user sees. */
abstract class HomeTestBase extends BackendTest {

    static final String JORDAN_PHONE = "+1" + JORDAN;
    /** The users of home/test-users.json (Riley, Casey, Drew) and their PIN. */
    static final String RILEY = "2025550190", CASEY = "2025550191", DREW = "2025550192", PIN = "2468";

    /** Restarts the backend with the users of home/test-users.json added to the shipped data. */
    void addTestUsers() {
        backend.stop();
        backend = StubBackend.start(8085, 8086, new InputStreamReader(
                getClass().getResourceAsStream("/home/test-users.json"), StandardCharsets.UTF_8));
    }

    JsonObject jordan() {
        return backend.store().userCopy(JORDAN_PHONE);
    }

    /** What the signed-in user does on another device: a call to the backend with the same session. */
    static void postElsewhere(String path, String json) {
        Request request = new Request.Builder().url("http://127.0.0.1:8085/" + path)
                .header("Authorization", "Bearer " + new SessionManager(RuntimeEnvironment.getApplication()).getUserAccessToken())
                .post(RequestBody.create(MediaType.get("application/json"), json.replace('\'', '"'))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(path, 200, response.code());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean shows(Dialog dialog, String text) {
        return dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the shown text, or the row or card it sits in (its nearest clickable parent). */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text, AppStart.screen(activity));
    }

    static void tap(Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text, "the dialog");
    }

    private static void tap(View root, String text, String where) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" not shown on " + where);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(1000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The emoji shown after "How are you feeling today?". */
    static int moodIcon(Activity dashboard) {
        return shadowOf(((TextView) dashboard.findViewById(R.id.mood_ques)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** The user's pull on a list: the spinner shows and the screen's refresh listener runs. */
    static void pull(Activity activity) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_refresh_layout);
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppStart.idle(1500);
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
