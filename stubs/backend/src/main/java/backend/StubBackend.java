// Stand-in for the app's real backend (REST API + Socket.IO chat), which can't be had. It keeps
// everything in memory, starting from backend-data.json (what a provider sets up on the real
// service) plus optional extra data of the same shape.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubBackend {
    public static final int DEFAULT_HTTP_PORT = 8085;
    public static final int DEFAULT_SOCKET_PORT = 8086;

    private HttpServer http;
    private final ExecutorService executor;
    private final Http.Router router;
    private InetSocketAddress pausedAddress;
    private final ChatSocket socket;
    private final Store store;

    private StubBackend(HttpServer http, ExecutorService executor, Http.Router router, ChatSocket socket, Store store) {
        this.http = http;
        this.executor = executor;
        this.router = router;
        this.socket = socket;
        this.store = store;
    }

    public static StubBackend start(int httpPort, int socketPort) {
        return start(httpPort, socketPort, null);
    }

    /**
     * Starts both servers on 127.0.0.1. extraData (may be null) is JSON shaped like
     * backend-data.json: its lists are appended to the shipped ones, other keys replace them.
     */
    public static StubBackend start(int httpPort, int socketPort, Reader extraData) {
        try (Reader shipped = new InputStreamReader(
                StubBackend.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(shipped).getAsJsonObject();
            if (extraData != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(extraData).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonArray() && data.has(e.getKey()) && data.get(e.getKey()).isJsonArray()) {
                        data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        data.add(e.getKey(), e.getValue());
                    }
                }
            }
            Store store = new Store(data, "http://127.0.0.1:" + httpPort + "/");
            AccountApi accounts = new AccountApi(store);
            ChatApi chat = new ChatApi(store);
            Http.Router router = new Http.Router(store);
            accounts.register(router);
            new ContentApi(store, accounts).register(router);
            chat.register(router);

            ChatSocket socket = new ChatSocket(socketPort, store, chat);
            chat.attach(socket);
            socket.start();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            ExecutorService executor = Executors.newFixedThreadPool(8);
            http.setExecutor(executor);
            http.createContext("/", router);
            http.start();
            return new StubBackend(http, executor, router, socket, store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The in-memory state, for tests (e.g. store().resetCode(phone)). */
    public Store store() {
        return store;
    }

    /** For tests: REST stops answering, as a server that is down; the store and sessions stay. */
    public void pauseHttp() {
        pausedAddress = http.getAddress();
        http.stop(0);
    }

    /** For tests: REST answers again on the same port, after pauseHttp(). */
    public void resumeHttp() {
        try {
            http = HttpServer.create(pausedAddress, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.setExecutor(executor);
        http.createContext("/", router);
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        socket.stop();
    }

    /** Usage: StubBackend [httpPort [socketPort [extra-data.json]]]; runs until killed. */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SOCKET_PORT;
        StubBackend backend;
        if (args.length > 2) {
            try (Reader extra = new FileReader(args[2], StandardCharsets.UTF_8)) {
                backend = start(httpPort, socketPort, extra);
            }
        } else {
            backend = start(httpPort, socketPort);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("[backend] REST on http://127.0.0.1:" + httpPort + "/, Socket.IO on 127.0.0.1:" + socketPort);
        Thread.currentThread().join();
    }
}
