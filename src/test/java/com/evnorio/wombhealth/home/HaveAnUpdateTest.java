/*
 * Tests the "Have an update?" flow: the dashboard opens an update list, an option plus "Update"
 * opens its form, and the form is submitted. Each test then reads Jordan's stored user from the
 * stub backend to check what was posted. Dates are set through the form's DatePickerDialog
 * relative to today, so the tests hold on any run date. openForm returns both the list and the
 * form, so a test can check that both finish after a successful submit. The last test checks that
 * invalid input leaves both the form and the user's updates untouched.
 */
package com.evnorio.wombhealth.home;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** "Have an update?": each kind of update posts its form, and home, tips and calendar reload. */
public class HaveAnUpdateTest extends HomeTestBase {

    @Test
    public void aNewBabyMovesTheUserToParentingAndTheDashboardReloads() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);
        assertTrue(shows(dashboard, "It's Week 22"));
        Activity[] screens = openForm(dashboard, "I had my baby");
        Activity form = screens[1];
        assertTrue(shows(form, "Congratulations"));
        // Baby 1's fields show at once: filled in as shown, they are what is posted.
        ((EditText) form.findViewById(R.id.kid_one_name_et)).setText("Ava Avery");
        // The date is 17 days in the past, which the tips tab must later show as Week 3.
        DatePickerDialog picker = pickDate(form, R.id.kid_one_dob, -17);
        // 364 days is 52 weeks; the delta of 1 day allows for truncation in toDays and clock
        // changes between min and max.
        assertEquals("a baby born within the last 52 weeks", 364, TimeUnit.MILLISECONDS.toDays(
                picker.getDatePicker().getMaxDate() - picker.getDatePicker().getMinDate()), 1);
        ((Spinner) form.findViewById(R.id.kid_one_born_spinner)).setSelection(1);
        AppStart.idle(300);
        tap(form, "Submit");
        AppStart.idle(1500);

        JsonObject user = jordan();
        assertEquals("had-baby", lastUpdate(user).get("type").getAsString());
        JsonObject kid = user.getAsJsonArray("kids").get(0).getAsJsonObject();
        assertEquals("Ava Avery", kid.get("name").getAsString());
        assertEquals("vaginal", kid.get("howBabyBorn").getAsString());
        // Having a baby also moves the user's stage to parenting, besides storing the update and
        // the kid.
        assertEquals("stage-parenting", user.get("stage").getAsString());
        // Both the update list and the form finish, returning straight to the dashboard.
        assertTrue(screens[0].isFinishing() && form.isFinishing());

        assertTrue("the tips tab follows the baby's age", shows(dashboard, "It's Week 3"));
        ((RecyclerView) dashboard.findViewById(R.id.tips_recycler)).scrollToPosition(1);
        AppStart.idle(500);
        assertTrue(shows(dashboard, "Tip: A few minutes of tummy time a day builds neck strength."));
    }

    @Test
    public void eachOtherKindPostsWhatItsFormAsks() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);

        Activity form = openForm(dashboard, "I'm pregnant")[1];
        DatePickerDialog picker = pickDate(form, R.id.baby_due_date_et, 100);
        // The limit is measured from now, not from the chosen date: 42 weeks is 294 days, with a
        // delta of 1 for truncation.
        assertEquals("a due date within 42 weeks", 42 * 7, TimeUnit.MILLISECONDS.toDays(
                picker.getDatePicker().getMaxDate() - System.currentTimeMillis()), 1);
        tap(form, "Submit");
        // No extra idle is needed here because tap already idles 1000 ms after the click.
        JsonObject update = lastUpdate(jordan());
        assertEquals("pregnant", update.get("type").getAsString());
        // The due date on the user is the same string as the pregnant update's date.
        assertEquals(update.get("date").getAsString(), jordan().get("dueDate").getAsString());

        form = openForm(dashboard, "I had a miscarriage or loss")[1];
        assertTrue(shows(form, "We are so sorry for your loss."));
        pickDate(form, R.id.miscarriage_date_et, -10);
        ((EditText) form.findViewById(R.id.support_you_et)).setText("Some time to talk");
        tap(form, "Submit");
        update = lastUpdate(jordan());
        assertEquals("miscarriage", update.get("type").getAsString());
        assertEquals("Some time to talk", update.get("description").getAsString());
        assertTrue(update.has("date"));

        form = openForm(dashboard, "Something else")[1];
        ((EditText) form.findViewById(R.id.what_happened_et)).setText("We moved to Ohio");
        tap(form, "Submit");
        update = lastUpdate(jordan());
        assertEquals("other", update.get("type").getAsString());
        assertEquals("We moved to Ohio", update.get("description").getAsString());
        // One update per form submitted in this test: pregnant, miscarriage and other.
        assertEquals(3, jordan().getAsJsonArray("updates").size());
    }

    @Test
    public void missingOrInvalidBabyDetailsShowTheirErrorsAndPostNothing() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);
        Activity form = openForm(dashboard, "I had my baby")[1];
        // Choosing two children shows the second child's fields, which are then filled with a name
        // starting with a digit.
        form.findViewById(R.id.rb_two).performClick();
        assertTrue(form.findViewById(R.id.add_child_two_layout).isShown());
        ((EditText) form.findViewById(R.id.kid_two_name_et)).setText("4ever");
        pickDate(form, R.id.kid_two_dob, -30);
        ((Spinner) form.findViewById(R.id.kid_two_born_spinner)).setSelection(3);
        AppStart.idle(300);
        tap(form, "Submit");

        // Child one was left empty and gets the general error; child two's name "4ever" gets the
        // name error.
        assertEquals("Please complete your child's details", text(form, R.id.child_one_error_tv));
        assertEquals("Please enter your child's name", text(form, R.id.child_two_error_tv));
        assertFalse(form.isFinishing());
        // The user has no updates key at all, so nothing was posted by the rejected submit.
        assertFalse(jordan().has("updates"));
    }

    /** Home's "Have an update?", the option, "Update": the update list and the form it opens. */
    private static Activity[] openForm(Activity dashboard, String option) {
        // The list screen is index 0 and the form is index 1 of the returned array.
        tap(dashboard, "Have an update?");
        Activity updates = AppStart.follow(dashboard);
        tap(updates, option);
        tap(updates, "Update");
        return new Activity[]{updates, AppStart.follow(updates)};
    }

    private static DatePickerDialog pickDate(Activity form, int field, int daysFromToday) {
        form.findViewById(field).performClick();
        // The click on the date field has just shown the picker, so the latest dialog is it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // A negative count moves back in time, and Calendar carries across month and year ends,
        // for example 10 days before the 5th lands in the previous month.
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        // DatePickerDialog takes a zero-based month like Calendar.MONTH, so the value passes
        // through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the date to the form's listener, which fills the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(300);
        return picker;
    }

    private static JsonObject lastUpdate(JsonObject user) {
        JsonArray updates = user.getAsJsonArray("updates");
        // The last element is the newest update; a user with no updates array makes getAsJsonArray
        // return null and this line throw.
        return updates.get(updates.size() - 1).getAsJsonObject();
    }
}
