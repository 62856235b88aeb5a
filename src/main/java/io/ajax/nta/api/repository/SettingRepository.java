/*
 * Wraps the app's REST endpoints behind one shared repository so that screens can ask for
 * settings, tutorials, tournaments, matches, news and legal text without touching Retrofit
 * directly. Each public method gets a connector from RemoteRepository, enqueues an asynchronous
 * call and turns the outcome into OnResponseListener callbacks. A 2xx body goes to onSuccess,
 * sometimes after taking out its data field. A non-2xx status goes to onFailure with the result of
 * ErrorUtils.parseError. A transport failure mostly goes to onFailure with null. Two paths have
 * side effects beyond the listener: the push-token call can end in a full logout, and
 * loadLegalInfo fills LegalDataPreferences with HTML pages built from the privacy endpoint.
 */
package io.ajax.nta.api.repository;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.facebook.login.LoginManager;

import io.ajax.nta.api.BaseData;
import io.ajax.nta.api.ErrorUtils;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.FAQResponse;
import io.ajax.nta.api.model.GameAccount;
import io.ajax.nta.api.model.HtmlAboutAppResponse;
import io.ajax.nta.api.model.HtmlResponse;
import io.ajax.nta.api.model.UserSetting;
import io.ajax.nta.modals.AjaxNewsModel.NewsDetailReponse;
import io.ajax.nta.modals.AjaxNewsModel.NewsReponse;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeamReponse;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeamTabReponse;
import io.ajax.nta.modals.AjaxTeamModel.DetailPersonReponse;
import io.ajax.nta.modals.HomeModel.HomeDataResponse;
import io.ajax.nta.modals.Match.ImageMatchParam;
import io.ajax.nta.modals.Match.MeetByeResponse;
import io.ajax.nta.modals.Match.NextMatchResponse;
import io.ajax.nta.modals.Match.ScoreParrameter;
import io.ajax.nta.modals.Profile.SortInfoDataResponse;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.TourMatchResponse;
import io.ajax.nta.modals.TournamentModel.TournamentResponse;
import io.ajax.nta.modals.TutorialModel.TutorialResponse;
import io.ajax.nta.modals.UserModel.AddConsoleResponse;
import io.ajax.nta.modals.UserModel.ConsoleParam;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.modules.Main.Account.mystats.UserStatsResponse;
import io.ajax.nta.modules.Main.CenterMenu.LegalDataPreferences;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.termsandconditions.TermsData;
import io.ajax.nta.modules.Main.CenterMenu.quiz.Question;
import io.ajax.nta.modules.Main.CenterMenu.quiz.QuizResponse;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.leader_board.ParticipantRanked;
import io.ajax.nta.modules.Main.Tournament.tournament_info.MatchesResponse;
import io.ajax.nta.modules.Main.Tournament.tournament_info.filter.CurrentStageAndSectorResponse;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no field but the shared instance, so every method is independent and can be called in any
 * order; results arrive later through the listener, never as a return value.
 */
public class SettingRepository extends RemoteRepository {



    /**
     * Created lazily by getInstance and then reused; the private constructor makes getInstance the
     * only way to obtain a SettingRepository.
     */
    private static SettingRepository sInstance;

