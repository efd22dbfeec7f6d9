/*
 * Walks the sign-up flow through the app's screens: the number and invite-code check, the
 * passcode, then the SignUpActivity pager of profile pages, ending on the terms page that creates
 * the account. Tests assert on fields, error texts, snackbars and the pager's current page. They
 * also check what reached the server, through the backend store or the presenter's post-signup
 * body. Partner invitations are prepared over HTTP with api, and the inviter's token is kept in a
 * field for later checks. Pager navigation is also driven through the presenter directly to check
 * each stage's page order.
 */
package com.evnorio.wombhealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.activities.InvitationsAdapterActivity;
import com.evnorio.wombhealth.ui.activities.OnBoardingActivity;
import com.evnorio.wombhealth.ui.activities.PasscodeActivity;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

public class SignUpTest extends AuthTestBase {

    /**
     * Number with no account yet; in these tests it signs up with the invite code ABC123.
     */
    private static final String NEW_PHONE = "+12025550143";
    /**
     * Number that taylorInvitesRobin invites as a partner; the backend store returns the code sent
     * to it.
     */
    private static final String INVITEE_PHONE = "+12025550199";

    /** Fills the basic-info page as a user does: name, email, a state, zip code and birth date. */
    private static void fillBasicInfo(View page, String name, String email) {
        ((EditText) page.findViewById(R.id.fullname_et)).setText(name);
        ((EditText) page.findViewById(R.id.email_address_et)).setText(email);
        ((Spinner) page.findViewById(R.id.home_address_et)).setSelection(5);
        ((EditText) page.findViewById(R.id.et_zip_code)).setText("94107");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // the birth-date field ignores double taps within a second
        page.findViewById(R.id.birth_date_et).performClick();
        // DatePicker months are zero-based, so 2 is March, giving a birth date of 5 March 1990.
        pickDate(1990, 2, 5);
    }

    private static void createAccount(Activity signUp) {
        View terms = page(signUp);
        terms.findViewById(R.id.check_box).performClick();
        terms.findViewById(R.id.create_account_btn).performClick();
        // The terms box must be ticked before Create account; the long idle lets the account
        // request finish before callers read the snackbar.
        AppStart.idle(2500);
    }

    @Test
    public void aNewUserSignsUpWithTheInviteCodeOnTheFreePlanAndCanThenSignIn() {
        Activity signUp = signUpUntilProfile("2025550143", "ABC123", "2468");
        assertTrue(signUp instanceof SignUpActivity);
        fillBasicInfo(page(signUp), "Alex Morgan", "alex@example.com");
        next(signUp);
        assertEquals("the invite's stage is chosen", 1, pageNumber(signUp));
        next(signUp);
        View expecting = page(signUp);
        expecting.findViewById(R.id.expecting_question_one_answer_et).performClick();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MONTH, 3);
        // Calendar months are zero-based like the picker's, so the values pass straight through,
        // giving a due date three months from today.
        pickDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        expecting.findViewById(R.id.expecting_q2_answer_option_one).performClick();
        next(signUp);
        // From the expecting questionnaire on page 2 the pager jumps to page 5, skipping pages 3
        // and 4.
        assertEquals("expecting skips the other questionnaires", 5, pageNumber(signUp));
        page(signUp).findViewById(R.id.skip).performClick();
        AppStart.idle(300);

        // The plan is picked by its label; tap climbs to the clickable row that holds it.
        tap(page(signUp), "Individual");
        AppStart.idle(500);
        next(signUp);
        createAccount(signUp);

        assertEquals("Your account has been created. Please log in.", snackbar(signUp));
        letTimePass(1500);
        assertTrue(AppStart.follow(signUp) instanceof OnBoardingActivity);
        JsonObject user = backend.store().userCopy(NEW_PHONE);
        assertTrue(user.get("isSignupComplete").getAsBoolean());
        assertEquals("Alex Morgan", user.get("name").getAsString());
        // Spinner position 5, chosen in fillBasicInfo, is expected to be stored as CA.
        assertEquals("CA", user.get("state").getAsString());
        assertEquals("stage-expecting", user.get("stage").getAsString());
        assertEquals("a paid plan can't be bought here: Free stays", "plan-free",
                user.getAsJsonObject("subscription").get("plan").getAsString());
        // The server keeps SHA-512(SHA-512(pin) + phone), the same value that hashed computes.
        assertEquals(hashed("2468", NEW_PHONE), user.get("passcode").getAsString());

