package com.evnorio.wombhealth.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.BackendTest;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.utils.SessionManager;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** What the chat tests share: Jordan's chat tab, rows as the user reads them, Sam on a second phone, media files. */
public abstract class ChatTestBase extends BackendTest {

    protected static final String CHEN_CHAT = "conv-demo-chen";
    protected static final String FAMILY_GROUP = "conv-family-team";

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the storage roots of the first run in this process; each run has new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Signs Jordan in from the app's start and opens the chat tab. */
    protected Activity chats() {
        Activity dashboard = signIn(JORDAN, JORDAN_PIN);
        dashboard.findViewById(R.id.chat_tab).performClick();
        await(() -> dashboard.findViewById(R.id.chat_recycler) != null && !rows(dashboard.findViewById(R.id.chat_recycler)).isEmpty());
        return dashboard;
    }

    /** Taps the chat row showing name and returns the conversation screen once it has loaded. */
    protected static Activity openChat(Activity dashboard, String name) {
        row(dashboard.findViewById(R.id.chat_recycler), name).findViewById(R.id.chat_item).performClick();
        Activity chat = AppStart.follow(dashboard);
        await(() -> !rows(chat.findViewById(R.id.participants_recycler)).isEmpty());
        return chat;
    }

    /** Opens the contacts from the chat tab. */
    protected static Activity contacts(Activity dashboard) {
        dashboard.findViewById(R.id.contacts_btn).performClick();
        Activity contacts = AppStart.follow(dashboard);
        await(() -> screen(contacts).contains("Sam Avery"));
        return contacts;
    }

    /** Runs the app until the condition holds (network answers, socket events), failing after 10 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.idle(100);
        }
    }

    /** Like await, moving the app's clock on too (Picasso hands its images over after a delay). */
    protected static void awaitWithClock(BooleanSupplier condition) {
        await(() -> {
            clock(250);
            return condition.getAsBoolean();
        });
    }

    /** Moves the app's clock on, for its delayed work (typing timeout, snackbar timeout). */
    protected static void clock(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Each row of the list (all laid out) as its visible texts joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) {
                rows.add(String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
            }
        }
        return rows;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The i-th row of the list, all rows laid out. */
    protected static View child(RecyclerView list, int i) {
        rows(list);
        return list.getChildAt(i);
    }

    /** The row (of the innermost list) that shows the text. */
    protected static View row(View root, String text) {
        View found = findInRows(root, text);
        assertTrue("nothing shows " + text, found != null);
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View findInRows(View view, String text) {
        if (view instanceof RecyclerView) {
            rows((RecyclerView) view);
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findInRows(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen's name and visible texts, once posted work (a snackbar) has shown. */
    protected static String screen(Activity activity) {
        AppStart.idle(200);
        return AppStart.screen(activity);
    }

    /** Delivers the result the finished child screen set to the screen that started it. */
    protected static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppStart.idle(300);
    }

    /** The screen comes to the front again, as when the screens opened over it have closed. */
    protected static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    // ---- the server, as a user reads it through the REST API

    protected static String jordanToken() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserAccessToken();
    }

    protected static JsonElement get(String token, String path) {
        return call(token, new Request.Builder().url("http://127.0.0.1:8085/" + path).get());
    }

    protected static JsonElement post(String token, String path, String json) {
        return call(token, new Request.Builder().url("http://127.0.0.1:8085/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)));
    }

    protected static JsonElement call(String token, Request.Builder request) {
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            assertTrue(response.code() + " " + body, response.isSuccessful());
            return JsonParser.parseString(body);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The conversation as listed to this user, or null. */
    protected static JsonObject listed(String token, String conversationId) {
        for (JsonElement c : get(token, "conversations").getAsJsonArray()) {
            if (conversationId.equals(c.getAsJsonObject().get("_id").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sam Avery on a second phone: signed in through the API and on his own Socket.IO connection. */
    protected static final class Sam implements AutoCloseable {
        final String token;
        final Socket socket;
        private final List<String> events = new ArrayList<>();

        Sam() throws Exception {
            String passcode = sha512(sha512(SAM_PIN) + "+1" + SAM);
            token = post(null, "login", "{\"phone\": \"+1" + SAM + "\", \"passcode\": \"" + passcode + "\"}")
                    .getAsJsonObject().get("token").getAsString();
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.query = "token=" + token;
            socket = IO.socket("http://127.0.0.1:8086", options);
            for (String event : new String[]{"message", "typing", "stopTyping"}) {
                socket.on(event, args -> {
                    synchronized (events) {
                        events.add(event + " " + args[0]);
                    }
                });
            }
            socket.connect();
            await(socket::connected);
        }

        /** Whether an event of that name arrived whose data contains the text. */
        boolean got(String event, String text) {
            synchronized (events) {
                return events.stream().anyMatch(e -> e.startsWith(event + " ") && e.contains(text));
            }
        }

        /** Emits as the app does: message (with a text) or typing/stopTyping (without). */
        void emit(String event, String conversationId, String message) throws Exception {
            JSONObject data = new JSONObject().put("token", token).put("conversationId", conversationId);
            if (message != null) {
                data.put("message", message).put("timestamp", System.currentTimeMillis());
            }
            socket.emit(event, data);
        }

        @Override
        public void close() {
            socket.disconnect();
        }

        private static String sha512(String text) throws Exception {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }

    // ---- media on the phone, for the gallery and the document picker

    /** A real JPEG of that size in the phone's storage. */
    protected static File jpeg(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Puts the files into the phone's MediaStore, which the gallery and the document picker query. */
    protected static void mediaStore(File... files) {
        MediaStoreWithFiles.files = files;
        Robolectric.buildContentProvider(MediaStoreWithFiles.class).create("media");
    }

    /** The files on external storage: the images in the images table, all of them in the files table. */
    public static class MediaStoreWithFiles extends ContentProvider {
        static File[] files;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : uri.getPath().startsWith("/external") ? files : new File[0]) {
                String name = file.getName();
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
                if (uri.getPath().contains("images") && !String.valueOf(mime).startsWith("image/")) {
                    continue;
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add("_data", file.getAbsolutePath()).add("title", name.substring(0, name.lastIndexOf('.')))
                        .add("_display_name", name).add("mime_type", mime).add("bucket_display_name", "Camera");
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
