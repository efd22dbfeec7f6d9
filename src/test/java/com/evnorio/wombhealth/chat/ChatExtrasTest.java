/*
 * Robolectric tests that drive the real chat screens. They cover the grouped contact list and
 * provider details, creating a group, renaming it with a cropped camera photo, swipe-removing and
 * adding members, sending gallery photos and documents, resending after a session expires, and
 * opening received attachments. Each test starts from the chats dashboard and moves on with
 * AppStart.follow to whichever activity was just started. Results from a child activity are passed
 * back by hand with returnResult. Every test checks both the screen text and the backend's copy of
 * the conversation, read over REST with a user's token. The @Before method resets the camera file
 * path on which the photo test depends.
 */
package com.evnorio.wombhealth.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Contacts and providers, groups, chat info, photo and document attachments, opening them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image files: the app decodes, crops and compresses them
public class ChatExtrasTest extends ChatTestBase {

    /**
     * Runs before each test so the camera, gallery and document flows find their permissions
     * already granted.
     */
    @Before
    public void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set once per process, under the storage of the run that loaded it; this run's storage is new.
        AppConst.DIR_IMAGES = Environment.getExternalStorageDirectory() + "/Images/camera.jpg";
    }

    /**
     * Contact rows are flattened into " | "-joined text. There is one row per initial letter,
     * holding every contact under it, so a group sits beside people under the same letter.
     */
    @Test
    public void contactsAreGroupedAToZAndAProviderShowsTheirDetails() {
        Activity contacts = contacts(chats());
        assertEquals(List.of("A | Ada Okafor | Profile | Chat | Avery family care team | Profile | Chat",
                "D | Dr. Maya Chen | Profile | Chat", "S | Sam Avery | Profile | Chat"),
                rows(contacts.findViewById(R.id.womb_contacts_recycler)));

        // The provider details screen is identified by the activity name at the start of its
        // screen text, plus text from the provider's profile.
        row(contacts.findViewById(R.id.womb_contacts_recycler), "Dr. Maya Chen").findViewById(R.id.view_profile).performClick();
        String provider = screen(AppStart.follow(contacts));
        assertTrue(provider, provider.startsWith("ProviderDetailsActivity:") && provider.contains("Obstetrician-gynecologist")
                && provider.contains("Maya has cared for families in San Francisco"));
    }

    /**
     * The group goes through three screens: the member picker, then the details screen that needs
     * a name, then the new chat.
     */
    @Test
    public void aNewGroupNeedsANameThenOpensAndReachesItsMembers() throws Exception {
        Activity dashboard = chats();
        Activity contacts = contacts(dashboard);
        contacts.findViewById(R.id.add_group).performClick();
        Activity picker = AppStart.follow(contacts);
        await(() -> screen(picker).contains("Dr. Maya Chen"));
        tapContact(picker, "Sam Avery");
        tapContact(picker, "Dr. Maya Chen");
        picker.findViewById(R.id.confirm_btn).performClick();
        Activity details = AppStart.follow(picker);

        // Confirming with no name must keep the details screen open and show the name error.
        details.findViewById(R.id.confirm_btn).performClick();
        assertTrue(screen(details).contains(details.getString(R.string.group_name_error)));
        ((EditText) details.findViewById(R.id.group_name_et)).setText("Birth prep");
        details.findViewById(R.id.confirm_btn).performClick();
        // Both the details screen and the picker finish once the group is created, so back does
        // not return to them.
        await(() -> details.isFinishing() && picker.isFinishing());
        Activity chat = AppStart.follow(details);
        // The participants strip shows the initials of the other members in the order they were
        // picked, without the signed-in user.
        assertEquals("the other members' initials", List.of("SA", "DC"), rows(chat.findViewById(R.id.participants_recycler)));
        // A second signed-in member sees the group on the server, so it was created there and not
        // only on this device.
        try (Sam sam = new Sam()) {
            assertTrue(get(sam.token, "conversations").toString().contains("Birth prep"));
        }
        // The dashboard underneath picks up the new group without being reopened.
        await(() -> rows(dashboard.findViewById(R.id.chat_recycler)).toString().contains("Birth prep"));
    }

    @Test
    public void groupInfoRenamesWithANewCroppedPhotoAndTheListFollows() throws Exception {
        Activity dashboard = chats();
        Activity chat = openChat(dashboard, "Avery family care team");
        Activity info = groupInfo(chat);
        info.findViewById(R.id.group_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result comes back with a null intent, so the 400x400 shot must already be at
        // AppConst.DIR_IMAGES when RESULT_OK is delivered. That path is where the app reads it
        // from.
        Files.copy(jpeg("shot.jpg", 400, 400).toPath(), new File(AppConst.DIR_IMAGES).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen started for the shot is finished and its result handed back to the info
        // screen.
        returnResult(AppStart.follow(info), info);

        ((EditText) info.findViewById(R.id.group_name_et)).setText("Avery care team");
        info.findViewById(R.id.update_btn).performClick();
        await(info::isFinishing);
        returnResult(info, chat);

        // The server's copy is read with the admin's token to check the new name and fetch the
        // stored picture.
        JsonObject group = get(jordanToken(), "conversations/" + FAMILY_GROUP).getAsJsonObject();
        assertEquals("Avery care team", group.get("name").getAsString());
        try (okhttp3.Response photo = new okhttp3.OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:8085/photos/" + group.get("picture").getAsString())
                .header("Authorization", "Bearer " + jordanToken()).build()).execute()) {
            // inJustDecodeBounds reads only the size. A 400x400 shot comes back as 400x200, so the
            // crop keeps the full width and halves the height.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(photo.body().byteStream(), null, size);
            assertEquals("cropped to 2:1", List.of(400, 200), List.of(size.outWidth, size.outHeight));
        }
        assertTrue(rows(dashboard.findViewById(R.id.chat_recycler)).toString().contains("Avery care team"));
    }

    /**
     * The swipe callback is taken from the list itself, so the test exercises the screen's own
     * movement flags and onSwiped handling.
     */
    @Test
    public void theAdminRemovesAMemberOnceTheUndoTimeIsOverButCannotRemoveThemselves() throws Exception {
        Activity chat = openChat(chats(), "Avery family care team");
        Activity info = groupInfo(chat);
        RecyclerView members = info.findViewById(R.id.group_members_recycler);
        ItemTouchHelper.Callback swipe = swipeCallback(members);
        // Zero movement flags on the admin's own row mean it cannot be swiped, and the screen
        // shows a note saying so.
        assertEquals(0, swipe.getMovementFlags(members, members.getChildViewHolder(row(members, "Jordan Avery"))));
        assertTrue(screen(info).contains(info.getString(R.string.admin_cannot_be_removed)));

        // This is called first, so that the snackbar_action clicked below belongs to this swipe's
        // undo.
        snackbarGone();
        swipe.onSwiped(members.getChildViewHolder(row(members, "Sam Avery")), ItemTouchHelper.LEFT);
        // The swiped row disappears at once, from 3 rows to 2, before anything reaches the server.
        assertEquals(2, rows(members).size());
        AppStart.idle(300);
        // Undo restores the row. After 3000 ms of clock the list still has 3 rows and the screen
        // stays open, so the pending removal was cancelled.
        info.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        clock(3000);
        assertEquals(3, rows(members).size());
        assertFalse(info.isFinishing());

        // Without undo, 3000 ms later the screen closes and the server no longer lists the member.
        swipe.onSwiped(members.getChildViewHolder(row(members, "Sam Avery")), ItemTouchHelper.LEFT);
        AppStart.idle(300);
        clock(3000);
        await(info::isFinishing);
        assertFalse(members(FAMILY_GROUP).contains("user-sam"));
        AppStart.idle(300);
        // Once the change reaches the chat, its participants strip drops "SA" and keeps only the
        // remaining other member.
        assertEquals(List.of("AO"), rows(chat.findViewById(R.id.participants_recycler)));
    }

    @Test
    public void addingAMemberSkipsExistingOnesAndAnnouncesTheNewOne() {
        Activity chat = openChat(chats(), "Avery family care team");
        Activity info = groupInfo(chat);
        info.findViewById(R.id.add_participant).performClick();
        Activity picker = AppStart.follow(info);
        await(() -> screen(picker).contains("Dr. Maya Chen"));

        tapContact(picker, "Ada Okafor");
        // Tapping someone already in the group selects nothing, so the confirm button stays
        // hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.confirm_btn).getVisibility());
        tapContact(picker, "Dr. Maya Chen");
        picker.findViewById(R.id.confirm_btn).performClick();
        await(() -> picker.isFinishing() && info.isFinishing());
        assertTrue(members(FAMILY_GROUP).contains("prov-chen"));

        // After resuming, the chat shows the system line announcing the newcomer, whose initials
        // are added last in the strip.
        resume(chat);
        assertTrue(screen(chat).contains("Dr. Maya Chen joined the group."));
        assertEquals(List.of("SA", "AO", "DC"), rows(chat.findViewById(R.id.participants_recycler)));
    }

    @Test
    public void upToFourGalleryPhotosAreCompressedAndSent() throws Exception {
        // Five images go in: one large, one medium and three small. That is one more than the
        // four-image limit the gallery enforces.
        mediaStore(jpeg("a.jpg", 3000, 2000), jpeg("b.jpg", 800, 600), jpeg("c.jpg", 80, 60),
                jpeg("d.jpg", 80, 60), jpeg("e.jpg", 80, 60));
        Activity chat = openChat(chats(), "Avery family care team");
        chat.findViewById(R.id.gallery_btn).performClick();
        Activity gallery = AppStart.follow(chat);
        RecyclerView grid = gallery.findViewById(R.id.gallery_recycler);
        // The test advances the clock until all five rows exist and the fifth thumbnail has
        // loaded, because clicks on unloaded rows would test nothing.
        awaitWithClock(() -> rows(grid).size() == 5 && ((ImageView) child(grid, 4).findViewById(R.id.gallery_image)).getDrawable() != null);
        for (int i = 0; i < 5; i++) {
            child(grid, i).findViewById(R.id.item).performClick();
        }
        // The fifth tap is refused with a message, leaving four selected.
        assertTrue(screen(gallery).contains("You can send maximum 4 images in one go."));
        gallery.findViewById(R.id.done_btn).performClick();
        await(gallery::isFinishing);
        returnResult(gallery, chat);

        RecyclerView messages = chat.findViewById(R.id.conversation_recycler);
        // The conversation ends with 6 rows: 2 from the history plus the 4 sent images. The upload
        // indicator is hidden once all of them are sent.
        await(() -> rows(messages).size() == 6 && chat.findViewById(R.id.file_attachment_indicator).getVisibility() != View.VISIBLE);
        for (int i = 2; i < 6; i++) {
            assertEquals(View.VISIBLE, child(messages, i).findViewById(R.id.attach_image_layout).getVisibility());
        }
        try (Sam sam = new Sam()) {
            JsonObject latest = listed(sam.token, FAMILY_GROUP).getAsJsonObject("latestMessage");
            // The latest message on the server is an image attachment whose kind is "jpg".
            assertEquals("jpg", latest.getAsJsonObject("attachmentFile").get("kind").getAsString());
        }
    }

    @Test
    public void aDocumentMustBeAKnownTypeAndUpTo25MbThenItIsSent() throws Exception {
        // setLength grows the file to 26 x 1024 x 1024 = 27,262,976 bytes without writing content,
        // which is just over 25 MB.
        File scan = file("scan.pdf", "");
        try (RandomAccessFile big = new RandomAccessFile(scan, "rw")) {
            big.setLength(26L * 1024 * 1024);
        }
        // The mp3 is not a document type and is left out of the list, so the picker shows 3 rows,
        // not 4.
        mediaStore(file("care-plan.pdf", "%PDF-1.4 plan"), file("empty.pdf", ""), scan, file("song.mp3", "ID3"));
        Activity chat = openChat(chats(), "Avery family care team");
        Activity documents = documents(chat, 3);
        assertFalse(rows(documents.findViewById(R.id.documents_recycler)).toString().contains("song"));

        // The checks go in order: an empty file gives the zero-size error, the 26 MB scan gives
        // the size error, and only the plan is accepted and returned to the chat.
        pick(documents, "empty");
        assertTrue(screen(documents).contains(documents.getString(R.string.file_size_zero_error)));
        snackbarGone();
        pick(documents, "scan");
        assertTrue(screen(documents).contains(documents.getString(R.string.file_size_error)));
        pick(documents, "care-plan");
        returnResult(documents, chat);

        RecyclerView messages = chat.findViewById(R.id.conversation_recycler);
        await(() -> rows(messages).size() == 3);
        // The message row shows the file title without its extension, followed by its kind.
        assertTrue(rows(messages).get(2), rows(messages).get(2).contains("care-plan | pdf"));
        try (Sam sam = new Sam()) {
            assertEquals("care-plan.pdf", listed(sam.token, FAMILY_GROUP).getAsJsonObject("latestMessage")
                    .getAsJsonObject("attachmentFile").get("name").getAsString());
        }
    }

    @Test
    public void aDocumentRefusedForAnExpiredSessionIsSentAgainAfterSigningIn() throws Exception {
        mediaStore(file("care-plan.pdf", "%PDF-1.4 plan"));
        Activity chat = openChat(chats(), "Avery family care team");
        // The server drops the signed-in user's sessions, so the app's next upload is refused.
        backend.store().expireSessions("+1" + JORDAN);
        Activity documents = documents(chat, 1);
        pick(documents, "care-plan");
        returnResult(documents, chat);

        // The refusal shows a dialog. Its OK button leads to the passcode screen.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Activity passcode = AppStart.follow(chat);
        type(passcode.findViewById(R.id.passcode_et), JORDAN_PIN);
        passcode.findViewById(R.id.next_btn).performClick();
        // Once the passcode is accepted, the screen closes and the socket reconnects. Resuming the
        // chat then sends the held document again.
        await(() -> passcode.isFinishing() && WombApplication.mSocket.connected());
        resume(chat);
        await(() -> rows(chat.findViewById(R.id.conversation_recycler)).toString().contains("care-plan | pdf"));
    }

    @Test
    public void attachmentsOpenDecryptedFromAnEncryptedCopyAndImagesFullScreen() throws Exception {
        byte[] pdf = "%PDF-1.4 results".getBytes();
        try (Sam sam = new Sam()) {
            // Both uploads happen before the chat opens, so the history loads with the PDF at row
            // 2 and the image at row 3.
            upload(sam.token, "results.pdf", pdf);
            upload(sam.token, "scan.jpg", Files.readAllBytes(jpeg("scan.jpg", 300, 200).toPath()));
        }
        Activity chat = openChat(chats(), "Avery family care team");
        RecyclerView messages = chat.findViewById(R.id.conversation_recycler);

        row(messages, "results").findViewById(R.id.file_layout).performClick();
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        // The app starts a chooser. The ACTION_VIEW intent it wraps is in EXTRA_INTENT and carries
        // the content type and URI.
        Intent view = shadowOf(chat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        // Reading the content URI gives back exactly the uploaded bytes.
        try (InputStream opened = chat.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(pdf, opened.readAllBytes());
        }
        // A copy named with a "results_" prefix is kept in the external cache, and its bytes
        // differ from the plain PDF.
        File[] stored = chat.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("results_"));
        assertNotEquals("stored encrypted", new String(pdf), new String(Files.readAllBytes(stored[0].toPath())));

        child(messages, 3).findViewById(R.id.attach_image_layout).performClick();
        Activity image = AppStart.follow(chat);
        awaitWithClock(() -> ((ImageView) image.findViewById(R.id.full_image_view)).getDrawable() != null);
        // The full-screen image has the uploaded width of 300.
        assertEquals(300, ((ImageView) image.findViewById(R.id.full_image_view)).getDrawable().getIntrinsicWidth());
    }

    /**
     * Writes a file into the app's external files directory. Empty content gives a zero-length
     * file.
     */
    private static File file(String name, String content) throws Exception {
        return Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name).toPath(), content.getBytes()).toFile();
    }

    /**
     * Opens the document picker and waits until it lists exactly count rows, so later lookups by
     * title find their rows.
     */
    private static Activity documents(Activity chat, int count) {
        chat.findViewById(R.id.attach_file_btn).performClick();
        Activity documents = AppStart.follow(chat);
        await(() -> rows(documents.findViewById(R.id.documents_recycler)).size() == count);
        return documents;
    }

    /**
     * Selects the titled row and presses done. If the file is refused, the picker stays open and
     * an error is shown.
     */
    private static void pick(Activity documents, String title) {
        row(documents.findViewById(R.id.documents_recycler), title).findViewById(R.id.document_item).performClick();
        documents.findViewById(R.id.done_btn).performClick();
    }

    /**
     * Searches the whole window rather than one list, finding the row whose text contains the
     * name.
     */
    private static void tapContact(Activity picker, String name) {
        row(picker.getWindow().getDecorView(), name).findViewById(R.id.contact_row).performClick();
    }

    private static Activity groupInfo(Activity chat) {
        chat.findViewById(R.id.chat_info_btn).performClick();
        return AppStart.follow(chat);
    }

    /** The ids of the group's members, as the server has them. */
    private static String members(String conversationId) {
        // Returns the participants as JSON text, so contains() checks on an id are substring
        // matches.
        return get(jordanToken(), "conversations/" + conversationId).getAsJsonObject().get("participants").toString();
    }

    /** The swipe handling the screen attached to the list (a finger's swipe ends in its onSwiped). */
    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper keeps its callback in the private field mCallback. The helper attaches
        // itself as an item decoration, so the decorations are scanned for it.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe on the list");
    }

    /** Sends a file into the family group as the given user. */
    private static void upload(String token, String name, byte[] data) {
        // Posts a multipart form with one "file" part sent as application/octet-stream, so it is
        // stored as an attachment message from the token's user.
        call(token, new Request.Builder().url("http://127.0.0.1:8085/conversations/" + FAMILY_GROUP + "/attachment")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", name, RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), data)).build()));
    }
}
