/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface: each abstract method
 * binds one verb and path to a typed Call, and Retrofit generates the implementation from the
 * annotations at runtime. Calling a method sends nothing. The returned Call runs only on execute
 * or enqueue, and each Call instance runs once. Query, path and body arguments are encoded by
 * Retrofit and the client's registered converter, and response bodies decode into the imported
 * model types. A failed response can be turned into an ErrorMessage with ErrorUtils.parseError.
 */
package io.ajax.nta.api;

import io.ajax.nta.api.model.AccountData;
import io.ajax.nta.api.model.AgendaResponse;
import io.ajax.nta.api.model.AvailableQuizResponse;
import io.ajax.nta.api.model.BadgesResponce;
import io.ajax.nta.api.model.CheckExist;
import io.ajax.nta.api.model.CoinHistoryResponse;
import io.ajax.nta.api.model.Country;
import io.ajax.nta.api.model.ExitQuizRequest;
import io.ajax.nta.api.model.FAQResponse;
import io.ajax.nta.api.model.HtmlAboutAppResponse;
import io.ajax.nta.api.model.HtmlResponse;
import io.ajax.nta.api.model.InstaResponse;
import io.ajax.nta.api.model.QuizAnswerQuestionRequest;
import io.ajax.nta.api.model.QuizResultResponse;
import io.ajax.nta.api.model.ResetPasswordInitResponse;
import io.ajax.nta.api.model.ResponseUploadAvatar;
import io.ajax.nta.api.model.SendMessageRequest;
import io.ajax.nta.api.model.TutorialSingleResponse;
import io.ajax.nta.api.model.UserSetting;
import io.ajax.nta.api.params.Characters;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.modals.AjaxNewsModel.FilteredNewsRequest;
import io.ajax.nta.modals.AjaxNewsModel.NewsDetailReponse;
import io.ajax.nta.modals.AjaxNewsModel.NewsReponse;
import io.ajax.nta.modals.AjaxNewsModel.PopularTagsResponse;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeamReponse;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeamTabReponse;
import io.ajax.nta.modals.AjaxTeamModel.DetailPersonReponse;
import io.ajax.nta.modals.HomeModel.HomeDataResponse;
import io.ajax.nta.modals.Match.ImageMatchParam;
import io.ajax.nta.modals.Match.MeetByeResponse;
import io.ajax.nta.modals.Match.NextMatchResponse;
import io.ajax.nta.modals.Match.ScoreParrameter;
import io.ajax.nta.modals.Profile.CouponsResponse;
import io.ajax.nta.modals.Profile.ProfileDataResponse;
import io.ajax.nta.modals.Profile.ReportParrameter;
import io.ajax.nta.modals.Profile.SortInfoDataResponse;
import io.ajax.nta.modals.TournamentModel.BracketsResponse;
import io.ajax.nta.modals.TournamentModel.MatchResponse;
import io.ajax.nta.modals.TournamentModel.RuleInfo;
import io.ajax.nta.modals.TournamentModel.SectorReponse;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.TourMatchResponse;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TournamentModel.TournamentCheckIn;
import io.ajax.nta.modals.TournamentModel.TournamentRegionResponse;
import io.ajax.nta.modals.TournamentModel.TournamentResponse;
import io.ajax.nta.modals.TutorialModel.TutorialCategoryResponse;
import io.ajax.nta.modals.TutorialModel.TutorialInfluencersResponse;
import io.ajax.nta.modals.TutorialModel.TutorialResponse;
import io.ajax.nta.modals.UserModel.AddConsoleResponse;
import io.ajax.nta.modals.UserModel.ConsoleParam;
import io.ajax.nta.modals.UserModel.DataLogin;
import io.ajax.nta.modals.UserModel.InboxRespon;
import io.ajax.nta.modules.Login.TokenData;
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxData;
import io.ajax.nta.modules.Main.Account.mystats.UserStatsResponse;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.termsandconditions.TermsData;
import io.ajax.nta.modules.Main.CenterMenu.quiz.QuizResponse;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.Participant;
import io.ajax.nta.modules.Main.Tournament.leader_board.ParticipantRanked;
import io.ajax.nta.modules.Main.Tournament.tournament_info.MatchesResponse;
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.MessageToModerator;
import io.ajax.nta.modules.Main.Tournament.tournament_info.filter.CurrentStageAndSectorResponse;
import io.ajax.nta.modules.Register.AdditionalDataForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths that start with a slash resolve from the host root and ignore any path in the base URL.
 * Paths without one, such as api/app-settings/about-app, are appended to the base URL's path. When
 * the base URL's path is just the root, both forms give the same URL.
 */
