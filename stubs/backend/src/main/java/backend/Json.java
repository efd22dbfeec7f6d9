// Stand-in for the app's real backend, which can't be had: JSON, date and paging helpers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Pattern RELATIVE = Pattern.compile("^([+-]\\d+)([dhm])$");
    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");
    private static final DateTimeFormatter ISO_MILLIS =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX").withZone(ZoneOffset.UTC);

    private Json() {
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                o.add((String) keysAndValues[i], value instanceof JsonElement e ? e : GSON.toJsonTree(value));
            }
        }
        return o;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The trimmed string under key; a 400 when it is missing or blank. */
    static String required(JsonObject o, String key) {
        String s = str(o, key);
        Http.failIf(s == null || s.isBlank(), 400, key + " is required");
        return s.trim();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && "true".equalsIgnoreCase(e.getAsString());
    }

    static double number(JsonObject o, String key, double fallback) {
        try {
            String s = str(o, key);
            return s == null ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonObject objAt(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The array under key, creating and attaching an empty one when absent. */
    static JsonArray arrAt(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(key, e);
        }
        return e.getAsJsonArray();
    }

    static List<JsonObject> objects(JsonElement arrayOrNull) {
        List<JsonObject> out = new ArrayList<>();
        if (arrayOrNull != null && arrayOrNull.isJsonArray()) {
            arrayOrNull.getAsJsonArray().forEach(e -> {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            });
        }
        return out;
    }

    static List<String> strings(JsonElement arrayOrNull) {
        List<String> out = new ArrayList<>();
        if (arrayOrNull != null && arrayOrNull.isJsonArray()) {
            arrayOrNull.getAsJsonArray().forEach(e -> out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString()));
        }
        return out;
    }

    /** "date_of_birth" → "dateOfBirth", "periods_Started_Age" → "periodsStartedAge"; camelCase and "_id" stay. */
    static String camel(String key) {
        if (key.startsWith("_")) {
            return key;
        }
        String[] parts = key.split("_");
        StringBuilder sb = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                sb.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
            }
        }
        return sb.toString();
    }

    static String isoNow() {
        return iso(Instant.now());
    }

    static String iso(Instant instant) {
        return ISO_MILLIS.format(instant);
    }

    /**
     * A calendar date as "yyyy-MM-ddT00:00:00.000Z". Accepts yyyy-MM-dd (with any time part),
     * MM/dd/yyyy, and, for the seed data, "+120d" / "-30d" relative to today (UTC).
     */
    static String isoDate(String value) {
        return localDate(value) + "T00:00:00.000Z";
    }

    static LocalDate localDate(String value) {
        String v = value == null ? "" : value.trim();
        try {
            Matcher m = RELATIVE.matcher(v);
            if (m.matches() && m.group(2).equals("d")) {
                return LocalDate.now(ZoneOffset.UTC).plusDays(Long.parseLong(m.group(1)));
            }
            if (v.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return LocalDate.parse(v.substring(0, 10));
            }
            if (v.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
                return LocalDate.parse(v, US_DATE);
            }
        } catch (DateTimeParseException | NumberFormatException ignored) {
            // falls through to the 400 below
        }
        throw Http.error(400, "Invalid date: " + value);
    }

    /** Seed-data instants: "-90m", "-2h", "-3d" relative to now, or an ISO date/instant. */
    static Instant seedInstant(String value) {
        if (value == null) {
            return Instant.now();
        }
        Matcher m = RELATIVE.matcher(value.trim());
        if (m.matches()) {
            long n = Long.parseLong(m.group(1));
            Duration d = switch (m.group(2)) {
                case "d" -> Duration.ofDays(n);
                case "h" -> Duration.ofHours(n);
                default -> Duration.ofMinutes(n);
            };
            return Instant.now().plus(d);
        }
        return value.length() > 10 ? Instant.parse(value) : localDate(value).atStartOfDay(ZoneOffset.UTC).toInstant();
    }

    /** One page of items under key, with the page, total and totalPages the app's lists read. */
    static JsonObject page(List<? extends JsonElement> all, String key, int page, int limit) {
        Http.failIf(page < 1 || limit < 1, 400, "page and limit must be positive");
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        return obj(key, array(all.subList(from, to)), "page", page, "limit", limit,
                "total", all.size(), "totalPages", (all.size() + limit - 1) / limit);
    }
}
