// Part of the backend stand-in (see BackendServer): tournaments and their matches. Lists, detail with
// the viewer's state (join, check-in, go to your match, spectate), joining, leaving, check-in,
// reminders, invitations, agenda, participants and positions, the home page. A tournament starts at its
// start time (or BackendServer.startTournament): a knock-out bracket is built from the checked-in
// players (byes fill it to a power of two). The match steps (ready, start, finish, scores, photo,
// give up, bye, next match) move each match through the stages the app reads from the realtime tree
// at tournaments/{tid}/{matchId}: 1.0.0 waiting, 1.5.0 pause before a round (Ready counts the players
// present in playerCount), 2.0.0 when the pause ends,
// 3.0.0 playing, 4.0.0 enter scores, 5.0.0 scores disagree (photos; a moderator decides), 6.0.0 decided
// (result with winner). Winners move on, each match's rewards go to users/rewards/{uid}/{matchId}, chat and moderator
// messages are pushed under the paths the app listens to, and home_update/updateCounter ticks.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.backend.Store.*;

final class TournamentApi {
    private static final String[] STAGES = {"1", "2", "3", "4", "5", "L16", "QF", "SF", "F"};
    private static final String[] STAGE_NAMES = {"R 512", "R 256", "R 128", "R 64", "R 32", "R 16", "Quarter Final", "Semi Final", "Final"};
    private final BackendServer server;
    private final Store st;

    TournamentApi(BackendServer server) {
        this.server = server;
        this.st = server.store;
        routes();
    }

    void init() {
        for (JsonObject t : st.all("tournaments", x -> true)) st.db.set("tournaments/" + i(t, "id") + "/tournamentName", t.get("name"));
        tick();
    }

    /** Starts every tournament whose start time has come (with at least two checked-in players). */
    void tick() {
        for (JsonObject t : st.all("tournaments", x -> i(x, "status") == 0 && time(s(x, "startDateTime")) <= now()))
            if (checkedIn(t).size() >= 2) startTournament(t);
        // a first-round match whose start time has come opens its pause before the round (ready button)
        for (JsonObject m : st.all("matches", m -> !has(m, "winnerId") && realPlayer(m, "A") && realPlayer(m, "B")
                && has(m, "startDateTime") && time(s(m, "startDateTime")) <= now() && "1.0.0".equals(stage(m)))) {
            m.addProperty("roundReadyAt", now() + 120000L);
            setStage(m, "1.5.0");
        }
        // the pause before a round ends: the match moves on, with both players present if both clicked Ready
        for (JsonObject m : st.all("matches", m -> !has(m, "winnerId") && has(m, "roundReadyAt") && l(m, "roundReadyAt") <= now() && "1.5.0".equals(stage(m)))) {
            if (ready(m) == 2) st.db.set(path(m) + "/appearBothDateTime", now());
            setStage(m, "2.0.0");
            m.addProperty("status", 1);
        }
    }