public interface ApiInterface {
    //Account
    //------------------------------------------------------------------------------------------------
    @GET("/api/ajax-characters/getAll")
    Call<List<Characters>> getCharacters();

    /**
     * Relative path, and the body is decoded as a plain list of strings. getAboutApp instead
     * returns an HtmlAboutAppResponse from a different endpoint.
     */
    @GET("api/app-settings/about-app")
    Call<List<String>> getAboutAppTexts();

    /**
     * Relative path; the response is decoded as a list of strings, unlike getPrivacy.
     */
    @GET("api/app-settings/privacy-policy")
    Call<List<String>> getPrivacyPolicy();

    /**
     * Relative path; the body decodes into a single TermsData object.
     */
    @GET("api/app-settings/terms-conditions")
    Call<TermsData> getTermsAndConditions();

    /**
     * No parameters; the body must be a JSON-style array that the converter maps to FAQResponse
     * items.
     */
    @GET("/api/faqs")
    Call<List<FAQResponse>> getFAQ();

    @GET("/api/countries/getAll")
    Call<List<Country>> getCountries();

    /**
     * If nickName is null, Retrofit omits the query parameter entirely, so the server receives no
     * nickName rather than an empty one.
     */
    @GET("/api/account/checkNickNameExisting")
    Call<CheckExist> checkNickNameExisting(@Query("nickName") String nickName);

    /**
     * Same CheckExist result as the nickname check; a null email drops the query parameter.
     */
    @GET("/api/account/checkEmailExisting")
    Call<CheckExist> checkEmailExisting(@Query("email") String email);

    /**
     * The form is serialized by the converter as the request body. A Void result means only the
     * status code reports the outcome.
     */
    @POST("/api/setup-values")
    Call<Void> setupAditionalData(@Body AdditionalDataForm data);

    /**
     * The registration object is the whole request body, and the response body is discarded.
     */
    @POST("/api/register")
    Call<Void> actionRegister(@Body UserRegister user);

    /**
     * Sends exactly the same GET /api/account request as getAccountNew and decodes into the same
     * AccountData type.
     */
    @GET("/api/account")
    Call<AccountData> getAccount();

    /**
     * The map's entries are serialized by the converter as given. The interface fixes no key
     * names, so the caller must supply the fields the endpoint expects.
     */
    @POST("/api/authenticate")
    Call<DataLogin> loginUser(@Body HashMap<String, String> hashmap);

    /**
     * The token travels in the query string of a GET, so it appears in the request URL.
     */
    @GET("/api/authenticate/socialFacebook")
    Call<DataLogin> socialLoginFacebook(@Query("token") String token);

    /**
     * Identical request and result type to getAccount.
     */
    @GET("/api/account")
    Call<AccountData> getAccountNew();

    /**
     * The HTML-variant endpoint; compare getAboutAppTexts, which returns a string list.
     */
    @GET("/api/app-settings/getAboutAppByLangKey")
    Call<HtmlAboutAppResponse> getAboutApp();

    /**
     * Counterpart of getPrivacyPolicy that returns an HtmlResponse object.
     */
    @GET("/api/app-settings/getPrivacyAndTermsByLangKey")
    Call<HtmlResponse> getPrivacy();

    /**
     * GET carrying the email as a query parameter; only the status code is meaningful.
     */
    @GET("/api/resend")
    Call<Void> resendEmail(@Query("email") String email);

    /**
     * Free-form map body, as in loginUser; the interface imposes no key names.
     */
    @POST("/api/account/problemToRegisterReport")
    Call<Void> problemToRegisterReport(@Body HashMap<String, String> hashmap);

    /**
     * Unlike most account calls, the reply is decoded into a ResetPasswordInitResponse instead of
     * being discarded.
     */
    @GET("/api/account/reset-password/init")
    Call<ResetPasswordInitResponse> forgotPassSendEmail(@Query("email") String email);

    /**
     * The map body carries whatever fields the caller puts in it; success or failure shows only in
     * the status code.
     */
    @POST("/api/account/reset-password/finish")
    Call<Void> forgotPass(@Body HashMap<String, String> hashmap);

