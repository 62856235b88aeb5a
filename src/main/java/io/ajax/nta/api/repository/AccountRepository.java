/*
 * Wraps the account, profile, badge, inbox and coin endpoints of the authorized API behind one
 * lazily created instance, turning each asynchronous Retrofit call into OnResponseListener
 * callbacks. Every method gets a connector built from the stored token at call time, enqueues the
 * request and returns at once, so results arrive only through the listener. A 2xx response passes
 * its body to onSuccess, a non-2xx one passes an ErrorMessage to onFailure, and a transport
 * failure passes null, so listeners must handle a null error. The two account fetches build the
 * error from the status line alone, while the other methods read the error body through errorOf.
 */
package io.ajax.nta.api.repository;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.AccountData;
import io.ajax.nta.api.model.BadgesResponce;
import io.ajax.nta.api.model.CoinHistoryResponse;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.modals.Profile.ProfileDataResponse;
import io.ajax.nta.modals.UserModel.InboxRespon;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountRepository extends RemoteRepository {
    /**
     * Set on the first getInstance call and then reused; the class keeps no other state, so all
     * callers share this one instance.
     */
    private static AccountRepository sInstance;
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AccountRepository() { }

    public static AccountRepository getInstance() {
        // Built only when no instance exists yet; later calls return the stored one.
        if(sInstance == null) {
            sInstance = new AccountRepository();
        }
        return sInstance;
    }

    public void getUserAccount(final OnResponseListener<AccountData> listener) {
        // The connector is rebuilt from the current token on every call, so a token saved after
        // login is used by the next request without recreating the repository.
        getAuthorizedApiConnector().getAccount().enqueue(new Callback<AccountData>() {
            @Override
            public void onResponse(Call<AccountData> call, Response<AccountData> response) {
                // isSuccessful covers codes 200 to 299; the body can still be null, for example on
                // an empty 204, and is handed to the listener as is.
                if(response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    // Unlike errorOf, the error body is not read and only the status line is used:
                    // a 401 with reason Unauthorized gives status 401 and title Unauthorized, and
                    // any message in the body is not reported.
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<AccountData> call, Throwable t) {
                // Covers network and conversion failures; the Throwable is dropped, and null tells
                // the listener that no server reply was obtained.
                listener.onFailure(null);
            }
        });
    }

    public void getUserAccountNew(final OnResponseListener<AccountData> listener) {
        // Same flow as getUserAccount, against the getAccountNew endpoint and with the same
        // status-line-only error.
        getAuthorizedApiConnector().getAccountNew().enqueue(new Callback<AccountData>() {
            @Override
            public void onResponse(Call<AccountData> call, Response<AccountData> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<AccountData> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * get Data for Profile    ( Need authorization )
     */
    public void getUserProfile(final OnResponseListener<ProfileDataResponse> listener) {
        getAuthorizedApiConnector().getProfile().enqueue(new Callback<ProfileDataResponse>() {
            @Override
            public void onResponse(Call<ProfileDataResponse> call, Response<ProfileDataResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    // errorOf prefers the JSON error body; for a 500 whose body is not JSON it
                    // falls back to status 500 with the reason phrase as title.
                    ErrorMessage errorMessage = errorOf(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<ProfileDataResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }


    /**
     * get Data for another user
     */
    public void getUserProfileById(final OnResponseListener<ProfileDataResponse> listener, Long userId) {
        // userId is forwarded as a boxed Long; here the listener comes first in the parameters,
        // unlike updateAccount and getListInbox.
        getAuthorizedApiConnector().getProfileById(userId).enqueue(new Callback<ProfileDataResponse>() {
            @Override
            public void onResponse(Call<ProfileDataResponse> call, Response<ProfileDataResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = errorOf(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<ProfileDataResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    public void getUserBadges(final OnResponseListener<List<BadgesResponce>> listener, int id) {
        // The list is passed on exactly as received, so on success it may be empty or null.
        getAuthorizedApiConnector().getBadges(id).enqueue(new Callback<List<BadgesResponce>>() {
            @Override
            public void onResponse(Call<List<BadgesResponce>> call, Response<List<BadgesResponce>> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = errorOf(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<List<BadgesResponce>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     *  Update some params
     */
    public void updateAccount(AccountData account, final OnResponseListener<Void> listener) {
        // A Response<Void> carries no body, so onSuccess receives null and only signals that the
        // update was accepted.
        getAuthorizedApiConnector().updateAccount(account).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = errorOf(response);
                    listener.onFailure(errorMessage);
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     *  Load Inbox Messages
     */
    public void getListInbox(int page, final OnResponseListener<InboxRespon> listener) {
        // page is forwarded unchanged; the server decides which value is the first page.
        getAuthorizedApiConnector().getListInbox(page).enqueue(new Callback<InboxRespon>() {
            @Override
            public void onResponse(Call<InboxRespon> call, Response<InboxRespon> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = errorOf(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<InboxRespon> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    public void readMessage(long id, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().readMessage(id).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Passes null explicitly, which is what a Void body would give anyway.
                if (response.isSuccessful()) listener.onSuccess(null);
                else listener.onFailure(errorOf(response));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     *  Return info about avaliable coin and coin Hitstory
     */
    public void getCoinHistory(final OnResponseListener<CoinHistoryResponse> listener) {
        // Same flow as getCoinsHistory but against the getCoinHistory endpoint; both deliver a
        // CoinHistoryResponse.
        getAuthorizedApiConnector().getCoinHistory().enqueue(new Callback<CoinHistoryResponse>() {
            @Override
            public void onResponse(Call<CoinHistoryResponse> call, Response<CoinHistoryResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = errorOf(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<CoinHistoryResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }



    /**
     *  Return info about avaliable coin and coin Hitstory
     */
    public void getCoinsHistory(final OnResponseListener<CoinHistoryResponse> listener) {
        // Uses the getCoinsHistory endpoint; error handling matches getCoinHistory.
        getAuthorizedApiConnector().getCoinsHistory().enqueue(new Callback<CoinHistoryResponse>() {
            @Override
            public void onResponse(Call<CoinHistoryResponse> call, Response<CoinHistoryResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = errorOf(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<CoinHistoryResponse> call, Throwable t) {
                // Null again, so a listener cannot tell a timeout from an unreachable host.
                listener.onFailure(null);
            }
        });

    }


}
