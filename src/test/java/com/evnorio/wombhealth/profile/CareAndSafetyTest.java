/*
 * Checks the care and safety screens reached from the profile: safety categories with each item's
 * level and a search, the care screen's providers and saved provider fields, a care plan note with
 * an attachment, and a partner's shared notes. open, tap and shows move between screens and read
 * their text, and stored reads the user record the backend kept after a screen saved. search types
 * a query, fires the keyboard's search action and waits for results.
 */
package com.evnorio.wombhealth.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.ProviderDetailsActivity;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CareAndSafetyTest extends ProfileTestBase {

    private static void search(Activity category, String text) {
        EditText search = category.findViewById(R.id.search_et);
        search.setText(text);
        // The search is fired through IME_ACTION_SEARCH on the field, as the keyboard's search key
        // would fire it, and the 1500 ms idle lets results load.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idle(1500);
    }

    @Test
    public void mySafetyListsItemsByCategoryWithTheirLevelAndSearchesThem() {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity safety = open(dashboard, "My Safety");
        assertTrue(shows(safety, "Medicines") && shows(safety, "Activities"));
        Activity food = open(safety, "Food and drink");
        assertTrue(shows(food, "Coffee") && shows(food, "Raw sushi") && shows(food, "Cooked salmon"));
        tap(food, "Coffee");
        // The dialog text puts the level and its detail on separate lines.
        assertTrue(dialog().contains("Caution or Limit\nUp to 200 mg"));
        tap(food, "Raw sushi");
        assertTrue(dialog().contains("Harmful"));

        search(food, "salmon");
        assertTrue(shows(food, "Cooked salmon"));
        assertFalse(shows(food, "Coffee"));
        tap(food, "Cooked salmon");
        assertTrue(dialog().contains("Safe"));
        search(food, "tofu");
        // A query that matches nothing shows the app's no-items string, and the clear button
        // brings back the whole category.
        assertTrue(shows(food, food.getString(R.string.no_safety_items_found)));
        food.findViewById(R.id.clear_btn).performClick();
        AppStart.idle(500);
        assertTrue(shows(food, "Coffee") && shows(food, "Soft cheese"));
    }

    @Test
    public void myCareShowsTheProvidersAndSavesTheEditedProvider() {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity care = open(dashboard, "My Care");
        tap(find(care.findViewById(R.id.providers_recycler), "Ada Okafor"));
        Activity provider = AppStart.follow(care);
        assertTrue(provider instanceof ProviderDetailsActivity);
        assertTrue(shows(provider, "Nurse and doula"));
        assertTrue(shows(provider, "Ada supports parents through pregnancy, birth and the first months at home."));
        provider.findViewById(R.id.back).performClick();
        assertTrue(provider.isFinishing());

        ((EditText) care.findViewById(R.id.primary_medical_provider_et)).setText("Dr. Ada Lin");
        // Going back to the dashboard is what saves the edited field; the untouched delivery
        // location must keep its stored value.
        back(care, dashboard);
        assertEquals("Dr. Ada Lin", stored(JORDAN_PHONE).get("primaryCareProvider").getAsString());
        assertEquals("Mission Bay Hospital", stored(JORDAN_PHONE).get("deliveryLocation").getAsString());
    }

    @Test
    public void aCarePlanNoteOpensWithItsAttachmentKeptEncrypted() throws Exception {
        Activity dashboard = profile(JORDAN, JORDAN_PIN);
        Activity notes = open(open(dashboard, "My Care"), "My Care Plan Notes");
        assertTrue(shows(notes, "20-week plan") && shows(notes, "Sleep") && shows(notes, "Welcome to Womb"));
        Activity note = open(notes, "20-week plan");
        assertTrue(shows(note, "Dr. Maya Chen"));
        assertTrue(shows(note, "Everything looks on track. Book the anatomy ultrasound and keep up the iron-rich meals."));
        tap(note, "View attachment");
        // The 3000 ms idle lets the attachment arrive and its viewer intent start before the test
        // reads it.
        AppStart.idle(3000);

        // The next started intent wraps the view intent under EXTRA_INTENT; opening that intent's
        // data URI through the content resolver must yield the plain text.
        Intent view = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream opened = note.getContentResolver().openInputStream(view.getData())) {
            assertTrue(new String(opened.readAllBytes(), StandardCharsets.UTF_8).startsWith("Birth plan draft"));
        }
        File kept = new File(note.getExternalCacheDir(), "birth-plan_file-birth-plan.txt");
        // The copy kept in the external cache is read as ISO-8859-1, so every byte maps to a
        // character, and it must not contain the plain text.
        assertFalse("kept encrypted", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.ISO_8859_1).contains("Birth plan"));
    }

    @Test
    public void partnerCarePlansShowTheNotesThePartnerShares() {
        Activity dashboard = profile(SAM, SAM_PIN);
        Activity partner = open(open(dashboard, "My Care"), "Partner's care plans");
        assertTrue(shows(partner, "20-week plan") && shows(partner, "Welcome to Womb"));
        assertFalse("Sam's own note", shows(partner, "Supporting your partner"));
    }
}
