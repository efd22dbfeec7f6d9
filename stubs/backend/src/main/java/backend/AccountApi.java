// Stand-in for the app's real backend, which can't be had: accounts (invite codes, sign-up,
// sign-in, passcodes, devices), the profile, photos, plans, partner invitations and Acuity.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Json.obj;
import static backend.Json.required;
import static backend.Json.str;

final class AccountApi {
    /** How a user is shown: the sign-up reply, the login reply, or GET user/my/info. */
    enum View { SIGNUP, LOGIN, INFO }

    /** Kept on the user record but never sent back. */
    private static final Set<String> INTERNAL =
            Set.of("passcode", "partner", "sponsoredBy", "devices", "moods", "updates", "acuityCode", "acuityLinked");
    /** Set by the server only; a profile update that sends them is ignored for these keys. */
    private static final Set<String> PROTECTED = Set.of("_id", "phone", "passcode", "password", "stage", "subscription",
            "token", "inviteCode", "partner", "sponsoredBy", "linkedEmployer", "isSignupComplete",
            "isPreSignupComplete", "isPaying", "createdAt", "acuityLinked", "acuityCode", "devices", "moods", "updates");

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(Http.Router r) {
        r.open("POST", "verify-invite-code", req -> verifyInviteCode(req.json()));
        r.open("POST", "resend-invite-code", req -> resendInviteCode(req.json()));
        r.open("POST", "signup", req -> signUp(req.json()));
        r.auth("POST", "post-signup", req -> postSignUp(me(req), req.json()));
        r.open("POST", "login", req -> login(req.json()));
        r.open("POST", "request-reset-password", req -> requestReset(req.json()));
        r.open("POST", "reset-password", req -> resetPassword(req.json()));
        r.auth("POST", "user/change-passcode", req -> changePasscode(me(req), req.json()));
        r.auth("POST", "user/logout", req -> {
            store.revokeToken(req.token);
            return obj("message", "Signed out");
        });
        r.auth("POST", "devices", req -> registerDevice(me(req), req.json()));
        r.auth("DELETE", "devices", req -> deleteDevice(me(req), req.json()));
        r.open("GET", "subscription", req -> obj("data", Json.array(store.list("plans"))));
        r.auth("POST", "user/my/subscription", req -> reportSubscription(me(req), req.json()));
        r.auth("GET", "user/my/info", req -> userView(me(req), View.INFO));
        r.auth("PATCH", "user/my/info", req -> {
            applyProfile(me(req), req.json());
            return userView(me(req), View.INFO);
        });
        r.auth("GET", "user/my/family", req -> family(me(req)));
        r.auth("POST", "photos", req -> uploadPhoto(req.part("photo")));
        r.auth("GET", "photos/{id}", req -> photo(req.path("id")));
        r.auth("GET", "invitation/partner", req -> invitations(req.userId));
        r.auth("POST", "invitation/partner", req -> invitePartner(me(req), req.json()));
        r.auth("PUT", "invitation/{id}/accept", req -> answerInvitation(req.userId, req.path("id"), "accepted"));
        r.auth("PUT", "invitation/{id}/reject", req -> answerInvitation(req.userId, req.path("id"), "rejected"));
        r.auth("PUT", "invitation/{id}/cancel", req -> answerInvitation(req.userId, req.path("id"), "cancelled"));
        r.auth("DELETE", "user/my/partner", req -> removePartner(me(req)));
        r.auth("GET", "acuity/callback", req -> linkAcuity(me(req), req.query("code")));
        r.auth("POST", "acuity/unlink", req -> unlinkAcuity(me(req)));
    }

    private JsonObject me(Http.Request req) {
        return store.user(req.userId);
    }

    // ---- invite codes, sign-up and sign-in

    /** The invite for phone, or a 400 (none, or already used) or 401 (expired). */
    private JsonObject openInvite(String phone) {
        JsonObject invite = store.inviteFor(phone);
        Http.failIf(invite == null, 400, "No invitation was found for " + phone);
        Http.failIf(invite.has("usedBy"), 400, "This phone number is already registered, please sign in");
        Http.failIf(Instant.parse(str(invite, "expiresAt")).isBefore(Instant.now()), 401,
                "This invite code has expired, ask for a new one");
        return invite;
    }