    /**
     * A primitive int, so the id query parameter is always sent, even when it is 0.
     */
    @GET("/api/tutorials/getDetail")
    Call<TutorialSingleResponse> getTutorialById(@Query("id") int tutorialId);

    //Version Api
    //------------------------------------------------------------------------------------------------
    @GET("/api/meta-data/app-version/android")
    Call<Integer> getActualVersion(); // Get Version Setting


    //Token
    //------------------------------------------------------------------------------------------------
    @GET("/api/authenticate/azure")
    Call<TokenData> azureAuthentication(@Query("azureToken") String azureToken);

    //Phone Number
    //------------------------------------------------------------------------------------------------
    @GET("/api/user-extras/phone-number")
    Call<BaseData<String>> getPhoneNumber(); // Return PhoneNumber

    /**
     * A PUT with only a query parameter. Retrofit sends an empty request body because PUT requires
     * one, and the reply is wrapped in BaseData<String>.
     */
    @PUT("/api/user-extras/phone-number")
    Call<BaseData<String>> setPhoneNumber(@Query("phoneNumber") String phoneNumber); // Return PhoneNumber

    /**
     * No parameters; the whole home screen payload decodes into one HomeDataResponse.
     */
    @GET("/api/tournaments/userHomepage")
    Call<HomeDataResponse> getHomePageData();

    /**
     * The int argument is sent under the key tourMatchId.
     */
    @GET("/api/match-handle/handleMeetByeInMatch")
    Call<MeetByeResponse> handleMeetByteInMatch(@Query("tourMatchId") int id);

    /**
     * The argument named tourMatchId is sent as currentMatchId, so the server sees a different key
     * than the Java name.
     */
    @GET("/api/tour-matches/getNextMatchForWinner")
    Call<NextMatchResponse> getNewMatch(@Query("currentMatchId") int tourMatchId);

    /**
     * A POST whose only data is a query parameter. Retrofit supplies an empty body, so nothing
     * besides tourMatchId reaches the server.
     */
    @POST("/api/match-handle/clickReadyForStart")
    Call<Void> readyToPlay(@Query("tourMatchId") int id);

    /**
     * Both values go into the query string in declaration order, email first and then
     * tournamentId.
     */
    @GET("/api/invite-friends/inviteByEmail")
    Call<Void> inviteFriend(@Query("email") String email, @Query("tournamentId") int tournamentId);

    /**
     * Profile of the signed-in user; getProfileById fetches another user's profile into the same
     * type.
     */
    @GET("/api/account/getMyProfile")
    Call<ProfileDataResponse> getProfile();

    /**
     * The Long fills the {id} path segment. A null id makes Retrofit reject the request instead of
     * sending it.
     */
    @GET("/api/account/getUserProfile/{id}")
    Call<ProfileDataResponse> getProfileById(@Path("id") Long id);

    /**
     * No arguments; the result decodes into SortInfoDataResponse.
     */
    @GET("/api/account/getShortInfo")
    Call<SortInfoDataResponse> getSortInfo();

    /**
     * Example: getBracketsFromTournament(12, 1) requests
     * /api/tour-matches/getBracketsFromTournament?tournamentId=12&console=1.
     */
    @GET("/api/tour-matches/getBracketsFromTournament")
    Call<MatchResponse> getBracketsFromTournament(@Query("tournamentId") int tournamentId,
                                                  @Query("console") int console);

    /**
     * The pageSize argument is sent under the key size. searchForMatches sends its page size as
     * pageSize, so the keys differ between these endpoints.
     */
    @GET("/api/tour-matches/getMatchesFromTournament")
    Call<TourMatchResponse> getListAllMatches(@Query("tournamentId") int tournamentId,
                                              @Query("console") int console,
                                              @Query("page") int page,
                                              @Query("size") int pageSize);

    /**
     * Same TourMatchResponse type as getListAllMatches, but this call takes no console or paging
     * parameters.
     */
    @GET("/api/tournaments/getMyMatchDuringTournament")
    Call<TourMatchResponse> getListMyMatches(@Query("tournamentId") int tournamentId);

    /**
     * The score object is the full POST body; the reply is discarded.
     */
    @POST("/api/match-handle/updateScoreResult")
    Call<Void> submitScore(@Body ScoreParrameter score);

    /**
     * Uses the key matchId, while the other match-handle calls send tourMatchId.
     */
    @GET("/api/match-handle/clickGiveUp")
    Call<Void> getGiveUpGame(@Query("matchId") int matchId);


