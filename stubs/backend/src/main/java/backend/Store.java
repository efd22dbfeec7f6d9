// Stand-in for the app's real backend, which can't be had: the in-memory store, filled from
// backend-data.json at start. Callers hold the Store's monitor (the router and the chat socket
// synchronize on it), so the maps below need no locking of their own.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import static backend.Json.obj;
import static backend.Json.str;

/** The backend's state. Public only for tests, which read codes a real server would text. */
public final class Store {
    /** A stored upload. scope is null for photos, "conversation:ID" or "user:ID" otherwise. */
    record StoredFile(String id, String name, String kind, String contentType, byte[] bytes, String scope) {
    }

    static final List<String> DATE_KEYS =
            List.of("dateOfBirth", "dueDate", "tryingFrom", "custodyDate", "lastPeriodStartedAt", "returnToWork");

    final JsonObject catalog;
    final String baseUrl;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> invitations = new LinkedHashMap<>();
    final Map<String, JsonObject> userQuestionnaires = new LinkedHashMap<>();
    final Map<String, JsonObject> conversations = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final List<JsonObject> invites = new ArrayList<>();
    final List<JsonObject> appointments = new ArrayList<>();
    final List<JsonObject> notes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long counter;

    Store(JsonObject data, String baseUrl) {
        this.catalog = data;
        this.baseUrl = baseUrl;
        for (JsonObject invite : Json.objects(data.get("inviteCodes"))) {
            addInvite(str(invite, "phone"), str(invite, "code"), invite);
        }
        for (JsonObject file : Json.objects(data.get("files"))) {
            byte[] bytes = file.has("base64") ? Base64.getDecoder().decode(str(file, "base64"))
                    : Objects.requireNonNullElse(str(file, "text"), "").getBytes(StandardCharsets.UTF_8);
            files.put(str(file, "_id"), new StoredFile(str(file, "_id"), str(file, "name"), str(file, "kind"),
                    str(file, "contentType"), bytes, str(file, "scope")));
        }
        for (JsonObject seed : Json.objects(data.get("users"))) {
            JsonObject user = seed.deepCopy();
            for (String key : DATE_KEYS) {
                if (user.has(key)) {
                    user.addProperty(key, Json.isoDate(str(user, key)));
                }
            }
            Json.objects(user.get("kids")).forEach(k -> k.addProperty("dateOfBirth", Json.isoDate(str(k, "dateOfBirth"))));
            JsonObject sub = Json.objAt(user, "subscription");
            if (sub != null && sub.has("expiryDate")) {
                sub.addProperty("expiryDate", Json.isoDate(str(sub, "expiryDate")));
            }
            user.addProperty("createdAt", Json.iso(Json.seedInstant(str(seed, "createdAt"))));
            users.put(str(user, "_id"), user);
        }
        users.values().forEach(this::assignQuestionnaires);
        Json.objects(data.get("appointments")).forEach(a -> appointments.add(appointment(a)));
        for (JsonObject seed : Json.objects(data.get("notes"))) {
            JsonObject note = seed.deepCopy();
            note.addProperty("createdAt", Json.iso(Json.seedInstant(str(seed, "at"))));
            note.remove("at");
            notes.add(note);
        }
        Json.objects(data.get("conversations")).forEach(this::seedConversation);
    }

    // ---- ids, tokens and codes

    String newId() {
        return String.format("%08x%016x", Instant.now().getEpochSecond(), ++counter);
    }

