/*
 * Wraps the authorized API connector's tournament, agenda, rules, interaction, bracket and
 * participant calls. Each public method builds one Retrofit call from getAuthorizedApiConnector(),
 * which it inherits from RemoteRepository, and enqueues it. The result arrives later on a Retrofit
 * callback, which either translates it for an OnResponseListener or, for the plain action
 * requests, discards it. Most methods turn a non-2xx response into an ErrorMessage carrying the
 * raw HTTP status code and status text. Transport failures report null, an empty ErrorMessage or
 * one titled "error", depending on the method, so listeners must accept a null argument. One
 * shared instance is kept in a static field.
 */
package io.ajax.nta.api.repository;

import android.util.Log;

import io.ajax.nta.api.ApiClient;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.AgendaResponse;
import io.ajax.nta.api.model.ApiError;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.modals.TournamentModel.BracketsResponse;
import io.ajax.nta.modals.TournamentModel.RuleInfo;
import io.ajax.nta.modals.TournamentModel.SectorReponse;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TournamentModel.TournamentCheckIn;
import io.ajax.nta.modals.TournamentModel.TournamentRegionResponse;
import io.ajax.nta.modals.TournamentModel.TournamentResponse;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.Participant;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class TournamentRepository extends RemoteRepository {

    /**
     * The shared instance, created the first time getInstance is called and reused after that.
     */
    private static TournamentRepository sInstance;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static TournamentRepository getInstance(){
        if(sInstance== null)
        {
            sInstance = new TournamentRepository();
        }
        return sInstance;
    }

    /**
     * Sends the agenda request and ignores the outcome in both callbacks. Neither a success, an
     * error status nor a network failure reaches the caller, so the caller cannot tell whether the
     * tournament was added.
     */
    public void addToAgenda(int tournament_id, boolean isRehearsal){
        getAuthorizedApiConnector().addToAgenda(tournament_id).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }

        });
    }

    /**
     * Works like addToAgenda: the ready request for eventId is enqueued and both callbacks are
     * empty. A rejected or lost request therefore goes unnoticed by the caller.
     */
    public void readyButtonClicked(int eventId){
        getAuthorizedApiConnector().readyToPlay(eventId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }

        });
    }

    /**
     * Always answers through onSuccess and never calls onFailure. A 2xx response passes the
     * decoded list. A non-2xx response passes response.body(), which Retrofit leaves null for
     * error statuses, so the listener can receive null. A transport failure passes an empty list
     * instead.
     */
    public void loadRules(OnResponseListener<ArrayList<RuleInfo>> onResponseListener){
        getAuthorizedApiConnector().loadRules().enqueue(new Callback<ArrayList<RuleInfo>>() {
            @Override
            public void onResponse(Call<ArrayList<RuleInfo>> call, Response<ArrayList<RuleInfo>> response) {
                ArrayList<RuleInfo> resp =  response.body();
                onResponseListener.onSuccess(resp);
            }

            @Override
            public void onFailure(Call<ArrayList<RuleInfo>> call, Throwable t) {
                onResponseListener.onSuccess(new ArrayList<RuleInfo>());
            }

        });
    }

    /**
     * Sends emoji_type for target_id within event_id and discards the result in both callbacks.
     */
    public void addInteraction(int event_id, int target_id, int emoji_type){
        getAuthorizedApiConnector().addInteraction(event_id, target_id, emoji_type).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }

        });
    }

    /**
     * Reports through onSuccess whether the match returned for next_node_id has a side with user
     * extra id 0. Every error path collapses to false: a failed request, a non-2xx status, or an
     * exception while reading the body. A false result therefore cannot be told apart from a real
     * negative answer, and onFailure is never called.
     */
    public void checkPreviousMatchWithBy(int next_node_id, final OnResponseListener<Boolean> onResponseListener){
        getAuthorizedApiConnector().getPreviousMatch(next_node_id).enqueue(new Callback<TourMatchDTO>() {
            @Override
            public void onResponse(Call<TourMatchDTO> call, Response<TourMatchDTO> response) {
                if(response.isSuccessful()){
                    try{
                        Boolean isFinishedByBye = false;
                        // Logs before the check. With a null body this toString call throws, and
                        // the catch below turns that into false.
                        Log.i("BBBBB", "match: " + response.body().toString());
                        // Either side is enough. For example, nodeA id 0 and nodeB id 57 give
                        // true, while ids 12 and 57 give false. A null node also throws here and
                        // ends in false.
                        if(response.body().getNodeA().getUserExtraId()==0||response.body().getNodeB().getUserExtraId()==0) {
                            isFinishedByBye = true;
                        }
                        onResponseListener.onSuccess(isFinishedByBye);
                    }catch (Exception e){
                        onResponseListener.onSuccess(false);
                    }

                }else{
                    onResponseListener.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Call<TourMatchDTO> call, Throwable t) {
                onResponseListener.onSuccess(false);
            }
        });
    }

    /**
     * Uses the common mapping. A 2xx response passes the body. Any other status becomes an
     * ErrorMessage with the HTTP code and status text, for example 404 gives status 404 and title
     * "Not Found".
     */
    public void getRegionData(final OnResponseListener<TournamentRegionResponse> onResponseListener) {
        getAuthorizedApiConnector().getAllRegions().enqueue(new Callback<TournamentRegionResponse>() {
            @Override
            public void onResponse(Call<TournamentRegionResponse> call, Response<TournamentRegionResponse> response) {
                if (response.isSuccessful()) {
                    onResponseListener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    onResponseListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<TournamentRegionResponse> call, Throwable t) {
                // A transport failure here yields a blank ErrorMessage rather than null, so the
                // listener gets an object with no status or title set.
                onResponseListener.onFailure(new ErrorMessage());
            }
        });
    }

    /**
     * Forwards name, regionId, status, page and pageSize unchanged, so the server decides how
     * filtering and paging work. A network failure passes null to onFailure, so the listener must
     * guard against it.
     */
    public void getListFilterTournament(final OnResponseListener<TournamentResponse> brandShowcaseResponseListener, String name, int regionId,String status, int page, int pageSize) {
        getAuthorizedApiConnector().getListFilterTournament(name,regionId,status, page, pageSize).enqueue(new Callback<TournamentResponse>() {
            @Override
            public void onResponse(Call<TournamentResponse> call, Response<TournamentResponse> response) {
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
            public void onFailure(Call<TournamentResponse> call, Throwable t) {
                brandShowcaseResponseListener.onFailure(null);
            }
        });
    }

    /**
     * Passes the server's two-level map of TourMatchDTO lists exactly as decoded. A non-2xx status
     * and a transport failure both send an ErrorMessage titled "error" with no status, so the
     * listener cannot tell them apart.
     */
    public void getTournamentInfoBySectors(int tournament_id, OnResponseListener<Map<String, Map<String, List<TourMatchDTO>>>> listener){
        getAuthorizedApiConnector().getTournamentDataBySectorAndStages(tournament_id).enqueue(new Callback<Map<String, Map<String, List<TourMatchDTO>>>>() {
            @Override
            public void onResponse(Call<Map<String, Map<String, List<TourMatchDTO>>>> call, Response<Map<String, Map<String, List<TourMatchDTO>>>> response) {
                if (response.isSuccessful()){
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(new ErrorMessage("error"));
                }
            }

            @Override
            public void onFailure(Call<Map<String, Map<String, List<TourMatchDTO>>>> call, Throwable t) {
                listener.onFailure(new ErrorMessage("error"));
            }
        });
    }

    /**
     * Fetches one tournament's detail by id. On transport failure the listener gets an
     * ErrorMessage whose status and title were never set, unlike the HTTP-error branch, which
     * fills both.
     */
    public void getTournamentById(final OnResponseListener<Tournament> onResponseListener, Integer id) {
        getAuthorizedApiConnector().getDetailTournament(id).enqueue(new Callback<Tournament>() {
            @Override
            public void onResponse(Call<Tournament> call, Response<Tournament> response) {
                if (response.isSuccessful()) {
                    onResponseListener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    onResponseListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<Tournament> call, Throwable t) {
                ErrorMessage errorMessage = new ErrorMessage();
                onResponseListener.onFailure(errorMessage);
            }
        });
    }

    /**
     * Checks in to tournament id. Error statuses map to an ErrorMessage with code and status text,
     * and a transport failure reports null.
     */
    public void checkInTournament(final OnResponseListener<TournamentCheckIn> brandShowcaseResponseListener, Integer id) {
        getAuthorizedApiConnector().checkInTournament(id).enqueue(new Callback<TournamentCheckIn>() {
            @Override
            public void onResponse(Call<TournamentCheckIn> call, Response<TournamentCheckIn> response) {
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
            public void onFailure(Call<TournamentCheckIn> call, Throwable t) {
                brandShowcaseResponseListener.onFailure(null);
            }
        });
    }

    /**
     * Invites invitee to tournamentId. A 400 response is parsed as ApiError so the server's
     * message becomes the title. Other error statuses use the raw status text, and a transport
     * failure passes null. On success, response.body() is always null because the type is Void.
     */
    public void inviteFriend(final OnResponseListener<Void> onResponseListener, String invitee, int tournamentId) {
        getAuthorizedApiConnector().inviteFriend(invitee,tournamentId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    onResponseListener.onSuccess(response.body());
                } else {
                    if(response.code() == 400){
                        // Takes the converter from the shared client so the error body is decoded
                        // the same way as normal response bodies.
                        Converter<ResponseBody, ApiError> errorConverter =
                                ApiClient.getClient().responseBodyConverter(ApiError.class, new Annotation[0]);
                        ErrorMessage errorMessage = new ErrorMessage();
                        try {
                            // If conversion throws, both setters below are skipped, and the
                            // listener still receives an ErrorMessage with neither status nor
                            // title set.
                            ApiError apiError = errorConverter.convert(response.errorBody());
                            errorMessage.setStatus(response.raw().code());
                            errorMessage.setTitle(apiError.getErrorMessage());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        onResponseListener.onFailure(errorMessage);
                    }else {
                        ErrorMessage errorMessage = new ErrorMessage();
                        errorMessage.setStatus(response.raw().code());
                        errorMessage.setTitle(response.raw().message());
                        onResponseListener.onFailure(errorMessage);
                    }

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                onResponseListener.onFailure(null);
            }
        });
    }

    /**
     * Loads the agenda for the given year and month. Every non-success outcome, whether an HTTP
     * error or a network failure, calls onFailure(null), so no status or message ever reaches the
     * listener.
     */
    public void loadAgendaForMonth (Integer year, Integer month, OnResponseListener<AgendaResponse> onResponseListener) {
        getAuthorizedApiConnector().getAgendaForMonth(year,month).enqueue(new Callback<AgendaResponse>() {
            @Override
            public void onResponse(Call<AgendaResponse> call, Response<AgendaResponse> response) {

                if (response.isSuccessful()) {
                    onResponseListener.onSuccess(response.body());
                } else {
                    onResponseListener.onFailure(null);
                }

            }

            @Override
            public void onFailure(Call<AgendaResponse> call, Throwable t) {
                onResponseListener.onFailure(null);
            }
        });
    }
    /**
     * Fetches the sector and stage list for tournament_id. It uses the common status mapping and
     * reports null on transport failure.
     */
    public void getSectorAndStageList(int tournament_id, OnResponseListener<SectorReponse> onResponseListener){
        getAuthorizedApiConnector().getSectorAndStageList(tournament_id).enqueue(new Callback<SectorReponse>() {
            @Override
            public void onResponse(Call<SectorReponse> call, Response<SectorReponse> response) {
                if (response.isSuccessful()) {
                    onResponseListener.onSuccess(response.body());

                }  else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    onResponseListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<SectorReponse> call, Throwable t) {
                onResponseListener.onFailure(null);
            }

        });
    }
    /**
     * Requests brackets for one sector and stage of tournament_id. sectorId and stageName are
     * passed through as strings without any checks here.
     */
    public void getBracketsBySectorAndStage(int tournament_id, String sectorId, String stageName, OnResponseListener<BracketsResponse> onResponseListener){
        getAuthorizedApiConnector().getBracketsBySectorAndStage(tournament_id,sectorId,stageName).enqueue(new Callback<BracketsResponse>() {
            @Override
            public void onResponse(Call<BracketsResponse> call, Response<BracketsResponse> response) {
                if (response.isSuccessful()) {
                    onResponseListener.onSuccess(response.body());
                }  else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    onResponseListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<BracketsResponse> call, Throwable t) {
                onResponseListener.onFailure(null);
            }

        });
    }

    /**
     * Loads the participant list with the common mapping. A 2xx response passes the list, an error
     * status passes an ErrorMessage with code and text, and a transport failure passes null.
     */
    public void getParticipantOfTournament(int tournament_id, OnResponseListener<List<Participant>> onResponseListener){
        getAuthorizedApiConnector().getParticipantsOfTournament(tournament_id).enqueue(new Callback<List<Participant>>() {
            @Override
            public void onResponse(Call<List<Participant>> call, Response<List<Participant>> response) {
                if (response.isSuccessful()) {
                    onResponseListener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = new ErrorMessage();
                    errorMessage.setStatus(response.raw().code());
                    errorMessage.setTitle(response.raw().message());
                    onResponseListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<List<Participant>> call, Throwable t) {
                onResponseListener.onFailure(null);
            }
        });

    }
}