    /**
     * The int fills the {id} segment, so getDetailTourMatch(40) requests /api/tour-matches/40.
     */
    @GET("/api/tour-matches/{id}")
    Call<TourMatchDTO> getDetailTourMatch(@Path("id") int id);

    /**
     * A null keyword is omitted, so getAllFreeTutorials(2, null) requests ?page=2 with no keyword
     * parameter.
     */
    @GET("/api/tutorials/getAllFreeTutorials")
    Call<TutorialResponse> getAllFreeTutorials(@Query("page") int page,
                                               @Query("keyword") String keyword);

    /**
     * Same page and keyword query shape and TutorialResponse type as the other tutorial list
     * calls.
     */
    @GET("/api/tutorials/getAllPaidTutorials")
    Call<TutorialResponse> getAllPaidTutorials(@Query("page") int page,
                                               @Query("keyword") String keyword);


    /**
     * Same query shape as the free and paid lists; only the path differs.
     */
    @GET("/api/tutorials/getAllTutorials")
    Call<TutorialResponse> getAllTutorials(@Query("page") int page,
                                           @Query("keyword") String keyword);

    /**
     * Same query shape; a null keyword drops that parameter.
     */
    @GET("/api/tutorials/getUpcomingTutorials")
    Call<TutorialResponse> getUpcomingTutorials(@Query("page") int page,
                                                @Query("keyword") String keyword);

    /**
     * Same page and keyword parameters, decoded into TutorialResponse.
     */
    @GET("/api/tutorials/getMyTutorials")
    Call<TutorialResponse> getMyTutorials(@Query("page") int page,
                                          @Query("keyword") String keyword);

    /**
     * Same shape as getAllFreeTutorials, but against a different path.
     */
    @GET("/api/tutorials/getTopFreeTutorials")
    Call<TutorialResponse> getTopFreeTutorials(@Query("page") int page,
                                               @Query("keyword") String keyword);

    /**
     * Same shape as getTopFreeTutorials.
     */
    @GET("/api/tutorials/getTopPaidTutorials")
    Call<TutorialResponse> getTopPaidTutorials(@Query("page") int page,
                                               @Query("keyword") String keyword);

    /**
     * The id goes in the query string, and the server's reply body is ignored.
     */
    @GET("/api/tutorials/unclockTutorial")
    Call<Void> unlockTutorial(@Query("id") int id);

    /**
     * Hits the playTutorial path with the tutorial id; only the status code is available to the
     * caller.
     */
    @GET("/api/tutorials/playTutorial")
    Call<Void> increNumberView(@Query("id") int id);

    /**
     * The boolean is written as text. For example, trackingPlay(5, 90, true) requests
     * ?tutorialId=5&duration=90&finished=true.
     */
    @GET("/api/tutorials/trackingPlay")
    Call<Void> trackingPlay(@Query("tutorialId") int id,
                            @Query("duration") int playTime,
                            @Query("finished") boolean isComplete);

    /**
     * No parameters; the result decodes into AjaxTeamTabReponse.
     */
    @GET("/api/ajax-team-categories/getListTab")
    Call<AjaxTeamTabReponse> getListTabAjaxTeam();

    /**
     * Page and size are primitives, so both are always sent alongside the category id.
     */
    @GET("/api/ajax-people/getListPerson")
    Call<AjaxTeamReponse> getListPersonByTab(@Query("ajaxTeamCategoryId") int ajaxTeamCategoryId,
                                             @Query("page") int page,
                                             @Query("size") int size);

    /**
     * The argument is named ajaxTeamCategoryId in Java, but its value is sent under the key
     * personId.
     */
    @GET("/api/ajax-people/getDetailPerson")
    Call<DetailPersonReponse> getDetailPerson(@Query("personId") int ajaxTeamCategoryId);

    /**
     * Declared as ArrayList rather than List, so the converter must produce that concrete type.
     */
    @GET("/api/tournament-rule")
    Call<ArrayList<RuleInfo>> loadRules();

    /**
     * Paged list; both page and size are always present in the URL.
     */
    @GET("/api/news/getNewsList")
    Call<NewsReponse> getListNews(@Query("page") int page,
                                  @Query("size") int size);

