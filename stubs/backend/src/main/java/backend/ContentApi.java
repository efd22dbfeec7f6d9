// Stand-in for the app's real backend, which can't be had: home, moods, updates, questionnaires,
// tips, appointments, resources, safety lists, care plan notes, video player configs and their
// streams, and the terms and privacy pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

import static backend.Json.obj;
import static backend.Json.required;
import static backend.Json.str;

final class ContentApi {
    private final Store store;
    private final AccountApi accounts;

    ContentApi(Store store, AccountApi accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    void register(Http.Router r) {
        r.auth("GET", "user/home", req -> home(store.user(req.userId)));
        r.auth("POST", "user/mood", req -> setMood(store.user(req.userId), req.json()));
        r.auth("POST", "user/update", req -> postUpdate(store.user(req.userId), req.json()));
        r.auth("GET", "user/home/questionnaires-today", req -> questionnairesToday(req.userId));
        r.auth("GET", "questionnaires", req -> obj("questionnaires", Json.array(myQuestionnaires(req.userId).stream()
                .filter(uq -> str(uq, "timeToServe").compareTo(Json.isoNow()) <= 0)
                .map(uq -> questionnaireView(uq, false)).toList())));
        r.auth("GET", "questionnaires/user/{id}",
                req -> obj("userQuestionnaire", questionnaireView(myQuestionnaire(req.userId, req.path("id")), true)));
        r.auth("POST", "questionnaires/user/{id}/{questionId}/answer",
                req -> answer(req.userId, req.path("id"), req.path("questionId"), req.json()));
        r.auth("GET", "user/my/tips", req -> tips(store.user(req.userId), req.queryBool("tips")));
        r.auth("GET", "user/my/suggested-appointments", req -> suggestions(store.user(req.userId)));
        r.auth("GET", "user/my/suggested-appointments-stage", req -> obj("appointments",
                suggested(store.stageName(store.user(req.userId)), -1)));
        r.auth("GET", "user/my/appointments",
                req -> appointments(store.user(req.userId), req.query("startDate"), req.query("endDate")));
        r.auth("GET", "user/resource-categories", req -> resourceCategories(req.userId, page(req), limit(req)));
        r.auth("GET", "user/resources/category/{id}", req -> categoryResources(req));
        r.auth("GET", "user/resources", req -> Json.page(resources(req.userId, req.query("filter"), req.query("search"),
                res -> true), "userResources", page(req), limit(req)));
        r.auth("GET", "safety-category",
                req -> Json.page(store.list("safetyCategories"), "safetyCategories", page(req), limit(req)));
        r.auth("GET", "safety-item/category/{id}", req -> safetyItems(req));
        r.auth("GET", "user/my/notes", req -> notesOf(req.userId, page(req), limit(req)));
        r.auth("GET", "user/partner/notes", req -> partnerNotes(store.user(req.userId), page(req), limit(req)));
        r.auth("GET", "user/attachment/{id}",
                req -> noteAttachment(store.user(req.userId), req.path("id"), req.queryBool("base64")));
        r.open("GET", "videos/{id}/config", req -> videoConfig(req.path("id")));
        r.open("GET", "schedule", req -> schedulePage(req));
        r.open("GET", "media/{name}", req -> media(req.path("name")));
        r.open("GET", "terms", req -> plainPage("Terms of Use", "By using Womb Health you agree to use it for your own"
                + " and your family's care, to keep your passcode private and to give true information."));
        r.open("GET", "privacy", req -> plainPage("Privacy Policy", "Womb Health keeps your health information to"
                + " provide your care and shares it only with your care team and the family members you invite."));
    }

    private static int page(Http.Request req) {
        return req.queryInt("page", 1);
    }

    private static int limit(Http.Request req) {
        return req.queryInt("limit", 10);
    }

    /** A file's kind as the app shows and tests it: its extension ("jpg", "pdf"), else the MIME subtype. */
    static String kindOf(Multipart.Part part) {
        String name = part.filename() == null ? "" : part.filename();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            return name.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        String type = part.contentType();
        return type.substring(type.indexOf('/') + 1).toLowerCase(Locale.ROOT);
    }

    // ---- home, mood, updates

    private JsonObject home(JsonObject me) {
        List<JsonObject> kids = Json.objects(me.get("kids"));
        JsonObject primary = kids.stream().filter(k -> Json.bool(k, "isPrimary")).findFirst()
                .orElse(kids.isEmpty() ? null : kids.get(0));
        return obj("userFullName", str(me, "name"), "moodType", str(me, "moodType"),
                "primaryKid", str(primary, "name"), "subscriptionMessage", str(me, "subscriptionMessage"));
    }

    private JsonObject setMood(JsonObject me, JsonObject body) {
        String type = required(body, "type").toLowerCase(Locale.ROOT);
        Http.failIf(!Json.strings(store.catalog.get("moods")).contains(type), 400, "Unknown mood: " + type);
        JsonObject mood = obj("_id", store.newId(), "type", type, "createdAt", Json.isoNow());
        Json.arrAt(me, "moods").add(mood);
        me.addProperty("moodType", type);
        return obj("message", "Your mood was saved", "userMood", mood);
    }

    /**
     * A new baby moves the user to parenting (the first new kid becomes the primary one); a
     * pregnancy with a due date moves them to expecting. Other updates are only recorded.
     */
    private JsonObject postUpdate(JsonObject me, JsonObject body) {
        String type = required(body, "type");
        String date = str(body, "date") == null || str(body, "date").isBlank() ? null : Json.isoDate(str(body, "date"));
        JsonObject update = obj("_id", store.newId(), "type", type, "date", date,
                "description", str(body, "description"), "createdAt", Json.isoNow());
        String newStage = null;
        JsonElement kids = body.get("kids");
        if (kids != null && kids.isJsonArray() && kids.getAsJsonArray().size() > 0) {
            int before = Json.objects(me.get("kids")).size();
            JsonArray all = accounts.kids(me, kids, true);
            for (int i = 0; i < all.size(); i++) {
                all.get(i).getAsJsonObject().addProperty("isPrimary", i == before);
            }
            me.add("kids", all);
            update.add("kids", Json.array(Json.objects(all).subList(before, all.size())));
            newStage = "parenting";
        } else if (type.toLowerCase(Locale.ROOT).contains("pregnan") && date != null) {
            me.addProperty("dueDate", date);
            newStage = "expecting";
        }
        if (newStage != null && store.stage(newStage) != null) {
            me.addProperty("stage", str(store.stage(newStage), "_id"));
            store.assignQuestionnaires(me);
        }
        Json.arrAt(me, "updates").add(update);
        return obj("message", "Thanks for letting us know", "update", update, "stage", store.stageView(str(me, "stage")));
    }

    // ---- questionnaires

    private List<JsonObject> myQuestionnaires(String me) {
        return store.userQuestionnaires.values().stream().filter(uq -> me.equals(str(uq, "user")))
                .sorted(Comparator.comparing((JsonObject uq) -> str(uq, "timeToServe")).reversed()).toList();
    }

    private JsonObject myQuestionnaire(String me, String id) {
        JsonObject uq = store.userQuestionnaires.get(id);
        Http.failIf(uq == null || !me.equals(str(uq, "user")), 404, "Questionnaire not found");
        return uq;
    }

    private JsonObject questionnaireView(JsonObject uq, boolean withQuestions) {
        JsonObject def = store.find("questionnaires", str(uq, "questionnaire"));
        JsonObject answers = uq.getAsJsonObject("answers");
        List<JsonObject> questions = Json.objects(def.get("questions"));
        JsonObject q = obj("_id", str(def, "_id"), "title", str(def, "title"), "message", str(def, "message"),
                "timeToComplete", def.get("timeToComplete"), "total", questions.size());
        if (withQuestions) {
            JsonArray list = new JsonArray();
            for (int i = 0; i < questions.size(); i++) {
                JsonObject question = questions.get(i).deepCopy();
                question.addProperty("questionnaire", str(def, "_id"));
                question.addProperty("srNo", i + 1);
                question.add("answer", answers.get(str(question, "_id")));
                list.add(question);
            }
            q.add("questions", list);
        }
        return obj("_id", str(uq, "_id"), "user", str(uq, "user"), "timeToServe", str(uq, "timeToServe"),
                "createdAt", str(uq, "createdAt"), "attempted", answers.size(),
                "isCompleted", answers.size() >= questions.size(), "questionnaire", q);
    }

    private JsonObject questionnairesToday(String me) {
        List<JsonObject> today = myQuestionnaires(me).stream()
                .filter(uq -> str(uq, "timeToServe").startsWith(Store.today())).toList();
        boolean completed = !today.isEmpty() && today.stream()
                .allMatch(uq -> Json.bool(questionnaireView(uq, false), "isCompleted"));
        return obj("isQuestionToday", !today.isEmpty(), "isCompleted", completed);
    }

    private JsonObject answer(String me, String uqId, String questionId, JsonObject body) {
        JsonObject uq = myQuestionnaire(me, uqId);
        JsonObject question = Json.objects(store.find("questionnaires", str(uq, "questionnaire")).get("questions"))
                .stream().filter(q -> questionId.equals(str(q, "_id"))).findFirst()
                .orElseThrow(() -> Http.error(404, "Question not found"));
        JsonObject answers = uq.getAsJsonObject("answers");
        JsonObject answer = answers.has(questionId) ? answers.getAsJsonObject(questionId)
                : obj("_id", store.newId(), "participant", me, "question", questionId, "createdAt", Json.isoNow());
        List.of("text", "option", "checkboxes", "pain", "scaleValue").forEach(answer::remove);
        switch (Json.required(question, "type")) {
            case "short-text", "paragraph" -> answer.addProperty("text", required(body, "text"));
            case "mcq" -> answer.addProperty("option", option(question, required(body, "option")));
            case "checkbox" -> {
                List<String> picked = Json.strings(body.get("checkboxes"));
                Http.failIf(picked.isEmpty(), 400, "checkboxes is required");
                JsonArray ids = new JsonArray();
                picked.forEach(id -> ids.add(option(question, id)));
                answer.add("checkboxes", ids);
            }
            case "pain-scale" -> answer.addProperty("pain", inRange(question, body, "pain", 0, 5));
            case "linear-scale" -> answer.addProperty("scaleValue", inRange(question, body, "scaleValue", 1, 10));
            default -> throw Http.error(400, "Unsupported question type: " + str(question, "type"));
        }
        answer.addProperty("updatedAt", Json.isoNow());
        answers.add(questionId, answer);
        return obj("answer", answer);
    }

    private static String option(JsonObject question, String id) {
        boolean known = Json.objects(question.get("options")).stream().anyMatch(o -> id.equals(str(o, "_id")));
        Http.failIf(!known, 400, "Not an option of this question: " + id);
        return id;
    }

    private static int inRange(JsonObject question, JsonObject body, String key, int low, int high) {
        double value = Json.number(body, key, Double.NaN);
        int from = (int) Json.number(question, "rangeStart", low);
        int to = (int) Json.number(question, "rangeEnd", high);
        boolean valid = value == Math.floor(value) && value >= from && value <= to;
        Http.failIf(!valid, 400, key + " must be a whole number from " + from + " to " + to);
        return (int) value;
    }

    // ---- tips, suggestions and appointments

    /** The user's week in their stage: of pregnancy, of the primary kid's life, or since the stage began. */
    int week(JsonObject me) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String stage = store.stageName(me).toLowerCase(Locale.ROOT);
        if (stage.equals("expecting")) {
            if (!me.has("dueDate")) {
                return 1;
            }
            long daysLeft = ChronoUnit.DAYS.between(today, Json.localDate(str(me, "dueDate")));
            return (int) Math.max(1, Math.min(42, 40 - Math.ceil(daysLeft / 7.0)));
        }
        String since = switch (stage) {
            case "trying" -> str(me, "tryingFrom");
            case "adopting" -> str(me, "custodyDate");
            case "parenting" -> Json.objects(me.get("kids")).stream().filter(k -> Json.bool(k, "isPrimary"))
                    .map(k -> str(k, "dateOfBirth")).findFirst().orElse(null);
            default -> null;
        };
        LocalDate start = Json.localDate(since != null ? since : str(me, "createdAt"));
        long week = ChronoUnit.DAYS.between(start, today) / 7 + 1;
        return (int) Math.max(1, Math.min(stage.equals("parenting") ? 52 : 520, week));
    }

