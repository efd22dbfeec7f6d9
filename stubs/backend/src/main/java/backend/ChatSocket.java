// Stand-in for the app's real backend, which can't be had: the Socket.IO 1.x (EIO=3) chat server.
// A client connects with ?token=<session token>; events reach every socket of each participant.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.List;

import static backend.Json.obj;
import static backend.Json.str;

final class ChatSocket {
    /** The app's AppConst.CHAT_ERROR; its payload is {code, message}. */
    static final String ERROR_EVENT = "chatError";

    private interface Action {
        void run(SocketIOClient client, String userId, JsonObject body);
    }

    private final SocketIOServer server;
    private final Store store;
    private final ChatApi chat;
    private final ObjectMapper mapper = new ObjectMapper();

    ChatSocket(int port, Store store, ChatApi chat) {
        this.store = store;
        this.chat = chat;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Polling only: on a websocket probe this server answers the client's waiting poll with one NOOP.
        // A client that reads it before the probe's pong polls again, waits for that poll to pause, and
        // holds back every event it emits until the server drops the session.
        config.setTransports(Transport.POLLING);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        config.setAuthorizationListener(handshake -> userFor(handshake.getSingleUrlParam("token")) != null);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> client.set("userId", userFor(client.getHandshakeData().getSingleUrlParam("token"))));
        on("message", this::message);
        on("typing", (client, userId, body) -> typing(userId, body, "typing"));
        on("stopTyping", (client, userId, body) -> typing(userId, body, "stopTyping"));
        on("read", (client, userId, body) ->
                chat.markRead(userId, chat.conversation(userId, Json.required(body, "conversationId"))));
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    private String userFor(String token) {
        synchronized (store) {
            return store.userForToken(token);
        }
    }

    /** Runs action under the store's lock for the event's user; failures go back as chatError. */
    private void on(String event, Action action) {
        server.addEventListener(event, JsonNode.class, (client, data, ack) -> {
            try {
                JsonElement parsed = data == null ? new JsonObject() : JsonParser.parseString(data.toString());
                JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                synchronized (store) {
                    String token = str(body, "token") != null ? str(body, "token") : client.getHandshakeData().getSingleUrlParam("token");
                    String userId = store.userForToken(token);
                    if (userId == null || !userId.equals(userOf(client))) {
                        throw new Http.ApiError(401, "unauthorized", "Your session has expired, please sign in again");
                    }
                    action.run(client, userId, body);
                }
            } catch (Http.ApiError e) {
                String code = e.code != null ? e.code : e.status == 404 ? "not_found" : "invalid";
                client.sendEvent(ERROR_EVENT, node(obj("code", code, "message", e.getMessage())));
            } catch (RuntimeException e) {
                e.printStackTrace();
                client.sendEvent(ERROR_EVENT, node(obj("code", "error", "message", e.toString())));
            }
        });
    }

    private void message(SocketIOClient client, String userId, JsonObject body) {
        JsonObject conv = chat.conversation(userId, Json.required(body, "conversationId"));
        String text = str(body, "message");
        Http.failIf(text == null || text.isBlank(), 400, "message is required");
        emit(chat.users(conv), "message", chat.postMessage(userId, conv, text, null));
    }

    /** An empty conversationId (a chat not created yet) has nobody to tell. */
    private void typing(String userId, JsonObject body, String event) {
        String conversationId = str(body, "conversationId");
        if (conversationId == null || conversationId.isBlank()) {
            return;
        }
        JsonObject conv = chat.conversation(userId, conversationId);
        List<String> others = chat.users(conv).stream().filter(u -> !u.equals(userId)).toList();
        emit(others, event, obj("sender_id", userId, "conversationId", conversationId,
                "user_name", str(store.user(userId), "name")));
    }

    /**
     * The socket's user. A socket that has just connected may not have run the connect listener yet
     * (the library sends "connected" first, and the client may emit at once): its token tells.
     */
    private String userOf(SocketIOClient client) {
        String userId = client.get("userId");
        return userId != null ? userId : userFor(client.getHandshakeData().getSingleUrlParam("token"));
    }

    /** Sends event to every connected socket of the given users. */
    void emit(Collection<String> userIds, String event, JsonElement data) {
        JsonNode payload = node(data);
        for (SocketIOClient client : server.getAllClients()) {
            if (userIds.contains(userOf(client))) {
                client.sendEvent(event, payload);
            }
        }
    }

    /** Jackson, which the socket library writes with, keeps long timestamps whole this way. */
    private JsonNode node(JsonElement data) {
        try {
            return mapper.readTree(Json.GSON.toJson(data));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