    /**
     * Combines query parameters with a POST body. Paging travels in the URL while the filter
     * object is serialized as the body.
     */
    @POST("/api/news/listByFilter")
    Call<NewsReponse> getFilteredListNews(@Query("page") int page,
                                          @Query("size") int size,
                                          @Body FilteredNewsRequest searchNewsRequest);

    /**
     * Same paging keys and NewsReponse type as getListNews.
     */
    @GET("/api/news/getListFavorite")
    Call<NewsReponse> getUsersFavoriteNews(@Query("page") int page,
                                           @Query("size") int size);

    /**
     * Single-item lookup by query id.
     */
    @GET("/api/news/getDetail")
    Call<NewsDetailReponse> getNewsDetail(@Query("id") int id);

    /**
     * GET with only the news id; the response body is discarded.
     */
    @GET("/api/user-news-favors/favorite")
    Call<Void> togleFavouriteState(@Query("newsId") int id);

    /**
     * The body decodes into a list of PopularTagsResponse.
     */
    @GET("/api/news-tag/popularTag")
    Call<List<PopularTagsResponse>> getPopularTags();

    /**
     * Relative path. The String key and regionId are dropped when null, while the int values are
     * always sent. For example, (null, 2, null, 0, 10) requests
     * api/tournaments/filterTournament?console=2&page=0&size=10.
     */
    @GET("api/tournaments/filterTournament")
    Call<TournamentResponse> getListFilterTournament(@Query("key") String key,
                                                     @Query("console") int console,
                                                     @Query("regionId") String regionId,
                                                     @Query("page") int page,
                                                     @Query("size") int size);

    /**
     * No parameters; the result decodes into TournamentRegionResponse.
     */
    @GET("/api/regions/getAllRegions")
    Call<TournamentRegionResponse> getAllRegions();

    /**
     * Relative path. Both booleans are always sent, while a null cateId, influencerId or keyword
     * omits that key.
     */
    @GET("api/tutorials/filterTutorial")
    Call<TutorialResponse> getListFilterTutorial(@Query("page") int page,
                                                 @Query("keyword") String keyword,
                                                 @Query("isNewest") boolean isNew,
                                                 @Query("isJustByAjax") boolean isJust,
                                                 @Query("categoryId") String cateId,
                                                 @Query("influencerId") String influencerId);

    /**
     * Relative path with no parameters.
     */
    @GET("api/tutorial-categories/getAllTutorialCategories")
    Call<TutorialCategoryResponse> getAllTutorialCategories();

    /**
     * Paged with page and size query keys.
     */
    @GET("/api/tutorials/getFluencers")
    Call<TutorialInfluencersResponse> getTutorialInfluencers(@Query("page") int page,
                                                             @Query("size") int size);

    /**
     * The int userId is always sent, and the result is a list of BadgesResponce.
     */
    @GET("/api/badges/users")
    Call<List<BadgesResponce>> getBadges(@Query("userId") int userId);

    /**
     * Boxed Integers are used, so null leaves a key out. For example, (3, null) requests ?month=3
     * with no year.
     */
    @GET("/api/tournaments/getAllAgendaEvents")
    Call<AgendaResponse> getAgendaForMonth(@Query("month") Integer month,
                                           @Query("year") Integer year);

    /**
     * GET with only the tournament id; success shows in the status code alone.
     */
    @GET("/api/tournaments/addEventToFavourite")
    Call<Void> addToAgenda(@Query("tournamentId") int id);

    /**
     * The star count is sent under the key startNum.
     */
    @GET("/api/user-settings/userRateApp")
    Call<Void> userRateApp(@Query("startNum") int numStar);

    //Tournament
    //------------------------------------------------------------------------------------------------

    @GET("/api/tournaments/{id}")
    Call<Tournament> getDetailTournament(@Path("id") int tournamentId);

    /**
     * Paged tournament list using page and size.
     */
    @GET("/api/tournaments/getAllTournaments")
    Call<TournamentResponse> getAllTournament(@Query("page") int page, @Query("size") int size);

    /**
     * Same paging keys and TournamentResponse type as getAllTournament.
     */
    @GET("/api/tournaments/getMyTournaments")
    Call<TournamentResponse> getMyTournament(@Query("page") int page, @Query("size") int size);

    /**
     * Paged coupon list decoded into CouponsResponse.
     */
    @GET("/api/coupons/getMyCoupon")
    Call<CouponsResponse> getMyCoupons(@Query("page") int page, @Query("size") int size);

