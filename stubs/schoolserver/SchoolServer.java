package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the school's REST server, which can't be had here. Its state lives in memory,
 * loaded from seed.json beside this file; every call but login needs "Authorization: Bearer
 * &lt;token&gt;" and reads or changes that state for the teacher who holds the token.
 * Run alone: see the README (port 8080 by default, or the first argument).
 */
public class SchoolServer {

    public static final ZoneId VN = ZoneId.of("Asia/Ho_Chi_Minh");

    /** An answer other than 200, or a 200 whose body is not JSON. */
    public static class Answer extends RuntimeException {
        final int status;
        final String body;

        public Answer(int status, String body) {
            super(body, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public String[] params;
        public String rawBody;
        /** The logged-in teacher's record; null only for login. */
        public JsonObject teacher;

        public JsonElement body() {
            return new JsonParser().parse(rawBody);
        }

        public long queryLong(String name) {
            String v = query.get(name);
            if (v == null) throw new Answer(400, "{\"title\":\"missing " + name + "\"}");
            return Long.parseLong(v);
        }

        public int page() {
            return query.containsKey("page") ? Integer.parseInt(query.get("page")) : 0;
        }

        public int size() {
            return query.containsKey("size") ? Integer.parseInt(query.get("size")) : 20;
        }

        public long param(int i) {
            return Long.parseLong(params[i]);
        }

        public String login() {
            return teacher.get("login").getAsString();
        }
    }

    public interface Handler {
        JsonElement handle(Request request);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;
        final boolean open;

        Route(String method, String path, Handler handler, boolean open) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "([^/]+)"));
            this.handler = handler;
            this.open = open;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private HttpServer http;
    public JsonObject state;

    public SchoolServer() {
        reset();
        AccountApi.register(this);
        HomeApi.register(this);
        ContactsApi.register(this);
        HistoryApi.register(this);
        AttendanceApi.register(this);
        EvaluationApi.register(this);
        ScoreApi.register(this);
        RequestsApi.register(this);
        AlbumApi.register(this);
        HealthApi.register(this);
    }

    /** Forgets every change and every token: the state is the seed again. */
    public synchronized void reset() {
        try (InputStream in = SchoolServer.class.getResourceAsStream("seed.json")) {
            state = (JsonObject) resolveDates(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
    }

    /** "@day+N" or "@day-N" in the seed is that day (Vietnam calendar, counted from today) at noon. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@day")) {
            return new JsonPrimitive(noon(LocalDate.now(VN).plusDays(Integer.parseInt(e.getAsString().substring(4).replace("+", "")))));
        }
        return e;
    }

    public static String noon(LocalDate day) {
        return day.atTime(12, 0).atZone(VN).toInstant().toString();
    }

    /** The Vietnam calendar day of an instant such as "2024-03-05T05:00:00Z". */
    public static LocalDate day(String instant) {
        return java.time.Instant.parse(instant).atZone(VN).toLocalDate();
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler, false));
    }

