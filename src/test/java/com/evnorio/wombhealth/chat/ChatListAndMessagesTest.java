/*
 * Tests for the chats dashboard and the conversation screen. They cover list order and unread
 * counts, search, deleting a chat and leaving a group, history and read marking, live messages and
 * typing over the socket, a first message to a contact, sending offline and retrying, and a chat
 * the other side has closed. The Sam helper acts as a second member over the socket and REST, so
 * each test checks what the app shows against what another client or the server sees. Rows are
 * compared as the " | "-joined text of each list item.
 */
package com.evnorio.wombhealth.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.AppStart;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The conversation list, a chat's history, live messages and typing over the socket, new chats. */
public class ChatListAndMessagesTest extends ChatTestBase {

    /**
     * Each row reads name | last message | relative time | unread count, and the count is left off
     * when there is nothing unread.
     */
    @Test
    public void listShowsEachChatAndANewMessageMovesItsRowUpWithItsCount() throws Exception {
        RecyclerView list = chats().findViewById(R.id.chat_recycler);
        assertEquals(List.of(
                "Dr. Maya Chen | See you at 10 tomorrow for your visit! | 1 hr ago | 1",
                "Avery family care team | Thanks Ada, we signed up for the Saturday class. | 2 days ago"), rows(list));

        try (Sam sam = new Sam()) {
            // A message from the other member moves the group above the provider chat and gives it
            // a count of 1.
            sam.emit("message", FAMILY_GROUP, "The class moved to 10am");
            // The app empties the list while it reloads it for the new message.
            await(() -> !rows(list).isEmpty() && rows(list).get(0).startsWith("Avery family care team"));
        }
        assertEquals(List.of(
                "Avery family care team | The class moved to 10am | Just now | 1",
                "Dr. Maya Chen | See you at 10 tomorrow for your visit! | 1 hr ago | 1"), rows(list));
    }

    @Test
    public void searchFiltersByPersonOrGroupNameAndCancelBringsAllBack() {
        Activity dashboard = chats();
        RecyclerView list = dashboard.findViewById(R.id.chat_recycler);
        dashboard.findViewById(R.id.search_icon).performClick();
        EditText search = dashboard.findViewById(R.id.search_et);

        // Matching ignores case, since "CHEN" finds the provider, and group names match as well as
        // people.
        search.setText("CHEN");
        assertEquals(List.of("Dr. Maya Chen"), names(list));
        search.setText("care team");
        assertEquals(List.of("Avery family care team"), names(list));
        search.setText("nobody");
        assertEquals(List.of(), names(list));
        // Cancel brings back every chat in its original order.
        dashboard.findViewById(R.id.cancel_tv).performClick();
        assertEquals(List.of("Dr. Maya Chen", "Avery family care team"), names(list));
    }

    private static List<String> names(RecyclerView list) {
        // Keeps only the first field of each row, which is the chat name.
        return rows(list).stream().map(row -> row.split(" \\| ")[0]).toList();
    }

    @Test
    public void deletingAChatAndLeavingAGroupRemoveThemForTheUserOnTheServer() throws Exception {
        Activity dashboard = chats();
        RecyclerView list = dashboard.findViewById(R.id.chat_recycler);
        TextView badge = dashboard.findViewById(R.id.chat_badge_tv);
        // The badge reads 1 at the start because only the provider chat has unread messages.
        assertEquals("1", badge.getText().toString());

        longPress(list, "Dr. Maya Chen").findViewById(R.id.menu_item_delete_conversation).performClick();
        await(() -> rows(list).size() == 1);
        // Once the chat is deleted, the server no longer lists it for this user, so listed returns
        // null.
        assertNull(listed(jordanToken(), CHEN_CHAT));
        assertEquals("its unread message no longer counts", View.GONE, badge.getVisibility());

        // Leaving removes the user from the group's participants as another member sees them, not
        // just from this list.
        longPress(list, "Avery family care team").findViewById(R.id.menu_item_leave_group).performClick();
        await(() -> rows(list).isEmpty());
        try (Sam sam = new Sam()) {
            assertFalse(get(sam.token, "conversations/" + FAMILY_GROUP).getAsJsonObject().get("participants").toString().contains("user-demo"));
        }
    }

