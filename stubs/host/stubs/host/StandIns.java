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
}
