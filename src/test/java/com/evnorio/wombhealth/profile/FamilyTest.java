/*
 * Exercises the family information screen and partner invitations from the profile. It covers the
 * partner access switch, adding, naming, dating and swiping away kid cards, a photo upload,
 * removing a partner, sending an invitation with its checks, and acting on pending invitations.
 * Edits are checked in the backend record through stored, mostly after back returns to the
 * dashboard, the point at which the kid list is saved. kid, nameKid and tapInRow find views inside
 * list rows by adapter position or by the text a row shows.
 */
package com.evnorio.wombhealth.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.InvitePartnerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FamilyTest extends ProfileTestBase {

    /**
     * The account is added by addProfileUsers; it is used bare to sign in and prefixed with +1 for
     * stored lookups.
     */
    private static final String ALEX = "2025550170";
    private static View kid(Activity family, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so
        // callers must only ask for cards already laid out.
        return ((RecyclerView) family.findViewById(R.id.list_childrens)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void nameKid(Activity family, int position, String name) {
        ((EditText) kid(family, position).findViewById(R.id.name)).setText(name);
    }

    /** Taps the button in the list row that shows rowText. */
    private static void tapInRow(Activity activity, String rowText, String button) {
        // The walk starts at the view showing rowText and climbs parents until one contains the
        // button text, so the nearest ancestor holding both is taken as the row; the button must
        // exist above the text for the loop to end.
        View row = find(activity.getWindow().getDecorView(), rowText);
        while (find(row, button) == null) {
            row = (View) row.getParent();
        }
        tap(find(row, button));
    }

    @Test
    public void familyInfoSavesPartnerAccessKidsAndPhoto() throws Exception {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity family = open(dashboard, "My Family's Info");
        assertTrue(shows(family, "Sam Avery"));
        Switch access = family.findViewById(R.id.switch_access);
        assertTrue(access.isChecked());
        // Turning the switch off is sent at once: after the idle, the stored partnerCanAccess is
        // already false without leaving the screen.
        access.performClick();
        AppStart.idle(1500);
        assertFalse(stored(JORDAN_PHONE).get("partnerCanAccess").getAsBoolean());

        tap(family, "+ Add child");
        nameKid(family, 0, "Ava Avery");
        kid(family, 0).findViewById(R.id.age).performClick();
        // pickDate takes a zero-based month, so month 5 is stored as 06 here and month 7 as 08
        // below.
        pickDate(2025, 5, 1);
        // The dialog shown after the date is picked asks about breastfeeding; ticking its box and
        // pressing Done stores breastfeeding-only as the first status.
        Dialog breastfeeding = ShadowDialog.getLatestDialog();
        ((CheckBox) breastfeeding.findViewById(R.id.breastfeed_check_box)).setChecked(true);
        breastfeeding.findViewById(R.id.done_btn).performClick();
        tap(family, "+ Add child");
        nameKid(family, 1, "Nora Avery");
        kid(family, 1).findViewById(R.id.age).performClick();
        pickDate(2019, 7, 2);
        // Returning to the dashboard saves both cards, and the kids array keeps their order on
        // screen.
        back(family, dashboard);
        JsonArray kids = stored(JORDAN_PHONE).getAsJsonArray("kids");
        assertEquals(2, kids.size());
        JsonObject ava = kids.get(0).getAsJsonObject();
        assertEquals("Ava Avery", ava.get("name").getAsString());
        assertTrue(ava.get("dateOfBirth").getAsString().startsWith("2025-06-01"));
        assertEquals("breastfeeding-only", ava.getAsJsonArray("breastFeedStatusList").get(0).getAsString());
        assertEquals("Nora Avery", kids.get(1).getAsJsonObject().get("name").getAsString());
        assertTrue(kids.get(1).getAsJsonObject().get("dateOfBirth").getAsString().startsWith("2019-08-02"));

        family = open(dashboard, "My Family's Info");
        assertEquals("Nora Avery", ((EditText) kid(family, 1).findViewById(R.id.name)).getText().toString());
        // Reopening reloads the saved kids, and the photo upload stores a link under the test
        // server's photos path.
        takePhoto(family);
        assertTrue(stored(JORDAN_PHONE).get("familyPicture").getAsString().startsWith("http://127.0.0.1:8085/photos/"));
        back(family, dashboard);
        JsonObject saved = stored(JORDAN_PHONE).getAsJsonArray("kids").get(0).getAsJsonObject();
        // After a second save the first kid keeps the _id the backend gave it, and no capitalized
        // Id field is added.
        assertEquals("a kid keeps its id", ava.get("_id"), saved.get("_id"));
        assertFalse(saved.has("Id"));
    }

    @Test
    public void kidsAreAddedOnlyWhenTheOthersAreFilledAndThePrimaryKidStays() throws Exception {
        addProfileUsers();
        Activity dashboard = profile(ALEX, PIN);
        Activity family = open(dashboard, "My Family's Info");
        RecyclerView kids = family.findViewById(R.id.list_childrens);
        // Swiping row 0 is refused with the primary child message, while swiping row 1 removes the
        // second kid.
        swipeLeft(kids, 0);
        assertTrue(shows(family, family.getString(R.string.you_cant_delete_primary_child)));
        swipeLeft(kids, 1);
        assertFalse(shows(family, "Ben"));

        // The first add creates an empty card; a second add while that card is still empty is
        // refused with add_child_error.
        tap(family, "+ Add child");
        snackbarGone();
        tap(family, "+ Add child");
        assertTrue(shows(family, family.getString(R.string.add_child_error)));
        // A name containing a digit is refused with valid_child_name_error even after a date is
        // set; the letters-only name is then accepted and a blank card follows.
        nameKid(family, 1, "C1eo");
        kid(family, 1).findViewById(R.id.age).performClick();
        pickDate(2020, 0, 15);
        snackbarGone();
        tap(family, "+ Add child");
        assertTrue(shows(family, family.getString(R.string.valid_child_name_error)));
        nameKid(family, 1, "Cleo");
        tap(family, "+ Add child");
        assertEquals("a new card is empty", "", ((EditText) kid(family, 2).findViewById(R.id.name)).getText().toString());
        assertEquals("Cleo", ((EditText) kid(family, 1).findViewById(R.id.name)).getText().toString());
        // The blank third card is swiped away, so only two kids are saved, in order, with the
        // primary kid renamed.
        swipeLeft(kids, 2);
        nameKid(family, 0, "Ava Kim");
        back(family, dashboard);
        JsonArray saved = stored("+1" + ALEX).getAsJsonArray("kids");
        assertEquals(2, saved.size());
        assertEquals("Ava Kim", saved.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Cleo", saved.get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aCardAfterARemovedKidEditsItsOwnKidAndANewCardIsBlank() throws Exception {
        addProfileUsers();
        Activity dashboard = profile(ALEX, PIN);
        Activity family = open(dashboard, "My Family's Info");
        RecyclerView kids = family.findViewById(R.id.list_childrens);
        tap(family, "+ Add child");
        nameKid(family, 2, "Cleo Kim");
        kid(family, 2).findViewById(R.id.age).performClick();
        pickDate(2020, 0, 15);
        // Swiping row 1 removes the old second kid, so the card added as row 2 moves to row 1 and
        // the next picked date must go to that moved kid.
        swipeLeft(kids, 1);
        kid(family, 1).findViewById(R.id.age).performClick();
        pickDate(2021, 1, 3);
        tap(family, "+ Add child");
        // A card added after the removal shows no age carried over from another kid.
        assertEquals("a new card shows no age", "", ((EditText) kid(family, 2).findViewById(R.id.age)).getText().toString());
        // The empty card is removed again before saving, leaving the primary kid and the moved
        // one.
        swipeLeft(kids, 2);
        back(family, dashboard);
        JsonArray saved = stored("+1" + ALEX).getAsJsonArray("kids");
        assertEquals(2, saved.size());
        assertEquals("Cleo Kim", saved.get(1).getAsJsonObject().get("name").getAsString());
        assertTrue(saved.get(1).getAsJsonObject().get("dateOfBirth").getAsString().startsWith("2021-02-03"));
    }

    @Test
    public void removingThePartnerUnlinksBothAndKeepsTheAccessSetting() {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity family = open(dashboard, "My Family's Info");
        tap(family, "Invite or remove partner");
        // Confirming removes the partner link from both users' records; the screen shows N/A with
        // the switch off, yet the stored access flag stays true because no change is sent.
        tapInDialog(family.getString(R.string.yes));
        AppStart.idle(1500);
        assertFalse(stored(JORDAN_PHONE).has("partner"));
        assertFalse(stored("+1" + SAM).has("partner"));
        assertTrue(shows(family, "N/A"));
        assertFalse(((Switch) family.findViewById(R.id.switch_access)).isChecked());
        assertTrue("no access change is sent", stored(JORDAN_PHONE).get("partnerCanAccess").getAsBoolean());
    }

    @Test
    public void aPartnerIsInvitedByPhoneNumber() {
        addProfileUsers();
        Activity dashboard = profile(ALEX, PIN);
        Activity family = open(dashboard, "My Family's Info");
        Activity invite = open(family, "Invite or remove partner");
        assertTrue(invite instanceof InvitePartnerActivity);
        ((EditText) invite.findViewById(R.id.partner_fullname_et)).setText("Robin Gray");
        ((EditText) invite.findViewById(R.id.partner_email_et)).setText("robin@example.com");
        // The phone field is filled with type while the other fields use setText; the name and
        // email here pass the checks.
        type(invite.findViewById(R.id.partner_mobile_number_et), "2025550177");
        tap(invite, "Send invitation");
        AppStart.idle(1500);
        // returnTo goes back from the invite screen to the family screen; the invited number now
        // has a stored record with the given name, and the family screen offers pending
        // invitations.
        returnTo(invite, family);
        assertEquals("Robin Gray", stored("+12025550177").get("name").getAsString());
        assertTrue(shows(family, "Pending invitations"));
    }

    @Test
    public void anInvitationNeedsAValidNumberThatIsNotTheUsersOwn() {
        addProfileUsers();
        Activity dashboard = profile(ALEX, PIN);
        Activity invite = open(open(dashboard, "My Family's Info"), "Invite or remove partner");
        ((EditText) invite.findViewById(R.id.partner_fullname_et)).setText("Robin Gray");
        ((EditText) invite.findViewById(R.id.partner_email_et)).setText("robin@example");
        // The user's own number and an email without a domain suffix give two field errors at
        // once; a five-digit number then gives the plain invalid phone error.
        type(invite.findViewById(R.id.partner_mobile_number_et), ALEX);
        tap(invite, "Send invitation");
        assertEquals(invite.getString(R.string.valid_phone_same_partner_number_error), text(invite, R.id.partner_mobile_number_error_tv));
        assertEquals(invite.getString(R.string.valid_partner_email_address_error), text(invite, R.id.partner_email_error_tv));
        ((EditText) invite.findViewById(R.id.partner_mobile_number_et)).setText("12345");
        tap(invite, "Send invitation");
        assertEquals(invite.getString(R.string.valid_partner_phone_error), text(invite, R.id.partner_mobile_number_error_tv));
        assertFalse(invite.isFinishing());
        // The screen stays open, and no record is stored for the short number.
        assertEquals(null, stored("+112345"));
    }

    @Test
    public void pendingInvitationsAreCancelledRejectedAndAccepted() throws Exception {
        addProfileUsers();
        // Two other users invite this user and this user invites a third number, so the pending
        // list holds two received invitations and one sent invitation.
        String toAlex = "{'name':'Alex Kim','email':'alex@example.com','phone':'+1" + ALEX + "','can_access':true}";
        // Each invitation is posted straight to the backend under its sender's login before the
        // app opens, so the screen loads all three when it is first shown.
        api("POST", "invitation/partner", login("+12025550171"), toAlex);
        api("POST", "invitation/partner", login("+12025550172"), toAlex);
        api("POST", "invitation/partner", login("+1" + ALEX), "{'name':'Robin Gray','phone':'+12025550177'}");
        Activity dashboard = profile(ALEX, PIN);
        Activity family = open(dashboard, "My Family's Info");

        Activity pending = open(family, "Pending invitations");
        assertTrue(shows(pending, "Blake Stone") && shows(pending, "Casey Moss") && shows(pending, "Robin Gray"));
        tapInRow(pending, "Robin Gray", "Cancel");
        // Each action is followed by returnTo and a fresh open, so the list is reloaded from the
        // backend before the test checks that the entry is gone.
        returnTo(pending, family);
        pending = open(family, "Pending invitations");
        assertFalse(shows(pending, "Robin Gray"));
        tapInRow(pending, "Casey Moss", "Reject");
        returnTo(pending, family);
        pending = open(family, "Pending invitations");
        assertFalse(shows(pending, "Casey Moss"));
        tapInRow(pending, "Blake Stone", "Accept");
        returnTo(pending, family);

        // Accepting sets this user's partner field to the inviter's user id, and the family screen
        // then shows that partner with no pending invitations left.
        assertEquals("user-2025550171", stored("+1" + ALEX).get("partner").getAsString());
        assertTrue(shows(family, "Blake Stone"));
        assertFalse(shows(family, "Pending invitations"));
    }
}