    /** True when item is for stage (no "stages" means every stage) and, for week ≥ 0, for that week. */
    private static boolean fits(JsonObject item, String stage, int week) {
        List<String> stages = Json.strings(item.get("stages"));
        boolean stageOk = stages.isEmpty() || stages.stream().anyMatch(stage::equalsIgnoreCase);
        boolean weekOk = week >= Json.number(item, "fromWeek", 0) && week <= Json.number(item, "toWeek", 9999);
        return stageOk && (week < 0 || weekOk);
    }

    private JsonObject tips(JsonObject me, boolean tipsOnly) {
        String stage = store.stageName(me);
        int week = week(me);
        JsonArray tips = Json.array(store.list("tips").stream().filter(t -> fits(t, stage, week))
                .map(t -> obj("_id", str(t, "_id"), "headline", str(t, "headline"))).toList());
        JsonObject reply = obj("stage", store.stageView(str(me, "stage")), "timeType", "week", "timePeriod", week,
                "tips", tips);
        for (String type : List.of("article", "video")) {
            reply.add(type, Json.array(tipsOnly ? List.of() : store.list("resources").stream()
                    .filter(r -> type.equals(str(r, "type")) && fits(r, stage, week)).map(this::resourceView).toList()));
        }
        return reply;
    }

    private JsonArray suggested(String stage, int week) {
        return Json.array(store.list("suggestedAppointments").stream().filter(a -> fits(a, stage, week))
                .map(a -> obj("_id", str(a, "_id"), "name", str(a, "name"), "url", absolute(str(a, "url")))).toList());
    }

