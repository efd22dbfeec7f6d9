/*
 * Exercises sign-in and the flows around it through real app screens under Robolectric. The
 * backend store seeds accounts and confirms what the app sent. The tests cover phone-and-passcode
 * sign-in, wrong and forgotten passcodes, unlocking a reopened app by passcode or fingerprint,
 * notifications opened while locked, switching accounts, an expired session and subscription
 * checks. Every test reaches the app through signIn or passcodeScreen, then follows each started
 * activity with AppStart.follow, pausing with AppStart.idle between steps so that replies land
 * before the assertions.
 */
package com.evnorio.wombhealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUtility;
import com.evnorio.wombhealth.ui.activities.ChatConversationActivity;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.activities.FingerprintAuthActivity;
import com.evnorio.wombhealth.ui.activities.OnBoardingActivity;
import com.evnorio.wombhealth.ui.activities.SignInPasscodeActivity;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.ui.activities.SplashActivity;
import com.evnorio.wombhealth.ui.activities.WFBPaymentsActivity;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.TimeZone;

public class SignInTest extends AuthTestBase {

    /**
     * Key under which the backend store holds this account: the US country code plus the national
     * number typed on the phone screen.
     */
    private static final String JORDAN_PHONE = "+1" + JORDAN;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app is closed and opened again (or locked after three minutes away): the next start asks to unlock. */
    private static Activity reopenApp() {
        // With this static reset to 0, callers expect the next launch to land on
        // SignInPasscodeActivity rather than the dashboard.
        WombApplication.appActiveLoggedInState = 0;
        return AppStart.launch();
    }