    private JsonObject verifyInviteCode(JsonObject body) {
        JsonObject invite = openInvite(required(body, "phone"));
        return obj("isInviteCodeValid", str(invite, "code").equalsIgnoreCase(required(body, "inviteCode")));
    }

    private JsonObject resendInviteCode(JsonObject body) {
        String phone = required(body, "phone");
        JsonObject invite = store.inviteFor(phone);
        if (invite == null || invite.has("usedBy")) {
            throw Http.error(400, invite == null ? "No invitation was found for " + phone
                    : "This phone number is already registered, please sign in");
        }
        JsonObject template = invite.deepCopy();
        template.remove("expiresInDays");
        store.invites.remove(invite);
        store.addInvite(phone, null, template);
        return obj("message", "A new invite code was sent to " + phone);
    }

    private JsonObject signUp(JsonObject body) {
        String phone = required(body, "phone");
        JsonObject invite = openInvite(phone);
        boolean matches = str(invite, "code").equalsIgnoreCase(required(body, "inviteCode"));
        Http.failIf(!matches, 400, "The invite code is not valid");
        String passcode = required(body, "passcode");
        JsonObject user = store.userByPhone(phone);
        if (user == null) {
            user = store.newUser(phone);
        } else if (user.has("passcode")) {
            throw Http.error(400, "This phone number is already registered, please sign in");
        }
        user.addProperty("passcode", passcode);
        user.addProperty("isPreSignupComplete", true);
        if (!user.has("stage") && invite.has("stage")) {
            user.addProperty("stage", str(store.stage(str(invite, "stage")), "_id"));
        }
        if (!user.has("providers") && invite.has("providers")) {
            user.add("providers", invite.get("providers").deepCopy());
        }
        JsonObject employer = store.find("employers", str(invite, "employer"));
        if (employer != null) {
            user.addProperty("linkedEmployer", str(employer, "_id"));
            user.add("subscription", obj("plan", str(employer, "plan"), "platform", "employer", "forEmployer", true));
        }
        if (Json.objAt(body, "acuity") != null) {
            user.add("acuity", body.get("acuity").deepCopy());
        }
        invite.addProperty("usedBy", str(user, "_id"));
        return obj("token", store.issueToken(str(user, "_id")), "user", userView(user, View.SIGNUP));
    }

    private JsonObject postSignUp(JsonObject me, JsonObject request) {
        Http.failIf(Json.bool(me, "isSignupComplete"), 400, "Sign-up is already complete");
        JsonObject body = request.deepCopy();
        required(body, "name");
        JsonObject stage = store.stage(str(body, "stage"));
        Http.failIf(body.has("stage") && stage == null, 400, "Unknown stage: " + str(body, "stage"));
        JsonObject plan = store.plan(str(body, "subscription"));
        Http.failIf(body.has("subscription") && plan == null, 400, "Unknown plan: " + str(body, "subscription"));
        String invitationId = str(body, "accepted_invitation_id");
        if (invitationId != null) {
            answerInvitation(str(me, "_id"), invitationId, "accepted");
        }
        String partnerPhone = str(body, "partner_phone");
        if (partnerPhone != null && !partnerPhone.isBlank()) {
            sendInvitation(me, str(body, "partner_name"), str(body, "partner_email"), partnerPhone.trim(),
                    !body.has("partner_can_access") || Json.bool(body, "partner_can_access"));
        }
        for (String key : List.of("stage", "subscription", "accepted_invitation_id", "partner_phone", "partner_name",
                "partner_email", "partner_can_access")) {
            body.remove(key);
        }
        if (stage != null) {
            me.addProperty("stage", str(stage, "_id"));
        }
        if (plan != null && !me.has("linkedEmployer") && !me.has("sponsoredBy")) {
            setPlan(me, plan, "android", null, null);
        }
        applyProfile(me, body);
        me.addProperty("isSignupComplete", true);
        store.assignQuestionnaires(me);
        return obj("message", "Your account is ready", "token", store.issueToken(str(me, "_id")));
    }