    private static Dialog longPress(RecyclerView list, String name) {
        // A long press opens a dialog menu. The returned dialog is used to reach its delete or
        // leave item.
        row(list, name).findViewById(R.id.chat_item).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openingAChatShowsItsHistoryAndMarksItRead() {
        Activity dashboard = chats();
        Activity chat = openChat(dashboard, "Dr. Maya Chen");
        assertEquals(List.of(
                "JA | Jordan Avery | Hi Dr. Chen, is it normal to have some back pain now? | 1 day ago",
                "DC | Dr. Maya Chen | Yes, that is common. Gentle stretches and a warm shower help. Tell me if it gets worse. | 1 day ago",
                "DC | Dr. Maya Chen | See you at 10 tomorrow for your visit! | 1 hr ago"), rows(chat.findViewById(R.id.conversation_recycler)));

        // Opening the chat sets the server's unread count to 0. After returning, the row loses its
        // count and the badge is hidden.
        await(() -> listed(jordanToken(), CHEN_CHAT).get("unread").getAsInt() == 0);
        chat.findViewById(R.id.back_btn).performClick();
        returnResult(chat, dashboard);
        assertEquals("Dr. Maya Chen | See you at 10 tomorrow for your visit! | 1 hr ago", rows(dashboard.findViewById(R.id.chat_recycler)).get(0));
        assertEquals(View.GONE, dashboard.findViewById(R.id.chat_badge_tv).getVisibility());
    }

    @Test
    public void theBadgeCountsChatsWithUnreadMessagesAndGoesWhenAllAreRead() throws Exception {
        try (Sam sam = new Sam()) {
            sam.emit("message", FAMILY_GROUP, "The class moved to 10am");
            sam.emit("message", FAMILY_GROUP, "Bring a mat");
            // Waiting for Sam's own copy of the second message makes sure both are on the server
            // before the dashboard loads.
            await(() -> sam.got("message", "Bring a mat"));
        }
        Activity dashboard = chats();
        TextView badge = dashboard.findViewById(R.id.chat_badge_tv);
        // The badge counts chats, not messages: the provider chat's 1 plus the group's 2 new
        // messages give 2.
        assertEquals("two chats, three messages", "2", badge.getText().toString());
        // Each chat is opened and then left only after the server shows it read, so the badge can
        // drop to nothing.
        for (String[] chat : new String[][]{{"Dr. Maya Chen", CHEN_CHAT}, {"Avery family care team", FAMILY_GROUP}}) {
            Activity opened = openChat(dashboard, chat[0]);
            await(() -> listed(jordanToken(), chat[1]).get("unread").getAsInt() == 0);
            opened.findViewById(R.id.back_btn).performClick();
            returnResult(opened, dashboard);
        }
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aChatOpenedFromContactsLosesItsCountInTheList() {
        Activity dashboard = chats();
        Activity contacts = contacts(dashboard);
        // The socket is awaited first, so opening the chat from contacts happens on a connected
        // client.
        await(() -> WombApplication.mSocket != null && WombApplication.mSocket.connected());
        row(contacts.findViewById(R.id.womb_contacts_recycler), "Dr. Maya Chen").findViewById(R.id.start_chat_icon).performClick();
        AppStart.follow(contacts);
        await(() -> listed(jordanToken(), CHEN_CHAT).get("unread").getAsInt() == 0);
        // The dashboard row loses its count while the dashboard stays underneath, without being
        // reopened.
        await(() -> rows(dashboard.findViewById(R.id.chat_recycler)).get(0)
                .equals("Dr. Maya Chen | See you at 10 tomorrow for your visit! | 1 hr ago"));
    }

    @Test
    public void textGoesBothWaysLiveOverTheSocket() throws Exception {
        Activity chat = openChat(chats(), "Avery family care team");
        RecyclerView messages = chat.findViewById(R.id.conversation_recycler);
        try (Sam sam = new Sam()) {
            type(chat.findViewById(R.id.message_et), "See you Saturday");
            chat.findViewById(R.id.send_btn).performClick();
            // The sent row appears at once and the input is cleared, before the socket echo
            // arrives.
            assertTrue(rows(messages).get(2), rows(messages).get(2).equals("JA | Jordan Avery | See you Saturday | Just now"));
            assertEquals("", ((EditText) chat.findViewById(R.id.message_et)).getText().toString());
            await(() -> sam.got("message", "See you Saturday"));

            sam.emit("message", FAMILY_GROUP, "Great, see you there");
            await(() -> rows(messages).toString().contains("Great, see you there"));
            assertEquals("the echo (which came first) stamped the sent row and added none", List.of(
                    "JA | Jordan Avery | See you Saturday | Just now", "SA | Sam Avery | Great, see you there | Just now"),
                    rows(messages).subList(2, rows(messages).size()));
        }
        JsonObject family = listed(jordanToken(), FAMILY_GROUP);
        assertEquals("Great, see you there", family.getAsJsonObject("latestMessage").get("message").getAsString());
        assertEquals("read while the chat is open", 0, family.get("unread").getAsInt());
    }

    @Test
    public void typingShowsForTheOtherUserAndStopsAfterFourIdleSeconds() throws Exception {
        Activity chat = openChat(chats(), "Avery family care team");
        RecyclerView messages = chat.findViewById(R.id.conversation_recycler);
        try (Sam sam = new Sam()) {
            // A typing event adds a temporary third row, and stopTyping removes it again.
            sam.emit("typing", FAMILY_GROUP, null);
            await(() -> rows(messages).size() == 3);
            assertEquals("Sam | is typing…", rows(messages).get(2));
            sam.emit("stopTyping", FAMILY_GROUP, null);
            await(() -> rows(messages).size() == 2);

            // Local typing emits "typing" with the user id. stopTyping is sent only after 4 idle
            // seconds: nothing at 3000 ms plus a 500 ms idle, then it arrives once another 1000 ms
            // makes 4000.
            type(chat.findViewById(R.id.message_et), "Hel");
            await(() -> sam.got("typing", "user-demo"));
            clock(3000);
            AppStart.idle(500);
            assertFalse(sam.got("stopTyping", "user-demo"));
            clock(1000);
            await(() -> sam.got("stopTyping", "user-demo"));
        }
    }

    @Test
    public void theFirstMessageToAContactCreatesTheChatAndItsInfoShowsThem() throws Exception {
        Activity contacts = contacts(chats());
        row(contacts.findViewById(R.id.womb_contacts_recycler), "Sam Avery").findViewById(R.id.start_chat_icon).performClick();
        Activity chat = AppStart.follow(contacts);
        try (Sam sam = new Sam()) {
            type(chat.findViewById(R.id.message_et), "Hi Sam");
            chat.findViewById(R.id.send_btn).performClick();
            await(() -> sam.got("message", "Hi Sam"));
            assertTrue(get(sam.token, "conversations").toString().contains("Hi Sam"));
        }
        // The new chat holds only the sent message, with no earlier history.
        assertEquals(1, rows(chat.findViewById(R.id.conversation_recycler)).size());
        chat.findViewById(R.id.chat_info_btn).performClick();
        String info = screen(AppStart.follow(chat));
        assertTrue(info, info.startsWith("ChatInfoActivity:") && info.contains("Sam Avery"));
    }

    @Test
    public void aMessageSentOfflineShowsSendingFailedAndATapSendsItAgain() throws Exception {
        Activity chat = openChat(chats(), "Avery family care team");
        RecyclerView messages = chat.findViewById(R.id.conversation_recycler);
        ShadowConnectivityManager network = shadowOf(chat.getSystemService(ConnectivityManager.class));
        NetworkInfo online = chat.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        try (Sam sam = new Sam()) {
            // A null active network makes the app treat itself as offline, so the send is marked
            // as failed instead of being lost.
            network.setActiveNetworkInfo(null);
            type(chat.findViewById(R.id.message_et), "Are you there?");
            chat.findViewById(R.id.send_btn).performClick();
            assertTrue(rows(messages).get(2), rows(messages).get(2).contains("Are you there? | Just now | Sending failed"));

            // The saved network info is restored, and tapping the failure row sends the same text
            // again, after which no row is marked failed.
            network.setActiveNetworkInfo(online);
            child(messages, 2).findViewById(R.id.failure_layout).performClick();
            await(() -> sam.got("message", "Are you there?"));
        }
        assertFalse(rows(messages).toString().contains("Sending failed"));
    }

    @Test
    public void whenTheServerRefusesAMessageToAClosedChatTheInputIsHidden() throws Exception {
        try (Sam sam = new Sam()) {
            // The other member creates a two-person chat and then leaves it, so the server refuses
            // the app's next message and the input card is hidden.
            String id = post(sam.token, "conversations", "{\"name\": \"Just us\", \"recipients\": [{\"person\": \"user-demo\", \"kind\": \"User\"}]}")
                    .getAsJsonObject().get("_id").getAsString();
            Activity chat = openChat(chats(), "Just us");
            post(sam.token, "conversations/" + id + "/leave", "{}");
            type(chat.findViewById(R.id.message_et), "Anyone?");
            chat.findViewById(R.id.send_btn).performClick();
            await(() -> chat.findViewById(R.id.input_card).getVisibility() == View.GONE);
            assertTrue(screen(chat).contains(chat.getString(R.string.disable_chat_text)));
        }
    }
}