    /**
     * The argument is sent as userCouponId.
     */
    @GET("/api/coupons/redeem")
    Call<Void> redeemCoupon(@Query("userCouponId") int couponId);

    /**
     * The deleteAll flag is always sent as true or false next to userCouponId.
     */
    @GET("/api/coupons/deleteCoupon")
    Call<Void> deleteCoupon(@Query("userCouponId") int couponId, @Query("deleteAll") boolean deleteAll);

    /**
     * Same paging keys and CouponsResponse type as getMyCoupons.
     */
    @GET("/api/coupons/getHistoryCouponUsed")
    Call<CouponsResponse> getCouponsHistory(@Query("page") int page, @Query("size") int size);

    /**
     * No parameters; only the status code reports the result.
     */
    @GET("/api/coupons/deleteAllHistoryCouponUsed")
    Call<Void> deleteCouponsHistory();

    /**
     * Same CoinHistoryResponse type as getCoinsHistory; only the path differs.
     */
    @GET("/api/user-coin-histories/getList")
    Call<CoinHistoryResponse> getCoinHistory();

    /**
     * Grouped variant of the coin history path, decoded into the same type.
     */
    @GET("/api/user-coin-histories/getListWithGroups")
    Call<CoinHistoryResponse> getCoinsHistory();

    /**
     * Query order follows the declaration, so sector comes first and then tournamentId.
     */
    @GET("/api/tournaments/getBracketWithSector")
    Call<MatchesResponse> getAllTournamentMatches(@Query("sector") String sector, @Query("tournamentId") int tournamentId);

    /**
     * Multipart POST. The unnamed Part carries its own headers and file content, and the String
     * part is encoded by whichever request body converter the client registers.
     */
    @Multipart
    @POST("/api/upload")
    Call<ResponseUploadAvatar> getUriFile(@Part MultipartBody.Part file, @Part("originalFilename") String originalFilename);

    //Instagram
    //------------------------------------------------------------------------------------------------
    @GET("v1/users/self/")
    Call<InstaResponse> getInstagramProfile(@Query("access_token") String token);

    /**
     * No parameters; the stats decode into UserStatsResponse.
     */
    @GET("/api/player-stats/user")
    Call<UserStatsResponse> getUserStats();

    /**
     * Three String query values; any that are null are omitted from the URL.
     */
    @GET("/api/push-notification/registerAndroidDeviceToken")
    Call<Void> pushNotificationDeviceToken(@Query("androidToken") String androidToken,
                                           @Query("langKey") String langKey,
                                           @Query("utcZone") String utcZone);

    /**
     * Returns the same UserSetting type that updateUserSetting sends back.
     */
    @GET("/api/user-settings/getMyUserSetting")
    Call<UserSetting> getUserSetting();

    /**
     * Sends the whole UserSetting object as the PUT body.
     */
    @PUT("/api/user-settings/updateMyUserSetting")
    Call<Void> updateUserSetting(@Body UserSetting userSetting);

    /**
     * The key travels in the query string of a GET.
     */
    @GET("/api/activate")
    Call<Void> activeKey(@Query("key") String key);


    /**
     * Posts the same AccountData type that getAccount returns.
     */
    @POST("/api/account")
    Call<Void> updateAccount(@Body AccountData account);

    /**
     * Map body with caller-chosen keys, as in loginUser.
     */
    @POST("/api/account/change-password")
    Call<Void> changePass(@Body HashMap<String, String> hashMap);

    /**
     * Only the page is sent; no size parameter exists for this call.
     */
    @GET("/api/user-msgs/getMyInbox")
    Call<InboxRespon> getListInbox(@Query("page") int page);

    /**
     * The int tournamentId is always present in the query.
     */
    @GET("/api/tournaments/getSectorAndStageList")
    Call<SectorReponse> getSectorAndStageList(@Query("tournamentId") int tournamentId);

    /**
     * Takes a long id, unlike the int ids used elsewhere.
     */
    @GET("/api/user-msgs/readMsg")
    Call<Void> readMessage(@Query("id") long id);

    /**
     * The int console is always sent, while xboxOrPlayerNum is omitted when null.
     */
    @GET("/api/account/setGameConsole")
    Call<Void> updateConsole(@Query("console") int console, @Query("xboxOrPlayerNum") String xboxOrPlayerNum);

    /**
     * Same MessageToModerator body type as sendMessageToModeratorBeforeMatch, but posted to a
     * different path.
     */
    @POST("/api/moderator-chat")
    Call<Void> sendLiveModeratorMessage(@Body MessageToModerator moderatorChatDTO);