        assertTrue(signIn("2025550143", "2468") instanceof DashboardActivity);
    }

    @Test
    public void aBadNumberShowsTheFieldErrorAndAWrongCodeItsMessage() {
        Activity onboarding = AppStart.launch();
        onboarding.findViewById(R.id.sign_up_btn).performClick();
        Activity verify = AppStart.follow(onboarding);
        ViewPager pages = verify.findViewById(R.id.view_pager);
        type(verify.findViewById(R.id.phone_et), "20255");
        verify.findViewById(R.id.send_confirmation_btn).performClick();
        // A five-digit number fails on the field itself, and the pager stays on the number page.
        assertEquals("Please enter a valid phone number", text(verify.getWindow().getDecorView(), R.id.mobile_number_error_tv));
        assertEquals(0, pages.getCurrentItem());

        ((EditText) verify.findViewById(R.id.phone_et)).setText("2025550143");
        verify.findViewById(R.id.send_confirmation_btn).performClick();
        assertEquals(1, pages.getCurrentItem());
        typeCode(verify.getWindow().getDecorView(), "ZZZ999");
        assertEquals("Invalid verification code", snackbar(verify));
        // A wrong code starts no next screen; only the snackbar message appears.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resendingTheCodeSendsANewOneThatOpensThePasscodeStep() {
        Activity onboarding = AppStart.launch();
        onboarding.findViewById(R.id.sign_up_btn).performClick();
        Activity verify = AppStart.follow(onboarding);
        type(verify.findViewById(R.id.phone_et), "2025550143");
        verify.findViewById(R.id.send_confirmation_btn).performClick();
        verify.findViewById(R.id.resend_code_tv).performClick();
        AppStart.idle(1000);
        assertEquals("A new code has been sent", snackbar(verify));
        String code = backend.store().inviteCode(NEW_PHONE);
        // ABC123 is the code the other tests use for this number, so a different code shows that
        // resending replaced it; the new code must then open the passcode step.
        assertNotEquals("ABC123", code);

        typeCode(verify.getWindow().getDecorView(), code);
        assertTrue(AppStart.follow(verify) instanceof PasscodeActivity);
    }

    /**
     * Token of the inviting account. taylorInvitesRobin sets it, and the rejection test reads it
     * to list the sent invitations. JUnit builds a fresh instance for each test, so the value
     * never carries over between tests.
     */
    private String inviterToken;

    /** Taylor (signed up on another phone; Jordan already has a partner) invites the invitee; returns the texted code. */
    private String taylorInvitesRobin() throws IOException {
        // The inviter is created on the server with its own number and invite code and finishes
        // post-signup. The returned token then sends a partner invitation to the invitee's number.
        inviterToken = api("POST", "post-signup", signUpOnServer("+12025550144", "TRY456", "2468"),
                "{'name':'Taylor Kim','stage':'trying'}").get("token").getAsString();
        api("POST", "invitation/partner", inviterToken, "{'phone':'" + INVITEE_PHONE + "','name':'Robin Lee','email':'robin@example.com'}");
        return backend.store().inviteCode(INVITEE_PHONE);
    }

    private static View firstInvitation(Activity invitations) {
        RecyclerView list = invitations.findViewById(R.id.invitations_recycler);
        // Measuring with unspecified specs and laying out in a 1080 × 1920 box makes the
        // RecyclerView create its rows, so getChildAt(0) returns the first invitation.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void anAcceptedInvitationSignsTheUserUpAsThePartner() throws IOException {
        Activity invitations = signUpUntilProfile("2025550199", taylorInvitesRobin(), "1357");
        assertTrue(invitations instanceof InvitationsAdapterActivity);
        View invitation = firstInvitation(invitations);
        assertEquals("Taylor Kim", text(invitation, R.id.invitation_by_tv));

        invitation.findViewById(R.id.accept).performClick();
        Activity signUp = AppStart.follow(invitations);
        // Accepting leaves only two pages and pre-fills the name that the inviter gave.
        assertEquals("basic info and terms only", 2, ((ViewPager) signUp.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("Robin Lee", text(page(signUp), R.id.fullname_et));
        fillBasicInfo(page(signUp), "Robin Lee", "robin@example.com");
        next(signUp);
        createAccount(signUp);

        JsonObject robin = backend.store().userCopy(INVITEE_PHONE);
        assertTrue(robin.get("isSignupComplete").getAsBoolean());
        // The new user's partner field must hold the inviter's _id; the two are compared as raw
        // JSON elements.
        assertEquals(backend.store().userCopy("+12025550144").get("_id"), robin.get("partner"));
    }

    @Test
    public void aRejectedInvitationLeadsToTheUsualSignUp() throws IOException {
        Activity invitations = signUpUntilProfile("2025550199", taylorInvitesRobin(), "1357");
        firstInvitation(invitations).findViewById(R.id.reject).performClick();
        AppStart.idle(1500);
        Activity signUp = AppStart.follow(invitations);

        assertTrue(signUp instanceof SignUpActivity);
        // Rejecting falls back to the full pager of eight pages, and the invitation disappears
        // from the inviter's sent list on the server.
        assertEquals(8, ((ViewPager) signUp.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("Taylor's invitation is no longer pending", 0, api("GET", "invitation/partner", inviterToken, null)
                .getAsJsonObject("invitations").getAsJsonArray("sent").size());
    }

    @Test
    public void basicInfoShowsAnErrorForEachMissingOrInvalidField() {
        Activity signUp = signUpUntilProfile("2025550143", "ABC123", "2468");
        View info = page(signUp);
        next(signUp);
        // Next on an empty page marks each of these five fields as required.
        for (int error : new int[]{R.id.full_name_error_tv, R.id.email_address_error_tv, R.id.home_address_error_tv,
                R.id.zip_code_error_tv, R.id.birth_date_error_tv}) {
            assertEquals("This field is required", text(info, error));
        }
        // Second round with a malformed name and email: each gets its own message, and the pager
        // stays on page 0.
        fillBasicInfo(info, "Alex9", "alex@example");
        next(signUp);
        assertEquals("Please enter your full name", text(info, R.id.full_name_error_tv));
        assertEquals("Please enter a valid email address", text(info, R.id.email_address_error_tv));
        assertEquals(0, pageNumber(signUp));
    }

    @Test
    public void theStageDecidesTheQuestionsAndWhichPagesFollow() {
        SignUpActivity signUp = (SignUpActivity) signUpUntilProfile("2025550143", "ABC123", "2468");
        ViewPager pager = signUp.findViewById(R.id.view_pager);
        // Jumps straight to the stage page. Choosing the trying stage shows its first
        // questionnaire and records the stage in the presenter's post-signup body.
        pager.setCurrentItem(1);
        tap(page(signUp), "Trying to get pregnant");
        next(signUp);
        assertEquals(View.VISIBLE, page(signUp).findViewById(R.id.trying_questionnaire_one).getVisibility());
        assertEquals("trying", signUp.getPresenter().getPostSignUpBody().get("stage").getAsString());

        String[] stages = {"Trying", "Expecting", "Adopting", "Parenting", "PreWFB", "PreWFBForPCOS"};
        // Expected pages for each stage, starting at questionnaire one on page 2. For
        // PreWFBForPCOS, {2, 3, 4, 6}: goToNextPage reaches 3, then 4, then jumps to 6, and
        // goToPreviousPage from 6 must return to 4, the second-to-last entry.
        int[][] pagesFromQuestionnaireOne = {{2, 3, 5}, {2, 5}, {2, 5}, {2, 5}, {2, 3, 4, 5}, {2, 3, 4, 6}};
        for (int s = 0; s < stages.length; s++) {
            // Setting the stage through the presenter and resetting the pager to page 2 starts
            // each stage from the same place without tapping.
            signUp.getPresenter().setSelectedStage(stages[s]);
            pager.setCurrentItem(2);
            int[] expected = pagesFromQuestionnaireOne[s];
            for (int i = 1; i < expected.length; i++) {
                signUp.getPresenter().goToNextPage();
                assertEquals(stages[s] + " forward", expected[i], pager.getCurrentItem());
            }
            signUp.getPresenter().goToPreviousPage();
            assertEquals(stages[s] + " back", expected[expected.length - 2], pager.getCurrentItem());
        }
    }

    /** Taps Done on the number dialog that the page opened last. */
    private static void done() {
        // Idles first so that the dialog opened by the last click exists before Done is pressed,
        // then idles again so the picked value reaches the page.
        AppStart.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        AppStart.idle(300);
    }

    @Test
    public void periodDaysPickedBeforeAnsweringNoToActivePeriodsAreNotSent() {
        SignUpActivity signUp = (SignUpActivity) signUpUntilProfile("2025550145", "WFB789", "2468");
        ((ViewPager) signUp.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Next from page 1 opens the page with the period questions that the clicks below use.
        next(signUp);
        View periods = page(signUp);
        periods.findViewById(R.id.gyna_answer_one_et).performClick();
        done();
        periods.findViewById(R.id.gyne_layout_yes).performClick();
        periods.findViewById(R.id.tv_answer_four).performClick();
        done();
        periods.findViewById(R.id.tv_answer_eight).performClick();
        done();
        // The last answer shows 7, so a value was picked before the answer switches to No.
        assertEquals("7", text(periods, R.id.tv_answer_eight));
        periods.findViewById(R.id.gyne_layout_no).performClick();
        next(signUp);

        assertEquals(3, pageNumber(signUp));
        JsonObject body = signUp.getPresenter().getPostSignUpBody();
        assertFalse(body.get("isPeriodsActive").getAsBoolean());
        // After No, the earlier day counts are left out of the body entirely.
        assertNull(body.get("bleedingStartsAfterDays"));
        assertNull(body.get("daysBetweenPeriods"));
    }

    @Test
    public void thePeriodStartPickerKeepsItsRangeWhenTheScreenIsRecreated() {
        SignUpActivity signUp = (SignUpActivity) signUpUntilProfile("2025550145", "WFB789", "2468");
        ((ViewPager) signUp.findViewById(R.id.view_pager)).setCurrentItem(1);
        next(signUp);
        page(signUp).findViewById(R.id.gyna_answer_one_et).performClick();
        AppStart.idle(300);
        // The activity is recreated while the period-start dialog is open; the dialog shown
        // afterwards must still have the 5-to-17 range and its title.
        signUp.recreate();
        AppStart.idle(300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker picker = dialog.findViewById(R.id.period_start_picker);
        assertEquals(5, picker.getMinValue());
        assertEquals(17, picker.getMaxValue());
        assertEquals(signUp.getString(R.string.period_start), text(dialog, R.id.tv_title_dialog));
    }

    @Test
    public void aPreWfbUserCannotPassThePlanPageWithoutPremium() {
        Activity signUp = signUpUntilProfile("2025550145", "WFB789", "2468");
        ((ViewPager) signUp.findViewById(R.id.view_pager)).setCurrentItem(6);
        next(signUp);
        // Next without the premium plan is refused with this message. After the snackbar goes,
        // tapping Free still leaves the pager on page 6 with no subscription in the body.
        assertEquals("Womb Fertility in a Box requires the Premium Plan to offer you maximum support", snackbar(signUp));
        snackbarGone();
        tap(page(signUp), "Free");
        assertEquals(6, pageNumber(signUp));
        assertNull(((SignUpActivity) signUp).getPresenter().getPostSignUpBody().get("subscription"));
    }
}
