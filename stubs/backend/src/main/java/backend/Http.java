// Stand-in for the app's real backend, which can't be had: a small router on the JDK's HTTP server.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    private Http() {
    }

    /** An error answered as {"message": ...}; code is the chat-socket error code, when one applies. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError error(int status, String message) {
        return new ApiError(status, null, message);
    }

    /** Fails the request with status and {"message": message} when condition holds. */
    static void failIf(boolean condition, int status, String message) {
        if (condition) {
            throw error(status, message);
        }
    }

    /** A reply body sent as it is (photos, attachments). */
    record Raw(byte[] bytes, String contentType) {
    }

    interface Handler {
        Object handle(Request request) throws IOException;
    }

    static final class Request {
        final Map<String, String> pathParams;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;
        String token;
        String userId;
        private Map<String, Multipart.Part> parts;

        Request(Map<String, String> pathParams, Map<String, String> query, Headers headers, byte[] body) {
            this.pathParams = pathParams;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String path(String name) {
            return pathParams.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        int queryInt(String name, int fallback) {
            String v = query.get(name);
            try {
                return v == null || v.isBlank() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw error(400, name + " must be a number");
            }
        }

        boolean queryBool(String name) {
            return "true".equalsIgnoreCase(query.get(name));
        }

        JsonObject json() {
            if (body.length == 0) {
                return new JsonObject();
            }
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (JsonParseException ignored) {
                // answered below
            }
            throw error(400, "The request body must be a JSON object");
        }

        Multipart.Part part(String name) {
            if (parts == null) {
                String type = headers.getFirst("Content-Type");
                if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) {
                    throw error(400, "Expected a multipart/form-data body");
                }
                parts = Multipart.parse(type, body);
            }
            Multipart.Part part = parts.get(name);
            if (part == null || part.data().length == 0) {
                throw error(400, "The part '" + name + "' is required");
            }
            return part;
        }
    }

    private record Route(String method, Pattern pattern, List<String> names, boolean auth, Handler handler) {
    }

    /** Matches "/a/{x}/b" templates, checks the session token on private routes, writes JSON. */
    static final class Router implements HttpHandler {
        private final List<Route> routes = new ArrayList<>();
        private final Store store;

        Router(Store store) {
            this.store = store;
        }

        void open(String method, String template, Handler handler) {
            add(method, template, false, handler);
        }

        void auth(String method, String template, Handler handler) {
            add(method, template, true, handler);
        }

        private void add(String method, String template, boolean auth, Handler handler) {
            List<String> names = new ArrayList<>();
            StringBuilder regex = new StringBuilder("^/");
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last))).append('$');
            routes.add(new Route(method, Pattern.compile(regex.toString()), names, auth, handler));
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String method = ex.getRequestMethod();
            // getPath() is decoded, so a trailing "%20" (one ApiInterface path has it) is stripped too.
            String path = ex.getRequestURI().getPath().strip();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            int status = 200;
            Object result;
            try {
                result = dispatch(ex, method, path);
            } catch (ApiError e) {
                status = e.status;
                result = Json.obj("message", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                result = Json.obj("message", "Internal error: " + e);
            }
            send(ex, status, result);
            System.out.println("[backend] " + method + " " + path + " -> " + status);
        }

        private Object dispatch(HttpExchange ex, String method, String path) throws IOException {
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (!route.method.equals(method)) {
                    continue;
                }
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    params.put(route.names.get(i), m.group(i + 1));
                }
                Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
                Request request = new Request(params, query, ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
                synchronized (store) {
                    if (route.auth) {
                        request.token = tokenOf(ex.getRequestHeaders(), query);
                        request.userId = store.userForToken(request.token);
                        if (request.userId == null) {
                            throw error(401, request.token == null ? "Sign in first"
                                    : "Your session has expired, please sign in again");
                        }
                    }
                    return route.handler.handle(request);
                }
            }
            throw error(pathKnown ? 405 : 404, "No such endpoint: " + method + " " + path);
        }

        /** "Authorization: Bearer t", a bare "Authorization: t", "x-access-token: t" or "?token=t". */
        private static String tokenOf(Headers headers, Map<String, String> query) {
            String auth = headers.getFirst("Authorization");
            if (auth != null && !auth.isBlank()) {
                return auth.trim().replaceFirst("(?i)^bearer\\s+", "");
            }
            String access = headers.getFirst("x-access-token");
            return access != null && !access.isBlank() ? access.trim() : query.get("token");
        }

        private static Map<String, String> parseQuery(String raw) {
            Map<String, String> query = new HashMap<>();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                            URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            return query;
        }

        private static void send(HttpExchange ex, int status, Object result) throws IOException {
            byte[] bytes;
            String type;
            if (result instanceof Raw raw) {
                bytes = raw.bytes();
                type = raw.contentType();
            } else {
                bytes = Json.GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
