// Part of the backend stand-in (see BackendServer): the in-memory state of the app's REST backend,
// seeded from stubs/backend/seed.json, plus JSON helpers shared by the handlers. Seed strings of the
// form "now", "now+2d", "now-90m" become UTC times ("yyyy-MM-dd'T'HH:mm:ss'Z'") relative to the start, and
// "{base}..." an address on this server (e.g. "{base}images/news1.png", a picture it draws).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern REL = Pattern.compile("now(?:([+-]\\d+)([smhd]))?");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The seeded and grown state: accounts, tournaments, matches, tutorials, news and the rest. */
    public final JsonObject data;
    /** The realtime-database tree the app listens to. */
    public final Tree db = new Tree();
    /** Bearer token -> account id. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Mails the backend sent (to, subject, key), newest last. */
    public final List<JsonObject> outbox = new ArrayList<>();
    /** Uploaded files by id. */
    final Map<String, byte[]> uploads = new HashMap<>();

    private final String baseUrl;

    Store(String seedJson, String baseUrl) {
        this.baseUrl = baseUrl;
        data = resolve(new JsonParser().parse(seedJson)).getAsJsonObject();
    }

    // ---- ids, lists, lookups -----------------------------------------------------------------

    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public JsonObject find(String list, long id) {
        return first(list, o -> o.has("id") && o.get("id").getAsLong() == id);
    }

    public JsonObject first(String list, Predicate<JsonObject> p) {
        for (JsonElement e : list(list)) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    public List<JsonObject> all(String list, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    public int nextId(String list) {
        int max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, i(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    public JsonObject add(String list, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", nextId(list));
        list(list).add(o);
        return o;
    }

    JsonObject need(String list, long id) {
        JsonObject o = find(list, id);
        if (o == null) throw new BackendServer.HttpError(404, "Not found: " + list + " " + id);
        return o;
    }

    // ---- accounts ------------------------------------------------------------------------------

    public JsonObject account(long id) {
        return find("accounts", id);
    }

    public JsonObject accountByEmail(String email) {
        return email == null ? null : first("accounts", a -> email.equalsIgnoreCase(s(a, "email")) || email.equalsIgnoreCase(s(a, "login")));
    }

    public JsonObject accountByNick(String nick) {
        return nick == null ? null : first("accounts", a -> nick.trim().equalsIgnoreCase(s(a, "nickName")));
    }

    /** A new bearer token for the account. */
    public String issueToken(JsonObject account) {
        String token = randomToken(24);
        tokens.put(token, i(account, "id"));
        return token;
    }

    JsonObject accountForToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : account(id);
    }

    /** The newest key mailed to this address (activation or reset), or null. */
    public String lastMailKey(String email) {
        for (int k = outbox.size() - 1; k >= 0; k--)
            if (email.equalsIgnoreCase(s(outbox.get(k), "to"))) return s(outbox.get(k), "key");
        return null;
    }

    void mail(String to, String subject, String key) {
        outbox.add(o("to", to, "subject", subject, "key", key));
    }

    /** Keeps users/{id} in the tree (nickname and picture) in step with the account. */
    void syncUserNode(JsonObject a) {
        String path = "users/" + i(a, "id");
        db.set(path + "/nickName", a.get("nickName"));
        db.set(path + "/imageUrl", a.get("imageUrl"));
    }

    /** Adds coins (negative to spend) with a coin-history entry. */
    void addCoins(JsonObject a, int value, int type, String description, String group) {
        a.addProperty("coins", i(a, "coins") + value);
        JsonArray history = arr(a, "coinHistory");
        int id = 1;
        for (JsonElement e : history) id = Math.max(id, i(e.getAsJsonObject(), "id") + 1);
        history.add(o("id", id, "createDateTime", iso(now()), "value", value, "type", type,
                "description", description, "userExtraId", i(a, "id"), "group", group));
    }

    /** A new inbox message for the account, mirrored to users/{id}/inbox/messages. */
    void inbox(JsonObject a, String title, String content, int type) {
        int id = 1;
        for (JsonObject acc : all("accounts", x -> true))
            for (JsonElement m : arr(acc, "inbox")) id = Math.max(id, i(m.getAsJsonObject(), "id") + 1);
        arr(a, "inbox").add(o("id", id, "title", title, "content", content, "createDateTime", iso(now()),
                "imageUrl", null, "canReport", false, "type", type, "read", false));
        syncInbox(a);
    }

    /** The unread messages (the old inbox's new ones) are kept in the tree; getMyInbox lists the read ones. */
    void syncInbox(JsonObject a) {
        JsonObject unread = new JsonObject();
        for (JsonObject m : objects(arr(a, "inbox"))) {
            if (b(m, "read")) continue;
            JsonObject copy = m.deepCopy();
            copy.remove("read");
            unread.add(String.valueOf(i(m, "id")), copy);
        }
        db.set("users/" + i(a, "id") + "/inbox/messages", unread);
    }

    // ---- JSON helpers --------------------------------------------------------------------------

    /** An object from name/value pairs. */
    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static String s(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsString() : null;
    }

    static int i(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsInt() : 0;
    }

    static long l(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsLong() : 0;
    }

    static boolean b(JsonObject o, String k) {
        return has(o, k) && o.get(k).getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!has(o, k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonObject obj(JsonObject o, String k) {
        if (!has(o, k)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    static boolean contains(JsonArray a, long v) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsLong() == v) return true;
        return false;
    }

    static void removeValue(JsonArray a, long v) {
        for (int k = a.size() - 1; k >= 0; k--) if (a.get(k).isJsonPrimitive() && a.get(k).getAsLong() == v) a.remove(k);
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> sorted(JsonArray a, String key, boolean descending) {
        List<JsonObject> out = objects(a);
        Comparator<JsonObject> c = Comparator.comparing(x -> String.valueOf(s(x, key)));
        out.sort(descending ? c.reversed() : c);
        return out;
    }

    /** Page number page (0-based) of size items. */
    static <T> List<T> page(List<T> items, int page, int size) {
        if (size <= 0) size = 10;
        int from = Math.max(0, page) * size;
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    static boolean matches(String text, String keyword) {
        return keyword == null || keyword.trim().isEmpty()
                || (text != null && text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT)));
    }

    // ---- time ----------------------------------------------------------------------------------

    /** How far the servers' clock is ahead of this machine's (BackendServer.passTime). */
    static long clock;

    static long now() {
        return System.currentTimeMillis() + clock;
    }

    static String iso(long ms) {
        return format("yyyy-MM-dd'T'HH:mm:ss'Z'", ms);
    }

    /** With milliseconds, as the app parses click times. */
    static String isoMs(long ms) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", ms);
    }

    private static String format(String pattern, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(ms);
    }

    static long time(String iso) {
        if (iso == null) return 0;
        SimpleDateFormat f = new SimpleDateFormat(iso.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(iso).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Seed strings: "now..." become times, "{base}" becomes the server's base URL. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) a.set(k, resolve(a.get(k)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            if (e.getAsString().startsWith("{base}")) return new JsonPrimitive(baseUrl + e.getAsString().substring(6));
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                long offset = 0;
                if (m.group(1) != null) {
                    long unit = "s".equals(m.group(2)) ? 1000L : "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
                    offset = Long.parseLong(m.group(1)) * unit;
                }
                return new JsonPrimitive(iso(now() + offset));
            }
        }
        return e;
    }

    static String randomToken(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bytes; k++) sb.append(String.format("%02x", RANDOM.nextInt(256)));
        return sb.toString();
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }
}