    private static String nextStartedScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Gives null when no further activity was started, so callers can compare class names
        // directly.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInWithPhoneAndPasscodeOpensDashboard() {
        Activity shown = signIn(JORDAN, JORDAN_PIN);
        assertTrue(shown instanceof DashboardActivity);
        // Sign-in also registers this device: exactly one entry appears under the user's devices,
        // and the switch-accounts test later sees that entry drop to zero.
        assertEquals("the device is registered for notifications", 1,
                backend.store().userCopy(JORDAN_PHONE).getAsJsonObject("devices").size());
    }

    @Test
    public void aWrongPasscodeShowsTheServersMessageAndClearsTheDigits() {
        Activity passcode = passcodeScreen(JORDAN);
        assertTrue(enterPasscode(passcode, "9999") instanceof SignInPasscodeActivity);
        assertEquals("The passcode is incorrect", snackbar(passcode));
        // The rejected pin must not stay in the field, and no session may be stored.
        assertEquals("", text(passcode.getWindow().getDecorView(), R.id.passcode_et));
        assertFalse(new SessionManager(app()).isUserLoggedIn());
    }

    @Test
    public void anAccountWithAnUnfinishedSignUpGoesBackToTheSignUpPages() throws Exception {
        // Creating the account through the signup endpoint alone, without post-signup, leaves the
        // sign-up unfinished, so signing in must reopen the sign-up pages with the number already
        // filled in.
        signUpOnServer("+12025550144", "TRY456", "2468");
        Activity shown = signIn("2025550144", "2468");
        assertTrue(shown instanceof SignUpActivity);
        assertEquals("2025550144", text(page(shown), R.id.mobile_number_tv));
    }

    @Test
    public void theSessionKeepsTheZoneOffsetWithItsMinutes() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertTrue(signIn(JORDAN, JORDAN_PIN) instanceof DashboardActivity);
            // Asia/Kolkata is UTC+5:30, so the offset is kept with its sign in minutes: 5 × 60 +
            // 30 = 330. The finally block restores the JVM's default zone for later tests.
            assertEquals("+330", new SessionManager(app()).getZone());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void aSignedInUserUnlocksTheReopenedAppWithThePasscode() {
        signIn(JORDAN, JORDAN_PIN);
        Activity lock = reopenApp();
        assertTrue(lock instanceof SignInPasscodeActivity);
        // The lock screen offers to switch accounts.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.switch_accounts).getVisibility());
        assertTrue(enterPasscode(lock, JORDAN_PIN) instanceof DashboardActivity);
    }

    @Test
    public void aNotificationOpensItsScreenAtOnceWhenUnlockedAndAfterThePasscodeWhenLocked() {
        signIn(JORDAN, JORDAN_PIN);
        Intent chatNotification = new Intent(app(), SplashActivity.class).putExtra("conversationId", "conv-1");
        // While the user is signed in and unlocked, the splash screen started with a
        // conversationId extra starts the chat screen directly.
        Robolectric.buildActivity(SplashActivity.class, chatNotification).setup();
        assertEquals(ChatConversationActivity.class.getName(), nextStartedScreen());

        // Resetting the state locks the app, so the same notification first shows the passcode
        // screen, and the chat screen starts only after the correct pin.
        WombApplication.appActiveLoggedInState = 0;
        Activity lock = AppStart.follow(Robolectric.buildActivity(SplashActivity.class, chatNotification).setup().get());
        assertTrue(lock instanceof SignInPasscodeActivity);
        type(lock.findViewById(R.id.passcode_et), JORDAN_PIN);
        lock.findViewById(R.id.next_btn).performClick();
        AppStart.idle(1500);
        assertEquals(ChatConversationActivity.class.getName(), nextStartedScreen());
    }

    @Test
    public void theFirstSignInOffersTheFingerprintWhichThenUnlocksTheApp() {
        // Kept so the test can report a successful fingerprint both on the offer screen and later
        // on the lock screen.
        ShadowFingerprintManager sensor = fingerprintDevice();
        Activity offer = signIn(JORDAN, JORDAN_PIN);
        assertTrue(offer instanceof FingerprintAuthActivity);
        offer.findViewById(R.id.use_fingerprint_btn).performClick();
        AppStart.idle(300);
        // The success arrives while the offer screen waits on the sensor; letTimePass lets delayed
        // posts run before the next screen is followed.
        sensor.authenticationSucceeds();
        letTimePass(1500);
        assertTrue(AppStart.follow(offer) instanceof DashboardActivity);
        assertTrue(new PrefManager(app(), "pref_fingerprint_auth_status").isFingerprintLockEnabled());

        Activity lock = reopenApp();
        assertTrue(lock instanceof SignInPasscodeActivity);
        // On a device the window's first layout focuses the passcode field; Robolectric's activity keeps no focus.
        shadowOf(lock).setCurrentFocus(lock.findViewById(R.id.passcode_et));
        // With the field focused, the same sensor success unlocks the app without any digits
        // typed.
        sensor.authenticationSucceeds();
        letTimePass(1500);
        AppStart.idle(1500);
        assertTrue(AppStart.follow(lock) instanceof DashboardActivity);
    }

    @Test
    public void notNowKeepsThePasscodeWithoutTheLockAndOpensTheDashboard() throws Exception {
        fingerprintDevice();
        Activity offer = signIn(JORDAN, JORDAN_PIN);
        offer.findViewById(R.id.not_now_btn).performClick();
        assertTrue(AppStart.follow(offer) instanceof DashboardActivity);
        // Declining leaves the lock off, yet the pin is still stored encrypted in preferences, and
        // decrypting it must give the pin back.
        assertFalse(new PrefManager(app(), "pref_fingerprint_auth_status").isFingerprintLockEnabled());
        assertEquals(JORDAN_PIN, new FingerprintUtility(app()).decryptData(
                new PrefManager(app(), "pref_womb_passcode").getPasscode(), app()));
    }

    @Test
    public void aForgottenPasscodeIsResetWithTheTextedCode() {
        Activity passcode = passcodeScreen(SAM);
        passcode.findViewById(R.id.reset_passcode).performClick();
        Activity verify = AppStart.follow(passcode);
        AppStart.idle(1000);
        // The backend store hands out the reset code it issued, so the test types the real code.
        typeCode(verify.getWindow().getDecorView(), backend.store().resetCode("+1" + SAM));
        Activity reset = AppStart.follow(verify);
        type(reset.findViewById(R.id.passcode_et), "1111");
        snackbarGone();
        reset.findViewById(R.id.next_btn).performClick();
        AppStart.idle(1500);
        assertEquals("Passcode reset successfully. \nPlease sign in to continue...", snackbar(reset));
        letTimePass(1500);
        // Both the reset screen and the code screen close, leaving the original passcode screen,
        // where the new pin must now sign in.
        assertTrue(reset.isFinishing() && verify.isFinishing());

        assertTrue(enterPasscode(passcode, "1111") instanceof DashboardActivity);
    }

    @Test
    public void aWrongResetCodeShowsItsErrorAndClearsTheNewPasscode() {
        Activity passcode = passcodeScreen(SAM);
        passcode.findViewById(R.id.reset_passcode).performClick();
        Activity verify = AppStart.follow(passcode);
        typeCode(verify.getWindow().getDecorView(), "ABCDEF");
        Activity reset = AppStart.follow(verify);
        snackbarGone();
        // A rejected code starts no new screen, so enterPasscode is expected to return the reset
        // screen itself. The new pin is cleared, and the stored hash keeps the old pin.
        assertTrue(enterPasscode(reset, "1111") == reset);
        assertEquals("Invalid verification code", snackbar(reset));
        assertEquals("", text(reset.getWindow().getDecorView(), R.id.passcode_et));
        assertEquals(hashed(SAM_PIN, "+1" + SAM), backend.store().userCopy("+1" + SAM).get("passcode").getAsString());
    }

    @Test
    public void switchingAccountsSignsOutThisDeviceAndReturnsToOnboarding() {
        signIn(JORDAN, JORDAN_PIN);
        Activity lock = reopenApp();
        lock.findViewById(R.id.switch_accounts).performClick();
        AppStart.idle(1500);
        assertTrue(AppStart.follow(lock) instanceof OnBoardingActivity);
        assertFalse(new SessionManager(app()).isUserLoggedIn());
        // Switching accounts clears the saved number to an empty string, removes the stored
        // session and removes this device from the server.
        assertEquals("", new PrefManager(app(), "pref_womb_number").getNumber());
        assertEquals(0, backend.store().userCopy(JORDAN_PHONE).getAsJsonObject("devices").size());
    }

    @Test
    public void anExpiredSessionAsksForThePasscodeAndReturnsWhereTheUserWas() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);
        // The server invalidates the token, so the request made on opening the Resources tab fails
        // and shows the expiry dialog.
        backend.store().expireSessions(JORDAN_PHONE);
        dashboard.findViewById(R.id.resources_tab).performClick();
        AppStart.idle(1500);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(find(expired.getWindow().getDecorView(), "Your login session has expired.") != null);
        expired.findViewById(R.id.ok_btn).performClick();
        Activity lock = AppStart.follow(dashboard);
        assertTrue(lock instanceof SignInPasscodeActivity);

        type(lock.findViewById(R.id.passcode_et), JORDAN_PIN);
        lock.findViewById(R.id.next_btn).performClick();
        AppStart.idle(1500);
        assertTrue(lock.isFinishing());
        // The passcode screen finishes with RESULT_OK while the dashboard stays alive, so the user
        // returns to where they were.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void anExpiredPlayPurchaseIsCheckedWithBillingBeforeTheLogin() {
        // A subscription expiry date in the past is stored before signing in; sign-in must still
        // reach the dashboard.
        new PrefManager(app(), "pref_name_subs_expiry_date").setSubscriptionExpiryDate("01/01/2020");
        assertTrue(signIn(JORDAN, JORDAN_PIN) instanceof DashboardActivity);
    }

    @Test
    public void aPreWfbUserWithoutPremiumIsLedToThePayments() throws Exception {
        String token = signUpOnServer("+12025550145", "WFB789", "2468");
        // Finishes sign-up on the server with the prewfb stage and the free plan, so the sign-in
        // below meets the unpaid-subscription dialog.
        api("POST", "post-signup", token, "{'name':'Casey Park','stage':'prewfb','subscription':'plan-free'}");
        Activity passcode = signIn("2025550145", "2468");
        assertTrue(passcode instanceof SignInPasscodeActivity);
        Dialog payment = ShadowDialog.getLatestDialog();
        assertTrue(find(payment.getWindow().getDecorView(),
                "Looks like you didn't pay your subscription. Please Subscribe to login") != null);
        payment.findViewById(R.id.ok_btn).performClick();
        // OK on the dialog starts the payments screen.
        assertEquals(WFBPaymentsActivity.class.getName(), nextStartedScreen());
    }
}