    void openRoute(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler, true));
    }

    /** A new token for the teacher with this login. */
    String issueToken(String login) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, login);
        return token;
    }

    // ---------------------------------------------------------------- state helpers

    public JsonArray list(String key) {
        return state.getAsJsonArray(key);
    }

    /** The first element of state[key] whose field equals value, or null. */
    public JsonObject find(String key, String field, Object value) {
        for (JsonElement e : list(key)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject require(String key, String field, Object value) {
        JsonObject found = find(key, field, value);
        if (found == null) throw new Answer(404, "{\"title\":\"not found\"}");
        return found;
    }

    public List<JsonObject> where(String key, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(key)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(String.valueOf(value))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One more than the largest id in state[key]. */
    public long nextId(String key) {
        long max = 0;
        for (JsonElement e : list(key)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    public List<JsonObject> kidsOfClass(long classId) {
        return where("kids", "classId", classId);
    }

    /** The kid, which must belong to a class this teacher teaches or heads; else 403. */
    public JsonObject kidOfTeacher(Request r, long kidId) {
        JsonObject kid = require("kids", "id", kidId);
        checkClass(r, kid.get("classId").getAsLong());
        return kid;
    }

    /** 403 unless the teacher heads or teaches in the class. */
    public void checkClass(Request r, long classId) {
        if (!teaches(r.login(), classId)) throw new Answer(403, "{\"title\":\"not your class\"}");
    }

    public boolean teaches(String login, long classId) {
        JsonObject c = find("classes", "id", classId);
        if (c == null) return false;
        if (c.get("masterLogin").getAsString().equals(login)) return true;
        for (JsonObject t : where("teaching", "login", login)) {
            if (t.get("classId").getAsLong() == classId) return true;
        }
        return false;
    }

    public boolean isMaster(Request r, long classId) {
        JsonObject c = find("classes", "id", classId);
        return c != null && c.get("masterLogin").getAsString().equals(r.login());
    }

    /** The kid's record in state[key] whose instant in dateKey falls on that day, or null. */
    public JsonObject dayRecord(String key, String dateKey, long kidId, LocalDate day) {
        for (JsonObject o : where(key, "kidId", kidId)) {
            if (day(o.get(dateKey).getAsString()).equals(day)) return o;
        }
        return null;
    }

    /**
     * Upsert by kid and day, by the class's homeroom teacher (else 403): for each element of the body,
     * the kid's record in state[key] for the day in dateKey, made when there is none, and then fill
     * sets its fields from the element. The answer is the records.
     */
    public JsonArray upsertByKidAndDay(Request r, String key, String dateKey, BiConsumer<JsonObject, JsonObject> fill) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.body().getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject kid = kidOfTeacher(r, in.get("kidId").getAsLong());
            if (!isMaster(r, kid.get("classId").getAsLong())) {
                throw new Answer(403, "{\"title\":\"not the homeroom teacher\"}");
            }
            LocalDate day = AttendanceApi.day(in.has(dateKey) && !in.get(dateKey).isJsonNull() ? in.get(dateKey).getAsString() : null);
            JsonObject saved = dayRecord(key, dateKey, kid.get("id").getAsLong(), day);
            if (saved == null) {
                saved = new JsonObject();
                saved.addProperty("id", nextId(key));
                saved.add("kidId", kid.get("id"));
                saved.addProperty(dateKey, noon(day));
                list(key).add(saved);
            }
            fill.accept(in, saved);
            out.add(saved);
        }
        return out;
    }

    /** The page of a list: page and size from the query, an empty array past the end. */
    public static JsonArray page(Request r, List<? extends JsonElement> all) {
        JsonArray out = new JsonArray();
        int from = r.page() * r.size();
        for (int i = from; i < Math.min(all.size(), from + r.size()); i++) out.add(all.get(i));
        return out;
    }

    public static JsonElement str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? JsonNull.INSTANCE : e;
    }

    /** The parent marked mainParent, else the first one (an empty object when there is none). */
    public static JsonObject mainParent(JsonObject kid) {
        JsonArray parents = kid.getAsJsonArray("parents");
        for (JsonElement p : parents) {
            JsonElement main = p.getAsJsonObject().get("mainParent");
            if (main != null && !main.isJsonNull() && main.getAsBoolean()) return p.getAsJsonObject();
        }
        return parents.size() > 0 ? parents.get(0).getAsJsonObject() : new JsonObject();
    }

    /** The phone, which is the login, of the kid's main parent; null when there is none. */
    public static JsonElement mainParentPhone(JsonObject kid) {
        return str(mainParent(kid), "phone");
    }

    // ---------------------------------------------------------------- HTTP

    public SchoolServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            synchronized (this) {
                out = dispatch(ex);
            }
        } catch (Answer a) {
            status = a.status;
            out = a.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = "{\"title\":" + new Gson().toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String dispatch(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        r.rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!route.method.equals(r.method) || !m.matches()) continue;
            if (!route.open) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String login = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                if (login == null) throw new Answer(401, "{\"title\":\"Unauthorized\"}");
                r.teacher = require("teachers", "login", login);
            }
            r.params = new String[m.groupCount()];
            for (int i = 0; i < r.params.length; i++) r.params[i] = m.group(i + 1);
            JsonElement answer = route.handler.handle(r);
            return answer == null ? "" : answer.toString();
        }
        throw new Answer(404, "{\"title\":\"Not Found\"}");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new SchoolServer().start(port);
        System.out.println("School server stand-in on http://localhost:" + port + "/");
    }
}
