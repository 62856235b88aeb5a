// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database): the realtime database
// is the backend stand-in's JSON tree, spoken to over HTTPS with Firebase's REST protocol
// (GET/PUT <base><path>.json). The host or a test points it there once:
//   FirebaseDatabase.getInstance().useEmulator("https://127.0.0.1:PORT/db/", sslSocketFactory);
// Writes are sent in order on one background thread. Listeners are served by a background poller that
// reads each listened path every POLL_MS and reports what changed (value listeners: the whole value;
// child listeners: added, changed, removed children), always on the main thread. Until setBackend is
// called nothing is read or written.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";
    private static final long POLL_MS = 250;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static FirebaseDatabase instance;

    private volatile String baseUrl;
    private volatile OkHttpClient client;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(daemon("firebase-database-writer"));
    private final List<Registration> registrations = new ArrayList<>();
    private final Object pollLock = new Object();
    private final java.util.concurrent.atomic.AtomicLong reads = new java.util.concurrent.atomic.AtomicLong();
    private Thread poller;

    /** One listener on one path, with what it was last told. */
    private static class Registration {
        final String path;
        final Object listener;
        final boolean once;
        volatile boolean active = true;
        boolean delivered;
        long seq;
        String lastJson;
        Map<String, String> lastChildren = new LinkedHashMap<>();

        Registration(String path, Object listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /**
     * Stand-in only: points the database at the backend stand-in's tree (its URL ends with "/db/")
     * and forgets every listener of an earlier run.
     */
    public static void setBackend(String databaseUrl, SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        FirebaseDatabase db = getInstance();
        synchronized (db.registrations) {
            for (Registration r : db.registrations) r.active = false;
            db.registrations.clear();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (sslSocketFactory != null) builder.sslSocketFactory(sslSocketFactory, trustManager);
        db.client = builder.build();
        db.baseUrl = databaseUrl.endsWith("/") ? databaseUrl : databaseUrl + "/";
    }

    /**
     * Stand-in only (the library's useEmulator takes host and port): points the database at the
     * backend stand-in's tree over TLS made by the given factory. OkHttp's trust manager argument is
     * only used for certificate pinning, which is not used here, so the platform's default is passed.
     */
    public void useEmulator(String databaseUrl, SSLSocketFactory sslSocketFactory) {
        X509TrustManager trustManager = null;
        try {
            javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(
                    javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((java.security.KeyStore) null);
            for (javax.net.ssl.TrustManager tm : tmf.getTrustManagers())
                if (tm instanceof X509TrustManager) trustManager = (X509TrustManager) tm;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        setBackend(databaseUrl, sslSocketFactory, trustManager);
    }

    /**
     * Stand-in only: waits until the writes sent so far reached the server, then reads every listened
     * path once and posts what changed to the main thread (a test then runs the main looper).
     */
    public static void syncNow() {
        FirebaseDatabase db = getInstance();
        try {
            Future<?> done = db.writer.submit(new Runnable() {
                @Override
                public void run() {
                }
            });
            done.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        db.pollOnce();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- engine ------------------------------------------------------------------------------------

    String url(String path) {
        return (baseUrl == null ? "" : baseUrl) + path;
    }

    private HttpUrl httpUrl(String path) {
        HttpUrl.Builder b = HttpUrl.parse(baseUrl).newBuilder();
        String[] parts = path.isEmpty() ? new String[0] : path.split("/");
        for (int k = 0; k < parts.length; k++) b.addPathSegment(k == parts.length - 1 ? parts[k] + ".json" : parts[k]);
        if (parts.length == 0) b.addPathSegment(".json");
        return b.build();
    }

    Task<Void> write(final String path, Object value) {
        final TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        final String body = GSON.toJson(toJson(value));
        if (baseUrl == null) {
            Log.w(TAG, "No backend set; write to " + path + " dropped");
            result.setException(new IOException("No database backend set"));
            return result.getTask();
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Request.Builder request = new Request.Builder().url(httpUrl(path));
                if ("null".equals(body)) request.delete();
                else request.put(RequestBody.create(JSON, body));
                try (Response response = client.newCall(request.build()).execute()) {
                    if (response.isSuccessful()) result.trySetResult(null);
                    else result.trySetException(new IOException("HTTP " + response.code()));
                } catch (IOException e) {
                    result.trySetException(e);
                }
                wakePoller();
            }
        });
        return result.getTask();
    }

    void listen(final String path, Object listener, boolean once) {
        final Registration r = new Registration(path, listener, once);
        synchronized (registrations) {
            registrations.add(r);
        }
        if (baseUrl == null) {
            Log.w(TAG, "No backend set; listener on " + path + " gets nothing");
            return;
        }
        writer.execute(new Runnable() { // after the writes sent before it, as Firebase orders them
            @Override
            public void run() {
                poll(r);
            }
        });
        synchronized (pollLock) {
            if (poller == null) {
                poller = daemon("firebase-database-poller").newThread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            pollOnce();
                            synchronized (pollLock) {
                                try {
                                    pollLock.wait(POLL_MS);
                                } catch (InterruptedException e) {
                                    return;
                                }
                            }
                        }
                    }
                });
                poller.start();
            }
        }
    }

    void unlisten(String path, Object listener) {
        synchronized (registrations) {
            for (int k = registrations.size() - 1; k >= 0; k--) {
                Registration r = registrations.get(k);
                if (r.listener == listener && r.path.equals(path)) {
                    r.active = false;
                    registrations.remove(k);
                }
            }
        }
    }

    private void wakePoller() {
        synchronized (pollLock) {
            pollLock.notifyAll();
        }
    }

    private void pollOnce() {
        if (baseUrl == null) return;
        List<Registration> current;
        synchronized (registrations) {
            current = new ArrayList<>(registrations);
        }
        Map<String, Object> read = new LinkedHashMap<>(); // one read a path per round
        Map<String, Long> readSeq = new LinkedHashMap<>();
        for (Registration r : current) {
            if (!r.active) continue;
            if (!read.containsKey(r.path)) {
                readSeq.put(r.path, reads.incrementAndGet());
                read.put(r.path, fetch(r.path));
            }
            deliver(r, read.get(r.path), readSeq.get(r.path));
        }
    }

    private void poll(Registration r) {
        long seq = reads.incrementAndGet();
        if (r.active) deliver(r, fetch(r.path), seq);
    }

    /** The JSON text at path, or an Integer HTTP status for a refused read, or null on a transport failure. */
    private Object fetch(String path) {
        try (Response response = client.newCall(new Request.Builder().url(httpUrl(path)).build()).execute()) {
            if (!response.isSuccessful()) return response.code();
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    /** Reports what changed since the registration's last report; seq orders reads, so a late, older read is dropped. */
    private synchronized void deliver(final Registration r, Object fetched, long seq) {
        if (fetched == null || !r.active || seq < r.seq) return; // transport trouble: Firebase keeps waiting
        r.seq = seq;
        if (fetched instanceof Integer) {
            r.active = false;
            unlistenLater(r);
            final DatabaseError error = new DatabaseError(DatabaseError.PERMISSION_DENIED, "Read refused: HTTP " + fetched);
            post(r, new Runnable() {
                @Override
                public void run() {
                    if (r.listener instanceof ValueEventListener) ((ValueEventListener) r.listener).onCancelled(error);
                    else ((ChildEventListener) r.listener).onCancelled(error);
                }
            }, true);
            return;
        }
        final String text = (String) fetched;
        if (r.delivered && text.equals(r.lastJson)) return;
        final JsonElement value = new JsonParser().parse(text);
        final String key = r.path.isEmpty() ? null : r.path.substring(r.path.lastIndexOf('/') + 1);
        r.lastJson = text;
        r.delivered = true;
        if (r.listener instanceof ValueEventListener) {
            if (r.once) {
                r.active = false;
                unlistenLater(r);
            }
            post(r, new Runnable() {
                @Override
                public void run() {
                    ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(key, value));
                }
            }, r.once);
            return;
        }
        final ChildEventListener listener = (ChildEventListener) r.listener;
        JsonObject children = value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
        Map<String, String> now = new LinkedHashMap<>();
        for (String k : DataSnapshot.sortedKeys(children)) now.put(k, children.get(k).toString());
        final Map<String, String> before = r.lastChildren;
        r.lastChildren = now;
        for (final String k : before.keySet()) {
            if (now.containsKey(k)) continue;
            final JsonElement old = new JsonParser().parse(before.get(k));
            post(r, new Runnable() {
                @Override
                public void run() {
                    listener.onChildRemoved(new DataSnapshot(k, old));
                }
            }, false);
        }
        String previous = null;
        for (final String k : now.keySet()) {
            final JsonElement child = children.get(k);
            final String prev = previous;
            if (!before.containsKey(k)) {
                post(r, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(new DataSnapshot(k, child), prev);
                    }
                }, false);
            } else if (!before.get(k).equals(now.get(k))) {
                post(r, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(new DataSnapshot(k, child), prev);
                    }
                }, false);
            }
            previous = k;
        }
    }

    /** Runs the callback on the main thread unless the listener was removed meanwhile. */
    private void post(final Registration r, final Runnable callback, final boolean evenIfInactive) {
        new Handler(Looper.getMainLooper()).post(new Runnable() { // the looper of this run (tests get new ones)
            @Override
            public void run() {
                if (r.active || evenIfInactive) callback.run();
            }
        });
    }

    private void unlistenLater(Registration r) {
        synchronized (registrations) {
            registrations.remove(r);
        }
    }

    /** Maps and collections by their entries (whatever their class), other objects through Gson. */
    private static JsonElement toJson(Object value) {
        if (value == null) return com.google.gson.JsonNull.INSTANCE;
        if (value instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) o.add(String.valueOf(e.getKey()), toJson(e.getValue()));
            return o;
        }
        if (value instanceof java.util.Collection) {
            com.google.gson.JsonArray a = new com.google.gson.JsonArray();
            for (Object item : (java.util.Collection<?>) value) a.add(toJson(item));
            return a;
        }
        return GSON.toJsonTree(value);
    }

    private static java.util.concurrent.ThreadFactory daemon(final String name) {
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread t = new Thread(runnable, name);
                t.setDaemon(true);
                return t;
            }
        };
    }
}
