package com.evnorio.wombhealth.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.BackendTest;
import com.evnorio.wombhealth.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;

/** What the auth tests share: reading what the user sees, typing codes, dates, the sensor, the server. */
abstract class AuthTestBase extends BackendTest {

    static final int[] CODE_BOXES = {R.id.first_et, R.id.second_et, R.id.third_et, R.id.fourth_et, R.id.fifth_et, R.id.sixth_et};

    /** Types a six-character code into the six boxes of the screen (or page). */
    static void typeCode(View screen, String code) {
        for (int i = 0; i < 6; i++) {
            ((EditText) screen.findViewById(CODE_BOXES[i])).setText(code.substring(i, i + 1));
        }
        AppStart.idle(3000);
    }

    /** Lets time pass on the main looper, so that delayed posts (snackbar pauses, ...) run. */
    static void letTimePass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppStart.idle(300);
    }

    /** The text of the snackbar shown last on the activity, or "". */
    static String snackbar(Activity activity) {
        StringBuilder last = new StringBuilder();
        collect(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, last);
        return last.toString();
    }

    private static void collect(View view, int id, StringBuilder last) {
        if (view.getId() == id && view instanceof TextView) {
            last.setLength(0);
            last.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, last);
            }
        }
    }

    /** Taps the shown text, or the row it sits in (its nearest clickable parent). */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(500);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Sets the date on the date picker the screen just opened and taps its OK. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(100);
    }

    /** The view of the sign-up page that shows. */
    static View page(Activity signUp) {
        ViewPager pager = signUp.findViewById(R.id.view_pager);
        return ((FragmentActivity) signUp).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem()).requireView();
    }

    static int pageNumber(Activity signUp) {
        return ((ViewPager) signUp.findViewById(R.id.view_pager)).getCurrentItem();
    }

    /** Taps the Next of the page that shows. */
    static void next(Activity signUp) {
        page(signUp).findViewById(R.id.next_btn).performClick();
        AppStart.idle(300);
    }

    /** From the app's start: Login and the US number; returns the passcode screen. */
    Activity passcodeScreen(String nationalNumber) {
        Activity onboarding = AppStart.launch();
        onboarding.findViewById(R.id.login_btn).performClick();
        Activity phone = AppStart.follow(onboarding);
        ((EditText) phone.findViewById(R.id.mobile_number_et)).setText(nationalNumber);
        phone.findViewById(R.id.next_btn).performClick();
        return AppStart.follow(phone);
    }

    /** Types the pin on a passcode screen and taps its button; returns the screen that follows. */
    static Activity enterPasscode(Activity screen, String pin) {
        type(screen.findViewById(R.id.passcode_et), pin);
        screen.findViewById(R.id.next_btn).performClick();
        AppStart.idle(1500);
        return AppStart.follow(screen);
    }

    /** From the app's start: Sign up, the US number, the invite code, then the passcode; returns the screen that follows. */
    Activity signUpUntilProfile(String nationalNumber, String inviteCode, String pin) {
        Activity onboarding = AppStart.launch();
        onboarding.findViewById(R.id.sign_up_btn).performClick();
        Activity verify = AppStart.follow(onboarding);
        type(verify.findViewById(R.id.phone_et), nationalNumber);
        verify.findViewById(R.id.send_confirmation_btn).performClick();
        typeCode(verify.getWindow().getDecorView(), inviteCode);
        Activity passcode = AppStart.follow(verify);
        type(passcode.findViewById(R.id.passcode_et), pin);
        passcode.findViewById(R.id.next_btn).performClick();
        AppStart.idle(1500);
        Activity next = AppStart.follow(passcode);
        AppStart.idle(500);
        return next;
    }

    /** The passcode as the server stores it: SHA-512 hex of (SHA-512 hex of the pin) + phone. */
    static String hashed(String pin, String phone) {
        return sha512(sha512(pin) + phone);
    }

    private static String sha512(String text) {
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

    /** A request to the stand-in backend, as another device of a user would send it. */
    static JsonObject api(String method, String path, String token, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8085/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            body.addProperty("status", status);
            return body;
        }
    }

    /** Signs the user up on the server only (pre-signup done, profile pages not yet sent); returns the token. */
    static String signUpOnServer(String phone, String inviteCode, String pin) throws IOException {
        return api("POST", "signup", null, "{'phone':'" + phone + "','inviteCode':'" + inviteCode + "','passcode':'"
                + hashed(pin, phone) + "'}").get("token").getAsString();
    }
}