    /**
     * GET with the tournament id as its only input.
     */
    @GET("/api/tournament-joins/joinTournament")
    Call<Void> joinTournament(@Query("tournamentId") int id);

    /**
     * Same parameter shape as joinTournament.
     */
    @GET("/api/tournament-joins/unsubscribeTournament")
    Call<Void> unsubTournament(@Query("tournamentId") int id);

    /**
     * The argument named sectorId fills the {id} path segment.
     */
    @GET("/api/bracket/stage-names/{id}")
    Call<ArrayList<String>> getStageNames(@Path("id") int sectorId);

    /**
     * The argument is likewise named sectorId and placed into {id}.
     */
    @GET("/api/bracket/sector-names/{id}")
    Call<ArrayList<String>> getSectorNames(@Path("id") int sectorId);

    /**
     * The path variable is named tournamentId and must match the {tournamentId} placeholder
     * exactly.
     */
    @GET("/api/tournament-user-positions/{tournamentId}")
    Call<List<ParticipantRanked>> getAllRankedParticipants(@Path("tournamentId") int tournamentId);

    /**
     * The result decodes into a plain list of Participant.
     */
    @GET("/api/tournament-joins/getTournamentParticipants")
    Call<List<Participant>> getParticipantsOfTournament(@Query("tournamentId") int tournamentId);

    /**
     * Query keys appear in declaration order: console, keyword, page, pageSize, tournamentId. A
     * null keyword is skipped.
     */
    @GET("/api/tour-matches/searchMatchByTournamentAndConsole")
    Call<TourMatchResponse> searchForMatches(@Query("console") int consoleNum,
                                             @Query("keyword") String keyword,
                                             @Query("page") int page,
                                             @Query("pageSize") int pageSize,
                                             @Query("tournamentId") int tournamentId);

    /**
     * The match id is sent as tourMatchId, together with tournamentId and opponentId.
     */
    @GET("/api/match-handle/clickStartMatch")
    Call<Void> startMatch(@Query("tourMatchId") int inMatch,
                          @Query("tournamentId") int tournamentId,
                          @Query("opponentId") int opponentId);

    /**
     * Same three query keys as startMatch, against the finish path.
     */
    @GET("/api/match-handle/clickFinishMatch")
    Call<Void> finishMatch(@Query("tourMatchId") int matchId,
                           @Query("tournamentId") int tournamentId,
                           @Query("opponentId") int opponentId);

    /**
     * Relative path; unlike most write calls, the reply is decoded into AddConsoleResponse.
     */
    @POST("api/user-extra/addNewGameAccount")
    Call<AddConsoleResponse> addGameAccount(@Body ConsoleParam params);

    /**
     * Shares its body type with sendLiveModeratorMessage.
     */
    @POST("/api/support-messages")
    Call<Void> sendMessageToModeratorBeforeMatch(@Body MessageToModerator moderatorChatDTO);

    /**
     * Relative path; the notify flag is sent under the key create.
     */
    @GET("api/tournament-notis/notiMe")
    Call<Void> getPushNotification(@Query("tournamentId") int id, @Query("create") boolean notify);

    /**
     * The image parameters are the whole POST body.
     */
    @POST("/api/match-handle/updatePhotoResult")
    Call<Void> upLoadMatchImg(@Body ImageMatchParam params);

    /**
     * Same SendMessageRequest body as sendPublicMessage, but to a different path.
     */
    @POST("/api/match-handle/userChatInGame")
    Call<Void> sendMessage(@Body SendMessageRequest request);

    /**
     * Public counterpart of sendMessage with the same request type.
     */
    @POST("/api/match-handle/public-chat")
    Call<Void> sendPublicMessage(@Body SendMessageRequest request);

    /**
     * The Java names sectorIndex and stageIndex are sent as sectorStr and stageStr.
     */
    @GET("/api/tour-matches/getBracketsBySectorAndStage")
    Call<BracketsResponse> getBracketsBySectorAndStage(@Query("tournamentId") int tournamentId,
                                                       @Query("sectorStr") String sectorIndex,
                                                       @Query("stageStr") String stageIndex);

    //-----------------------------------------------------------------------------------------------------
    @GET("/api/user-msgs/getMyInboxWithGroups")
    Call<Map<Integer, ArrayList<InboxData>>> getMyInbox();

