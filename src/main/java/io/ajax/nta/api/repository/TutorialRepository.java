/*
 * Fetches tutorial categories, influencers, single tutorials and filtered tutorial lists through
 * the authorized API connector inherited from RemoteRepository. Each method enqueues one
 * asynchronous Retrofit call and hands the outcome to an OnResponseListener. A 2xx body goes to
 * onSuccess, and a non-2xx status becomes an ErrorMessage carrying the HTTP code and status text.
 * A transport failure calls onFailure with null, so listeners must handle a null argument. Callers
 * obtain the single shared instance through getInstance.
 */
package io.ajax.nta.api.repository;

import android.util.Log;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.TutorialSingleResponse;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modals.TutorialModel.TutorialCategoryResponse;
import io.ajax.nta.modals.TutorialModel.TutorialInfluencersResponse;
import io.ajax.nta.modals.TutorialModel.TutorialResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TutorialRepository extends RemoteRepository {

    /**
     * Log tag used by the influencer and filter methods.
     */
    private static final String TAG = "TutorialRepository";
    private static TutorialRepository sInstance;

    /**
     * Private, so getInstance is the only way to obtain a repository.
     */
    private TutorialRepository() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static TutorialRepository getInstance() {
        if (sInstance == null)
            sInstance = new TutorialRepository();
        return sInstance;
    }


    /**
     * Loads all tutorial categories in one request, with no paging arguments.
     */
    public void getTutorialData(final OnResponseListener<TutorialCategoryResponse> brandShowcaseResponseListener) {
        getAuthorizedApiConnector().getAllTutorialCategories().enqueue(new Callback<TutorialCategoryResponse>() {
            @Override
            public void onResponse(Call<TutorialCategoryResponse> call, Response<TutorialCategoryResponse> response) {
                if (response.isSuccessful()) {
                    brandShowcaseResponseListener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    brandShowcaseResponseListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<TutorialCategoryResponse> call, Throwable t) {
                brandShowcaseResponseListener.onFailure(null);
            }
        });
    }

    /**
     * Logs entry into each callback under TAG. page and pageSize are forwarded unchanged, so the
     * server defines the paging.
     */
    public void getInfluencersData(final OnResponseListener<TutorialInfluencersResponse> brandShowcaseResponseListener, int page, int pageSize) {
        getAuthorizedApiConnector().getTutorialInfluencers(page, pageSize).enqueue(new Callback<TutorialInfluencersResponse>() {
            @Override
            public void onResponse(Call<TutorialInfluencersResponse> call, Response<TutorialInfluencersResponse> response) {
                Log.i(TAG, "getInfluencersData,  onResponse");
                if (response.isSuccessful()) {
                    brandShowcaseResponseListener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    brandShowcaseResponseListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<TutorialInfluencersResponse> call, Throwable t) {
                Log.i(TAG, "getInfluencersData, onFailure");
                brandShowcaseResponseListener.onFailure(null);
            }
        });
    }

    /**
     * The connector returns a TutorialSingleResponse wrapper, and only its getData() value reaches
     * the listener, so callers receive a Tutorial directly. This unwrapping applies only to the
     * success branch; error statuses use the common mapping.
     */
    public void getTutorialById(final OnResponseListener<Tutorial> listener, int id) {
        getAuthorizedApiConnector().getTutorialById(id).enqueue(new Callback<TutorialSingleResponse>() {
            @Override
            public void onResponse(Call<TutorialSingleResponse> call, Response<TutorialSingleResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body().getData());
                } else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<TutorialSingleResponse> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }


    /**
     * Always sends false for the connector's two boolean arguments, so callers cannot change them.
     * categoryId and influencerId are logged before the request and passed as strings, unlike the
     * integer ids used elsewhere.
     */
    public void getListFilterTutorial(final OnResponseListener<TutorialResponse> tutorialResponseListener, int page, String name, String categoryId, String influencerId) {
        Log.i(TAG, "getListFilterTutorial, categoryId: " + categoryId +" influencerId: " + influencerId);
        getAuthorizedApiConnector().getListFilterTutorial(page, name,false,false, categoryId, influencerId).enqueue(new Callback<TutorialResponse>() {
            @Override
            public void onResponse(Call<TutorialResponse> call, Response<TutorialResponse> response) {
                if (response.isSuccessful()) {
                    tutorialResponseListener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    tutorialResponseListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<TutorialResponse> call, Throwable t) {
                tutorialResponseListener.onFailure(null);
            }
        });
    }
}
