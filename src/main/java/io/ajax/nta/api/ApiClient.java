/*
 * Builds Retrofit instances for BASE_URL, each backed by an OkHttp client that uses one shared
 * static response cache. getClient(token) first updates the static stored token through
 * checkToken. getOkHttpClient then copies that token into a request interceptor, which adds the
 * Authorization, Cache-Control and APP_VERSION headers before a logging interceptor prints full
 * bodies. Every call builds a new Retrofit and also keeps it in the static retrofit field.
 */
package io.ajax.nta.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.facebook.FacebookSdk;

import io.ajax.nta.App;
import io.ajax.nta.BuildConfig;
import io.ajax.nta.utils.SSLCertificateManager;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static String BASE_URL = "https://api.example";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache, kept in the Facebook SDK cache directory.
     */
    private static int cacheSize = 10 * 1024 * 1024;
    private static Cache cache = new Cache(FacebookSdk.getCacheDir(), cacheSize);

    private static Retrofit retrofit = null;

    private static String sToken = null;
    private static OkHttpClient sOkHttpClient = null;

    /**
     * Passing no token clears any stored token; see checkToken.
     */
    public static Retrofit getClient() {
        return getClient(null);
    }

    public static Retrofit getClient(String token) {
        checkToken(token);
        retrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    private static void checkToken(String token) {
        // Replace the stored token unless both are empty or both are equal
        boolean tokenEmpty = TextUtils.isEmpty(token);
        boolean hasStoredToken = !TextUtils.isEmpty(sToken);
        boolean bothSet = !tokenEmpty && hasStoredToken;
        // Worked cases: with "b" passed and "a" stored, the token is replaced. With null passed
        // and "a" stored, replace is true and sToken becomes null. With null passed and nothing
        // stored, nothing changes.
        boolean replace = (bothSet ? !token.equals(sToken) : !tokenEmpty || hasStoredToken);
        if (replace) sToken = token;
    }

    private static OkHttpClient getOkHttpClient() {
        final String token = sToken;

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs headers and bodies; redactHeader hides the Authorization value in that output.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        interceptor.redactHeader("Authorization");


        OkHttpClient.Builder builder =
                new OkHttpClient()
                        .newBuilder()
                        .cache(cache)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request originalRequest = chain.request();
                                Request.Builder requestBuilder = originalRequest.newBuilder();
                                // The token stored when this client was built, so a later
                                // getClient() without one cannot strip it from a queued request.
                                if (!TextUtils.isEmpty(token)) {
                                    requestBuilder.header("Authorization", token);
                                }

                                Context context = App.self();
                                if (hasNetwork(context)) {
                                    // Online, cached responses stay fresh for 5 seconds. Offline,
                                    // only the cache is used, and entries up to 60*60*24*7 =
                                    // 604,800 seconds (7 days) stale are accepted.
                                    requestBuilder.header("Cache-Control", "public, max-age=" + 5);
                                } else {
                                    requestBuilder.header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7);
                                }

                                requestBuilder.header("APP_VERSION", String.valueOf(BuildConfig.APP_VERSION));

                                Request request = requestBuilder.build();
                                return chain.proceed(request);
                            }
                        })
                        .addInterceptor(interceptor)
                        .sslSocketFactory(SSLCertificateManager.Companion.invoke().getSSLConfig(App.self()));


        // Returns sOkHttpClient when it is set. Otherwise it returns the client just built, so
        // each call makes a new client that shares the same cache.
        return sOkHttpClient == null ? builder.build() : sOkHttpClient;
    }

    private static boolean hasNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline, which switches requests to cache-only.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
