/*
 * Checks the App Settings screen and the plan screens: the fingerprint lock switch, the Acuity
 * switch and the terms and privacy links, the plan the plan screen reports to the backend, and the
 * plan rules for partner-paid, other-platform and pre-WFB users. A purchase never completes from a
 * tap in these tests, so playReportsPurchase reaches into the screen's BillingManager and reports
 * one, which then runs the screen's own reporting path to the backend. Each test reads the stored
 * subscription object to see what the screen sent.
 */
package com.evnorio.wombhealth.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.billing.BillingManager;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.activities.WFBPaymentsActivity;
import com.evnorio.wombhealth.utils.PrefManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

public class SettingsAndPlanTest extends ProfileTestBase {

    /**
     * Product id of the Premium monthly subscription.
     */
    private static final String PREMIUM_SKU = "womb_premium_monthly";

    /**
     * What Play reports after the user pays (the billing stand-in never does): the purchase goes
     * through the screen's own BillingManager, as the billing client's answer would.
     */
    private static void playReportsPurchase(Activity screen, String sku) throws Exception {
        // getDeclaredField sees only fields declared on the screen's own class, so each screen
        // passed here must declare mBillingManager itself.
        Field field = screen.getClass().getDeclaredField("mBillingManager");
        field.setAccessible(true);
        Purchase purchase = new Purchase("{'orderId':'GPA.3300-1111-2222-33333','productId':'" + sku
                + "','purchaseTime':" + System.currentTimeMillis() + "}");
        ((BillingManager) field.get(screen)).onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(purchase));
        AppStart.idle(1500);
    }

    private JsonObject subscription(String phone) {
        return stored(phone).getAsJsonObject("subscription");
    }

    @Test
    public void theFingerprintLockIsTurnedOnThroughTheFingerprintDialog() {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        // Shadow fingerprint sensor through which the test reports a successful scan.
        ShadowFingerprintManager sensor = fingerprintDevice();
        Activity settings = open(dashboard, "App Settings");
        Switch lock = settings.findViewById(R.id.switch_access);
        // Reads the stored fingerprint status the screen writes, independent of the switch's shown
        // state.
        PrefManager status = new PrefManager(settings, "pref_fingerprint_auth_status");

        lock.performClick();
        AppStart.idle(1500);
        // Turning the switch on shows a prompt dialog fragment, the first fragment on the screen.
        DialogFragment prompt = (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager().getFragments().get(0);
        // Cancelling the prompt must uncheck the switch again and leave the lock off.
        prompt.requireView().findViewById(R.id.cancel_btn).performClick();
        AppStart.idle(1500);
        assertFalse("cancelled: the switch goes back", lock.isChecked());
        assertFalse(status.isFingerprintLockEnabled());

        lock.performClick();
        AppStart.idle(1500);
        sensor.authenticationSucceeds();
        // Success is handled after a delay, so the clock runs on 2 seconds before checking the
        // switch.
        later(2000);
        assertTrue(lock.isChecked());
        assertTrue(status.isFingerprintLockEnabled());
        // Turning the lock off needs no prompt: the status flips on the click itself.
        lock.performClick();
        assertFalse(status.isFingerprintLockEnabled());
    }

    @Test
    public void uncheckingAcuityUnlinksItOnceAndTheLinksOpen() throws IOException {
        Activity settings = open(profile(JORDAN, JORDAN_PIN), "App Settings");
        assertTrue(shows(settings, "VERSION (8) - 1.7"));
        Switch acuity = settings.findViewById(R.id.switch_acuity);
        assertTrue(acuity.isChecked());
        // Unchecking unlinks Acuity on the backend, stored as acuityLinked false.
        acuity.performClick();
        AppStart.idle(1500);
        assertFalse(stored(JORDAN_PHONE).get("acuityLinked").getAsBoolean());
        // Checking again neither links, which is done elsewhere, nor sends a second unlink, whose
        // reply would show the not-linked message.
        acuity.performClick();
        AppStart.idle(1500);
        assertFalse("linking is done elsewhere", acuity.isChecked());
        assertFalse("no second unlink", shows(settings, "No Acuity account is linked"));

        tap(settings, "Terms and conditions");
        Intent terms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(settings.getString(R.string.link_terms), terms.getDataString());
        // The link's path, without its leading slash, must be a page the local backend serves with
        // this heading.
        assertTrue(api("GET", terms.getData().getPath().substring(1), null, null).contains("<h1>Terms of Use</h1>"));
        tap(settings, "Privacy policy");
        Intent privacy = nextStarted();
        assertEquals(settings.getString(R.string.link_privacy), privacy.getDataString());
        assertTrue(api("GET", privacy.getData().getPath().substring(1), null, null).contains("<h1>Privacy Policy</h1>"));
    }

    @Test
    public void thePlanScreenReportsTheFreePlanAndAPlayPurchase() throws Exception {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity plans = open(dashboard, "My Womb Plan: Individual/Family");
        AppStart.idle(1500);
        assertTrue(shows(plans, "$9.99/Month") && shows(plans, "$24.99/Month"));
        // On opening, the screen reports the free plan because the store holds no purchase for
        // this user.
        assertEquals("Play owns no purchase, so the free plan is reported", "plan-free", subscription(JORDAN_PHONE).get("plan").getAsString());

        tap(plans, "Premium");
        AppStart.idle(1000);
        // Tapping Premium alone starts no purchase, so the stored plan stays free.
        assertEquals("the purchase was not made", "plan-free", subscription(JORDAN_PHONE).get("plan").getAsString());
        playReportsPurchase(plans, PREMIUM_SKU);
        assertEquals("plan-premium", subscription(JORDAN_PHONE).get("plan").getAsString());
        assertEquals("GPA.3300-1111-2222-33333", subscription(JORDAN_PHONE).get("orderId").getAsString());

        tap(plans, "Free");
        // Downgrading from the app is refused: the dialog points to the store, and the stored plan
        // stays Premium.
        assertTrue(dialog().contains("To downgrade to Free Plan, please cancel your current plan from Play Store."));
        assertEquals("plan-premium", subscription(JORDAN_PHONE).get("plan").getAsString());
    }

    @Test
    public void aPlanPaidByThePartnerCannotBeChanged() {
        // This user's plan is paid by their partner, so a tap on another plan only shows the
        // partner message.
        Activity plans = open(profile(SAM, SAM_PIN), "My Womb Plan: Individual/Family");
        AppStart.idle(1500);
        tap(plans, "Premium");
        assertTrue(dialog().contains(plans.getString(R.string.partner_is_paying_message)));
        assertEquals("plan-individual", subscription("+1" + SAM).get("plan").getAsString());
    }

    @Test
    public void aPlanBoughtOnAnotherPlatformIsLeftAlone() {
        addProfileUsers();
        // User from the added test users whose subscription was bought on iOS; opening the screen
        // shows the cross-platform message and reports nothing.
        Activity plans = open(profile("2025550162", PIN), "My Womb Plan: Individual/Family");
        AppStart.idle(1500);
        assertTrue(dialog().contains(plans.getString(R.string.cross_platform_message)));
        assertEquals("ios", subscription("+12025550162").get("platform").getAsString());
        assertEquals("plan-individual", subscription("+12025550162").get("plan").getAsString());
    }

    @Test
    public void aPreWfbUserWithoutPremiumBuysItAtSignIn() throws Exception {
        addProfileUsers();
        Activity passcode = signIn("2025550180", PIN);
        // This pre-WFB user lacks Premium, so sign-in stops on the passcode screen with a dialog
        // offering payment options.
        assertTrue(dialog().contains("Looks like you didn't pay your subscription. Please Subscribe to login"));
        tapInDialog("View Payment Options");
        Activity payments = AppStart.follow(passcode);
        assertTrue(payments instanceof WFBPaymentsActivity);
        AppStart.idle(1500);
        tap(payments, "Individual");
        // The individual plan is refused, since this path needs Premium.
        assertTrue(shows(payments, "Womb Fertility in a Box requires the Premium Plan to offer you maximum support"));
        playReportsPurchase(payments, PREMIUM_SKU);
        assertEquals("plan-premium", subscription("+12025550180").get("plan").getAsString());

        back(payments, passcode);
        ((EditText) passcode.findViewById(R.id.passcode_et)).setText("");
        type(passcode.findViewById(R.id.passcode_et), PIN);
        passcode.findViewById(R.id.next_btn).performClick();
        AppStart.idle(1500);
        assertTrue(AppStart.follow(passcode) instanceof DashboardActivity);
    }
}
