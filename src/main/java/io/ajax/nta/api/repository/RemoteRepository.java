package io.ajax.nta.api.repository;

import com.google.gson.Gson;

import io.ajax.nta.api.ApiClient;
import io.ajax.nta.api.ApiInterface;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.utils.SharedPrefsUtil;

import retrofit2.Response;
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
        String authorizationToken = PREFIX + SharedPrefsUtil.getInstance().get("TOKEN", String.class);
        Retrofit client = ApiClient.getClient(authorizationToken);
        return client.create(ApiInterface.class);
    }

    protected ApiInterface getApiConnector() {
        Retrofit client = ApiClient.getClient();
        return client.create(ApiInterface.class);
    }

    /**
     * The error of a non-2xx response: the error body read as ErrorMessage, with the HTTP code as
     * status and the reason phrase as title when the body has none. Unlike ErrorUtils it builds no
     * client, so the shared token is left alone.
     */
    protected static ErrorMessage errorOf(Response<?> response) {
        ErrorMessage errorMessage = null;
        try {
            errorMessage = new Gson().fromJson(response.errorBody().charStream(), ErrorMessage.class);
        } catch (RuntimeException e) {
            // Not JSON: only the status line is known.
        }
        if (errorMessage == null) errorMessage = new ErrorMessage();
        errorMessage.setStatus(response.code());
        if (errorMessage.getTitle() == null) errorMessage.setTitle(response.message());
        return errorMessage;
    }
}
