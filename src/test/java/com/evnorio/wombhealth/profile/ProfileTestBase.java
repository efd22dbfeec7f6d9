package com.evnorio.wombhealth.profile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.BackendTest;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import backend.StubBackend;
import evnorio.simplecropimagelib.CropImage;

/** What the profile tests share: the profile tab from the app's start, and finding and tapping what the user sees. */
abstract class ProfileTestBase extends BackendTest {

    static final String JORDAN_PHONE = "+1" + JORDAN;
    static final String PIN = "2468";
    /** The HTTP status of the last api() call. */
    static int status;

    /**
     * Statics as a new process has them: FileProvider caches the roots it found first, and the
     * camera file's path is made once; in one test JVM both would point at the first test's folders.
     */
    @Before
    public void freshFilePaths() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        AppConst.DIR_IMAGES = Environment.getExternalStorageDirectory() + "/Images/" + System.currentTimeMillis() + ".jpg";
    }

    /** Signs in from the app's start and opens the Profile tab; returns the dashboard. */
    Activity profile(String nationalNumber, String pin) {
        Activity dashboard = signIn(nationalNumber, pin);
        dashboard.findViewById(R.id.profile_tab).performClick();
        AppStart.idle(1500);
        return dashboard;
    }

    /** Restarts the backend with the users of profile/test-users.json added to the shipped data (PIN for all). */
    void addProfileUsers() {
        backend.stop();
        backend = StubBackend.start(8085, 8086, new InputStreamReader(
                getClass().getResourceAsStream("/profile/test-users.json"), StandardCharsets.UTF_8));
    }

    JsonObject stored(String phone) {
        return backend.store().userCopy(phone);
    }

    /** The height of the profile's history card with this title (the menu folds it to 0 when it doesn't apply). */
    static int historyCardHeight(Activity dashboard, String title) {
        View card = find(dashboard.getWindow().getDecorView(), title);
        while (card.getId() != R.id.layout_edit_card) {
            card = (View) card.getParent();
        }
        return card.getHeight();
    }

    /** Taps the shown text, or the row or card it sits in (its nearest clickable parent). */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" not shown on " + AppStart.screen(activity));
        }
        tap(view);
    }

    static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(500);
        later(1000);
    }

    /** Lets the app's clock run on, so that delayed steps and animations (a snackbar replacing another) finish. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps and returns the screen that opens. */
    static Activity open(Activity activity, String text) {
        tap(activity, text);
        return AppStart.follow(activity);
    }

    /** The user's back on the child; its result goes to the parent that started it. */
    static void back(Activity child, Activity parent) {
        child.onBackPressed();
        AppStart.idle(1500);
        returnTo(child, parent);
    }

    /** Hands a finished child's result to the parent, as Android does. */
    static void returnTo(Activity child, Activity parent) {
        if (child.isFinishing()) {
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            AppStart.idle(1500);
        }
    }

    /** The texts of the dialog shown last, one a line, or "" if none shows. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void tapInDialog(String text) {
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Takes the activity the app asked to start (camera, chooser, browser, ...) off the queue. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The user picks a date in the date picker that shows (month from 0). */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(300);
    }

    /** The user sets a photo: Camera in the screen's chooser, the camera app shoots, the crop screen crops. */
    static void takePhoto(Activity screen) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.edit_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = nextStarted();
        try (FileOutputStream out = new FileOutputStream(AppConst.DIR_IMAGES)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = nextStarted();
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppStart.idle(2500);
    }

    /** The user swipes a row of the list to the left, as the list's ItemTouchHelper sees it. */
    static void swipeLeft(RecyclerView list, int position) throws ReflectiveOperationException {
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
            }
        }
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if ((callback.getMovementFlags(list, row) & (ItemTouchHelper.LEFT << 8)) != 0) {
            callback.onSwiped(row, ItemTouchHelper.LEFT);
        }
        AppStart.idle(500);
    }

    /** Another user's session, for what that user does on their own device: returns the token. */
    String login(String phone) throws IOException {
        String reply = api("POST", "login", null, "{'phone':'" + phone + "','passcode':'" + stored(phone).get("passcode").getAsString() + "'}");
        return JsonParser.parseString(reply).getAsJsonObject().get("token").getAsString();
    }

    static String api(String method, String path, String token, String json) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8085/" + path).openConnection();
        http.setRequestMethod(method);
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.getOutputStream().write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        status = http.getResponseCode();
        try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
