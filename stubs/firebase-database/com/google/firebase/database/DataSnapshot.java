// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database): an immutable copy of the
// data at a location. getValue() gives what Firebase gives: String, Boolean, Long for whole numbers,
// Double otherwise, HashMap<String, Object> for objects, ArrayList for objects whose keys are array
// indexes (as Firebase turns them into lists), null when empty; getValue(Class) maps the JSON with Gson.
// Children come in Firebase key order (integer keys first, numerically, then the rest as strings).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = index(a), ib = index(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private final String key;
    private final JsonElement json;

    DataSnapshot(String key, JsonElement json) {
        this.key = key;
        this.json = json == null || json.isJsonNull() ? null : json;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return convert(json);
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson here fills the class's fields directly, private ones included, and can build an
        // object that has no no-argument constructor. Real Firebase maps only public fields and
        // getter/setter properties, and it throws DatabaseException when the class has no
        // no-argument constructor.
        return json == null ? null : GSON.fromJson(json, valueType);
    }

    public DataSnapshot child(String path) {
        JsonElement node = json;
        String last = key;
        // Path parts are not validated here. Real Firebase throws DatabaseException for a path
        // containing '.', '#', '$', '[' or ']', but this stub just looks the part up.
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            last = part;
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
        }
        return new DataSnapshot(last, node);
    }

    public long getChildrenCount() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject().size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (json != null && json.isJsonObject()) {
            for (String k : sortedKeys(json.getAsJsonObject())) out.add(new DataSnapshot(k, json.getAsJsonObject().get(k)));
        }
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + json + " }";
    }

    JsonElement json() {
        return json;
    }

    static List<String> sortedKeys(JsonObject o) {
        List<String> keys = new ArrayList<>(o.keySet());
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    private static Integer index(String k) {
        if (k.isEmpty() || k.length() > 10 || !k.matches("0|-?[1-9][0-9]*")) return null;
        long v = Long.parseLong(k);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    static Object convert(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            double d = p.getAsDouble();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e18) return p.getAsBigDecimal().longValue();
            return d;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(convert(item));
            return list;
        }
        JsonObject o = e.getAsJsonObject();
        int max = -1;
        boolean indexes = o.size() > 0;
        for (String k : o.keySet()) {
            Integer i = index(k);
            if (i == null || i < 0) {
                indexes = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (indexes && max < 2 * o.size()) { // Firebase's rule for returning a list
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(convert(o.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) map.put(en.getKey(), convert(en.getValue()));
        return map;
    }
}