    /** The signed-up user with this phone, or a failure with the given status. */
    private JsonObject account(String phone, int status) {
        JsonObject user = store.userByPhone(phone);
        Http.failIf(user == null || !user.has("passcode"), status, "No account was found for this phone number");
        return user;
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = account(required(body, "phone"), 400);
        Http.failIf(!str(user, "passcode").equals(required(body, "passcode")), 401, "The passcode is incorrect");
        user.addProperty("lastLogin", Json.isoNow());
        JsonObject view = userView(user, View.LOGIN);
        view.addProperty("token", store.issueToken(str(user, "_id")));
        view.addProperty("unread", store.unreadTotal(str(user, "_id")));
        return view;
    }

    private JsonObject requestReset(JsonObject body) {
        String phone = required(body, "phone");
        account(phone, 404);
        store.setResetCode(phone, store.randomCode("0123456789"));
        return obj("message", "A reset code was sent to " + phone);
    }

    private JsonObject resetPassword(JsonObject body) {
        String phone = required(body, "phone");
        JsonObject user = account(phone, 404);
        String newPasscode = required(body, "password");
        Http.failIf(!store.takeResetCode(phone, required(body, "passcode")), 403, "The reset code is not valid");
        user.addProperty("passcode", newPasscode);
        store.revokeAllTokens(str(user, "_id"));
        return obj("message", "Your passcode was reset");
    }

    private JsonObject changePasscode(JsonObject me, JsonObject body) {
        Http.failIf(!str(me, "passcode").equals(required(body, "oldPasscode")), 400, "The current passcode is incorrect");
        me.addProperty("passcode", required(body, "newPasscode"));
        store.revokeAllTokens(str(me, "_id"));
        return obj("message", "Your passcode was changed", "token", store.issueToken(str(me, "_id")));
    }

    private JsonObject registerDevice(JsonObject me, JsonObject body) {
        JsonObject devices = me.has("devices") ? me.getAsJsonObject("devices") : new JsonObject();
        me.add("devices", devices);
        devices.add(required(body, "unique_id"), obj("token", str(body, "token"), "platform", str(body, "platform"),
                "updatedAt", Json.isoNow()));
        return obj("message", "Device registered");
    }

    private JsonObject deleteDevice(JsonObject me, JsonObject body) {
        String id = required(body, "unique_id");
        JsonObject devices = Json.objAt(me, "devices");
        Http.failIf(devices == null || devices.remove(id) == null, 404, "This device is not registered");
        return obj("message", "Device removed");
    }

    // ---- plans

    private void setPlan(JsonObject user, JsonObject plan, String platform, String orderId, String expiry) {
        user.add("subscription", obj("plan", str(plan, "_id"), "platform", platform == null ? "android" : platform,
                "orderId", orderId, "expiryDate", expiry));
        user.addProperty("isPaying", true);
        user.remove("sponsoredBy");
        if (user.has("partner")) {
            sharePlan(user, store.user(str(user, "partner")));
        }
    }

    private JsonObject reportSubscription(JsonObject me, JsonObject body) {
        JsonObject plan = store.plan(required(body, "subscription"));
        Http.failIf(plan == null, 400, "Unknown subscription plan: " + str(body, "subscription"));
        Http.failIf(me.has("linkedEmployer"), 400, "Your plan is provided by your employer");
        String orderId = str(body, "android_order_id");
        if (orderId != null && !orderId.isBlank() && store.users.values().stream().anyMatch(u -> u != me
                && orderId.equals(str(Json.objAt(u, "subscription"), "orderId")))) {
            throw Http.error(403, "This purchase belongs to another account");
        }
        String expiry = str(body, "expiry_date") == null ? null : Json.isoDate(str(body, "expiry_date"));
        setPlan(me, plan, str(body, "platform"), orderId, expiry);
        return obj("message", "Subscription updated", "subscription", subscriptionView(me));
    }

    private JsonObject subscriptionView(JsonObject user) {
        JsonObject sub = Json.objAt(user, "subscription");
        JsonObject plan = store.planOf(user);
        if (plan == null) {
            return null;
        }
        return obj("_id", str(plan, "_id"), "name", str(plan, "name"), "price", plan.get("price"),
                "googleSubscriptionId", str(plan, "googleSubscriptionId"), "isPremium", Json.bool(plan, "isPremium"),
                "platform", str(sub, "platform"), "forEmployer", Json.bool(sub, "forEmployer"),
                "orderId", str(sub, "orderId"), "expiryDate", str(sub, "expiryDate"));
    }

