/*
 * Drives the change-passcode flow through the app's screens. Each test signs in, goes through
 * Profile and App Settings to the change screen, and then enters the current, the new and the
 * confirming passcode in turn on that one screen. Results are checked on the screen and in the
 * user record held by the backend store.
 */
package com.evnorio.wombhealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.ChangePasscodeActivity;
import com.evnorio.wombhealth.utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChangePasscodeTest extends AuthTestBase {

    /**
     * Key the backend store uses for this account. It is also the salt that hashed() appends.
     */
    private static final String JORDAN_PHONE = "+1" + JORDAN;

    /** From the app's start: sign in, Profile, App Settings, Change passcode. */
    private Activity changePasscodeScreen() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);
        dashboard.findViewById(R.id.profile_tab).performClick();
        AppStart.idle(1500);
        tap(dashboard.getWindow().getDecorView(), "App Settings");
        Activity settings = AppStart.follow(dashboard);
        settings.findViewById(R.id.change_password_view).performClick();
        return AppStart.follow(settings);
    }

    /**
     * One step of the three-step flow: the same field and button take the current, new and
     * confirming passcode.
     */
    private static void enter(Activity screen, String pin) {
        type(screen.findViewById(R.id.passcode_et), pin);
        screen.findViewById(R.id.next_btn).performClick();
    }

    @Test
    public void thePasscodeIsChangedAndTheNewSessionKept() throws Exception {
        Activity change = changePasscodeScreen();
        assertTrue(change instanceof ChangePasscodeActivity);
        enter(change, JORDAN_PIN);
        enter(change, "4321");
        enter(change, "4321");
        AppStart.idle(1500);
        assertEquals("Your passcode has been changed", snackbar(change));
        letTimePass(1500);
        assertTrue(change.isFinishing());

        // The store must now hold SHA-512(SHA-512(new pin) + phone), and the session's saved token
        // must still be accepted, so the change kept the device signed in.
        assertEquals(hashed("4321", JORDAN_PHONE), backend.store().userCopy(JORDAN_PHONE).get("passcode").getAsString());
        String token = new SessionManager(RuntimeEnvironment.getApplication()).getUserAccessToken();
        assertEquals(200, api("GET", "user/my/info", token, null).get("status").getAsInt());
    }

    @Test
    public void aWrongCurrentPasscodeShowsItsErrorAndStartsOver() {
        Activity change = changePasscodeScreen();
        enter(change, "9999");
        enter(change, "4321");
        enter(change, "4321");
        AppStart.idle(1500);
        // The wrong current passcode is rejected only after all three entries; the screen returns
        // to its first step and the stored hash keeps the old pin.
        assertEquals("The current passcode is incorrect", snackbar(change));
        assertEquals("Enter your current passcode", text(change.getWindow().getDecorView(), R.id.title_tv));
        assertFalse(change.isFinishing());
        assertEquals(hashed(JORDAN_PIN, JORDAN_PHONE), backend.store().userCopy(JORDAN_PHONE).get("passcode").getAsString());
    }
}