    /** Data-file links may be relative to this server ("schedule?..."). */
    private String absolute(String url) {
        return url == null || url.matches("(?i)^https?://.*") ? url : store.baseUrl + url;
    }

    private JsonObject suggestions(JsonObject me) {
        JsonObject acuity = Json.objAt(me, "acuity");
        return obj("name", str(me, "name"), "email", str(me, "email"),
                "acuity", acuity != null ? acuity : obj("phone", str(me, "phone")),
                "stage", store.stageView(str(me, "stage")), "timeType", "week",
                "appointments", suggested(store.stageName(me), week(me)));
    }

    /** Acuity appointments and served questionnaires from startDate to endDate (yyyy-MM-dd). */
    private JsonObject appointments(JsonObject me, String startDate, String endDate) {
        Http.failIf(startDate == null || startDate.isBlank(), 400, "startDate is required");
        String from = Json.localDate(startDate).toString();
        String to = endDate == null || endDate.isBlank() ? from : Json.localDate(endDate).toString();
        Http.failIf(!Json.bool(me, "acuityLinked"), 403, "Connect your Acuity account to see your appointments");
        Predicate<String> inRange = day -> day.compareTo(from) >= 0 && day.substring(0, 10).compareTo(to) <= 0;
        JsonArray list = new JsonArray();
        store.appointments.stream().filter(a -> str(me, "_id").equals(str(a, "user")) && inRange.test(str(a, "day")))
                .sorted(Comparator.comparing(a -> str(a, "datetime"))).forEach(a -> {
                    JsonObject copy = a.deepCopy();
                    List.of("user", "dayOffset", "start", "durationMinutes", "day").forEach(copy::remove);
                    list.add(copy);
                });
        JsonArray questionnaires = Json.array(myQuestionnaires(str(me, "_id")).stream()
                .filter(uq -> inRange.test(str(uq, "timeToServe"))).map(uq -> questionnaireView(uq, false)).toList());
        return obj("appointments", list, "questionnaires", questionnaires);
    }

