/*
 * Each method queues one call on the authorized connector, so every call needs the signed-in
 * user's token, and reports its end through a single listener call. The two list calls unwrap the
 * data list of CouponsResponse, and the other three pass null on success because their calls have
 * no body. Paging values go to the server untouched, so page numbering and size limits are the
 * server's rules.
 */
package io.ajax.nta.api.repository;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.modals.Profile.Coupon;
import io.ajax.nta.modals.Profile.CouponsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Repository for the signed-in user's coupons: the list, redeeming, deleting and the history of
 * used coupons. Failures always reach the listener with a non-null ErrorMessage.
 */
public class CouponsRepository extends RemoteRepository {

    /**
     * Volatile, so a thread that sees the instance also sees it fully constructed; the
     * double-checked locking in getInstance depends on this.
     */
    private static volatile CouponsRepository INSTANCE;

    private CouponsRepository() {
    }

    /**
     * Checked once without the lock for speed and again under it, so concurrent first callers
     * still share one instance.
     */
    public static CouponsRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (CouponsRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CouponsRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * One page of the user's coupons; the listener gets the list of the reply.
     */
    public void getCoupons(int page, int size, final OnResponseListener<List<Coupon>> listener) {
        // page and size are sent as given; nothing here rejects zero or negative values.
        getAuthorizedApiConnector().getMyCoupons(page, size).enqueue(new Callback<CouponsResponse>() {
            @Override
            public void onResponse(Call<CouponsResponse> call, Response<CouponsResponse> response) {
                if (response.isSuccessful()) {
                    // Unwraps getData(); a bodiless 2xx reply gives null, not an empty list, so
                    // the caller must handle both.
                    listener.onSuccess(response.body() != null ? response.body().getData() : null);
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<CouponsResponse> call, Throwable t) {
                // Built from the exception text, so the title is null when the exception carries
                // no message.
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Redeems (uses) one coupon.
     */
    public void redeemCoupon(int userCouponId, final OnResponseListener<Void> listener) {
        // A Void call: the listener gets null on success and must update its own view of the
        // coupon list.
        getAuthorizedApiConnector().redeemCoupon(userCouponId).enqueue(new Callback<Void>() {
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
     * Deletes one coupon, or all coupons of its kind when deleteAll is set.
     */
    public void deleteCoupon(int userCouponId, boolean deleteAll, final OnResponseListener<Void> listener) {
        // Both the id and the deleteAll flag go to the server, which decides which coupons the
        // flag covers; the client only passes it on.
        getAuthorizedApiConnector().deleteCoupon(userCouponId, deleteAll).enqueue(new Callback<Void>() {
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
     * One page of the coupons the user has used.
     */
    public void getCouponsHistory(int page, int size, final OnResponseListener<List<Coupon>> listener) {
        // Same reply type and unwrapping as getCoupons, so the same null case applies.
        getAuthorizedApiConnector().getCouponsHistory(page, size).enqueue(new Callback<CouponsResponse>() {
            @Override
            public void onResponse(Call<CouponsResponse> call, Response<CouponsResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body() != null ? response.body().getData() : null);
                } else {
                    listener.onFailure(errorOf(response));
                }
            }

            @Override
            public void onFailure(Call<CouponsResponse> call, Throwable t) {
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Clears the history of used coupons.
     */
    public void deleteCouponsHistory(final OnResponseListener<Void> listener) {
        // Takes no id and clears the whole history in one call, reporting success with null.
        getAuthorizedApiConnector().deleteCouponsHistory().enqueue(new Callback<Void>() {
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
}
