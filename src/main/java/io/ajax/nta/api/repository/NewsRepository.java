/*
 * Fetches single news items, news lists (plain, filtered and favourite) and popular tags through
 * the authorized API from one shared instance. Each method enqueues an asynchronous Retrofit call
 * and reports through OnResponseListener. A 2xx body goes to onSuccess, a non-2xx response goes to
 * onFailure after ErrorUtils.parseError turns it into an ErrorMessage, and a transport failure
 * goes to onFailure with null. Paging values are forwarded unchanged, so the server sets their
 * base and bounds.
 */
package io.ajax.nta.api.repository;

import io.ajax.nta.api.ErrorUtils;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.modals.AjaxNewsModel.FilteredNewsRequest;
import io.ajax.nta.modals.AjaxNewsModel.NewsDetailReponse;
import io.ajax.nta.modals.AjaxNewsModel.NewsReponse;
import io.ajax.nta.modals.AjaxNewsModel.PopularTagsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsRepository extends RemoteRepository {

    /**
     * volatile, paired with the locked recheck in getInstance, so other threads never see a partly
     * built instance.
     */
    private static volatile NewsRepository INSTANCE;

    private NewsRepository() {
    }

    public static NewsRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (NewsRepository.class) {
                // The second check under the class lock stops two racing threads from each
                // creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new NewsRepository();
                }
            }
        }
        return INSTANCE;
    }

    public void getNewsById(int newsId, final OnResponseListener<NewsDetailReponse> listener) {
        // On a 2xx with no content the body is null, and the listener receives it as is.
        getAuthorizedApiConnector().getNewsDetail(newsId).enqueue(new Callback<NewsDetailReponse>() {
            @Override
            public void onResponse(Call<NewsDetailReponse> call, Response<NewsDetailReponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    // Here ErrorUtils converts the error, not the base class errorOf that other
                    // repositories use.
                    ErrorMessage errorMessage = ErrorUtils.parseError(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<NewsDetailReponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    public void getListNews(int page, int limit, final OnResponseListener<NewsReponse> listener) {
        // page and limit go straight into the request; nothing here keeps them positive.
        getAuthorizedApiConnector().getListNews(page, limit).enqueue(new Callback<NewsReponse>() {
            @Override
            public void onResponse(Call<NewsReponse> call, Response<NewsReponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = ErrorUtils.parseError(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<NewsReponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The listener sits between limit and the filter values, so positional calls must keep this
     * order.
     */
    public void getFilteredListNews(int page,
                                    int limit,
                                    final OnResponseListener<NewsReponse> listener,
                                    int authorId,
                                    long[] tagsId,
                                    String searchText) {
        // The filter travels in the request body while page and limit stay separate. The
        // constructor takes searchText, tagsId and authorId, the reverse of this method's
        // parameter order, so the arguments must not be swapped. A null tagsId or searchText is
        // passed on unchanged.
        getAuthorizedApiConnector()
                .getFilteredListNews(page, limit, new FilteredNewsRequest(searchText, tagsId, authorId))
                .enqueue(new Callback<NewsReponse>() {
                    @Override
                    public void onResponse(Call<NewsReponse> call, Response<NewsReponse> response) {
                        if (response.isSuccessful()) {
                            listener.onSuccess(response.body());
                        } else {
                            ErrorMessage errorMessage = ErrorUtils.parseError(response);
                            listener.onFailure(errorMessage);
                        }
                    }

                    @Override
                    public void onFailure(Call<NewsReponse> call, Throwable t) {
                        // Null means no server reply arrived; the Throwable is not passed on.
                        listener.onFailure(null);
                    }
                });
    }

    public void getFavouriteNews(int page, int limit, final OnResponseListener<NewsReponse> listener) {
        // Same paging as getListNews, but the list holds the current user's favourites, which the
        // authorized connector identifies.
        getAuthorizedApiConnector().getUsersFavoriteNews(page, limit).enqueue(new Callback<NewsReponse>() {
            @Override
            public void onResponse(Call<NewsReponse> call, Response<NewsReponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = ErrorUtils.parseError(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<NewsReponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }


    public void getPopularTags(final OnResponseListener<List<PopularTagsResponse>> listener) {
        // Tags come as one list with no paging; an empty list counts as success.
        getAuthorizedApiConnector().getPopularTags().enqueue(new Callback<List<PopularTagsResponse>>() {
            @Override
            public void onResponse(Call<List<PopularTagsResponse>> call, Response<List<PopularTagsResponse>> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = ErrorUtils.parseError(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<List<PopularTagsResponse>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

}
