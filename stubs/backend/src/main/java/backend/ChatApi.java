// Stand-in for the app's real backend, which can't be had: contacts, conversations, groups,
// messages and chat attachments. ChatSocket shares the message logic below.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import static backend.Json.obj;
import static backend.Json.required;
import static backend.Json.str;

final class ChatApi {
    private static final int PAGE_SIZE = 20;

    private final Store store;
    private ChatSocket socket;

    ChatApi(Store store) {
        this.store = store;
    }

    void attach(ChatSocket socket) {
        this.socket = socket;
    }

    void register(Http.Router r) {
        r.auth("GET", "user/my/contacts", req -> contacts(req.userId, req.queryBool("groups")));
        r.auth("GET", "conversations", req -> conversationList(req.userId));
        r.auth("POST", "conversations", req -> create(req.userId, req.json()));
        r.auth("GET", "conversations/attachment/{id}",
                req -> attachment(req.userId, req.path("id"), req.queryBool("base64")));
        r.auth("GET", "attachments/{id}", req -> attachment(req.userId, req.path("id"), false));
        r.auth("GET", "conversations/{id}",
                req -> detail(req.userId, conversation(req.userId, req.path("id")), req.query("timestamp")));
        r.auth("PATCH", "conversations/{id}", req -> rename(group(req), req.json()));
        r.auth("DELETE", "conversations/{id}", req -> delete(req.userId, conversation(req.userId, req.path("id"))));
        r.auth("POST", "conversations/{id}/add", req -> add(adminGroup(req), req.json()));
        r.auth("POST", "conversations/{id}/remove", req -> remove(adminGroup(req), req.json()));
        r.auth("POST", "conversations/{id}/leave", req -> leave(req.userId, group(req)));
        r.auth("POST", "conversations/{id}/attachment", this::upload);
    }

    // ---- shared with the socket

    /** The conversation, if userId takes part in it: else 404 (unknown) or 403 (not a participant). */
    JsonObject conversation(String userId, String id) {
        JsonObject conv = id == null ? null : store.conversations.get(id);
        if (conv == null) {
            throw new Http.ApiError(404, "not_found", "Conversation not found");
        }
        if (!people(conv).contains(userId)) {
            throw new Http.ApiError(403, "not_participant", "You are not a participant of this conversation");
        }
        return conv;
    }

    static List<String> people(JsonObject conv) {
        return Json.objects(conv.get("participants")).stream().map(p -> str(p, "person")).toList();
    }

    /** Participants who are app users (providers have no socket here). */
    List<String> users(JsonObject conv) {
        return people(conv).stream().filter(store.users::containsKey).toList();
    }

    static boolean disabled(JsonObject conv) {
        return Json.bool(conv, "disabled") || people(conv).size() < 2;
    }

    /** Stores a message from userId and counts it unread for the other users. */
    JsonObject postMessage(String userId, JsonObject conv, String text, JsonObject attachmentFile) {
        if (disabled(conv)) {
            throw new Http.ApiError(403, "disabled", "This conversation is closed");
        }
        long now = Math.max(System.currentTimeMillis(), conv.get("timestamp").getAsLong() + 1);
        JsonObject message = obj("_id", store.newId(), "message", text, "conversation", str(conv, "_id"), "timestamp", now,
                "sender", obj("kind", store.kindOf(userId), "person", userId), "attachmentFile", attachmentFile);
        conv.getAsJsonArray("messages").add(message);
        conv.addProperty("timestamp", now);
        JsonObject unread = conv.getAsJsonObject("unread");
        for (String other : users(conv)) {
            if (!other.equals(userId)) {
                unread.addProperty(other, unread(conv, other) + 1);
            }
        }
        return message;
    }

    void markRead(String userId, JsonObject conv) {
        conv.getAsJsonObject("unread").addProperty(userId, 0);
    }

    private static int unread(JsonObject conv, String userId) {
        JsonElement n = conv.getAsJsonObject("unread").get(userId);
        return n == null ? 0 : n.getAsInt();
    }

    // ---- views

    private JsonArray participantsView(JsonObject conv) {
        return Json.array(Json.objects(conv.get("participants")).stream()
                .map(p -> obj("_id", str(p, "_id"), "kind", str(p, "kind"), "person", store.person(str(p, "person"))))
                .toList());
    }

    /** Messages userId can see: those after they last deleted the chat, oldest first. */
    private static List<JsonObject> visibleMessages(JsonObject conv, String userId) {
        JsonElement cleared = conv.getAsJsonObject("cleared").get(userId);
        long after = cleared == null ? Long.MIN_VALUE : cleared.getAsLong();
        return Json.objects(conv.get("messages")).stream().filter(m -> m.get("timestamp").getAsLong() > after).toList();
    }

