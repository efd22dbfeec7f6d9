/*
 * Robolectric tests of the Resources tab: the category grid with its refresh, outage and offline
 * states, a category's article and video lists, and searching resources. Each test signs in and
 * opens the tab; search results come up in a separate activity whose result is fed back to the
 * dashboard by hand. Error states are made by pausing the backend's HTTP or dropping the device
 * network, then undone and checked against the first grid text.
 */
package com.evnorio.wombhealth.caltips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.ResourceCategoryDetailActivity;
import com.evnorio.wombhealth.ui.activities.SearchMyResourcesActivity;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.ResourcesFragment;
import com.evnorio.wombhealth.ui.fragments.myResourceSearchFragments.ResourceArticlesFragment;
import com.evnorio.wombhealth.ui.fragments.myResourceSearchFragments.ResourceVideosFragment;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** Resource categories, a category's articles and videos, and searching resources. */
public class ResourcesTest extends CalTipsTest {

    /**
     * Resources is a bottom tab clicked directly rather than a TabLayout tab, so it gets its own
     * idle before the fragment is looked up.
     */
    private View openResources() {
        signInJordan();
        dashboard.findViewById(R.id.resources_tab).performClick();
        AppStart.idle(1000);
        return fragment(dashboard, ResourcesFragment.class).getView();
    }

    @Test
    public void categoriesGrid_refreshOutageAndOfflineStates() throws ReflectiveOperationException {
        View resources = openResources();
        String grid = texts(resources);
        // The grid's last visible texts must be the four categories in this order.
        assertTrue(grid, grid.endsWith("Pregnancy\nNutrition\nWellbeing\nNewborn care\n"));

        // With HTTP paused the backend does not answer, so the pulled refresh ends in the outage
        // message.
        backend.pauseHttp();
        pullToRefresh(resources);
        assertTrue(texts(resources), texts(resources).endsWith("The server is not responding. Please try again.\nTry again\n"));
        online(false);
        // With no network, Try again shows the offline message instead of the outage one.
        tap(resources, "Try again");
        assertTrue(texts(resources), texts(resources).endsWith("Womb needs internet access\nTry again\n"));

        online(true);
        backend.resumeHttp();
        // With both restored, Try again must bring the grid back.
        tap(resources, "Try again");
        AppStart.idle(1000);
        // Equal text proves the grid came back whole, in the same order.
        assertEquals(grid, texts(resources));
        pullToRefresh(resources);
        // A second pull must not add or repeat categories.
        assertEquals(grid, texts(resources));
    }

    @Test
    public void categoryDetailListsItsArticlesAndVideos_andOpensThem() {
        tap(openResources(), "Wellbeing");
        ResourceCategoryDetailActivity category = open(started());
        assertEquals("Wellbeing", ((CollapsingToolbarLayout) category.findViewById(R.id.collapsing_toolbar)).getTitle());
        // Only the collapsing toolbar carries a title; no app name is shown as a second one.
        assertFalse("no second title", texts(category.getWindow().getDecorView()).contains("Womb Health"));
        View articles = fragment(category, ResourceArticlesFragment.class).getView();
        // Each article row shows its category above its title, two articles here.
        assertEquals("Wellbeing\nSleeping better\nWellbeing\nBaby blues or something more?\n", texts(articles));

        ((TabLayout) category.findViewById(R.id.resources_tab_layout)).getTabAt(1).select();
        View videos = fragment(category, ResourceVideosFragment.class).getView();
        assertEquals("Five-minute breathing exercise\n", texts(videos));
        // The play button is found by walking up from the video's title to its row.
        tapBeside(videos, "Five-minute breathing exercise", R.id.play_btn);
        AppStart.idle(1500);
        // Playing starts a view intent on the video's media URL on the stub backend.
        assertEquals("http://127.0.0.1:8085/media/vid-breathing.mp4", started().getDataString());

        tap(articles, "Baby blues or something more?");
        assertArticle(started(), "Wellbeing", "Baby blues or something more?", "If low mood lasts longer");
    }

    @Test
    public void searchListsArticlesAndVideos_blankIsNotSent_noMatchSaysSo() {
        View resources = openResources();
        EditText field = resources.findViewById(R.id.search_resources_et);
        // Only spaces: the search action must not start the search screen.
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(started());

        field.setText("baby");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search screen is started for a result, so it is read from the dashboard's result
        // starts.
        Intent searching = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        SearchMyResourcesActivity search = open(searching);
        View articles = fragment(search, ResourceArticlesFragment.class).getView();
        View videos = fragment(search, ResourceVideosFragment.class).getView();
        // Three articles match, each shown as category then title.
        assertEquals("Pregnancy\nYour second trimester\nPregnancy\nPacking your hospital bag\nWellbeing\nBaby blues or something more?\n",
                texts(articles));
        assertEquals("How to swaddle a baby\n", texts(videos));

        EditText again = search.findViewById(R.id.search_et);
        again.setText("zzz");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idle(1200);
        // With no match each tab shows the same empty message.
        assertEquals("No results available\n", texts(articles));
        assertEquals("No results available\n", texts(videos));

        again.setText("hospital");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idle(1200);
        // The narrower query leaves one article, which opens in the article page below.
        assertEquals("Pregnancy\nPacking your hospital bag\n", texts(articles));
        tap(articles, "Packing your hospital bag");
        assertArticle(started(), "Pregnancy", "Packing your hospital bag", "Pack comfortable clothes");

        // Cancel, then back: the Resources tab's search bar is cleared and closed too.
        search.findViewById(R.id.cancel_btn).performClick();
        // Cancel on the search screen alone leaves the Resources tab's search bar open.
        assertTrue(resources.findViewById(R.id.cancel_btn).isShown());
        search.onBackPressed();
        // Hands the search screen's result back to the dashboard as RESULT_OK, which clears and
        // closes the tab's search bar.
        shadowOf(dashboard).receiveResult(searching, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        AppStart.idle(500);
        assertEquals("", field.getText().toString());
        assertFalse(resources.findViewById(R.id.cancel_btn).isShown());
    }
}