    public static SettingRepository getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (sInstance == null) {
            sInstance = new SettingRepository();
        }
        return sInstance;
    }

    private SettingRepository() {

    }


    /**
     * Hands the HtmlAboutAppResponse body over unchanged on 2xx; for an empty body Retrofit yields
     * null, which then reaches onSuccess as null.
     */
    public void getAboutApp(final OnResponseListener<HtmlAboutAppResponse> listener) {
        getAuthorizedApiConnector().getAboutApp().enqueue(new Callback<HtmlAboutAppResponse>() {
            @Override
            public void onResponse(Call<HtmlAboutAppResponse> call, Response<HtmlAboutAppResponse> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    // Any non-2xx status goes through ErrorUtils.parseError, and the ErrorMessage
                    // it returns is forwarded without any check here.
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<HtmlAboutAppResponse> call, Throwable t) {
                // Transport failures such as a dropped connection report null instead of an
                // ErrorMessage, so every listener here must accept a null argument in onFailure.
                listener.onFailure(null);
            }
        });
    }

    /**
     * Reports true only when the body and its data field are both non-null. A non-2xx status
     * reaches onFailure with a parsed message. A transport failure reaches onFailure with the
     * exception message.
     */
    public void checkPhoneNumberExists(final OnResponseListener<Boolean> listener) {
        // Only whether a data value is present matters; the String inside it is never read, so any
        // non-null value, even an empty one, yields true.
        getAuthorizedApiConnector().getPhoneNumber().enqueue(new Callback<BaseData<String>>() {
            @Override
            public void onResponse(Call<BaseData<String>> call, Response<BaseData<String>> response) {

                // The error branch is tested first, so a failed request can never be reported as
                // false; listeners see either a parsed error or a definite true/false.
                if (!response.isSuccessful()) {
                    listener.onFailure(ErrorUtils.parseError(response));
                } else if (response.body() != null && response.body().getData() != null) {
                    listener.onSuccess(true);
                }
                else {
                    // Reached by a 2xx whose body is missing or whose data field is null, for
                    // example an empty 200 response.
                    listener.onSuccess(false);
                }
            }

            @Override
            public void onFailure(Call<BaseData<String>> call, Throwable t) {
                // Unlike most methods here, this wraps the exception message in a new
                // ErrorMessage, so the listener gets an object rather than null on a transport
                // failure.
                listener.onFailure(new ErrorMessage(t.getMessage()));
            }
        });
    }

    /**
     * Sends the number and ignores the outcome: both callbacks are empty, so the caller never
     * learns whether it was stored. checkPhoneNumberExists is the method in this class that can
     * read the state back afterwards.
     */
    public void savePhoneNumber(String phoneNumber) {
        getAuthorizedApiConnector().setPhoneNumber(phoneNumber).enqueue(new Callback<BaseData<String>>() {
            @Override
            public void onResponse(Call<BaseData<String>> call, Response<BaseData<String>> response) {

            }

            @Override
            public void onFailure(Call<BaseData<String>> call, Throwable t) {

            }
        });
    }

    /**
     * This method and getPrivacy are the two methods that use getApiConnector instead of
     * getAuthorizedApiConnector. The Integer body is forwarded as is, or as null if the response
     * has no body.
     */
    public void getActualAndroidVersion(final OnResponseListener<Integer> listener) {

        getApiConnector().getActualVersion().enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);

                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Also uses getApiConnector. loadLegalInfo calls this and reads the privacy, about and terms
     * fields from getRes() of the result, so one response feeds all three cached pages.
     */
    public void getPrivacy(final OnResponseListener<HtmlResponse> listener) {
        getApiConnector().getPrivacy().enqueue(new Callback<HtmlResponse>() {
            @Override
            public void onResponse(Call<HtmlResponse> call, Response<HtmlResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<HtmlResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The FAQ list reaches onSuccess exactly as deserialised; an empty JSON array gives an empty
     * list, and an empty body gives null.
     */
    public void getFAQ(final OnResponseListener<List<FAQResponse>> listener) {
        getAuthorizedApiConnector().getFAQ().enqueue(new Callback<List<FAQResponse>>() {
            @Override
            public void onResponse(Call<List<FAQResponse>> call, Response<List<FAQResponse>> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<List<FAQResponse>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The float rating is truncated toward zero before sending: 4.9 becomes 4 and 0.5 becomes 0,
     * so half-star ratings lose their fraction.
     */
    public void userRateApp(float rate, final OnResponseListener<Void> listener) {

        getAuthorizedApiConnector().userRateApp((int) rate).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    /**
     * Calls with a Void body always pass null to onSuccess, because Retrofit gives no value for
     * Void; the callback firing is the only success signal.
     */
    public void increNumberView(int id, final OnResponseListener<Void> listener) {

        getAuthorizedApiConnector().increNumberView(id).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });


    }

    /**
     * Same pattern as increNumberView: the tutorial id goes through unchanged, and success carries
     * no data.
     */
    public void unlockTutorial(int tutorialId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().unlockTutorial(tutorialId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The three values go to the connector in the given order with no range checks, so a negative
     * duration or a repeated finish flag is left to the server to accept or reject.
     */
    public void trackingPlay(int id, int currentDuration, boolean isFinish, final OnResponseListener<Void> listener) {

        getAuthorizedApiConnector().trackingPlay(id, currentDuration, isFinish).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    /**
     * An HTTP error reaches onFailure with a parsed message. A transport failure reaches onFailure
     * with null.
     */
    public void getUserStats(final OnResponseListener<UserStatsResponse> listener) {
        getAuthorizedApiConnector().getUserStats().enqueue(new Callback<UserStatsResponse>() {
            @Override
            public void onResponse(Call<UserStatsResponse> call, Response<UserStatsResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<UserStatsResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The listener's type differs from the call's type: the QuizResponse wrapper is opened here
     * and only its getData() list reaches onSuccess.
     */
    public void getAllQuizQuestions(final OnResponseListener<List<Question>> listener) {
        getAuthorizedApiConnector().getAllQuizQuestions().enqueue(new Callback<QuizResponse>() {
            @Override
            public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body().getData());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<QuizResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * startMatch and finishMatch send the same three ids in the same order, sector first. Because
     * all three are int, a caller that swaps them compiles fine and the mistake only shows on the
     * server side.
     */
    public void startMatch(int sectorId, int stageId, int matchId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().startMatch(sectorId, stageId, matchId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Mirrors startMatch with the finish endpoint; the handling of success and failure is
     * identical.
     */
    public void finishMatch(int sectorId, int stageId, int matchId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().finishMatch(sectorId, stageId, matchId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The connector method is getNewMatch; the TourMatchDTO inside the NextMatchResponse wrapper
     * is opened here before reaching the listener.
     */
    public void getNextMatch(int tournamentId, final OnResponseListener<TourMatchDTO> listener) {
        getAuthorizedApiConnector().getNewMatch(tournamentId).enqueue(new Callback<NextMatchResponse>() {
            @Override
            public void onResponse(Call<NextMatchResponse> call, Response<NextMatchResponse> response) {
                // Success needs both a 2xx status and a body status field of 200. For example,
                // HTTP 200 with status 404 in the body takes the parseError path just like an HTTP
                // error.
                if (response.isSuccessful() && response.body().getStatus() == 200) {
                    listener.onSuccess(response.body().getData());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<NextMatchResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Sends only the match id; success carries no data.
     */
    public void getGiveUpGame(int matchId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().getGiveUpGame(matchId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Score and user id travel in pairs: userScore1 belongs to userIdScore1 and userScore2 to
     * userIdScore2. ScoreParrameter takes all five in the parameter order shown, so keep that
     * order when adding fields.
     */
    public void submitScore(int matchId, int userScore1, int userIdScore1, int userScore2, int userIdScore2, final OnResponseListener<Void> listener) {
        ScoreParrameter param = new ScoreParrameter(matchId, userScore1, userIdScore1, userScore2, userIdScore2);
        getAuthorizedApiConnector().submitScore(param).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The image arrives already Base64-encoded; this method neither encodes, checks nor shrinks it
     * and only packs it into ImageMatchParam with the ids.
     */
    public void submitImage(int matchId, int userId, int userIdScore2, String base64Image, final OnResponseListener<Void> listener) {
        ImageMatchParam param = new ImageMatchParam(matchId, userId, userIdScore2, base64Image);
        getAuthorizedApiConnector().upLoadMatchImg(param).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The nickname string is passed through untouched; any length or character rules are left to
     * the server, whose rejection arrives as a parsed ErrorMessage.
     */
    public void changeNickName(String nickName, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().changeNickName(nickName).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Selects an existing game account by id; compare addGameAccount, which creates one and
     * returns it.
     */
    public void updateCurrentConsole(int gameAccountId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().updateCurrentConsole(gameAccountId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Deletion by game account id; a success callback carries no data, so callers refresh their
     * own lists afterwards.
     */
    public void deleteConsole(int gameAccountId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().deleteConsole(gameAccountId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Sends only the character id and reports success without data.
     */
    public void updateCharacter(int characterId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().updateCharacter(characterId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    /**
     * Unlike updateCurrentConsole, this also sends a console identifier string alongside the game
     * account id.
     */
    public void updateConsole(int gameAccountId, String consoleId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().updateConsole(gameAccountId, consoleId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    /**
     * joinTournament and unsubTournament take only the tournament id and share the same result
     * handling.
     */
    public void joinTournament(int tournamentId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().joinTournament(tournamentId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    /**
     * Counterpart of joinTournament using the unsubscribe endpoint.
     */
    public void unsubTournament(int tournamentId, final OnResponseListener<Void> listener) {
        getAuthorizedApiConnector().unsubTournament(tournamentId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The SortInfoDataResponse body is forwarded whole; no field is taken out of it here.
     */
    public void getSortInfo(final OnResponseListener<SortInfoDataResponse> listener) {
        getAuthorizedApiConnector().getSortInfo().enqueue(new Callback<SortInfoDataResponse>() {
            @Override
            public void onResponse(Call<SortInfoDataResponse> call, Response<SortInfoDataResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<SortInfoDataResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Here the body is the TourMatchDTO itself, whereas getNextMatch takes one out of a wrapper;
     * both feed listeners of the same type.
     */
    public void getDetailTourMatch(int matchId, final OnResponseListener<TourMatchDTO> listener) {
        getAuthorizedApiConnector().getDetailTourMatch(matchId).enqueue(new Callback<TourMatchDTO>() {
            @Override
            public void onResponse(Call<TourMatchDTO> call, Response<TourMatchDTO> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<TourMatchDTO> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    /**
     * Calls the connector's getListMyMatches with the tournament id and forwards the
     * TourMatchResponse.
     */
    public void getListMyTourMatchDTO(int tournamentId, final OnResponseListener<TourMatchResponse> listener) {

        getAuthorizedApiConnector().getListMyMatches(tournamentId).enqueue(new Callback<TourMatchResponse>() {
            @Override
            public void onResponse(Call<TourMatchResponse> call, Response<TourMatchResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }


            @Override
            public void onFailure(Call<TourMatchResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The MatchesResponse body reaches the listener unchanged; HTTP errors are parsed and
     * transport failures give null.
     */
    public void getAllTournamentMatches(int tournamentId, String flag, final OnResponseListener<MatchesResponse> listener){
        getAuthorizedApiConnector().getAllTournamentMatches("A", tournamentId).enqueue(new Callback<MatchesResponse>() {
            @Override
            public void onResponse(Call<MatchesResponse> call, Response<MatchesResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }


            @Override
            public void onFailure(Call<MatchesResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The four ints go to getListAllMatches in the order tournamentId, timelineType, matchType,
     * sort; this method does not check their values.
     */
    public void getListAllTourMatchDTO(int tournamentId, int timelineType, int matchType, int sort, final OnResponseListener<TourMatchResponse> listener) {

        getAuthorizedApiConnector().getListAllMatches(tournamentId, timelineType, matchType, sort).enqueue(new Callback<TourMatchResponse>() {
            @Override
            public void onResponse(Call<TourMatchResponse> call, Response<TourMatchResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }


            @Override
            public void onFailure(Call<TourMatchResponse> call, Throwable t) {
                // Unlike its siblings, a transport failure here produces a constructed
                // ErrorMessage rather than null, so this listener always receives an object.
                listener.onFailure(new ErrorMessage("error", "title", 5));
            }
        });
    }

    /**
     * Fetches TermsData for display; unlike loadLegalInfo, nothing is written to
     * LegalDataPreferences.
     */
    public void loadTermsAndConditions(final OnResponseListener<TermsData> listener) {

        getAuthorizedApiConnector().getTermsAndConditions().enqueue(new Callback<TermsData>() {
            @Override
            public void onResponse(Call<TermsData> call, Response<TermsData> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = ErrorUtils.parseError(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<TermsData> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Returns the about-app text as a list of strings, forwarded unchanged.
     */
    public void loadAboutAppTexts(final OnResponseListener<List<String>> listener) {

        getAuthorizedApiConnector().getAboutAppTexts().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = ErrorUtils.parseError(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Same shape as loadAboutAppTexts but for the privacy policy endpoint.
     */
    public void loadPrivacyPolicyText(final OnResponseListener<List<String>> listener) {

        getAuthorizedApiConnector().getPrivacyPolicy().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage errorMessage = ErrorUtils.parseError(response);
                    listener.onFailure(errorMessage);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Stage names for one tournament as an ArrayList; getSectorsForTournament below is the same
     * call for sectors.
     */
    public void getStagesForTournament(int tournamentId, final OnResponseListener<ArrayList<String>> listener) {

        getAuthorizedApiConnector().getStageNames(tournamentId).enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Sector names for one tournament, with the same result handling as getStagesForTournament.
     */
    public void getSectorsForTournament(int tournamentId, final OnResponseListener<ArrayList<String>> listener) {

        getAuthorizedApiConnector().getSectorNames(tournamentId).enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Stage and sector ids travel as strings, so any joining of several ids is up to the caller.
     * The nested map from the body is forwarded without change.
     */
    public void getMatchesBySectorOrStage(int tournamentId, String stageIds, String sectorIds, final OnResponseListener<Map<String, Map<String, List<TourMatchDTO>>>> listener) {
        getAuthorizedApiConnector().getMatchesByStageOrSector(tournamentId, stageIds, sectorIds).enqueue(new Callback<Map<String, Map<String, List<TourMatchDTO>>>>() {
            @Override
            public void onResponse(Call<Map<String, Map<String, List<TourMatchDTO>>>> call, Response<Map<String, Map<String, List<TourMatchDTO>>>> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Map<String, Map<String, List<TourMatchDTO>>>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * The five arguments go to the connector in this exact order; query is sent as given, and an
     * empty string is not treated specially here.
     */
    public void searchForMatches(int category, String query, int tournamentId, int stageId, int sectorId, final OnResponseListener<TourMatchResponse> listener) {

        getAuthorizedApiConnector().searchForMatches(category, query, tournamentId, stageId, sectorId).enqueue(new Callback<TourMatchResponse>() {
            @Override
            public void onResponse(Call<TourMatchResponse> call, Response<TourMatchResponse> response) {

                if (response.isSuccessful()) {

                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<TourMatchResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    /**
     * HTTP errors reach onFailure with a parsed message, and a transport failure with null.
     */
    public void getRankedParticipants(int tournamentId, final OnResponseListener<List<ParticipantRanked>> listener) {

        // The ranked list is forwarded in the order the server sends it; nothing here sorts or
        // filters it.
        getAuthorizedApiConnector().getAllRankedParticipants(tournamentId).enqueue(new Callback<List<ParticipantRanked>>() {
            @Override
            public void onResponse(Call<List<ParticipantRanked>> call, Response<List<ParticipantRanked>> response) {

                if (response.isSuccessful()){
                    listener.onSuccess(response.body());
                }
                else{
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<List<ParticipantRanked>> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Same pattern: HTTP errors reach onFailure, and a transport failure reaches onFailure with null.
     */
    public void getCurrentStateOfUser(int tournamentId, final OnResponseListener<CurrentStageAndSectorResponse> listener) {

        // Asks for the caller's current stage and sector in the given tournament and forwards the
        // response object whole.
        getAuthorizedApiConnector().getMyCurrentState(tournamentId).enqueue(new Callback<CurrentStageAndSectorResponse>() {
            @Override
            public void onResponse(Call<CurrentStageAndSectorResponse> call, Response<CurrentStageAndSectorResponse> response) {

                if (response.isSuccessful()){
                    listener.onSuccess(response.body());
                }
                else{
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<CurrentStageAndSectorResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * getUserSetting and updateUserSetting form a read-modify-write pair: the UserSetting fetched
     * here is what updateUserSetting sends back.
     */
    public void getUserSetting(final OnResponseListener<UserSetting> listener) {

        getAuthorizedApiConnector().getUserSetting().enqueue(new Callback<UserSetting>() {
            @Override
            public void onResponse(Call<UserSetting> call, Response<UserSetting> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<UserSetting> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }


    /**
     * The listener comes first in this signature, unlike most methods here; tabPos selects one of
     * several listing endpoints, and page and deviceType are sent unchanged to each.
     */
    public void getListTutorial(final OnResponseListener<TutorialResponse> listener, int tabPos, int page, String deviceType) {

        Call<TutorialResponse> tutorialResponseCall;

        // Mapping: 1 all, 2 mine, 3 upcoming, 4 top free, 5 top paid, 6 all free, 7 all paid. For
        // example, tabPos 5 with page 2 calls getTopPaidTutorials(2, deviceType).
        switch (tabPos) {
            case 1:
                tutorialResponseCall = getAuthorizedApiConnector().getAllTutorials(page, deviceType);
                break;
            case 2:
                tutorialResponseCall = getAuthorizedApiConnector().getMyTutorials(page, deviceType);
                break;
            case 3:
                tutorialResponseCall = getAuthorizedApiConnector().getUpcomingTutorials(page, deviceType);
                break;
            case 4:
                tutorialResponseCall = getAuthorizedApiConnector().getTopFreeTutorials(page, deviceType);
                break;
            case 5:
                tutorialResponseCall = getAuthorizedApiConnector().getTopPaidTutorials(page, deviceType);
                break;
            case 6:
                tutorialResponseCall = getAuthorizedApiConnector().getAllFreeTutorials(page, deviceType);
                break;
            case 7:
                tutorialResponseCall = getAuthorizedApiConnector().getAllPaidTutorials(page, deviceType);
                break;
            // Any other tabPos, such as 0 or 8, falls back to the same call as tab 1 instead of
            // failing.
            default:
                tutorialResponseCall = getAuthorizedApiConnector().getAllTutorials(page, deviceType);
                break;

        }
        // The call is enqueued only after the switch has chosen it, so all seven tabs share one
        // result handler.
        tutorialResponseCall.enqueue(new Callback<TutorialResponse>() {
            @Override
            public void onResponse(Call<TutorialResponse> call, Response<TutorialResponse> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<TutorialResponse> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }

    public void changePassword(String oldPass, String newPass, final OnResponseListener<Void> listener) {
        // The body is a plain map with the keys currentPassword and newPassword; renaming either
        // key changes what the server receives.
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPassword", oldPass);
        map.put("newPassword", newPass);
        getAuthorizedApiConnector().changePass(map).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Checks run in order: a null response gives onFailure(null), a non-2xx gives a
                // parsed error and returns early, and only then does success reach the listener.
                if (response == null) {
                    listener.onFailure(null);
                    return;
                }
                if (!response.isSuccessful()) {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                    return;
                }
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    public void addGameAccount(String gameId, int tournamentId, final OnResponseListener<GameAccount> listener) {
        // The game id and tournament id are packed into ConsoleParam before the call.
        ConsoleParam param = new ConsoleParam(gameId, tournamentId);
        getAuthorizedApiConnector().addGameAccount(param).enqueue(new Callback<AddConsoleResponse>() {
            @Override
            public void onResponse(Call<AddConsoleResponse> call, Response<AddConsoleResponse> response) {

                // Same guard order as changePassword: null, then an error status, then success.
                if (response == null) {
                    listener.onFailure(null);
                    return;
                }
                if (!response.isSuccessful()) {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                    return;
                }
                if (response.isSuccessful()) {
                    // onSuccess receives only the GameAccount taken out of the AddConsoleResponse
                    // wrapper, not the wrapper itself.
                    listener.onSuccess(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<AddConsoleResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * tabPos 2 lists the user's own tournaments; 1 and every other value list all of them. page
     * and size go to either endpoint unchanged.
     */
    public void getListTournament(final OnResponseListener<TournamentResponse> listener, int tabPos, int page, int size) {
        Call<TournamentResponse> tournamentResponseCall;
        switch (tabPos) {
            case 1:
                tournamentResponseCall = getAuthorizedApiConnector().getAllTournament(page, size);
                break;
            case 2:
                tournamentResponseCall = getAuthorizedApiConnector().getMyTournament(page, size);
                break;
            // The default case repeats case 1, so an unexpected tab shows all tournaments.
            default:
                tournamentResponseCall = getAuthorizedApiConnector().getAllTournament(page, size);


        }
        tournamentResponseCall.enqueue(new Callback<TournamentResponse>() {
            @Override
            public void onResponse(Call<TournamentResponse> call, Response<TournamentResponse> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<TournamentResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }

    /**
     * The HomeDataResponse body is forwarded whole.
     */
    public void getHomePageData(final OnResponseListener<HomeDataResponse> listener) {
        getAuthorizedApiConnector().getHomePageData().enqueue(new Callback<HomeDataResponse>() {
            @Override
            public void onResponse(Call<HomeDataResponse> call, Response<HomeDataResponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<HomeDataResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });

    }


    public void updateUserSetting(UserSetting userSetting, final OnResponseListener<Void> listener) {

        // The whole UserSetting object is sent, so fields the caller left unchanged are sent back
        // as they are.
        getAuthorizedApiConnector().updateUserSetting(userSetting).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }

    /**
     * Registers the push token together with the device's standard-time UTC offset in whole hours.
     * The app then logs out only when isLogout is true, whatever the result, so a failed token
     * registration keeps the user signed in.
     */
    public void callApiPushTokenDeviceNotification(final AppCompatActivity activity, String deviceUID, String deviceToken, TimeZone timeZone, final boolean isLogout) {

        // getRawOffset gives the zone's standard offset in milliseconds, without daylight saving,
        // so the value sent stays the same all year.
        int offset = timeZone.getRawOffset();
        // Integer division truncates toward zero: +5:30 is 19800000 ms and gives 5, and −3:30 is
        // −12600000 ms and gives −3. Half-hour parts are dropped.
        int offsetHours = offset / (1000 * 60 * 60);
        String strTimeOffset;
        // The sign is chosen from the full millisecond offset, not from the hours. For example,
        // −0:30 gives offsetHours 0 but still takes the negative branch and produces "-0".
        if (offset > 0) {

            strTimeOffset = "+" + offsetHours;

        } else if (offset < 0) {
            // Negating the already negative hour count avoids a doubled minus sign: −3 becomes
            // "-3" rather than "--3".
            strTimeOffset = "-" + (-offsetHours);
        } else {
            // Only an exact zero offset such as UTC produces "0".
            strTimeOffset = "0";
        }
        // The listener-free call reports nothing to the caller; its only visible effect is the
        // optional logout in the callbacks below.
        getAuthorizedApiConnector().pushNotificationDeviceToken(deviceUID, deviceToken, strTimeOffset).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    if (isLogout) {
                        logout(activity);
                    }
                } else if (isLogout) {
                    // A non-2xx still completes a requested logout.
                    logout(activity);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A transport failure also completes a requested logout.
                if (isLogout) {
                    logout(activity);
                }
            }
        });

    }

    /**
     * Shared logout steps, used only by callApiPushTokenDeviceNotification. The MainActivity step
     * runs only when the given context is that activity; the prefs, Facebook-login and navigation
     * steps run for any context.
     */
    private void logout(Context con) {
        if (con instanceof MainActivity) {
            ((MainActivity) con).offLine();

        }
        // The stored token is set to an empty string and the user id to −1 rather than removed, so
        // any code that reads these keys sees those values after logout.
        SharedPrefsUtil.getInstance().put("TOKEN", "");
        SharedPrefsUtil.getInstance().put("USER_ID", -1);
        // Also signs out of the Facebook SDK's LoginManager, so the next login does not silently
        // reuse that session.
        LoginManager.getInstance().logOut();

        Intent intent = new Intent(con, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK; together they
        // drop the existing task, so Back from the login screen cannot return to signed-in
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        con.startActivity(intent);
    }

    public void getPushNotification(final OnResponseListener<Void> listener, Integer id, boolean seen) {
        // id is a boxed Integer and is passed on as is, together with the seen flag; success
        // carries no data.
        getAuthorizedApiConnector().getPushNotification(id, seen).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);

            }
        });

    }

    public void handleMeetByteInMatch(int matchId, final OnResponseListener<Long> listener) {
        // Only the Long taken from MeetByeResponse.getData() reaches onSuccess, not the wrapper.
        getAuthorizedApiConnector().handleMeetByteInMatch(matchId).enqueue(new Callback<MeetByeResponse>() {
            @Override
            public void onResponse(Call<MeetByeResponse> call, Response<MeetByeResponse> response) {

                if (response.isSuccessful()) {
                    listener.onSuccess(response.body().getData());
                } else {

                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<MeetByeResponse> call, Throwable t) {
                listener.onFailure(null);
            }
        });
    }


    //get list tab ajax team
    public void getListTabAjaxTeam(final OnResponseListener<AjaxTeamTabReponse> listener ){
        // Same pattern as the other fetches: the body goes through unchanged, HTTP errors are
        // parsed, and transport failures give null.
        getAuthorizedApiConnector().getListTabAjaxTeam().enqueue(new Callback<AjaxTeamTabReponse>() {
            @Override
            public void onResponse(Call<AjaxTeamTabReponse> call, Response<AjaxTeamTabReponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<AjaxTeamTabReponse> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }

    //get list person by tab
    public void getListPersonByTab(final int tabId, final int page, final int limit, final OnResponseListener<AjaxTeamReponse> listener){
        // tabId, page and limit are sent as given; this method does not check paging bounds.
        getAuthorizedApiConnector().getListPersonByTab(tabId, page, limit).enqueue(new Callback<AjaxTeamReponse>() {
            @Override
            public void onResponse(Call<AjaxTeamReponse> call, Response<AjaxTeamReponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<AjaxTeamReponse> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }

    //get detail person
    public void getDetailPerson(final int id , final OnResponseListener<DetailPersonReponse> listener){
        // Takes a person id and forwards the DetailPersonReponse body whole.
        getAuthorizedApiConnector().getDetailPerson(id).enqueue(new Callback<DetailPersonReponse>() {
            @Override
            public void onResponse(Call<DetailPersonReponse> call, Response<DetailPersonReponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<DetailPersonReponse> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }

    //get list news
    public void getListNews(final int page , final int limit , final OnResponseListener<NewsReponse> listener){
        // Paged news list; page and limit go to the connector unchanged.
        getAuthorizedApiConnector().getListNews(page, limit).enqueue(new Callback<NewsReponse>() {
            @Override
            public void onResponse(Call<NewsReponse> call, Response<NewsReponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<NewsReponse> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }

    //get news detail
    public void getNewsDetail(final int newsId , final OnResponseListener<NewsDetailReponse> listener){
        // Takes a news id and forwards the detail body whole.
        getAuthorizedApiConnector().getNewsDetail(newsId).enqueue(new Callback<NewsDetailReponse>() {
            @Override
            public void onResponse(Call<NewsDetailReponse> call, Response<NewsDetailReponse> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<NewsDetailReponse> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }

    //set news favorite
    public void setFavoriteNews(final int newsId , final OnResponseListener<Void> listener){
        // Sends the toggle request togleFavouriteState, which takes only the id and no target
        // state; setUnFavoriteNews below sends the very same request.
        getAuthorizedApiConnector().togleFavouriteState(newsId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }

    //set news unfavorite
    public void setUnFavoriteNews(final int newsId , final OnResponseListener<Void> listener){
        // Identical request to setFavoriteNews, since both use togleFavouriteState with only the
        // news id. The result therefore depends on the server's current state for that news item.
        getAuthorizedApiConnector().togleFavouriteState(newsId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    ErrorMessage mes = ErrorUtils.parseError(response);
                    listener.onFailure(mes);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailure(null);

            }
        });
    }

    /**
     * Fills the legal-text cache only when it is incomplete. Nothing is returned and no listener
     * is taken; callers read LegalDataPreferences afterwards, once the request has finished.
     */
    public void loadLegalInfo() {

        String about = LegalDataPreferences.getInstance().getAboutApp();
        String privacy = LegalDataPreferences.getInstance().getPrivacyPolicy();
        String termsandconditions = LegalDataPreferences.getInstance().getTermsAndConditions();


        // One missing page is enough to refetch and overwrite all three, because a single privacy
        // response carries all of them.
        if (about.isEmpty() || privacy.isEmpty() || termsandconditions.isEmpty()) {
            // Calls through getInstance rather than this, which reaches the same shared object.
            SettingRepository.getInstance().getPrivacy(new OnResponseListener<HtmlResponse>() {
                @Override
                public void onSuccess(HtmlResponse response) {
                    try {
                        // Each page is saved as a full HTML document: a style header with a
                        // bundled font, justified medium text and black paragraphs, then the
                        // server's fragment, then closing tags.
                        LegalDataPreferences.getInstance().savePrivacyPolicy(String.format("%s%s%s", "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_res/font/akrobat_regular.otf\")}body {font-family: MyFont;font-size: medium;text-align: justify;} p {color: black;}</style></head><body>", response.getRes().getPrivacy() , "</body></html>"));
                        // The about-app page gets the same wrapper, so all three cached pages look
                        // alike when rendered.
                        LegalDataPreferences.getInstance().saveAboutApp(String.format("%s%s%s", "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_res/font/akrobat_regular.otf\")}body {font-family: MyFont;font-size: medium;text-align: justify;} p {color: black;}</style></head><body>", response.getRes().getAboutApp() , "</body></html>"));
                        LegalDataPreferences.getInstance().saveTermsAndConditions(String.format("%s%s%s", "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_res/font/akrobat_regular.otf\")}body {font-family: MyFont;font-size: medium;text-align: justify;} p {color: black;}</style></head><body>", response.getRes().getTermsAndConditions() , "</body></html>"));
                    } catch (Exception e) {
                        // One try covers all three saves, so an exception from a later one, for
                        // instance a null getRes(), leaves the earlier saves in place and skips
                        // the rest.
                        e.printStackTrace();
                    }
                }

                // Failures are ignored. The cache keeps whatever it had, and a later loadLegalInfo
                // call tries again, because the isEmpty test still holds.
                @Override
                public void onFailure(ErrorMessage msg) {

                }
            });
        }
    }
}