    private JsonArray conversationList(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject conv : store.conversations.values()) {
            List<JsonObject> messages = visibleMessages(conv, userId);
            boolean deleted = conv.getAsJsonObject("cleared").has(userId) && messages.isEmpty();
            if (people(conv).contains(userId) && !deleted) {
                list.add(obj("_id", str(conv, "_id"), "group", Json.bool(conv, "group"), "name", str(conv, "name"),
                        "picture", str(conv, "picture"), "timestamp", conv.get("timestamp"), "unread", unread(conv, userId),
                        "disabled", disabled(conv), "participants", participantsView(conv),
                        "latestMessage", messages.isEmpty() ? null : messages.get(messages.size() - 1)));
            }
        }
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("timestamp").getAsLong()).reversed());
        return Json.array(list);
    }

    /** One page of messages, newest first; ?timestamp=T pages back to those older than T. */
    private JsonObject detail(String userId, JsonObject conv, String timestamp) {
        List<JsonObject> messages = visibleMessages(conv, userId);
        long before;
        try {
            before = timestamp == null || timestamp.isBlank() ? Long.MAX_VALUE : Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            throw Http.error(400, "timestamp must be a number of milliseconds");
        }
        List<JsonObject> older = messages.stream().filter(m -> m.get("timestamp").getAsLong() < before).toList();
        List<JsonObject> page = new ArrayList<>(older.subList(Math.max(0, older.size() - PAGE_SIZE), older.size()));
        Collections.reverse(page);
        String admin = str(conv, "admin");
        return obj("_id", str(conv, "_id"), "group", Json.bool(conv, "group"), "name", str(conv, "name"),
                "picture", str(conv, "picture"), "participants", participantsView(conv),
                "admin", admin == null ? null : obj("kind", "User", "person", admin), "disabled", disabled(conv),
                "unread", unread(conv, userId), "total", messages.size(), "timestamp", conv.get("timestamp"),
                "messages", Json.array(page));
    }

    // ---- contacts and conversations

    private String oneToOne(String a, String b) {
        return store.conversations.values().stream()
                .filter(c -> !Json.bool(c, "group") && Set.copyOf(people(c)).equals(Set.of(a, b)))
                .map(c -> str(c, "_id")).findFirst().orElse(null);
    }

    /** The user's care providers and partner, plus their groups when asked. */
    private JsonArray contacts(String userId, boolean withGroups) {
        JsonObject me = store.user(userId);
        List<JsonObject> out = new ArrayList<>();
        for (String id : Json.strings(me.get("providers"))) {
            JsonObject p = store.find("providers", id);
            if (p != null) {
                out.add(obj("_id", id, "name", str(p, "name"), "picture", str(p, "picture"), "title", str(p, "title"),
                        "bio", str(p, "bio"), "kind", "provider", "group", false,
                        "conversation", Objects.requireNonNullElse(oneToOne(userId, id), "")));
            }
        }
        if (me.has("partner")) {
            JsonObject partner = store.user(str(me, "partner"));
            String id = str(partner, "_id");
            out.add(obj("_id", id, "name", str(partner, "name"), "picture", str(partner, "picture"), "kind", "user",
                    "group", false, "conversation", Objects.requireNonNullElse(oneToOne(userId, id), "")));
        }
        if (withGroups) {
            store.conversations.values().stream()
                    .filter(c -> Json.bool(c, "group") && people(c).contains(userId)).forEach(c -> {
                String admin = str(c, "admin");
                out.add(obj("_id", str(c, "_id"), "name", str(c, "name"), "picture", str(c, "picture"), "kind", "group",
                        "group", true, "conversation", str(c, "_id"), "participants", participantsView(c),
                        "admin", admin == null ? null : obj("kind", "User", "person", store.person(admin))));
            });
        }
        out.sort(Comparator.comparing(c -> String.valueOf(str(c, "name")).toLowerCase()));
        return Json.array(out);
    }

    private JsonObject participant(String person) {
        return obj("_id", store.newId(), "kind", store.kindOf(person), "person", person);
    }

    /** A group when a name is sent (and group isn't false); a one-to-one chat is reused if it exists. */
    private JsonObject create(String userId, JsonObject body) {
        Set<String> people = new LinkedHashSet<>(List.of(userId));
        for (JsonObject recipient : Json.objects(body.get("recipients"))) {
            String person = required(recipient, "person");
            Http.failIf(store.kindOf(person) == null, 404, "Unknown recipient: " + person);
            people.add(person);
        }
        Http.failIf(people.size() < 2, 400, "recipients is required");
        boolean group = body.has("name") && (!body.has("group") || Json.bool(body, "group"));
        String existing = group || people.size() != 2 ? null : oneToOne(userId, people.toArray(String[]::new)[1]);
        Http.failIf(!group && people.size() != 2, 400, "A one-to-one chat has exactly one recipient");
        JsonObject conv = existing != null ? store.conversations.get(existing) : null;
        if (conv == null) {
            long now = System.currentTimeMillis();
            conv = obj("_id", store.newId(), "group", group, "name", group ? required(body, "name") : null,
                    "picture", group ? str(body, "picture") : null, "admin", group ? userId : null,
                    "timestamp", (long) Json.number(body, "timestamp", now), "participants",
                    Json.array(people.stream().map(this::participant).toList()),
                    "messages", new JsonArray(), "unread", new JsonObject(), "cleared", new JsonObject());
            store.conversations.put(str(conv, "_id"), conv);
        }
        return obj("_id", str(conv, "_id"), "timestamp", conv.get("timestamp"), "group", group,
                "name", str(conv, "name"), "picture", str(conv, "picture"), "participants", participantsView(conv));
    }

    private JsonObject group(Http.Request req) {
        JsonObject conv = conversation(req.userId, req.path("id"));
        Http.failIf(!Json.bool(conv, "group"), 400, "This is not a group chat");
        return conv;
    }

    private JsonObject adminGroup(Http.Request req) {
        JsonObject conv = group(req);
        Http.failIf(!req.userId.equals(str(conv, "admin")), 403, "Only the group admin can do that");
        return conv;
    }

    private JsonObject rename(JsonObject conv, JsonObject body) {
        if (body.has("name")) {
            conv.addProperty("name", required(body, "name"));
        }
        if (body.has("picture")) {
            conv.add("picture", body.get("picture"));
        }
        return obj("_id", str(conv, "_id"), "name", str(conv, "name"), "picture", str(conv, "picture"));
    }

    private JsonObject add(JsonObject conv, JsonObject body) {
        String person = required(body, "person");
        Http.failIf(store.kindOf(person) == null, 404, "Unknown person: " + person);
        Http.failIf(people(conv).contains(person), 400, "Already in this group");
        conv.getAsJsonArray("participants").add(participant(person));
        return obj("participants", participantsView(conv));
    }

    private JsonObject remove(JsonObject conv, JsonObject body) {
        List<JsonObject> leaving = Json.objects(body.get("participants"));
        Http.failIf(leaving.isEmpty(), 400, "participants is required");
        for (JsonObject p : leaving) {
            String person = required(p, "person");
            Http.failIf(person.equals(str(conv, "admin")), 400, "The admin can't be removed from the group");
            Http.failIf(!people(conv).contains(person), 404, "Not in this group: " + person);
        }
        leaving.forEach(p -> dropParticipant(conv, str(p, "person")));
        return obj("participants", participantsView(conv));
    }

    private void dropParticipant(JsonObject conv, String person) {
        JsonArray participants = conv.getAsJsonArray("participants");
        for (int i = participants.size() - 1; i >= 0; i--) {
            if (person.equals(str(participants.get(i).getAsJsonObject(), "person"))) {
                participants.remove(i);
            }
        }
        conv.getAsJsonObject("unread").remove(person);
    }

    /** The admin's role passes to the next user left in the group. */
    private JsonObject leave(String userId, JsonObject conv) {
        dropParticipant(conv, userId);
        if (userId.equals(str(conv, "admin"))) {
            conv.remove("admin");
            users(conv).stream().findFirst().ifPresent(next -> conv.addProperty("admin", next));
        }
        return obj("message", "You left the group");
    }

    /** A group is deleted by its admin; a one-to-one chat is only cleared for the caller. */
    private JsonObject delete(String userId, JsonObject conv) {
        if (Json.bool(conv, "group")) {
            Http.failIf(!userId.equals(str(conv, "admin")), 403, "Only the group admin can delete this group");
            store.conversations.remove(str(conv, "_id"));
            return obj("message", "The group was deleted");
        }
        conv.getAsJsonObject("cleared").addProperty(userId, conv.get("timestamp").getAsLong());
        markRead(userId, conv);
        return obj("message", "The conversation was deleted");
    }

    // ---- attachments

    private JsonObject upload(Http.Request req) {
        JsonObject conv = conversation(req.userId, req.path("id"));
        Multipart.Part part = req.part("file");
        if (disabled(conv)) {
            throw new Http.ApiError(403, "disabled", "This conversation is closed");
        }
        String id = store.newId();
        String name = part.filename() != null ? part.filename() : id;
        store.files.put(id, new Store.StoredFile(id, name, ContentApi.kindOf(part), part.contentType(), part.data(),
                "conversation:" + str(conv, "_id")));
        JsonObject file = obj("_id", id, "name", name, "kind", ContentApi.kindOf(part));
        JsonObject message = postMessage(req.userId, conv, "", file);
        if (socket != null) {
            socket.emit(users(conv), "message", message);
        }
        return message;
    }

    private Object attachment(String userId, String id, boolean base64) {
        Store.StoredFile file = store.files.get(id);
        boolean ours = file != null && file.scope() != null && file.scope().startsWith("conversation:");
        Http.failIf(!ours, 404, "Attachment not found");
        conversation(userId, file.scope().substring("conversation:".length()));
        if (!base64) {
            return new Http.Raw(file.bytes(), file.contentType());
        }
        return obj("file", Base64.getEncoder().encodeToString(file.bytes()), "attachmentId", file.id(),
                "name", file.name(), "kind", file.kind());
    }
}