    // ---- resources and safety

    private JsonObject resourceView(JsonObject r) {
        JsonObject category = store.find("resourceCategories", str(r, "category"));
        String media = "video".equals(str(r, "type")) ? store.baseUrl + "videos/" + str(r, "_id") : str(r, "media");
        return obj("_id", str(r, "_id"), "type", str(r, "type"), "headline", str(r, "headline"),
                "description", str(r, "description"), "media", media, "thumbnail", str(r, "thumbnail"),
                "category", category == null ? null : category.deepCopy());
    }

    /** Resources of the user's stage, of one type when filter is set, matching search when set. */
    private List<JsonObject> resources(String me, String filter, String search, Predicate<JsonObject> extra) {
        String stage = store.stageName(store.user(me));
        String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        return store.list("resources").stream()
                .filter(r -> fits(r, stage, -1) && extra.test(r))
                .filter(r -> filter == null || filter.isBlank() || filter.equalsIgnoreCase(str(r, "type")))
                .filter(r -> (str(r, "headline") + " " + str(r, "description")).toLowerCase(Locale.ROOT).contains(needle))
                .map(this::resourceView).toList();
    }

    private JsonObject resourceCategories(String me, int page, int limit) {
        List<JsonObject> mine = resources(me, null, null, r -> true);
        List<JsonObject> categories = store.list("resourceCategories").stream()
                .filter(c -> mine.stream().anyMatch(r -> str(c, "_id").equals(str(Json.objAt(r, "category"), "_id"))))
                .toList();
        return Json.page(categories, "resouceCategories", page, limit);
    }

