package stubs.host;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import io.ajax.nta.api.ApiClient;
import io.ajax.nta.modules.Login.IdentityProvider;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the host (stands in for the phone and its network): starts the backend, sign-in and
 * realtime-database stand-ins on this machine and points the app's settings at them; lets the main
 * looper run while the app's background work goes on. The start command and every test use it.
 */
public final class StandIns {
    private static BackendServer server;

    private StandIns() {
    }

    /** A freshly seeded server for this run or test, with the app pointed at it. */
    public static synchronized BackendServer start() {
        if (server != null) server.stop();
        BackendServer.installJvmTrust();
        server = BackendServer.start();
        SharedPrefsUtil.getInstance().clear();
        try {   // FileProvider keeps the first run's folders in a static cache; each test has new ones
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiClient.BASE_URL = server.baseUrl();
        IdentityProvider.authorityBase = server.authorityBase();
        at.huber.youtubeExtractor.YouTubeExtractor.mediaBaseUrl = server.baseUrl();
        com.google.firebase.database.FirebaseDatabase.getInstance().useEmulator(server.dbUrl(), BackendServer.sslSocketFactory());
        return server;
    }

    public static BackendServer server() {
        return server;
    }

    /** Signs in as a seeded or registered account, as the sign-in screens store it. */
    public static void signInAs(String email) {
        SharedPrefsUtil.getInstance().put("TOKEN", server.tokenFor(email));
        SharedPrefsUtil.getInstance().put("data_entered", true);
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most timeoutMs. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets background work and the main looper run for about ms milliseconds. */
    public static void settle(long ms) {
        waitFor(() -> false, ms);
    }

    /**
     * Picasso for screens that share a picture: its HTTP client trusts the backend's certificate
     * (OkHttp under Robolectric does not use the JVM trust that start() installs).
     */
    public static void picasso() {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .sslSocketFactory(BackendServer.sslSocketFactory(), BackendServer.trustManager()).build();
        com.squareup.picasso.Picasso picasso = new com.squareup.picasso.Picasso.Builder(org.robolectric.RuntimeEnvironment.getApplication())
                .downloader(new com.squareup.picasso.OkHttp3Downloader(client)).build();
        try {
            java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, picasso);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
