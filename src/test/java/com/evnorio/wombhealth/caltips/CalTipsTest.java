package com.evnorio.wombhealth.caltips;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.BackendTest;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.activities.ArticleDetailPageActivity;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.google.android.material.tabs.TabLayout;

import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import backend.StubBackend;

/** Jordan on the dashboard, on a screen tall enough that every row of a list is laid out. */
@Config(qualifiers = "w800dp-h2400dp")
public abstract class CalTipsTest extends BackendTest {

    protected DashboardActivity dashboard;

    /** The backend counts days in UTC; the app counts them in the device's zone: make them one. */
    @Before
    public void utcDevice() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DateTimeZone.setDefault(DateTimeZone.UTC);
    }

    protected DashboardActivity signInJordan() {
        dashboard = (DashboardActivity) signIn(JORDAN, JORDAN_PIN);
        return dashboard;
    }

    /** Taps a dashboard top tab (0 home, 1 tips, 2 calendar) and returns the fragment it shows. */
    protected <T extends Fragment> View homeTab(int position, Class<T> type) {
        ((TabLayout) dashboard.findViewById(R.id.tab_layout)).getTabAt(position).select();
        AppStart.idle(300);
        return fragment(dashboard, type).getView();
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The view and all within it that the user sees, in drawing order. */
    private static List<View> visible(View view) {
        List<View> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(visible(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts a user sees in the view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (View v : visible(view)) {
            if (v instanceof TextView && ((TextView) v).length() > 0) {
                out.append(((TextView) v).getText()).append('\n');
            }
        }
        return out.toString();
    }

    /** The visible view showing exactly this text. */
    protected static View showing(View root, String text) {
        for (View v : visible(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("\"" + text + "\" not shown in:\n" + texts(root));
    }

    /** Taps what shows the text: the view itself or the row around it that takes clicks. */
    protected static void tap(View root, String text) {
        View view = showing(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(800);
    }

    /** Taps the view with this id in the row (or card) that shows the text. */
    protected static void tapBeside(View root, String text, int id) {
        View row = showing(root, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        AppStart.idle(800);
    }

    /** Restarts the backend with extra data (shaped like backend-data.json) before the app starts. */
    protected void restartBackendWith(String json) {
        backend.stop();
        backend = StubBackend.start(8085, 8086, new StringReader(json));
    }

    /** Opens the article page the intent names and checks what it shows. */
    protected static void assertArticle(Intent intent, String category, String headline, String text) {
        ArticleDetailPageActivity page = open(intent);
        assertTrue(texts(page.findViewById(R.id.app_bar_layout)).contains(category + "\n" + headline));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains(text));
    }

    /** The text of the newest snackbar in the view's window. */
    protected static String snackbar(View root) {
        String text = null;
        for (View v : visible(root.getRootView())) {
            if (v.getId() == com.google.android.material.R.id.snackbar_text) {
                text = ((TextView) v).getText().toString();
            }
        }
        return text;
    }

    /** Pulls the list in the view down as a user does: its swipe layout reports a refresh. */
    protected static void pullToRefresh(View screen) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppStart.idle(1500);
    }

    private static NetworkInfo network;

    /** Turns the device's network off or back on. */
    protected static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** The next screen the app started (null if none). */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity the intent names, as the system does, and lets it load. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        assertNotNull("no screen was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            AppStart.idle(1200);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