    private JsonObject categoryResources(Http.Request req) {
        String id = req.path("id");
        Http.failIf(store.find("resourceCategories", id) == null, 404, "Category not found");
        return Json.page(resources(req.userId, req.query("filter"), req.query("search"), r -> id.equals(str(r, "category"))),
                "resources", page(req), limit(req));
    }

    private JsonObject safetyItems(Http.Request req) {
        String id = req.path("id");
        Http.failIf(store.find("safetyCategories", id) == null, 404, "Category not found");
        String needle = req.query("search") == null ? "" : req.query("search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> items = store.list("safetyItems").stream().filter(i -> id.equals(str(i, "category"))
                && str(i, "name").toLowerCase(Locale.ROOT).contains(needle)).toList();
        return Json.page(items, "safetyItems", page(req), limit(req));
    }

    // ---- care plan notes

    private JsonObject notesOf(String owner, int page, int limit) {
        List<JsonObject> list = store.notes.stream().filter(n -> owner.equals(str(n, "user")))
                .sorted(Comparator.comparing((JsonObject n) -> str(n, "createdAt")).reversed())
                .map(n -> {
                    JsonObject author = Json.objAt(n, "author");
                    String kind = str(author, "kind");
                    JsonObject person = "Admin".equals(kind) ? obj("name", "Womb") : store.person(str(author, "person"));
                    return obj("_id", str(n, "_id"), "subject", str(n, "subject"), "text", str(n, "text"),
                            "createdAt", str(n, "createdAt"), "attachment", str(n, "attachment"),
                            "author", obj("kind", kind, "person", person));
                }).toList();
        return Json.page(list, "notes", page, limit);
    }