    /**
     * The result is a two-level map from String keys to String keys to lists of TourMatchDTO.
     */
    @GET("/api/bracket/{id}")
    Call<Map<String, Map<String, List<TourMatchDTO>>>> getTournamentDataBySectorAndStages(@Path("id") int tournamentId);

    /**
     * Same path and result type as getTournamentDataBySectorAndStages. With both index strings
     * null, Retrofit omits them and the request is identical.
     */
    @GET("/api/bracket/{id}")
    Call<Map<String, Map<String, List<TourMatchDTO>>>> getMatchesByStageOrSector(@Path("id") int tournamentId,
                                                                                 @Query("stageIndex") String stageIndex,
                                                                                 @Query("sectorIndex") String sectorIndex);

    /**
     * Relative path; the state decodes into CurrentStageAndSectorResponse.
     */
    @GET("api/bracket/info/myCurrentState")
    Call<CurrentStageAndSectorResponse> getMyCurrentState(@Query("tournamentId") int tournamentId);

    /**
     * All three ints are always sent as query values.
     */
    @GET("/api/player-visitor-interacts/createInteract")
    Call<Void> addInteraction(@Query("tourMatchId") int tourMatchId,
                              @Query("playerUserExtraId") int playerUserExtraId,
                              @Query("type") int type);

    /**
     * A POST with only a query parameter gets an empty body. A null quizInfoId is omitted from the
     * URL.
     */
    @POST("api/quiz-infos/startQuiz")
    Call<Void> startQuiz(@Query("quizInfoId") Long quizInfoId);

    /**
     * Relative path with no parameters.
     */
    @GET("api/quiz-infos/available")
    Call<AvailableQuizResponse> getAvailableQuiz();

    /**
     * Absolute path; all questions decode into one QuizResponse.
     */
    @GET("/api/quiz-questions")
    Call<QuizResponse> getAllQuizQuestions();

    /**
     * PUT carrying the answer object as its body.
     */
    @PUT("api/quiz-infos/answerQuestion")
    Call<Void> answerQuestion(@Body QuizAnswerQuestionRequest quizAnswerQuestionRequest);

    /**
     * The boxed Long is dropped from the URL when null.
     */
    @GET("api/quiz-infos/finalResult")
    Call<QuizResultResponse> getQuizResult(@Query("quizInfoId") Long quizInfoId);

    /**
     * PUT with the ExitQuizRequest as its body.
     */
    @PUT("api/quiz-infos/exitQuiz")
    Call<Void> exitQuiz(@Body ExitQuizRequest exitQuizRequest);


    /**
     * Same verb and body type as answerQuestion, sent to the finishQuiz path.
     */
    @PUT("api/quiz-infos/finishQuiz")
    Call<Void> finishQuizByAnsweringLastQuestion(@Body QuizAnswerQuestionRequest quizAnswerQuestionRequest);

    /**
     * The new nickname is sent in the query string of a GET.
     */
    @GET("/api/user-extra/changeNickName")
    Call<Void> changeNickName(@Query("nickName") String nickName);

    /**
     * The character id is always sent.
     */
    @GET("/api/user-extras/quickUpdateCharacter")
    Call<Void> updateCharacter(@Query("characterId") int characterId);

    /**
     * Relative path; the report object is serialized as the body.
     */
    @POST("api/report-managements/createReport")
    Call<Void> sendReportAccount(@Body ReportParrameter report);

    /**
     * Unlike joinTournament, the reply decodes into TournamentCheckIn.
     */
    @GET("/api/tournament-joins/checkInTournament")
    Call<TournamentCheckIn> checkInTournament(@Query("tournamentId") int tournamentId);

    /**
     * Returns a single TourMatchDTO, the same type getDetailTourMatch returns.
     */
    @GET("/api/tour-matches/previousTourMatch")
    Call<TourMatchDTO> getPreviousMatch(@Query("tournamentId") int tournamentId);

    /**
     * Relative path; the id is sent as gameAccountId.
     */
    @GET("api/user-extra/deleteGameAccount")
    Call<Void> deleteConsole(@Query("gameAccountId") int gameAccountId);

    /**
     * Same gameAccountId key as deleteConsole, on an absolute path.
     */
    @GET("/api/user-extra/updateCurGameAccount")
    Call<Void> updateCurrentConsole(@Query("gameAccountId") int gameAccountId);
}
