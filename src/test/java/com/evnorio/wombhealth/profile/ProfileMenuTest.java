/*
 * Checks the profile tab's menu and the screens it reaches: the shown user and path, each card's
 * target screen, a sponsored plan's employer screen, My Info's photo, save and validation, log out
 * and the program-end dialog. Tests drive the app on a local backend, read the backend's stored
 * record, and catch started screens through nextStarted(), which dequeues the intent the app asked
 * to start. Tapping a card without following it leaves the dashboard in front, so one dashboard
 * can tap every card in turn.
 */
package com.evnorio.wombhealth.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.AppSettingsActivity;
import com.evnorio.wombhealth.ui.activities.EditWombPlanActivity;
import com.evnorio.wombhealth.ui.activities.EmployeeWorkActivity;
import com.evnorio.wombhealth.ui.activities.EmployerActivity;
import com.evnorio.wombhealth.ui.activities.MyCareActivity;
import com.evnorio.wombhealth.ui.activities.MyFamilyInfoActivity;
import com.evnorio.wombhealth.ui.activities.MyHealthActivity;
import com.evnorio.wombhealth.ui.activities.MyInfoActivity;
import com.evnorio.wombhealth.ui.activities.MySafetyActivity;
import com.evnorio.wombhealth.ui.activities.OnBoardingActivity;
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ProfileMenuTest extends ProfileTestBase {

    @Test
    public void theMenuShowsTheUserAndEachCardOpensItsScreen() {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        assertTrue(shows(dashboard, "Jordan Avery"));
        assertTrue(shows(dashboard, "Is Expecting"));
        assertTrue(shows(dashboard, "My Path: Expecting"));
        // The expecting path folds the pre-WFB history cards to a height of 0.
        assertEquals("history cards are for pre-WFB paths", 0, historyCardHeight(dashboard, "My pregnancy history"));
        // Each row pairs a card's shown title with the activity class its tap must start.
        Object[][] cards = {{"My Info", MyInfoActivity.class}, {"My Family's Info", MyFamilyInfoActivity.class},
                {"My Womb Plan: Individual/Family", EditWombPlanActivity.class}, {"My Care", MyCareActivity.class},
                {"My Health", MyHealthActivity.class}, {"My Safety", MySafetyActivity.class},
                {"My Work", EmployeeWorkActivity.class}, {"My Questionnaires", QuestionnairesListActivity.class},
                {"App Settings", AppSettingsActivity.class}};
        for (Object[] card : cards) {
            tap(dashboard, (String) card[0]);
            // The started intent's component class name must match the row's class; the card title
            // serves as the failure message.
            assertEquals((String) card[0], ((Class<?>) card[1]).getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aSponsoredPlanCardOpensTheEmployerWhoseRefreshFetchesTheProfileAgain() throws IOException {
        addProfileUsers();
        // User from the added test users whose plan is sponsored by an employer.
        Activity dashboard = profile("2025550161", PIN);
        View title = find(dashboard.getWindow().getDecorView(), "My Womb Plan: Sponsored");
        // The sponsored card's row hides its down arrow, unlike an expandable card.
        assertFalse(((View) title.getParent()).findViewById(R.id.down).isShown());
        Activity employer = open(dashboard, "My Womb Plan: Sponsored");
        assertTrue(employer instanceof EmployerActivity);
        assertTrue(shows(employer, "My womb plan sponsored by"));
        assertTrue(shows(employer, "Northwind Logistics"));
        // Renames the employer on the backend while the screen stays open, so only a fresh fetch
        // can show the new name.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8085/user/my/info")
                .header("Authorization", "Bearer " + login("+12025550161"))
                .patch(RequestBody.create(MediaType.parse("application/json"), "{\"employer\":\"Northwind Freight\"}"))
                .build()).execute().close();
        employer.findViewById(R.id.refresh_btn).performClick();
        // Gives the refresh request and the screen update time to finish before checking the text.
        AppStart.idle(1500);
        assertTrue(shows(employer, "Northwind Freight"));
        back(employer, dashboard);
        assertTrue(employer.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myInfoSavesAPhotoAndTheChangesAndTheProfileShowsThem() throws IOException {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity info = open(dashboard, "My Info");
        // After the chooser, camera and crop, the record's picture must be a URL under the
        // backend's photos path.
        takePhoto(info);
        assertTrue(stored(JORDAN_PHONE).get("picture").getAsString().startsWith("http://127.0.0.1:8085/photos/"));
        // Delivers the result only if the screen finished itself after the photo; otherwise
        // nothing is handed back.
        returnTo(info, dashboard);

        info = open(dashboard, "My Info");
        ((EditText) info.findViewById(R.id.name)).setText("Jordan Reyes");
        Spinner state = info.findViewById(R.id.address);
        // Selects the state by its shown name; the record stores it as the two-letter code "NY".
        state.setSelection(((ArrayAdapter<String>) state.getAdapter()).getPosition("New York"));
        ((EditText) info.findViewById(R.id.zip_code)).setText("10001");
        info.findViewById(R.id.date).performClick();
        // Month 4 is May because pickDate's month is 0-based, matching the shown "May 14, 1990".
        pickDate(1990, 4, 14);
        assertEquals("May 14, 1990", text(info, R.id.date));
        back(info, dashboard);
        JsonObject jordan = stored(JORDAN_PHONE);
        assertEquals("Jordan Reyes", jordan.get("name").getAsString());
        assertEquals("NY", jordan.get("state").getAsString());
        assertEquals("10001", jordan.get("zipCode").getAsString());
        assertTrue(jordan.get("dateOfBirth").getAsString().startsWith("1990-05-14"));
        assertTrue(shows(dashboard, "Jordan Reyes"));

        info = open(dashboard, "My Info");
        ((EditText) info.findViewById(R.id.zip_code)).setText("10002");
        back(info, dashboard);
        assertEquals("a changed zip code alone is saved too", "10002", stored(JORDAN_PHONE).get("zipCode").getAsString());
    }

    @Test
    public void invalidInfoShowsItsErrorsAndIsNotSaved() {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity info = open(dashboard, "My Info");
        ((EditText) info.findViewById(R.id.name)).setText(" ");
        ((EditText) info.findViewById(R.id.zip_code)).setText("");
        // Calls onBackPressed directly rather than back(), because the screen must stay open; the
        // idle lets validation show its errors.
        info.onBackPressed();
        AppStart.idle(1000);
        assertEquals(info.getString(R.string.this_field_is_required_new), text(info, R.id.name_error_tv));
        assertEquals(info.getString(R.string.this_field_is_required_zip_code), text(info, R.id.zip_code_error_tv));
        ((EditText) info.findViewById(R.id.zip_code)).setText("94110");
        ((EditText) info.findViewById(R.id.name)).setText("J0rdan");
        info.onBackPressed();
        AppStart.idle(1000);
        assertEquals(info.getString(R.string.valid_name_error), text(info, R.id.name_error_tv));
        assertFalse(info.isFinishing());
        assertEquals("Jordan Avery", stored(JORDAN_PHONE).get("name").getAsString());
    }

    @Test
    public void logOutForgetsTheDeviceAndTheSessionAndShowsOnboarding() throws IOException {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        // The token is kept to prove after log out that the backend refuses it.
        String token = new SessionManager(dashboard).getUserAccessToken();
        // The socket is held here because log out sets the static field to null.
        Socket socket = WombApplication.mSocket;
        assertTrue(socket.connected());
        tap(dashboard, "Log Out");
        AppStart.idle(2000);
        Activity start = AppStart.follow(dashboard);
        assertTrue(start instanceof OnBoardingActivity);
        // Log out must remove this device's entry from the stored devices object.
        assertFalse(stored(JORDAN_PHONE).getAsJsonObject("devices").has("5e1f0c2a9b7d4e38"));
        assertFalse(new SessionManager(start).isUserLoggedIn());
        assertTrue("the chat socket is closed", WombApplication.mSocket == null && !socket.connected());
        api("GET", "user/my/info", token, null);
        // api() records the HTTP status in the shared static field, so 401 shows the old token was
        // revoked.
        assertEquals("the old session is closed", 401, status);
    }

    @Test
    public void programEndDialogGreetsOnTheFirstBirthdayAndLinksToSubscriptions() {
        addProfileUsers();
        // Only signs in: the program-end dialog appears on the dashboard straight after sign-in,
        // without opening the Profile tab.
        Activity dashboard = signIn("2025550160", PIN);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentByTag("program_end_dialog");
        assertEquals("Hi Riley.", ((TextView) dialog.requireView().findViewById(R.id.first_name_tv)).getText().toString());
        assertEquals("Happy birthday to Ava!", ((TextView) dialog.requireView().findViewById(R.id.kid_name_tv)).getText().toString());
        // The cancel button must open the store's subscriptions page rather than cancel in the
        // app.
        dialog.requireView().findViewById(R.id.cancel_subscription_btn).performClick();
        assertEquals("https://play.google.com/store/account/subscriptions", nextStarted().getDataString());
    }
}