    /** The partner's notes; a partner who doesn't share them has none to show (an empty list). */
    private JsonObject partnerNotes(JsonObject me, int page, int limit) {
        Http.failIf(!me.has("partner"), 404, "You have no linked partner");
        JsonObject partner = store.user(str(me, "partner"));
        return Json.bool(partner, "partnerCanAccess") ? notesOf(str(partner, "_id"), page, limit)
                : Json.page(List.of(), "notes", page, limit);
    }

    /** The partner's id when they let this user see their notes; 404 without a partner, else 403. */
    private String sharingPartner(JsonObject me) {
        Http.failIf(!me.has("partner"), 404, "You have no linked partner");
        JsonObject partner = store.user(str(me, "partner"));
        Http.failIf(!Json.bool(partner, "partnerCanAccess"), 403, "Your partner hasn't shared their care plan notes");
        return str(partner, "_id");
    }

    private Object noteAttachment(JsonObject me, String id, boolean base64) {
        Store.StoredFile file = store.files.get(id);
        boolean ours = file != null && file.scope() != null && file.scope().startsWith("user:");
        Http.failIf(!ours, 404, "Attachment not found");
        String owner = file.scope().substring("user:".length());
        if (!owner.equals(str(me, "_id"))) {
            Http.failIf(!owner.equals(str(me, "partner")), 403, "This attachment isn't yours");
            sharingPartner(me);
        }
        if (!base64) {
            return new Http.Raw(file.bytes(), file.contentType());
        }
        return obj("kind", file.kind(), "name", file.name(), "attachmentId", file.id(),
                "file", Base64.getEncoder().encodeToString(file.bytes()));
    }

    /** The booking page suggested appointments link to: it echoes what would be booked. */
    private Http.Raw schedulePage(Http.Request req) {
        String type = Objects.requireNonNullElse(req.query("appointmentType"), "appointment");
        String who = (Objects.requireNonNullElse(req.query("firstName"), "") + " "
                + Objects.requireNonNullElse(req.query("lastName"), "")).trim();
        String html = "<!doctype html><html><body><h1>Book: " + escape(type) + "</h1><p>For: " + escape(who)
                + "</p><p>Email: " + escape(Objects.requireNonNullElse(req.query("email"), "")) + "</p></body></html>";
        return new Http.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- videos

    /** The stream videoConfig hands out for a video without a file of its own: the one placeholder clip shipped here. */
    private Http.Raw media(String name) throws IOException {
        JsonObject video = name.endsWith(".mp4") ? store.find("resources", name.substring(0, name.length() - 4)) : null;
        Http.failIf(video == null || !"video".equals(str(video, "type")) || str(video, "file") != null, 404, "Not found");
        try (InputStream clip = ContentApi.class.getResourceAsStream("/placeholder.mp4")) {
            return new Http.Raw(clip.readAllBytes(), "video/mp4");
        }
    }

    /** A short plain page, such as the terms and privacy policy the app's settings link to. */
    private static Http.Raw plainPage(String title, String text) {
        String html = "<!doctype html><html><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new Http.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A Vimeo-style player config, which the app's video extractor reads for the 360p stream. */
    private JsonObject videoConfig(String id) {
        JsonObject video = store.find("resources", id);
        Http.failIf(video == null || !"video".equals(str(video, "type")), 404, "Video not found");
        String url = str(video, "file") != null ? str(video, "file") : store.baseUrl + "media/" + id + ".mp4";
        JsonObject stream = obj("quality", "360p", "url", url, "width", 640, "height", 360, "mime", "video/mp4");
        return obj("request", obj("files", obj("progressive", Json.array(List.of(stream)))),
                "video", obj("id", id, "title", str(video, "headline"), "thumbs", obj("base", str(video, "thumbnail"))));
    }
}
