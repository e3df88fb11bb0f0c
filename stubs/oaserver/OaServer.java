/*
 * Stand-in for the OA server (Global.HOST, HOST_DESKTOP, FILE_SERVER): a small HTTP server on
 * 127.0.0.1 for the tests and the start. It keeps its data in memory, loaded at start from its
 * seed files (seed/*.json), and computes every answer from that state. Each area's requests
 * live in an *Api class that registers them here.
 */
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class OaServer {

    public static final String[] SEED_FILES = {"core", "messages", "contacts", "documents", "notices", "filedp", "records", "schedules"};

    /** A request's fields (query string and form or multipart body) and its session. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public Session session;
        boolean newSession;

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** A logged-in person: the seed's person object and the organ they work in now. */
    public static class Session {
        public final JsonObject person;
        public int organId;

        Session(JsonObject person) {
            this.person = person;
            this.organId = person.getAsJsonArray("organs").get(0).getAsJsonObject().get("organId").getAsInt();
        }

        public int userId() {
            return person.get("userId").getAsInt();
        }

        public JsonObject organ() {
            for (JsonElement organ : person.getAsJsonArray("organs")) {
                if (organ.getAsJsonObject().get("organId").getAsInt() == organId) {
                    return organ.getAsJsonObject();
                }
            }
            throw new IllegalStateException("organ " + organId);
        }
    }

    public interface Handler {
        JsonObject handle(Request request);
    }

    public final Gson gson = new Gson();
    /** The whole state: each seed file's top-level members, changed by the requests. */
    public final JsonObject state = new JsonObject();
    /** Files served by plain GET under /files/, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The to-do counts of /waitCount, by code, each computed for a session. */
    public final Map<String, Function<Session, Integer>> counters = new LinkedHashMap<>();

    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Handler> actions = new HashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    /** Requests being answered, and when the last one came or went (0 while none has). */
    public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastActivity;

    public OaServer() {
        for (String name : SEED_FILES) {
            InputStream in = OaServer.class.getResourceAsStream("seed/" + name + ".json");
            if (in == null) {
                continue;
            }
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                if ("files".equals(entry.getKey())) {
                    for (Map.Entry<String, JsonElement> file : entry.getValue().getAsJsonObject().entrySet()) {
                        files.put(file.getKey(), file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    state.add(entry.getKey(), entry.getValue());
                }
            }
        }
        new CoreApi().register(this);
        new MessageApi().register(this);
        new ContactsApi().register(this);
        new DocumentApi().register(this);
        new NoticeApi().register(this);
        new FileDpApi().register(this);
        new RecordApi().register(this);
        new ScheduleApi().register(this);
    }

    /** A request under HOST ("/mobile" + path) or HOST_DESKTOP (path). */
    public void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    /** A request to HOST with the field "action". */
    public void action(String action, Handler handler) {
        actions.put(action, handler);
    }

    public static OaServer start(int port) throws IOException {
        OaServer server = new OaServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public JsonArray array(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /**
     * Puts a message into the person's message centre: module is "document", "fileDP" or
     * "notice", and params are what reading it answers (the detail screen's request fields).
     */
    public void message(int userId, String module, String title, String content, String sendPersonName, JsonObject params) {
        JsonObject message = new JsonObject();
        int id = nextId("messages", "id");
        message.addProperty("id", id);
        message.addProperty("userId", userId);
        message.addProperty("module", module);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("sendPersonName", sendPersonName);
        message.addProperty("createDate", now());
        message.addProperty("messageStatus", 0);
        message.addProperty("link", "action=read_msg&id=" + id);
        message.add("params", params);
        array("messages").add(message);
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** The seed's person whose field equals the value, or null. */
    public JsonObject find(String list, String field, Object value) {
        for (JsonElement element : array(list)) {
            JsonElement own = element.getAsJsonObject().get(field);
            if (own != null && !own.isJsonNull() && own.getAsString().equals(String.valueOf(value))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public int nextId(String list, String field) {
        int max = 0;
        for (JsonElement element : array(list)) {
            max = Math.max(max, element.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("desc", "");
        reply.add("data", new Gson().toJsonTree(data));
        return reply;
    }

    public static JsonObject fail(String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("desc", desc);
        return reply;
    }

    /** One page of the rows, as the lists read it: pageIndex from 0, pageCount = ceil(total / pageSize). */
    public static JsonObject page(List<? extends JsonElement> rows, Request request, int defaultSize) {
        int size = Math.max(1, request.intParam("pageSize", defaultSize));
        int index = Math.max(0, request.intParam("pageIndex", 0));
        JsonArray data = new JsonArray();
        for (int i = index * size; i < Math.min(rows.size(), (index + 1) * size); i++) {
            data.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageCount", (rows.size() + size - 1) / size);
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", size);
        page.addProperty("startNumber", index * size);
        page.addProperty("total", rows.size());
        page.add("data", data);
        return page;
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        lastActivity = System.currentTimeMillis();
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.startsWith("/files/")) {
                byte[] file = files.get(URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            if (path.startsWith("/mobile")) {
                path = path.substring("/mobile".length());
            }
            if (path.endsWith("/") && path.length() > 1) {
                path = path.substring(0, path.length() - 1);
            }
            Request request = new Request(path);
            readFields(exchange.getRequestURI().getRawQuery(), request.params);
            readBody(exchange, request);
            request.session = sessions.get(sessionId(exchange));
            Handler handler = path.isEmpty() || path.equals("/") ? actions.get(request.param("action")) : paths.get(path);
            JsonObject reply;
            if (handler == null) {
                send(exchange, 404, ("no such request: " + path + " " + request.param("action")).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            if (request.session == null && !"/checkLogin".equals(path)) {
                reply = fail("会话已过期，请重新登录");
            } else {
                synchronized (this) {
                    reply = handler.handle(request);
                }
            }
            if (request.newSession) {
                String id = UUID.randomUUID().toString();
                sessions.put(id, request.session);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            lastActivity = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    /** Opens a session for the person: the reply carries its cookie. */
    public void login(Request request, JsonObject person) {
        request.session = new Session(person);
        request.newSession = true;
    }

    void endSession(Request request) {
        sessions.values().remove(request.session);
    }

    private static String sessionId(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    private static void readFields(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            if (!parts[0].isEmpty()) {
                into.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), request);
        } else {
            readFields(new String(body, StandardCharsets.UTF_8), request.params);
        }
    }

    private static void readMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                request.files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Runs the server alone: java oaserver.OaServer [port]. */
    public static void main(String[] args) throws IOException {
        OaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OA server stand-in at " + server.baseUrl() + "/mobile");
    }
}
