package io.ajax.nta.api.repository;

import io.ajax.nta.api.ApiClient;
import io.ajax.nta.api.ApiInterface;
import io.ajax.nta.utils.SharedPrefsUtil;

import retrofit2.Retrofit;

/**
 * Base class for repositories
 */
public abstract class RemoteRepository {
    /**
     * The trailing space is required, because the header value is this prefix joined directly to
     * the token.
     */
    private static final String PREFIX = "Bearer ";

    /**
     * The token is read from prefs on every call, so a new token takes effect on the next request.
     * A fresh ApiInterface is created each time.
     */
    protected ApiInterface getAuthorizedApiConnector() {
        String authorizationToken = PREFIX + (String) SharedPrefsUtil.getInstance().get("TOKEN", String.class);
        Retrofit client = ApiClient.getClient(authorizationToken);
        return client.create(ApiInterface.class);
    }

    protected ApiInterface getApiConnector() {
        Retrofit client = ApiClient.getClient();
        return client.create(ApiInterface.class);
    }

}