    /** A paid plan covers a linked partner on the free plan; that ends when the payer drops to free. */
    private void sharePlan(JsonObject payer, JsonObject other) {
        double payerPrice = Json.number(store.planOf(payer), "price", 0);
        if (str(payer, "_id").equals(str(other, "sponsoredBy")) && payerPrice == 0) {
            dropSponsor(other, payer);
        } else if (payerPrice > 0 && Json.number(store.planOf(other), "price", 0) == 0 && !other.has("linkedEmployer")) {
            other.add("subscription", obj("plan", str(store.planOf(payer), "_id"),
                    "platform", str(Json.objAt(payer, "subscription"), "platform")));
            other.addProperty("isPaying", false);
            other.addProperty("sponsoredBy", str(payer, "_id"));
            other.remove("subscriptionMessage");
        }
    }

    private void dropSponsor(JsonObject user, JsonObject sponsor) {
        String planName = str(store.planOf(user), "name");
        user.add("subscription", obj("plan", str(store.freePlan(), "_id"), "platform", "android"));
        user.addProperty("isPaying", true);
        user.remove("sponsoredBy");
        user.addProperty("subscriptionMessage", str(sponsor, "name") + " no longer shares the " + planName
                + " plan with you. Would you like to choose a plan of your own?");
    }

    // ---- profile

