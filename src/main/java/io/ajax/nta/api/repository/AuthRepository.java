/*
 * Each public method starts one asynchronous Retrofit call and returns at once; the outcome
 * arrives later as exactly one listener call: onSuccess with the body, or a part of it, on a 2xx
 * status, and onFailure otherwise. Results are therefore never ready when the method returns.
 * Besides the singleton field this class keeps no fields of its own, and calls from different
 * screens may run at the same time and finish in any order.
 */
package io.ajax.nta.api.repository;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.CheckExist;
import io.ajax.nta.api.model.Country;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.ResetPasswordInitResponse;
import io.ajax.nta.api.params.Characters;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.modals.Profile.ReportParrameter;
import io.ajax.nta.modals.UserModel.DataLogin;
import io.ajax.nta.modals.UserModel.TokenUser;
import io.ajax.nta.modules.Login.TokenData;
import io.ajax.nta.modules.Register.AdditionalDataForm;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Repository for signing in, registration, account activation, password reset and reports. The
 * calls made before sign-in go through the plain connector; completing an SSO profile and sending
 * reports go through the authorized one. A non-2xx response gives an ErrorMessage whose status is
 * the HTTP code (LoginPresenter tells a not-activated account by 428); a transport failure gives
 * an ErrorMessage holding the exception text.
 */
public class AuthRepository extends RemoteRepository {

    /**
     * Volatile, so a thread that reads a non-null value also sees the fully built object; the
     * double-checked locking in getInstance relies on this.
     */
    private static volatile AuthRepository INSTANCE;

    private AuthRepository() {
    }