    String issueToken(String userId) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, userId);
        return token;
    }

    String userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    void revokeToken(String token) {
        tokens.remove(token);
    }

    void revokeAllTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    String randomCode(String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** The last reset code sent to phone (a real server texts it), or null. */
    public synchronized String resetCode(String phone) {
        return resetCodes.get(phone);
    }

    /** The unused invite code for phone (a real server texts it), or null. */
    public synchronized String inviteCode(String phone) {
        JsonObject invite = inviteFor(phone);
        return invite == null || invite.has("usedBy") ? null : str(invite, "code");
    }

    /** A copy of the user with this phone as stored (mood, updates, kids, ...), or null. */
    public synchronized JsonObject userCopy(String phone) {
        JsonObject user = userByPhone(phone);
        return user == null ? null : user.deepCopy();
    }

    /** Copies of the questionnaires served to the user with this phone; "answers" maps question ids to answers. */
    public synchronized List<JsonObject> questionnairesCopy(String phone) {
        String id = str(userByPhone(phone), "_id");
        return userQuestionnaires.values().stream().filter(uq -> id.equals(str(uq, "user")))
                .map(JsonObject::deepCopy).toList();
    }

    /** Ends every session of the user with this phone, as when a token expires on a real server. */
    public synchronized void expireSessions(String phone) {
        revokeAllTokens(str(userByPhone(phone), "_id"));
    }

    void setResetCode(String phone, String code) {
        resetCodes.put(phone, code);
        System.out.println("[backend] reset code for " + phone + ": " + code);
    }

    boolean takeResetCode(String phone, String code) {
        return code != null && code.equalsIgnoreCase(resetCodes.get(phone)) && resetCodes.remove(phone) != null;
    }

    // ---- invites (what a provider, or an inviting partner, sets up for a phone number)

    /** Adds an invite for phone; a null code gets a random one. Settings come from template. */
    JsonObject addInvite(String phone, String code, JsonObject template) {
        JsonObject invite = template.deepCopy();
        invite.addProperty("phone", phone);
        invite.addProperty("code", code != null ? code : randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789"));
        long days = (long) Json.number(template, "expiresInDays", 30);
        invite.addProperty("expiresAt", Json.iso(Instant.now().plusSeconds(days * 86400)));
        invite.remove("usedBy");
        invites.add(invite);
        System.out.println("[backend] invite code for " + phone + ": " + str(invite, "code"));
        return invite;
    }

    JsonObject inviteFor(String phone) {
        for (int i = invites.size() - 1; i >= 0; i--) {
            if (invites.get(i).get("phone").getAsString().equals(phone)) {
                return invites.get(i);
            }
        }
        return null;
    }

    // ---- lookups

    JsonObject user(String id) {
        JsonObject user = id == null ? null : users.get(id);
        Http.failIf(user == null, 404, "User not found");
        return user;
    }

    JsonObject userByPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(str(u, "phone"))).findFirst().orElse(null);
    }

    JsonObject newUser(String phone) {
        JsonObject user = obj("_id", newId(), "phone", phone, "isSignupComplete", false, "isPreSignupComplete", false,
                "isPaying", true, "subscription", obj("plan", str(freePlan(), "_id"), "platform", "android"),
                "createdAt", Json.isoNow());
        users.put(str(user, "_id"), user);
        return user;
    }

    JsonObject freePlan() {
        return list("plans").stream().filter(p -> Json.number(p, "price", 0) == 0).findFirst().orElseThrow();
    }

    List<JsonObject> list(String collection) {
        return Json.objects(catalog.get(collection));
    }

    JsonObject find(String collection, String id) {
        return id == null ? null : list(collection).stream().filter(o -> id.equals(str(o, "_id"))).findFirst().orElse(null);
    }

    /** A stage by _id or by name (any case), as post-signup sends either. */
    JsonObject stage(String idOrName) {
        return idOrName == null ? null : list("stages").stream()
                .filter(s -> idOrName.equals(str(s, "_id")) || idOrName.equalsIgnoreCase(str(s, "name")))
                .findFirst().orElse(null);
    }

    String stageName(JsonObject user) {
        JsonObject stage = stage(str(user, "stage"));
        return stage == null ? "" : str(stage, "name");
    }

    /** A plan by _id or by googleSubscriptionId, as the app reports either. */
    JsonObject plan(String idOrSku) {
        return idOrSku == null ? null : list("plans").stream()
                .filter(p -> idOrSku.equals(str(p, "_id")) || idOrSku.equals(str(p, "googleSubscriptionId")))
                .findFirst().orElse(null);
    }

    JsonObject planOf(JsonObject user) {
        return plan(str(Json.objAt(user, "subscription"), "plan"));
    }

    /** "User" or "Provider" for a person id, null when it is neither. */
    String kindOf(String id) {
        return users.containsKey(id) ? "User" : find("providers", id) != null ? "Provider" : null;
    }

    /** {_id, name, picture} of a user or provider, as chat participants and note authors show them. */
    JsonObject person(String id) {
        JsonObject p = users.containsKey(id) ? users.get(id) : find("providers", id);
        return p == null ? null : obj("_id", id, "name", str(p, "name"), "picture", str(p, "picture"));
    }

    JsonObject stageView(String stageId) {
        JsonObject s = stage(stageId);
        return s == null ? null : obj("_id", str(s, "_id"), "name", str(s, "name"), "display", str(s, "display"));
    }

    // ---- questionnaires

    /** Gives the user each questionnaire of their stage that they don't have yet, served now. */
    void assignQuestionnaires(JsonObject user) {
        String stage = stageName(user);
        String userId = str(user, "_id");
        for (JsonObject q : list("questionnaires")) {
            List<String> stages = Json.strings(q.get("stages"));
            boolean forStage = stages.isEmpty() || stages.stream().anyMatch(stage::equalsIgnoreCase);
            boolean has = userQuestionnaires.values().stream()
                    .anyMatch(uq -> userId.equals(str(uq, "user")) && str(q, "_id").equals(str(uq, "questionnaire")));
            if (forStage && !stage.isEmpty() && !has) {
                String now = Json.isoNow();
                JsonObject uq = obj("_id", newId(), "user", userId, "questionnaire", str(q, "_id"),
                        "timeToServe", now, "createdAt", now, "answers", new JsonObject());
                userQuestionnaires.put(str(uq, "_id"), uq);
            }
        }
    }

    // ---- seed helpers

    /** An Acuity-shaped appointment from {user, dayOffset, start "HH:mm", durationMinutes, ...}. */
    private JsonObject appointment(JsonObject seed) {
        ZoneId zone = ZoneId.of(Objects.requireNonNullElse(str(seed, "timezone"), "UTC"));
        // The day is counted from the server's start day (UTC), as every other relative date is.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays((long) Json.number(seed, "dayOffset", 0));
        ZonedDateTime start = ZonedDateTime.of(day, LocalTime.parse(str(seed, "start")), zone);
        ZonedDateTime end = start.plusMinutes((long) Json.number(seed, "durationMinutes", 30));
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("h:mma", Locale.US);
        JsonObject a = seed.deepCopy();
        // The scheduling service sends every field, an empty one where there is nothing to say.
        for (String key : List.of("type", "calendar", "location", "phone")) {
            if (!a.has(key)) {
                a.addProperty(key, "");
            }
        }
        if (!a.has("forms")) {
            a.add("forms", new JsonArray());
        }
        a.addProperty("id", newId());
        a.addProperty("date", start.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)));
        a.addProperty("time", start.format(clock).toLowerCase());
        a.addProperty("endTime", end.format(clock).toLowerCase());
        a.addProperty("datetime", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")));
        a.addProperty("day", day.toString());
        return a;
    }

    private void seedConversation(JsonObject seed) {
        JsonObject conv = seed.deepCopy();
        JsonArray participants = new JsonArray();
        for (String person : Json.strings(seed.get("participants"))) {
            participants.add(obj("_id", newId(), "kind", kindOf(person), "person", person));
        }
        conv.add("participants", participants);
        JsonArray messages = new JsonArray();
        long last = Json.seedInstant(str(seed, "createdAt")).toEpochMilli();
        for (JsonObject m : Json.objects(seed.get("messages"))) {
            last = Json.seedInstant(str(m, "at")).toEpochMilli();
            messages.add(obj("_id", newId(), "message", str(m, "message"), "conversation", str(conv, "_id"),
                    "timestamp", last, "sender", obj("kind", kindOf(str(m, "from")), "person", str(m, "from"))));
        }
        conv.add("messages", messages);
        conv.addProperty("timestamp", last);
        conv.addProperty("group", Json.bool(seed, "group"));
        if (!conv.has("unread")) {
            conv.add("unread", new JsonObject());
        }
        conv.add("cleared", new JsonObject());
        conversations.put(str(conv, "_id"), conv);
    }

    /** The conversations with messages this user hasn't read (the app lowers its badge by one per chat read). */
    int unreadTotal(String userId) {
        int total = 0;
        for (JsonObject conv : conversations.values()) {
            JsonElement n = Json.objAt(conv, "unread").get(userId);
            total += n == null || n.getAsInt() == 0 ? 0 : 1;
        }
        return total;
    }

    static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }
}