    private void routes() {
        // ---- tournaments ---------------------------------------------------------------------------
        server.route("GET", "/api/tournaments/getAllTournaments", true, r -> tournamentPage(r, t -> true, r.qi("size")));
        server.route("GET", "/api/tournaments/getMyTournaments", true, r -> tournamentPage(r, t -> join(t, r.uid()) != null, r.qi("size")));
        server.route("GET", "/api/tournaments/filterTournament", true, r -> tournamentPage(r, t -> matches(s(t, "name"), r.q("key"))
                && (r.qi("console") <= 0 || i(t, "console") == r.qi("console"))
                && (r.q("regionId") == null || r.q("regionId").equals(s(t, "regionId"))), r.qi("size")));
        server.route("GET", "/api/tournaments/userHomepage", true, r -> o("data", home(r.account)));
        server.route("GET", "/api/tournaments/getAllAgendaEvents", true, r -> agenda(r.account, r.qi("month"), r.qi("year")));
        server.route("GET", "/api/tournaments/addEventToFavourite", true, r -> {
            toggle(arr(tournament(r.qi("tournamentId")), "interested"), r.uid());
            return null;
        });
        server.route("GET", "/api/tournament-notis/notiMe", true, r -> {
            JsonArray noti = arr(tournament(r.qi("tournamentId")), "notiMe");
            removeValue(noti, r.uid());
            if (r.qb("create")) noti.add(r.uid());
            return null;
        });
        server.route("GET", "/api/tournaments/getSectorAndStageList", true, r -> {
            JsonObject t = tournament(r.qi("tournamentId"));
            List<JsonElement> stages = new ArrayList<>();
            for (String stage : stagesOf(t)) stages.add(o("stageKey", stage, "stageValue", stageName(stage)));
            return o("data", o("sectorList", array(jsonStrings(sectorsOf(t))), "stageList", array(stages)));
        });
        server.route("GET", "/api/tournaments/getBracketWithSector", true, r -> {
            JsonObject t = tournament(r.qi("tournamentId"));
            List<JsonElement> sections = new ArrayList<>();
            for (String stage : stagesOf(t))
                sections.add(o("name", stageName(stage), "matches", array(dtos(matchesOf(t, m -> stage.equals(s(m, "stageIndex"))
                        && (r.q("sector") == null || r.q("sector").equals(s(m, "sectorIndex"))))))));
            return o("status", "200", "title", "OK", "data", array(sections));
        });
        server.route("GET", "/api/tournaments/getMyMatchDuringTournament", true, r ->
                o("data", array(dtos(matchesOf(tournament(r.qi("tournamentId")), m -> playerSide(m, r.uid()) != null)))));

        // ---- joining ---------------------------------------------------------------------------------
        server.route("GET", "/api/tournament-joins/joinTournament", true, r -> {
            JsonObject t = tournament(r.qi("tournamentId"));
            String state = state(t, r.account);
            if (!"CAN_JOIN".equals(state)) throw new BackendServer.HttpError(400, "Cannot join now (" + state + ")");
            if (arr(t, "joins").size() >= i(t, "participantNumber")) throw new BackendServer.HttpError(400, "Tournament is full");
            JsonObject game = AccountApi.gameAccountFor(r.account, i(t, "console"));
            if (game == null) throw new BackendServer.HttpError(400, "No game account for this console");
            arr(t, "joins").add(o("userExtraId", r.uid(), "console", i(t, "console"), "gamerTag", s(game, "xboxOrPlayerNum"),
                    "joinedAt", iso(now()), "checkedIn", false, "punishmentCards", 0));
            changed(t);
            return null;
        });
        server.route("GET", "/api/tournament-joins/unsubscribeTournament", true, r -> {
            JsonObject t = tournament(r.qi("tournamentId"));
            if (!"CAN_UNSUBSCRIBE".equals(state(t, r.account))) throw new BackendServer.HttpError(400, "Cannot unsubscribe now");
            arr(t, "joins").remove(join(t, r.uid()));
            changed(t);
            return null;
        });
        server.route("GET", "/api/tournament-joins/checkInTournament", true, r -> {
            JsonObject t = tournament(r.qi("tournamentId"));
            JsonObject join = join(t, r.uid());
            if (join == null) return o("status", 400, "title", "You did not join this tournament");
            if (!"CAN_CHECK_IN".equals(state(t, r.account))) return o("status", 400, "title", "Check-in is not open");
            join.addProperty("checkedIn", true);
            changed(t);
            return o("status", 200, "title", "OK");
        });
        server.route("GET", "/api/tournament-joins/getTournamentParticipants", true, r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject j : objects(arr(tournament(r.qi("tournamentId")), "joins"))) {
                JsonObject a = st.account(i(j, "userExtraId"));
                JsonObject country = has(a, "countryId") ? st.find("countries", l(a, "countryId")) : null;
                out.add(o("id", i(a, "id"), "nickname", String.valueOf(s(a, "nickName")), "avatarUrl", s(a, "imageUrl"),
                        "countryDTO", country, "checkedIn", b(j, "checkedIn"), "punishmentCards", i(j, "punishmentCards"),
                        "globalRank", AccountApi.globalRank(st, a)));
            }
            return array(out);
        });
        server.route("GET", "/api/tournament-user-positions/{tournamentId}", true, r -> positions(tournament(r.p("tournamentId"))));
        server.route("GET", "/api/invite-friends/inviteByEmail", true, r -> {
            JsonObject t = tournament(r.qi("tournamentId"));
            String email = r.q("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BackendServer.HttpError(400, "Invalid e-mail");
            JsonObject friend = st.accountByEmail(email);
            if (friend != null && join(t, i(friend, "id")) != null) throw new BackendServer.HttpError(400, "Your friend already joined");
            st.mail(email, "Invitation to " + s(t, "name") + " from " + s(r.account, "nickName"), null);
            return null;
        });

        // ---- brackets and matches ------------------------------------------------------------------
        server.route("GET", "/api/tour-matches/getMatchesFromTournament", true, r -> {
            JsonObject t = tournament(r.qi("tournamentId"));
            List<JsonObject> ms = matchesOf(t, m -> r.qi("console") <= 0 || i(t, "console") == r.qi("console"));
            return o("data", array(dtos(page(ms, r.qi("page"), r.qi("size")))));
        });
        server.route("GET", "/api/tour-matches/searchMatchByTournamentAndConsole", true, r -> {
            JsonObject t = tournament(r.qi("tournamentId"));
            List<JsonObject> ms = matchesOf(t, m -> (r.qi("console") <= 0 || i(t, "console") == r.qi("console"))
                    && (matches(nick(m, "A"), r.q("keyword")) || matches(nick(m, "B"), r.q("keyword"))));
            return o("data", array(dtos(page(ms, r.qi("page"), r.qi("pageSize")))));
        });
        server.route("GET", "/api/tour-matches/getBracketsBySectorAndStage", true, r -> o("data", array(dtos(matchesOf(
                tournament(r.qi("tournamentId")), m -> (r.q("sectorStr") == null || r.q("sectorStr").isEmpty() || r.q("sectorStr").equals(s(m, "sectorIndex")))
                        && (r.q("stageStr") == null || r.q("stageStr").equals(s(m, "stageIndex"))))))));
        server.route("GET", "/api/tour-matches/getNextMatchForWinner", true, r -> {
            JsonObject m = match(r.qi("currentMatchId"));
            if (has(m, "winnerId") && i(m, "winnerId") == r.uid() && has(m, "nextMatchId"))
                return o("status", 200, "title", "OK", "data", dto(match(i(m, "nextMatchId"))));
            return o("status", 404, "title", "No next match", "data", null);
        });
        server.route("GET", "/api/tour-matches/previousTourMatch", true, r -> {
            List<JsonObject> played = matchesOf(tournament(r.qi("tournamentId")), m -> playerSide(m, r.uid()) != null && has(m, "winnerId"));
            if (played.isEmpty()) throw new BackendServer.HttpError(404, "No previous match");
            return dto(played.get(played.size() - 1));
        });
        server.route("GET", "/api/tour-matches/{id}", true, r -> dto(match(r.p("id"))));
        server.route("GET", "/api/bracket/stage-names/{id}", true, r -> array(jsonStrings(stagesOf(tournament(r.p("id"))))));
        server.route("GET", "/api/bracket/sector-names/{id}", true, r -> array(jsonStrings(sectorsOf(tournament(r.p("id"))))));
        server.route("GET", "/api/bracket/info/myCurrentState", true, r -> {
            List<JsonObject> mine = matchesOf(tournament(r.qi("tournamentId")), m -> playerSide(m, r.uid()) != null);
            JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            return o("currentSectorIndex", s(last, "sectorIndex"), "currentStageIndex", s(last, "stageIndex"));
        });
        server.route("GET", "/api/bracket/{id}", true, r -> {
            JsonObject out = new JsonObject();
            for (JsonObject m : matchesOf(tournament(r.p("id")), m -> (r.q("stageIndex") == null || r.q("stageIndex").equals(s(m, "stageIndex")))
                    && (r.q("sectorIndex") == null || r.q("sectorIndex").equals(s(m, "sectorIndex")))))
                arr(obj(out, s(m, "sectorIndex")), s(m, "stageIndex")).add(dto(m));
            return out;
        });

        // ---- match steps ---------------------------------------------------------------------------
        server.route("POST", "/api/match-handle/clickReadyForStart", true, r -> {
            JsonObject m = openMatch(r.qi("tourMatchId"));
            JsonObject node = obj(m, "node" + side(m, r.uid()));
            if (!has(node, "clickReadyTime")) node.addProperty("clickReadyTime", isoMs(now()));
            node.addProperty("playerAppearDateTime", iso(now()));
            st.db.set(path(m) + "/playerCount", ready(m));
            return null;
        });
        server.route("GET", "/api/match-handle/clickStartMatch", true, r -> {
            JsonObject m = openMatch(r.qi("tourMatchId"));
            side(m, r.uid());
            if (!"2.0.0".equals(stage(m))) throw new BackendServer.HttpError(400, "The match cannot start now");
            st.db.set(path(m) + "/" + r.uid() + "/clickStartTime", isoMs(now()));
            if (bothClicked(m, "clickStartTime")) {
                st.db.set(path(m) + "/matchStartDateTime", now());
                m.addProperty("startDateTime", iso(now()));
                setStage(m, "3.0.0");
            }
            return null;
        });
        server.route("GET", "/api/match-handle/clickFinishMatch", true, r -> {
            JsonObject m = openMatch(r.qi("tourMatchId"));
            side(m, r.uid());
            if (!"3.0.0".equals(stage(m))) throw new BackendServer.HttpError(400, "The match is not being played");
            st.db.set(path(m) + "/" + r.uid() + "/clickFinishTime", isoMs(now()));
            if (bothClicked(m, "clickFinishTime")) {
                st.db.set(path(m) + "/matchFinishDateTime", now());
                setStage(m, "4.0.0");
            }
            return null;
        });
        server.route("POST", "/api/match-handle/updateScoreResult", true, r -> {
            JsonObject body = r.obj();
            JsonObject m = openMatch(i(body, "tourMatchId"));
            int a = i(body, "inputScoreA"), b = i(body, "inputScoreB");
            if (a < 0 || b < 0) throw new BackendServer.HttpError(400, "Scores must not be negative");
            if (moderator(r.account)) {
                if (a == b) throw new BackendServer.HttpError(400, "A winner is needed");
                decide(m, i(obj(m, a > b ? "nodeA" : "nodeB"), "userExtraId"), a, b, false);
                return null;
            }
            String side = side(m, r.uid());
            String stage = stage(m);
            if (!"4.0.0".equals(stage) && !"5.0.0".equals(stage)) throw new BackendServer.HttpError(400, "Scores cannot be entered now");
            String result = path(m) + "/result/player" + side;
            st.db.set(result + "inputScoreA", a);
            st.db.set(result + "inputScoreB", b);
            st.db.set(result + "inputScoreDateTime", iso(now()));
            JsonObject res = resultNode(m);
            if (has(res, "playerAinputScoreDateTime") && has(res, "playerBinputScoreDateTime")) {
                int aa = i(res, "playerAinputScoreA"), ab = i(res, "playerAinputScoreB");
                if (aa == i(res, "playerBinputScoreA") && ab == i(res, "playerBinputScoreB") && aa != ab)
                    decide(m, i(obj(m, aa > ab ? "nodeA" : "nodeB"), "userExtraId"), aa, ab, false);
                else setStage(m, "5.0.0");
            }
            return null;
        });
        server.route("POST", "/api/match-handle/updatePhotoResult", true, r -> {
            JsonObject body = r.obj();
            JsonObject m = openMatch(i(body, "tourMatchId"));
            String side = side(m, r.uid());
            if (s(body, "inputPhoto") == null || s(body, "inputPhoto").isEmpty()) throw new BackendServer.HttpError(400, "A photo is needed");
            st.db.set(path(m) + "/result/player" + side + "inputPhoto", s(body, "inputPhoto"));
            st.db.set(path(m) + "/result/player" + side + "inputPhotoDateTime", iso(now()));
            return null;
        });
        server.route("GET", "/api/match-handle/clickGiveUp", true, r -> {
            JsonObject m = openMatch(r.qi("matchId"));
            String other = "A".equals(side(m, r.uid())) ? "B" : "A";
            if (!has(m, "node" + other)) throw new BackendServer.HttpError(400, "There is no opponent yet");
            decide(m, i(obj(m, "node" + other), "userExtraId"), null, null, false);
            return null;
        });
        server.route("GET", "/api/match-handle/handleMeetByeInMatch", true, r -> {
            JsonObject m = match(r.qi("tourMatchId"));
            side(m, r.uid());
            if (!bye(m)) throw new BackendServer.HttpError(400, "This match has an opponent");
            if (!has(m, "winnerId")) decide(m, r.uid(), null, null, true);
            return o("data", has(m, "nextMatchId") ? l(m, "nextMatchId") : 0L);
        });

        // ---- chat and interactions -------------------------------------------------------------------
        server.route("POST", "/api/match-handle/userChatInGame", true, r -> {
            JsonObject body = r.obj();
            JsonObject m = match(i(body, "tourMatchId"));
            if (!moderator(r.account)) side(m, r.uid());
            st.db.push(path(m) + "/messages", chat(r.account, body));
            return null;
        });
        server.route("POST", "/api/match-handle/public-chat", true, r -> {
            JsonObject body = r.obj();
            JsonObject m = match(i(body, "tourMatchId"));
            st.db.push("tournaments_extra/" + i(m, "tournamentId") + "/" + i(m, "id") + "/messages", chat(r.account, body));
            return null;
        });
        server.route("POST", "/api/moderator-chat", true, r -> moderatorMessage(r, "tournaments/%d/users/%d/moderator_chat"));
        server.route("POST", "/api/support-messages", true, r -> moderatorMessage(r, "tournaments_extra/%d/support_messages/%d"));
        server.route("GET", "/api/player-visitor-interacts/createInteract", true, r -> {
            JsonObject m = match(r.qi("tourMatchId"));
            if (playerSide(m, r.qi("playerUserExtraId")) == null) throw new BackendServer.HttpError(400, "Not a player of this match");
            String node = path(m) + "/" + r.qi("playerUserExtraId") + "/interact";
            JsonElement existing = st.db.get(node);
            if (existing != null && existing.isJsonObject())
                for (Map.Entry<String, JsonElement> e : existing.getAsJsonObject().entrySet())
                    if (e.getValue().isJsonObject() && l(e.getValue().getAsJsonObject(), "visitorUxId") == r.uid()
                            && i(e.getValue().getAsJsonObject(), "type") == r.qi("type")) return null;
            st.db.push(node, o("type", r.qi("type"), "visitorUxId", r.uid(), "createdDateTime", iso(now())));
            return null;
        });

        // registered last so that the named paths above win
        server.route("GET", "/api/tournaments/{id}", true, r -> dto(tournament(r.p("id")), r.account));
    }

    // ---- tournaments -----------------------------------------------------------------------------

    private JsonObject tournament(int id) {
        return st.need("tournaments", id);
    }

    private JsonObject tournamentPage(BackendServer.Req r, java.util.function.Predicate<JsonObject> filter, int size) {
        List<JsonObject> ts = st.all("tournaments", filter);
        ts.sort(Comparator.comparingInt((JsonObject t) -> i(t, "status") == 2 ? 1 : 0).thenComparing(t -> s(t, "startDateTime")));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : page(ts, r.qi("page"), size)) out.add(dto(t, r.account));
        return o("data", array(out));
    }

    private static JsonObject join(JsonObject t, int uid) {
        for (JsonObject j : objects(arr(t, "joins"))) if (i(j, "userExtraId") == uid) return j;
        return null;
    }

    private static List<JsonObject> checkedIn(JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : objects(arr(t, "joins"))) if (b(j, "checkedIn")) out.add(j);
        return out;
    }

    private static void toggle(JsonArray a, int v) {
        if (contains(a, v)) removeValue(a, v);
        else a.add(v);
    }

    /** The viewer's state, as TournamentState.State names it. */
    private String state(JsonObject t, JsonObject a) {
        JsonObject join = join(t, i(a, "id"));
        long now = now();
        if (i(t, "status") == 2) return "CAN_SPECTATE";
        if (i(t, "status") == 1) return join != null && b(join, "checkedIn") && currentMatch(t, i(a, "id")) != null ? "CAN_GO_TO_YOUR_MATCH" : "CAN_SPECTATE";
        if (now < time(s(t, "regDateTimeOpen"))) return "CAN_NOT_JOIN_YET";
        if (now < time(s(t, "regDateTimeClose"))) return join != null ? "CAN_UNSUBSCRIBE" : "CAN_JOIN";
        if (join == null) return "CAN_NOT_JOIN_ALREADY";
        long start = time(s(t, "startDateTime"));
        if (now < start - checkInMinutes(t) * 60000L) return "WAITING_FOR_CHECK_IN";
        if (now < start) return "CAN_CHECK_IN";
        return b(join, "checkedIn") ? "WAIT_FOR_GO_TO_YOUR_MATCH" : "CAN_NOT_JOIN_ALREADY";
    }

    private static int checkInMinutes(JsonObject t) {
        return has(t, "checkInMinutes") ? i(t, "checkInMinutes") : 60;
    }

    JsonObject dto(JsonObject t, JsonObject a) {
        int uid = i(a, "id");
        JsonObject join = join(t, uid);
        String state = state(t, a);
        JsonObject game = AccountApi.gameAccountFor(a, i(t, "console"));
        JsonObject current = AccountApi.currentGameAccount(a);
        JsonObject yours = i(t, "status") == 1 && join != null ? currentMatch(t, uid) : null;
        long start = time(s(t, "startDateTime"));
        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(start);
        JsonObject region = has(t, "regionId") ? st.find("regions", i(t, "regionId")) : null;
        boolean full = arr(t, "joins").size() >= i(t, "participantNumber");
        return o("id", i(t, "id"), "name", s(t, "name"), "description", s(t, "description"), "imgUrl", s(t, "imgUrl"),
                "regDateTimeOpen", s(t, "regDateTimeOpen"), "regDateTimeClose", s(t, "regDateTimeClose"),
                "startDateTime", s(t, "startDateTime"), "console", i(t, "console"), "startMonth", cal.get(java.util.Calendar.MONTH) + 1,
                "rules", s(t, "rules"), "regionId", has(t, "regionId") ? i(t, "regionId") : null,
                "notiMe", contains(arr(t, "notiMe"), uid), "canJoin", "CAN_JOIN".equals(state) && game != null && !full,
                "alreadyJoined", join != null, "myConsole", current == null ? 0 : i(current, "console"), "hasConsole", game != null,
                "canUnsubscribe", "CAN_UNSUBSCRIBE".equals(state), "canHideButton", false, "totalJoined", arr(t, "joins").size(),
                "participantNumber", i(t, "participantNumber"), "durationCountDown", Math.max(0, (start - now()) / 1000),
                "totalChecked", checkedIn(t).size(), "status", i(t, "status"),
                "tournamentStateDTO", o("state", state, "canInviteFriend", i(t, "status") == 0 && !full,
                        "registrationStarted", now() >= time(s(t, "regDateTimeOpen")), "registrationFinished", now() >= time(s(t, "regDateTimeClose"))),
                "tournamentRules", st.list("rules"), "isInterested", contains(arr(t, "interested"), uid),
                "joinConsole", join == null ? 0 : i(join, "console"), "canCheckIn", "CAN_CHECK_IN".equals(state) && !b(join, "checkedIn"),
                "alreadyCheckIn", join != null && b(join, "checkedIn"), "playing", playing(t), "roomForDev", null,
                "region", region == null ? null : o("name", s(region, "name")), "yourMatchId", yours == null ? 0 : i(yours, "id"),
                "reasonEmptyYourMatch", yours != null || i(t, "status") != 1 ? null : join == null || !b(join, "checkedIn")
                        ? "You are not playing in this tournament" : "You are out of this tournament");
    }

    /** Joined tournaments not finished yet (the profile's upcoming list). */
    List<JsonElement> upcomingOf(JsonObject a) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : st.all("tournaments", t -> i(t, "status") != 2 && join(t, i(a, "id")) != null)) out.add(dto(t, a));
        return out;
    }

    private JsonObject home(JsonObject a) {
        int uid = i(a, "id");
        List<JsonObject> upcoming = st.all("tournaments", t -> i(t, "status") == 0);
        upcoming.sort(Comparator.comparing(t -> s(t, "startDateTime")));
        List<JsonElement> upcomingDtos = new ArrayList<>();
        JsonElement last = null;
        for (JsonObject t : upcoming) {
            JsonObject d = dto(t, a);
            upcomingDtos.add(d);
            if (last == null && join(t, uid) != null) last = d;
        }
        JsonObject match = null;
        for (JsonObject t : st.all("tournaments", t -> i(t, "status") == 1))
            if (match == null && join(t, uid) != null) match = currentMatch(t, uid);
        int unread = 0;
        for (JsonObject m : objects(arr(a, "inbox"))) if (!b(m, "read")) unread++;
        // nextMatchDuration: seconds to the match start, negative once it has started (the app then shows LIVE)
        return o("nickName", s(a, "nickName"), "nextMatchDuration", match == null ? 0 : has(match, "startDateTime") ? (time(s(match, "startDateTime")) - now()) / 1000 : -1,
                "unreadMessages", unread, "lastUpcommingTournament", last != null ? last : upcomingDtos.isEmpty() ? null : upcomingDtos.get(0),
                "upcommingTournaments", array(upcomingDtos), "lastestTutorials", array(ContentApi.latestTutorials(st, a, 5)),
                "tourMatchDTO", match == null ? null : dto(match), "currentTournamentId", match == null ? null : i(match, "tournamentId"),
                "notice", st.data.get("notice")); // the banner item, when one is set: {"type": "NEWS"|"TUTORIAL"|"TOURNAMENT", "id": n}
    }

    private JsonObject agenda(JsonObject a, int month, int year) {
        java.util.function.Predicate<String> inMonth = iso -> {
            if (iso == null) return false;
            java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(time(iso));
            return (month <= 0 || c.get(java.util.Calendar.MONTH) + 1 == month) && (year <= 0 || c.get(java.util.Calendar.YEAR) == year);
        };
        List<JsonElement> tournaments = new ArrayList<>(), esports = new ArrayList<>(), ajax = new ArrayList<>();
        for (JsonObject t : st.all("tournaments", t -> inMonth.test(s(t, "startDateTime"))))
            tournaments.add(o("dateTime", s(t, "startDateTime"), "name", s(t, "name"), "console", i(t, "console"),
                    "alreadyJoined", join(t, i(a, "id")) != null, "tournamentId", i(t, "id"), "tournamentStatus", i(t, "status"),
                    "notiMe", contains(arr(t, "notiMe"), i(a, "id"))));
        for (JsonObject e : st.all("esportEvents", e -> inMonth.test(s(e, "dateTime")))) {
            JsonObject copy = o("alreadyJoined", false, "tournamentId", 0, "joinConsole", 0, "tournamentStatus", 0,
                    "startDateTournament", s(e, "dateTime"), "notiMe", false);
            for (Map.Entry<String, JsonElement> en : e.entrySet()) copy.add(en.getKey(), en.getValue());
            esports.add(copy);
        }
        for (JsonObject e : st.all("ajaxEvents", e -> inMonth.test(s(e, "startDateTime")))) ajax.add(e);
        return o("status", 200, "title", "OK", "data", o("tournamentEvents", array(tournaments), "esportEvents", array(esports), "ajaxEvents", array(ajax)));
    }

    private JsonArray positions(JsonObject t) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject j : objects(arr(t, "joins"))) {
            if (i(t, "status") != 0 && !b(j, "checkedIn")) continue;
            int uid = i(j, "userExtraId");
            int position = 1;
            List<JsonObject> mine = matchesOf(t, m -> playerSide(m, uid) != null);
            if (!mine.isEmpty()) {
                JsonObject last = mine.get(mine.size() - 1);
                int inRound = matchesOf(t, m -> s(m, "stageIndex").equals(s(last, "stageIndex"))).size();
                position = !has(last, "winnerId") ? inRound : i(last, "winnerId") == uid ? 1 : inRound + 1;
            }
            JsonObject a = st.account(uid);
            rows.add(o("id", uid, "nickname", String.valueOf(s(a, "nickName")), "tournamentPosition", position,
                    "avatarUrl", s(a, "imageUrl"), "rank", AccountApi.rank(a), "level", AccountApi.level(a)));
        }
        rows.sort(Comparator.comparingInt((JsonObject x) -> i(x, "tournamentPosition")).thenComparing(x -> s(x, "nickname")));
        return array(rows);
    }

    /** Tournament or its viewers' lists changed: the detail screen and the home screen reload. */
    private void changed(JsonObject t) {
        String path = "tournaments/" + i(t, "id") + "/state";
        JsonElement v = st.db.get(path);
        st.db.set(path, v == null ? 1 : v.getAsLong() + 1);
        JsonElement c = st.db.get("home_update/updateCounter");
        st.db.set("home_update/updateCounter", c == null ? 1 : c.getAsLong() + 1);
    }

    // ---- brackets --------------------------------------------------------------------------------

    /** Builds the knock-out bracket from the checked-in players and starts the tournament. */
    void startTournament(JsonObject t) {
        List<JsonObject> players = checkedIn(t);
        if (i(t, "status") != 0) throw new BackendServer.HttpError(400, "Tournament already started");
        if (players.size() < 2) throw new BackendServer.HttpError(400, "Not enough checked-in players");
        int size = 2, rounds = 1;
        while (size < players.size()) {
            size *= 2;
            rounds++;
        }
        List<List<JsonObject>> byRound = new ArrayList<>();
        int id = st.nextId("matches");
        for (int r = 0; r < rounds; r++) {
            String stage = STAGES[STAGES.length - rounds + r];
            List<JsonObject> round = new ArrayList<>();
            for (int k = 0; k < (size >> (r + 1)); k++) {
                String sector = sector(stage, k, size >> (r + 1), size);
                JsonObject m = o("id", id++, "tournamentId", i(t, "id"), "sectorIndex", sector, "stageIndex", stage,
                        "matchIndex", k + 1, "matchCode", "F".equals(stage) ? "F" // the app takes a code starting with F for the final
                                : ("F".equals(sector) ? "L32" : sector) + "-" + stage + "-" + (k + 1),
                        "roundName", stageName(stage), "status", 0, "startDateTime", r == 0 ? s(t, "startDateTime") : null);
                if (r > 0) {
                    byRound.get(r - 1).get(2 * k).addProperty("nextMatchId", i(m, "id"));
                    byRound.get(r - 1).get(2 * k).addProperty("nextSlot", "A");
                    byRound.get(r - 1).get(2 * k + 1).addProperty("nextMatchId", i(m, "id"));
                    byRound.get(r - 1).get(2 * k + 1).addProperty("nextSlot", "B");
                }
                round.add(m);
            }
            byRound.add(round);
        }
        List<JsonObject> first = byRound.get(0);
        for (int k = 0; k < first.size(); k++) {
            first.get(k).add("nodeA", o("userExtraId", i(players.get(k), "userExtraId")));
            int b = first.size() + k;
            first.get(k).add("nodeB", b < players.size() ? o("userExtraId", i(players.get(b), "userExtraId")) : o("userExtraId", 0, "bye", true));
        }
        for (List<JsonObject> round : byRound)
            for (JsonObject m : round) {
                st.list("matches").add(m);
                st.db.set(path(m), o("manageMatchStage", "1.0.0", "meetByte", bye(m), "playerCount", 0, "matchCode", s(m, "matchCode"), "matchStatus", 0));
                for (String side : new String[]{"A", "B"}) // the older chat's message quota per player
                    if (realPlayer(m, side)) st.db.set(path(m) + "/" + i(m.getAsJsonObject("node" + side), "userExtraId") + "/leftCount", 5);
            }
        t.addProperty("status", 1);
        changed(t);
        JsonArray results = has(t, "results") ? t.getAsJsonArray("results") : new JsonArray();
        t.remove("results");
        for (JsonElement res : results) { // seeded outcomes: the next undecided match with two players
            JsonObject m = null;
            for (JsonObject x : matchesOf(t, x -> !has(x, "winnerId") && realPlayer(x, "A") && realPlayer(x, "B"))) if (m == null) m = x;
            if (m == null) break;
            int a = res.getAsJsonArray().get(0).getAsInt(), b = res.getAsJsonArray().get(1).getAsInt();
            decide(m, i(obj(m, a > b ? "nodeA" : "nodeB"), "userExtraId"), a, b, false);
        }
    }

    /** The last 32 (from R 32 on, the app's "L32") are sector F; the rounds before split into sectors of 32 players. */
    private static String sector(String stage, int k, int inRound, int size) {
        if (stageOrder(stage) >= stageOrder("5")) return "F";
        return String.valueOf("ABCDEGHIJKLMNOPQ".charAt(k * (size / 32) / inRound));
    }

    private static String stageName(String stage) {
        for (int k = 0; k < STAGES.length; k++) if (STAGES[k].equals(stage)) return STAGE_NAMES[k];
        return "Stage";
    }

    private List<JsonObject> matchesOf(JsonObject t, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> out = st.all("matches", m -> i(m, "tournamentId") == i(t, "id") && filter.test(m));
        out.sort(Comparator.comparingInt((JsonObject m) -> stageOrder(s(m, "stageIndex"))).thenComparingInt(m -> i(m, "matchIndex")));
        return out;
    }

    private static int stageOrder(String stage) {
        for (int k = 0; k < STAGES.length; k++) if (STAGES[k].equals(stage)) return k;
        return -1;
    }

    private List<String> stagesOf(JsonObject t) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject m : matchesOf(t, m -> true)) out.add(s(m, "stageIndex"));
        return new ArrayList<>(out);
    }

    private List<String> sectorsOf(JsonObject t) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject m : matchesOf(t, m -> true)) out.add(s(m, "sectorIndex"));
        return new ArrayList<>(out);
    }

    private static List<JsonElement> jsonStrings(List<String> items) {
        List<JsonElement> out = new ArrayList<>();
        for (String item : items) out.add(json(item));
        return out;
    }

    /** The stage being played: the earliest round with an undecided match. */
    private String playing(JsonObject t) {
        if (i(t, "status") != 1) return null;
        for (JsonObject m : matchesOf(t, m -> !has(m, "winnerId"))) return s(m, "stageIndex");
        return null;
    }

    /** The user's undecided match in the tournament, or null. */
    private JsonObject currentMatch(JsonObject t, int uid) {
        for (JsonObject m : matchesOf(t, m -> !has(m, "winnerId") && playerSide(m, uid) != null)) return m;
        return null;
    }

    // ---- matches ---------------------------------------------------------------------------------

    private JsonObject match(int id) {
        return st.need("matches", id);
    }

    private JsonObject openMatch(int id) {
        JsonObject m = match(id);
        if (has(m, "winnerId")) throw new BackendServer.HttpError(400, "The match is over");
        return m;
    }

    private static String path(JsonObject m) {
        return "tournaments/" + i(m, "tournamentId") + "/" + i(m, "id");
    }

    private String stage(JsonObject m) {
        JsonElement v = st.db.get(path(m) + "/manageMatchStage");
        return v == null ? null : v.getAsString();
    }

    private void setStage(JsonObject m, String stage) {
        st.db.set(path(m) + "/manageMatchStage", stage);
        // the older match screens read matchStatus: 0 before the start, 1 playing, 2 finished
        st.db.set(path(m) + "/matchStatus", stage.compareTo("3.0.0") < 0 ? 0 : "3.0.0".equals(stage) ? 1 : 2);
    }

    private JsonObject resultNode(JsonObject m) {
        JsonElement v = st.db.get(path(m) + "/result");
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
    }

    private static boolean bye(JsonObject m) {
        return (has(m, "nodeA") && b(m.getAsJsonObject("nodeA"), "bye")) || (has(m, "nodeB") && b(m.getAsJsonObject("nodeB"), "bye"));
    }

    private static boolean realPlayer(JsonObject m, String side) {
        return has(m, "node" + side) && i(m.getAsJsonObject("node" + side), "userExtraId") > 0;
    }

    private static String playerSide(JsonObject m, int uid) {
        for (String side : new String[]{"A", "B"}) if (realPlayer(m, side) && i(m.getAsJsonObject("node" + side), "userExtraId") == uid) return side;
        return null;
    }

    private static String side(JsonObject m, int uid) {
        String side = playerSide(m, uid);
        if (side == null) throw new BackendServer.HttpError(403, "You do not play this match");
        return side;
    }

    /** The players present: those who clicked Ready. */
    private static int ready(JsonObject m) {
        int n = 0;
        for (String side : new String[]{"A", "B"}) if (realPlayer(m, side) && has(obj(m, "node" + side), "clickReadyTime")) n++;
        return n;
    }

    private boolean bothClicked(JsonObject m, String key) {
        for (String side : new String[]{"A", "B"})
            if (!realPlayer(m, side) || st.db.get(path(m) + "/" + i(m.getAsJsonObject("node" + side), "userExtraId") + "/" + key) == null) return false;
        return true;
    }

    private static boolean moderator(JsonObject a) {
        return contains2(arr(a, "roles"), "ROLE_MODERATOR");
    }

    private static boolean contains2(JsonArray a, String v) {
        for (JsonElement e : a) if (v.equals(e.getAsString())) return true;
        return false;
    }

    private String nick(JsonObject m, String side) {
        return realPlayer(m, side) ? s(st.account(i(m.getAsJsonObject("node" + side), "userExtraId")), "nickName") : null;
    }

    private static long durationCountDown(JsonObject m) {
        return has(m, "startDateTime") ? Math.max(0, (time(s(m, "startDateTime")) - now()) / 1000) : 0;
    }

    private List<JsonElement> dtos(List<JsonObject> ms) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject m : ms) out.add(dto(m));
        return out;
    }

    JsonObject dto(JsonObject m) {
        JsonObject t = tournament(i(m, "tournamentId"));
        JsonObject winner = null;
        for (String side : new String[]{"A", "B"})
            if (has(m, "winnerId") && realPlayer(m, side) && i(m.getAsJsonObject("node" + side), "userExtraId") == i(m, "winnerId")) winner = node(m, t, side, false);
        Long toRound = has(m, "roundReadyAt") ? Math.max(0, (l(m, "roundReadyAt") - now()) / 1000) : null;
        return o("id", i(m, "id"), "console", i(t, "console"), "status", i(m, "status"), "startDateTime", s(m, "startDateTime"),
                "finishDateTime", s(m, "finishDateTime"), "sectorIndex", s(m, "sectorIndex"), "stageIndex", s(m, "stageIndex"),
                "matchIndex", i(m, "matchIndex"), "matchCode", s(m, "matchCode"), "format", 1, "tournamentId", i(t, "id"),
                "tournamentName", s(t, "name"), "tournamentStartDateTime", s(t, "startDateTime"),
                "nodeAId", has(m, "nodeA") ? i(m, "id") * 10 + 1 : 0, "nodeA", node(m, t, "A", true),
                "nodeBId", has(m, "nodeB") ? i(m, "id") * 10 + 2 : 0, "nodeB", node(m, t, "B", true),
                "roundName", s(m, "roundName"), "nodeResultId", winner == null ? 0 : i(m, "id") * 10 + 3, "nodeResult", winner != null ? winner : o("scoreA", 0, "scoreB", 0, "userExtraId", 0, "nodeIsByte", false),
                "durationCountDown", durationCountDown(m), "timeToStartRound", toRound, "stage", null,
                "sectorName", s(m, "sectorIndex"));
    }

    private JsonObject node(JsonObject m, JsonObject t, String side, boolean player) {
        if (!has(m, "node" + side)) return o("userExtraId", 0, "nodeIsByte", false); // a slot whose player is not known yet
        JsonObject n = m.getAsJsonObject("node" + side);
        int uid = i(n, "userExtraId");
        JsonObject a = uid > 0 ? st.account(uid) : null;
        JsonObject country = has(a, "countryId") ? st.find("countries", l(a, "countryId")) : null;
        int resultType = !has(m, "winnerId") ? 0 : i(m, "winnerId") == uid ? 1 : 2;
        JsonObject out = o("id", i(m, "id") * 10 + ("A".equals(side) ? 1 : 2), "scoreA", i(m, "scoreA"), "scoreB", i(m, "scoreB"),
                "resultType", resultType, "playerAppearDateTime", s(n, "playerAppearDateTime"), "nodeIsByte", b(n, "bye"),
                "userExtraId", uid, "userExtraNickName", a == null ? "BYE" : s(a, "nickName"), "userExtraImageUrl", s(a, "imageUrl"),
                "userExtraCountry", country == null ? null : o("isoCode", s(country, "isoCode"), "name", s(country, "name")));
        if (player) {
            JsonObject game = a == null ? null : AccountApi.gameAccountFor(a, i(t, "console"));
            out.addProperty("clickReadyTime", s(n, "clickReadyTime"));
            out.addProperty("xboxOrPlayerNum", s(game, "xboxOrPlayerNum"));
        }
        return out;
    }

    /** Decides the match for winnerId, rewards both players and moves the winner on. */
    private void decide(JsonObject m, int winnerId, Integer scoreA, Integer scoreB, boolean viaBye) {
        JsonObject t = tournament(i(m, "tournamentId"));
        JsonObject winner = st.account(winnerId);
        m.addProperty("winnerId", winnerId);
        m.addProperty("scoreA", scoreA);
        m.addProperty("scoreB", scoreB);
        m.addProperty("status", 2);
        m.addProperty("finishDateTime", iso(now()));
        JsonObject result = o("scoreA", scoreA, "scoreB", scoreB, "winnerId", winnerId, "winnerNick", s(winner, "nickName"), "matchCode", s(m, "matchCode"));
        st.db.update(path(m) + "/result", result);
        if (!viaBye) setStage(m, "6.0.0");
        for (String side : new String[]{"A", "B"}) {
            if (!realPlayer(m, side)) continue;
            JsonObject a = st.account(i(m.getAsJsonObject("node" + side), "userExtraId"));
            boolean won = i(a, "id") == winnerId;
            JsonObject reward = obj(t, won ? "rewardWin" : "rewardLoss");
            int coins = i(reward, "coins"), exp = i(reward, "exp");
            st.db.set("users/rewards/" + i(a, "id") + "/" + i(m, "id"), o("coins", coins, "exp", exp));
            if (coins != 0) st.addCoins(a, coins, 1, (won ? "Won " : "Played ") + s(m, "roundName"), s(t, "name"));
            a.addProperty("exp", l(a, "exp") + exp);
            if (viaBye) continue;
            JsonObject stats = obj(a, "stats");
            stats.addProperty("matches", i(stats, "matches") + 1);
            stats.addProperty(won ? "win" : "lost", i(stats, won ? "win" : "lost") + 1);
            if (scoreA != null) {
                int own = "A".equals(side) ? scoreA : scoreB, other = "A".equals(side) ? scoreB : scoreA;
                stats.addProperty("goals", i(stats, "goals") + own);
                stats.addProperty("concededGoals", i(stats, "concededGoals") + other);
            }
        }
        if (has(m, "nextMatchId")) {
            JsonObject next = match(i(m, "nextMatchId"));
            next.add("node" + s(m, "nextSlot"), o("userExtraId", winnerId));
            if (has(next, "nodeA") && has(next, "nodeB")) {
                next.addProperty("startDateTime", iso(now()));
                next.addProperty("roundReadyAt", now() + 120000L);
                st.db.set(path(next) + "/manageMatchStage", "1.5.0");
            }
        } else {
            t.addProperty("status", 2);
            t.addProperty("winnerId", winnerId);
            for (JsonObject j : checkedIn(t)) {
                JsonObject a = st.account(i(j, "userExtraId"));
                JsonObject stats = obj(a, "stats");
                stats.addProperty("tournamentsPlayed", i(stats, "tournamentsPlayed") + 1);
                st.inbox(a, s(t, "name") + " finished", s(winner, "nickName") + " won " + s(t, "name") + ".", 2);
            }
        }
        changed(t);
    }

    private static JsonObject chat(JsonObject a, JsonObject body) {
        return o("content", s(body, "content"), "create", isoMs(now()), "senderId", i(a, "id"), "status", 1,
                "type", has(body, "type") ? l(body, "type") : 10, "senderAvatar", s(a, "imageUrl"),
                "senderIsModerator", moderator(a), "senderNickName", s(a, "nickName"));
    }

    private Object moderatorMessage(BackendServer.Req r, String pathFormat) {
        JsonObject body = r.obj();
        JsonObject t = tournament(i(body, "tournamentId"));
        if (s(body, "content") == null || s(body, "content").isEmpty()) throw new BackendServer.HttpError(400, "Content is required");
        boolean fromModerator = moderator(r.account);
        int user = fromModerator ? i(body, "userExtraId") : r.uid();
        if (fromModerator && st.account(user) == null) throw new BackendServer.HttpError(400, "userExtraId names no player");
        int id = i(st.data, "messageSeq") + 1;
        st.data.addProperty("messageSeq", id);
        JsonObject message = o("id", id, "content", s(body, "content"), "createdDateTime", isoMs(now()),
                "type", has(body, "type") ? l(body, "type") : 10, "senderAvatar", s(r.account, "imageUrl"),
                "moderatorSender", fromModerator, "userExtraId", user, "senderNickName", s(r.account, "nickName"));
        if (fromModerator) message.addProperty("moderatorId", r.uid());
        st.db.push(String.format(pathFormat, i(t, "id"), user), message);
        return null;
    }
}
