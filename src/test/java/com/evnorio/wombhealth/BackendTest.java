package com.evnorio.wombhealth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.StubBackend;

/**
 * Base of the tests that run the app against the stand-in backend: a fresh backend for each test
 * (its store loaded from the shipped data file), and the sign-in a user makes from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /** Ready-made users of the backend's data file. */
    protected static final String JORDAN = "2025550100";
    protected static final String JORDAN_PIN = "1234";
    protected static final String SAM = "2025550101";
    protected static final String SAM_PIN = "5678";

    protected StubBackend backend;

    @Before
    public void startBackend() {
        forgetEarlier("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance");
        forgetEarlier("com.google.android.material.snackbar.SnackbarManager", "snackbarManager");
        backend = StubBackend.start(8085, 8086);
    }

    /**
     * Drops a library's one instance per process, so that this test starts with a new one.
     * LocalBroadcastManager: without a new one, the screens of earlier tests (never destroyed) would
     * still receive this test's broadcasts and call the server with their old sessions.
     * SnackbarManager: while a snackbar that an earlier test left showing is still its current one,
     * this test's first snackbar waits for it to leave, held only through a WeakReference, and a
     * garbage collection in that time loses it, so it never shows.
     */
    private static void forgetEarlier(String className, String field) {
        try {
            Field instance = Class.forName(className).getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** From the app's start: onboarding, Login, the US number, the passcode; returns the screen that shows. */
    protected Activity signIn(String nationalNumber, String pin) {
        Activity onboarding = AppStart.launch();
        onboarding.findViewById(R.id.login_btn).performClick();
        Activity phone = AppStart.follow(onboarding);
        ((EditText) phone.findViewById(R.id.mobile_number_et)).setText(nationalNumber);
        phone.findViewById(R.id.next_btn).performClick();
        Activity passcode = AppStart.follow(phone);
        type(passcode.findViewById(R.id.passcode_et), pin);
        passcode.findViewById(R.id.next_btn).performClick();
        AppStart.idle(1500);
        return AppStart.follow(passcode);
    }

    /**
     * Lets the snackbar that shows run out its time (the app's show 2.75 s) and leave, before a step
     * that shows another. Else the new one waits for it in Material's SnackbarManager, held only
     * through a WeakReference, and a garbage collection in that time loses it, so it never shows.
     */
    protected static void snackbarGone() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
    }

    /** Types the text one key at a time, as a user does, so that the screen's watchers see each digit. */
    protected static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** The shown view whose text is exactly this, or null. */
    protected static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** A device with an enrolled fingerprint, a secure lock screen and the fingerprint permission. */
    protected static ShadowFingerprintManager fingerprintDevice() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return sensor;
    }
}