    /**
     * The first check skips the lock once the instance exists; the second, under the class lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static AuthRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (AuthRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AuthRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Signs in with {rememberMe, username, password}; the listener gets the token of the reply.
     */
    public void getLoginUser(HashMap<String, String> params, final OnResponseListener<TokenUser> listener) {
        // The map is passed to the connector unchanged; nothing here checks that the three keys
        // are present.
        getApiConnector().loginUser(params).enqueue(new Callback<DataLogin>() {
            @Override
            public void onResponse(Call<DataLogin> call, Response<DataLogin> response) {
                if (response.isSuccessful()) {
                    // Retrofit gives no body for a 204 or 205 reply, so a success can hand the
                    // listener a null token, and the listener must accept that.
                    listener.onSuccess(response.body() != null ? response.body().getTokenUser() : null);
                } else {
                    // On this path only onFailure runs, so each call yields one outcome and never
                    // both.
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<DataLogin> call, Throwable t) {
                // Network and conversion errors arrive here; getMessage() may be null, so the
                // title that screens show can be null too.
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Exchanges the SSO id token for a backend token and the flag telling whether the profile
     * must still be filled in.
     */
    public void azureAuthentication(String idToken, final OnResponseListener<TokenData.Token> listener) {
        getApiConnector().azureAuthentication(idToken).enqueue(new Callback<TokenData>() {
            @Override
            public void onResponse(Call<TokenData> call, Response<TokenData> response) {
                if (response.isSuccessful()) {
                    // Unwraps the data part, so the listener gets the Token itself, not the
                    // TokenData wrapper.
                    listener.onSuccess(response.body() != null ? response.body().getData() : null);
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<TokenData> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Activates the account with the code the user got by e-mail.
     */
    public void getActiveCode(String code, final OnResponseListener<Void> listener) {
        getApiConnector().activeKey(code).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // For a Call<Void> Retrofit's body is always null, so onSuccess receives null
                    // and only the fact that it was called matters.
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Sends the activation e-mail again.
     */
    public void getResendEmail(String email, final OnResponseListener<Void> listener) {
        getApiConnector().resendEmail(email).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // Same Void pattern as account activation: success means the server accepted
                    // the request and returned nothing.
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Reports a registration problem: {yourName, yourEmail, phone, describerYourProblem}.
     */
    public void problemToRegisterReport(HashMap<String, String> report, final OnResponseListener<Void> listener) {
        getApiConnector().problemToRegisterReport(report).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The report map goes out as built by the caller; a 2xx reply is the only
                // confirmation there is.
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * All countries; Gson delivers them as an ArrayList.
     */
    public void getAllCounties(final OnResponseListener<List<Country>> listener) {
        getApiConnector().getCountries().enqueue(new Callback<List<Country>>() {
            @Override
            public void onResponse(Call<List<Country>> call, Response<List<Country>> response) {
                if (response.isSuccessful()) {
                    // A 2xx reply without a body gives null rather than an empty list, so callers
                    // that iterate it must check.
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<List<Country>> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Tells whether the nickname is taken (CheckExist.isRes()).
     */
    public void checkNickNameExisting(String nickName, final OnResponseListener<CheckExist> listener) {
        getApiConnector().checkNickNameExisting(nickName).enqueue(new Callback<CheckExist>() {
            @Override
            public void onResponse(Call<CheckExist> call, Response<CheckExist> response) {
                if (response.isSuccessful()) {
                    // A taken nickname is still a successful reply; the caller decides from
                    // isRes(), and onFailure means only that the check itself failed.
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<CheckExist> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * All Ajax characters a user can pick.
     */
    public void getAllCharacters(final OnResponseListener<List<Characters>> listener) {
        getApiConnector().getCharacters().enqueue(new Callback<List<Characters>>() {
            @Override
            public void onResponse(Call<List<Characters>> call, Response<List<Characters>> response) {
                if (response.isSuccessful()) {
                    // Same list handling as the country call: the body may be null on a bodiless
                    // 2xx reply.
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<List<Characters>> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Registers a new account.
     */
    public void postRegister(UserRegister userRegister, final OnResponseListener<Void> listener) {
        // The whole UserRegister object is handed to the connector as the request body.
        getApiConnector().actionRegister(userRegister).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Completes the profile of a user who signed in through SSO; needs the token stored by
     * TokenActivity.
     */
    public void setupAdditinalData(AdditionalDataForm data, final OnResponseListener<Void> listener) {
        // Unlike the calls above, this one uses the authorized connector, because it acts on the
        // signed-in SSO user's profile.
        getAuthorizedApiConnector().setupAditionalData(data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Starts a password reset; the reply holds the reset key the user must then type.
     */
    public void forgotPassSendEmail(String email, final OnResponseListener<ResetPasswordInitResponse> listener) {
        getApiConnector().forgotPassSendEmail(email).enqueue(new Callback<ResetPasswordInitResponse>() {
            @Override
            public void onResponse(Call<ResetPasswordInitResponse> call, Response<ResetPasswordInitResponse> response) {
                if (response.isSuccessful()) {
                    // The whole reply is passed on, so the caller reads getResetKey(), which step
                    // 2 (forgotPassword) needs.
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<ResetPasswordInitResponse> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Finishes a password reset with the reset key and the new password.
     */
    public void forgotPassword(String key, String newPassword, final OnResponseListener<Void> listener) {
        // Builds the body {key, newPassword} here, so callers pass plain strings; the map keys
        // must match the server's field names.
        HashMap<String, String> body = new HashMap<>();
        body.put("key", key);
        body.put("newPassword", newPassword);
        getApiConnector().forgotPass(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Reports an inbox message (msgInboxId) or a match (tourMatchId); type as in
     * ReportParrameter.
     */
    public void sendReportAccount(String content, String image, int type, Long tourMatchId, long msgInboxId, final OnResponseListener<Void> listener) {
        // The five-argument ReportParrameter constructor sends both ids; tourMatchId is a boxed
        // Long and may be null, while msgInboxId is a primitive and always has a value.
        getAuthorizedApiConnector().sendReportAccount(new ReportParrameter(content, image, type, tourMatchId, msgInboxId)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Reports a match, with an optional video or image link.
     */
    public void sendReportTourMatch(String content, String image, int type, Long tourMatchId, final OnResponseListener<Void> listener) {
        // Same connector method as sendReportAccount, but the four-argument constructor leaves out
        // the inbox message id.
        getAuthorizedApiConnector().sendReportAccount(new ReportParrameter(content, image, type, tourMatchId)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Transport failure, handled as in every other call here.
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }
}
