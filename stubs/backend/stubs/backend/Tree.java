// Stand-in for the Firebase Realtime Database server: one JSON tree held in memory, read and written
// the way Firebase's REST protocol does it (GET/PUT/PATCH/POST/DELETE on <path>.json). Writing null
// deletes, and empty objects vanish, as in Firebase. The backend stand-in writes the match nodes here,
// and the app's com.google.firebase.database stand-in polls them.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tree {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private final JsonObject root = new JsonObject();
    private final SecureRandom random = new SecureRandom();
    private long lastPushTime;
    private final int[] lastRandom = new int[12];

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String part : path.split("/")) if (!part.isEmpty()) out.add(part);
        return out;
    }

    /** The value at path, or null. */
    public synchronized JsonElement get(String path) {
        JsonElement node = root;
        for (String key : split(path)) {
            if (!node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
            if (node == null) return null;
        }
        return node.deepCopy();
    }

    /** Sets path to value; null deletes. */
    public synchronized void set(String path, JsonElement value) {
        List<String> keys = split(path);
        // Unlike Firebase, where a PUT of a plain value at the root makes that value the whole
        // tree, anything but an object written at the root leaves the tree empty here.
        if (keys.isEmpty()) {
            for (String k : new ArrayList<>(root.keySet())) root.remove(k);
            if (value != null && value.isJsonObject())
                for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) set(e.getKey(), e.getValue());
            return;
        }
        if (value == null || value.isJsonNull() || (value.isJsonObject() && value.getAsJsonObject().size() == 0)) {
            remove(keys);
            return;
        }
        JsonObject parent = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            JsonElement child = parent.get(key);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                parent.add(key, child);
            }
            parent = child.getAsJsonObject();
        }
        // Values are stored as written. Keys holding ".", "$", "#", "[" or "]" are kept, though
        // Firebase rejects them. Server-value placeholders such as {".sv":"timestamp"} stay
        // literal objects here, where Firebase replaces them with the server's value.
        parent.add(keys.get(keys.size() - 1), prune(value.deepCopy()));
    }

    public void set(String path, Object value) {
        set(path, value == null ? null : Store.GSON.toJsonTree(value));
    }

    /** Sets each child of path named in values (a multi-location update when names hold slashes). */
    public synchronized void update(String path, JsonObject values) {
        for (Map.Entry<String, JsonElement> e : values.entrySet()) set(path + "/" + e.getKey(), e.getValue());
    }

    /** Adds value under a new chronologically ordered key and returns the key. */
    public synchronized String push(String path, JsonElement value) {
        String key = pushKey();
        set(path + "/" + key, value);
        return key;
    }

    public synchronized void delete(String path) {
        set(path, (JsonElement) null);
    }

    private void remove(List<String> keys) {
        List<JsonObject> chain = new ArrayList<>();
        JsonObject node = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            chain.add(node);
            JsonElement child = node.get(key);
            if (child == null || !child.isJsonObject()) return;
            node = child.getAsJsonObject();
        }
        node.remove(keys.get(keys.size() - 1));
        for (int i = chain.size() - 1; i >= 0 && node.size() == 0; i--) {
            chain.get(i).remove(keys.get(i));
            node = chain.get(i);
        }
    }

    private static JsonElement prune(JsonElement value) {
        if (value.isJsonArray()) { // Firebase stores arrays as objects keyed 0..n-1
            JsonObject o = new JsonObject();
            for (int i = 0; i < value.getAsJsonArray().size(); i++) o.add(String.valueOf(i), value.getAsJsonArray().get(i));
            value = o;
        }
        if (!value.isJsonObject()) return value;
        JsonObject o = value.getAsJsonObject();
        for (String k : new ArrayList<>(o.keySet())) {
            JsonElement v = o.get(k);
            if (v.isJsonNull()) { o.remove(k); continue; }
            JsonElement p = prune(v);
            if (p.isJsonObject() && p.getAsJsonObject().size() == 0) o.remove(k); else o.add(k, p);
        }
        return o;
    }

    /** Firebase push id: 8 characters of time, then 12 random ones, increased for pushes in the same millisecond. */
    private String pushKey() {
        long now = System.currentTimeMillis();
        boolean same = now == lastPushTime;
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) { time[i] = PUSH_CHARS.charAt((int) (now % 64)); now /= 64; }
        if (!same) {
            for (int i = 0; i < 12; i++) lastRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            for (; i >= 0 && lastRandom[i] == 63; i--) lastRandom[i] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        StringBuilder id = new StringBuilder(new String(time));
        for (int r : lastRandom) id.append(PUSH_CHARS.charAt(r));
        return id.toString();
    }

    /** Serves /db/<path>.json. */
    JsonElement handle(String method, String path, JsonElement body) {
        switch (method) {
            case "GET": { JsonElement v = get(path); return v == null ? JsonNull.INSTANCE : v; }
            case "PUT": set(path, body); return body == null ? JsonNull.INSTANCE : body;
            case "PATCH":
                if (body == null || !body.isJsonObject()) throw new BackendServer.HttpError(400, "PATCH needs an object");
                update(path, body.getAsJsonObject());
                return body;
            case "POST": { JsonObject o = new JsonObject(); o.add("name", new JsonPrimitive(push(path, body))); return o; }
            case "DELETE": delete(path); return JsonNull.INSTANCE;
            default: throw new BackendServer.HttpError(405, "Method not allowed");
        }
    }
}