    JsonObject userView(JsonObject user, View view) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!INTERNAL.contains(e.getKey())) {
                v.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        v.add("stage", store.stageView(str(user, "stage")));
        if (view == View.SIGNUP) {
            v.addProperty("subscription", str(store.planOf(user), "_id"));
        } else {
            v.add("subscription", subscriptionView(user));
        }
        JsonObject employer = store.find("employers", str(user, "linkedEmployer"));
        if (employer != null && view == View.INFO) {
            v.add("linkedEmployer", employer.deepCopy());
        }
        v.addProperty("isPartnerLinked", user.has("partner"));
        v.addProperty("isAcuityLinked", Json.bool(user, "acuityLinked"));
        v.addProperty("isPaying", !user.has("isPaying") || Json.bool(user, "isPaying"));
        if (!v.has("address") && v.has("state")) {
            v.add("address", v.get("state"));
        }
        JsonArray providers = new JsonArray();
        Json.strings(user.get("providers")).forEach(id -> {
            JsonObject p = store.find("providers", id);
            if (p != null) {
                providers.add(p.deepCopy());
            }
        });
        v.add("providers", providers);
        // The profile screens read these under the names the app sends them with, and others.
        alias(v, "lastPeriodStartedAt", "lastPeriodDate");
        alias(v, "bleedingStartsAfterDays", "bleedStartAfterDays");
        alias(v, "periodsActive", "isPeriodsActive");
        return v;
    }

    private static void alias(JsonObject v, String from, String to) {
        if (v.has(from) && !v.has(to)) {
            v.add(to, v.get(from));
        }
    }

    /** Stores profile keys under camelCase names, dates as ISO, kids with ids. */
    void applyProfile(JsonObject user, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = Json.camel(e.getKey());
            key = key.equals("isPeriodsActive") ? "periodsActive" : key;
            JsonElement value = e.getValue();
            if (PROTECTED.contains(key)) {
                continue;
            }
            boolean blank = value.isJsonNull() || value.isJsonPrimitive() && value.getAsString().isBlank();
            Http.failIf(key.equals("name") && blank, 400, "name can't be empty");
            if (key.equals("kids")) {
                value = kids(user, value, false);
            } else if (Store.DATE_KEYS.contains(key) && value.isJsonPrimitive() && !value.getAsString().isBlank()) {
                value = new JsonPrimitive(Json.isoDate(value.getAsString()));
            }
            user.add(key, value);
        }
        user.addProperty("updatedAt", Json.isoNow());
    }

    /** The kids list as sent, with ids kept or given, dates normalised, one primary kid. */
    JsonArray kids(JsonObject user, JsonElement sent, boolean append) {
        Http.failIf(!sent.isJsonArray(), 400, "kids must be a list");
        List<JsonObject> existing = Json.objects(user.get("kids"));
        List<JsonObject> result = new ArrayList<>(append ? existing : List.of());
        for (JsonObject raw : Json.objects(sent)) {
            JsonObject kid = new JsonObject();
            raw.entrySet().forEach(e -> kid.add(Json.camel(e.getKey()), e.getValue()));
            required(kid, "name");
            kid.addProperty("dateOfBirth", Json.isoDate(required(kid, "dateOfBirth")));
            String id = str(kid, "_id");
            JsonObject old = existing.stream().filter(k -> id != null && id.equals(str(k, "_id"))).findFirst().orElse(null);
            kid.addProperty("_id", old != null ? str(old, "_id") : store.newId());
            kid.addProperty("isPrimary", old != null ? Json.bool(old, "isPrimary") : Json.bool(raw, "isPrimary"));
            result.add(kid);
        }
        if (!result.isEmpty() && result.stream().noneMatch(k -> Json.bool(k, "isPrimary"))) {
            result.get(0).addProperty("isPrimary", true);
        }
        return Json.array(result);
    }

    private JsonObject family(JsonObject me) {
        JsonObject partner = me.has("partner") ? store.user(str(me, "partner")) : null;
        String myId = str(me, "_id");
        boolean pending = store.invitations.values().stream().anyMatch(i -> "pending".equals(str(i, "status"))
                && (myId.equals(str(i, "user")) || myId.equals(str(i, "target"))));
        return obj("_id", myId, "picture", str(me, "picture"), "familyPicture", str(me, "familyPicture"),
                "kids", me.has("kids") ? me.get("kids") : new JsonArray(), "stage", store.stageView(str(me, "stage")),
                "partner", partner == null ? null : obj("_id", str(partner, "_id"), "name", str(partner, "name"),
                        "phone", str(partner, "phone"), "email", str(partner, "email"), "picture", str(partner, "picture"),
                        "partnerCanAccess", Json.bool(me, "partnerCanAccess")),
                "hasPendingInvitations", pending);
    }

    // ---- photos

    private JsonObject uploadPhoto(Multipart.Part part) {
        String id = store.newId();
        String kind = ContentApi.kindOf(part);
        store.files.put(id, new Store.StoredFile(id, part.filename(), kind, part.contentType(), part.data(), null));
        return obj("_id", id, "url", store.baseUrl + "photos/" + id);
    }

    private Http.Raw photo(String id) {
        Store.StoredFile file = store.files.get(id);
        Http.failIf(file == null || file.scope() != null, 404, "Photo not found");
        return new Http.Raw(file.bytes(), file.contentType());
    }

    // ---- partner invitations

    private JsonObject party(String userId) {
        JsonObject u = store.user(userId);
        return obj("_id", userId, "name", str(u, "name"), "email", str(u, "email"), "phone", str(u, "phone"),
                "picture", str(u, "picture"));
    }

    private JsonObject invitationView(JsonObject inv) {
        return obj("_id", str(inv, "_id"), "userId", party(str(inv, "user")), "targetUserId", party(str(inv, "target")),
                "status", str(inv, "status"), "canAccess", Json.bool(inv, "canAccess"), "createdAt", str(inv, "createdAt"));
    }

    private JsonObject invitations(String me) {
        JsonArray received = new JsonArray();
        JsonArray sent = new JsonArray();
        for (JsonObject inv : store.invitations.values()) {
            if ("pending".equals(str(inv, "status"))) {
                if (me.equals(str(inv, "target"))) {
                    received.add(invitationView(inv));
                } else if (me.equals(str(inv, "user"))) {
                    sent.add(invitationView(inv));
                }
            }
        }
        return obj("invitations", obj("received", received, "sent", sent));
    }

    private JsonObject invitePartner(JsonObject me, JsonObject body) {
        JsonObject inv = sendInvitation(me, str(body, "name"), str(body, "email"), required(body, "phone"),
                !body.has("can_access") || Json.bool(body, "can_access"));
        return obj("message", "Invitation sent", "invitation", invitationView(inv));
    }

    /** Invites phone as partner; a number with no account gets one waiting, with an invite code. */
    private JsonObject sendInvitation(JsonObject me, String name, String email, String phone, boolean canAccess) {
        Http.failIf(phone.equals(str(me, "phone")), 400, "You can't invite your own phone number");
        Http.failIf(me.has("partner"), 400, "You already have a linked partner");
        JsonObject target = store.userByPhone(phone);
        if (target == null) {
            target = store.newUser(phone);
            target.addProperty("name", name);
            target.addProperty("email", email);
            target.addProperty("type", "secondary");
            target.addProperty("stage", str(me, "stage"));
            target.add("providers", me.has("providers") ? me.get("providers").deepCopy() : new JsonArray());
        } else if (target.has("partner")) {
            throw Http.error(400, "This person is already linked with a partner");
        }
        String targetId = str(target, "_id");
        if (store.invitations.values().stream().anyMatch(i -> "pending".equals(str(i, "status"))
                && str(me, "_id").equals(str(i, "user")) && targetId.equals(str(i, "target")))) {
            throw Http.error(400, "An invitation to this number is already pending");
        }
        if (!target.has("passcode") && store.inviteCode(phone) == null) {
            store.addInvite(phone, null, obj("stage", str(me, "stage"), "invitedBy", str(me, "_id")));
        }
        JsonObject inv = obj("_id", store.newId(), "user", str(me, "_id"), "target", targetId, "status", "pending",
                "canAccess", canAccess, "createdAt", Json.isoNow());
        store.invitations.put(str(inv, "_id"), inv);
        return inv;
    }

    /** Accept and reject are the invitee's answers, cancel is the sender's. */
    private JsonObject answerInvitation(String me, String id, String status) {
        JsonObject inv = store.invitations.get(id);
        String party = status.equals("cancelled") ? str(inv, "user") : str(inv, "target");
        Http.failIf(inv == null || !me.equals(party), 404, "Invitation not found");
        Http.failIf(!"pending".equals(str(inv, "status")), 400, "This invitation is no longer pending");
        if (status.equals("accepted")) {
            JsonObject sender = store.user(str(inv, "user"));
            JsonObject target = store.user(me);
            Http.failIf(sender.has("partner") || target.has("partner"), 400, "One of you is already linked with a partner");
            sender.addProperty("partner", me);
            target.addProperty("partner", str(sender, "_id"));
            sender.addProperty("partnerCanAccess", Json.bool(inv, "canAccess"));
            sharePlan(sender, target);
            sharePlan(target, sender);
            for (JsonObject other : store.invitations.values()) {
                boolean involves = List.of(me, str(sender, "_id")).contains(str(other, "user"))
                        || List.of(me, str(sender, "_id")).contains(str(other, "target"));
                if (other != inv && involves && "pending".equals(str(other, "status"))) {
                    other.addProperty("status", "expired");
                }
            }
        }
        inv.addProperty("status", status);
        return obj("message", "Invitation " + status, "invitation", invitationView(inv));
    }

    private JsonObject removePartner(JsonObject me) {
        Http.failIf(!me.has("partner"), 404, "You have no linked partner");
        JsonObject partner = store.user(str(me, "partner"));
        me.remove("partner");
        partner.remove("partner");
        if (str(me, "_id").equals(str(partner, "sponsoredBy"))) {
            dropSponsor(partner, me);
        } else if (str(partner, "_id").equals(str(me, "sponsoredBy"))) {
            dropSponsor(me, partner);
        }
        return obj("message", "Your partner was removed");
    }

    // ---- Acuity

    private JsonObject linkAcuity(JsonObject me, String code) {
        Http.failIf(code == null || code.isBlank(), 400, "code is required");
        me.addProperty("acuityLinked", true);
        me.addProperty("acuityCode", code);
        return obj("message", "Your Acuity account is linked");
    }

    private JsonObject unlinkAcuity(JsonObject me) {
        Http.failIf(!Json.bool(me, "acuityLinked"), 400, "No Acuity account is linked");
        me.addProperty("acuityLinked", false);
        me.remove("acuityCode");
        return obj("message", "Your Acuity account is unlinked");
    }
}
