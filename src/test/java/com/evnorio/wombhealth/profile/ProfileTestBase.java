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

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import backend.StubBackend;
import evnorio.simplecropimagelib.CropImage;

/** What the profile tests share: the profile tab from the app's start, and finding and tapping what the user sees. */
abstract class ProfileTestBase extends BackendTest {

    static final String JORDAN_PHONE = "+1" + JORDAN;
    static final String PIN = "2468";

    /**
     * Statics as a new process has them: FileProvider caches the roots it found first, and the
     * camera file's path is made once; in one test JVM both would point at the first test's folders.
     */
    @Before
    public void freshFilePaths() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        AppConst.DIR_IMAGES = Environment.getExternalStorageDirectory() + "/Images/" + System.currentTimeMillis() + ".jpg";
    }

    /** Signs in from the app's start and opens the Profile tab; returns the dashboard. */
    Activity profile(String nationalNumber, String pin) {
        Activity dashboard = signIn(nationalNumber, pin);
        dashboard.findViewById(R.id.profile_tab).performClick();
        AppStart.idle(1500);
        return dashboard;
    }

    /** Restarts the backend with users (JSON, ' for ") added to the shipped data, each with the passcode of PIN. */
    void addUsers(String... users) {
        StringBuilder list = new StringBuilder();
        for (String user : users) {
            JsonObject parsed = com.google.gson.JsonParser.parseString(user.replace('\'', '"')).getAsJsonObject();
            parsed.addProperty("passcode", sha512(sha512(PIN) + parsed.get("phone").getAsString()));
            list.append(list.length() == 0 ? "" : ",").append(parsed);
        }
        backend.stop();
        backend = StubBackend.start(8085, 8086, new StringReader("{\"users\":[" + list + "]}"));
    }

    /** A signed-up primary user with the given phone, stage and subscription, plus extra JSON members. */
    static String user(String nationalNumber, String name, String stage, String subscription, String extra) {
        return "{'_id':'user-" + nationalNumber + "','phone':'+1" + nationalNumber + "','name':'" + name
                + "','email':'x" + nationalNumber + "@example.com','isPreSignupComplete':true,'isSignupComplete':true,"
                + "'type':'primary','stage':'" + stage + "','createdAt':'-30d','state':'CA','zipCode':'94110',"
                + "'providers':['prov-chen'],'subscription':" + subscription + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject stored(String phone) {
        return backend.store().userCopy(phone);
    }

    /** The shown view whose text is exactly this, or null. */
    static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The height of the profile's history card with this title (the menu folds it to 0 when it doesn't apply). */
    static int historyCardHeight(Activity dashboard, String title) {
        View card = find(dashboard.getWindow().getDecorView(), title);
        while (card.getId() != R.id.layout_edit_card) {
            card = (View) card.getParent();
        }
        return card.getHeight();
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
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

    /** The texts of the dialog shown last, or "" if none shows. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void tapInDialog(String text) {
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private static void texts(View view, StringBuilder out) {
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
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

    /** The user swipes a row of the list to the left, as the screen's ItemTouchHelper sees it. */
    static void swipeLeft(RecyclerView list, int position) throws ReflectiveOperationException {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
                if ((callback.getMovementFlags(list, row) & (ItemTouchHelper.LEFT << 8)) != 0) {
                    callback.onSwiped(row, ItemTouchHelper.LEFT);
                }
                AppStart.idle(500);
                return;
            }
        }
        throw new AssertionError("the list can't be swiped");
    }

    /** Another user's session, for what that user does on their own device: returns the token. */
    static String login(String phone) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("passcode", sha512(sha512(PIN) + phone));
        return com.google.gson.JsonParser.parseString(api("POST", "login", null, body.toString())).getAsJsonObject().get("token").getAsString();
    }

    /** The HTTP status of the last api() call. */
    static int status;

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
