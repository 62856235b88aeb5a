// Part of the backend stand-in (see BackendServer): the app's content. Countries, characters, FAQ,
// legal and about texts, the app version, news with tags and favourites, tutorials (lists, filters,
// categories, influencers, views, unlocking with coins), the team, tournament rules, regions, the quiz
// (start, answers, result, next-quiz time) and uploads (multipart, served back under /uploads/).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubs.backend.Store.*;

/**
 * Each route registered here is a lambda on BackendServer that reads and changes, in place, the
 * shared Store's JSON data and the caller's account object: view counts, favourites, unlocked
 * tutorials, quiz state and coins through addCoins. List routes sort, drop entries with removeIf
 * and then page the rest, and tutorialList builds the seven tutorial list routes from a predicate
 * plus a flag that re-sorts by views. Quiz state sits in the account under the quiz id: quizState
 * clears it once the interval after finishedAt has passed, and openQuiz refuses a round that is
 * already finished. Uploaded bytes are kept in Store.uploads under a random token, and download
 * serves them back with a type guessed from their leading bytes.
 */
final class ContentApi {
    private static final int PAGE = 10;

    private ContentApi() {
    }

    static void register(BackendServer server) {
        Store st = server.store;
        JsonObject legal = obj(st.data, "legal");

        server.route("GET", "/api/countries/getAll", false, r -> st.list("countries"));
        server.route("GET", "/api/ajax-characters/getAll", false, r -> st.list("characters"));
        server.route("GET", "/api/faqs", true, r -> st.list("faqs"));
        server.route("GET", "/api/meta-data/app-version/android", false, r -> st.data.get("appVersion"));
        server.route("GET", "/api/app-settings/about-app", true, r -> arr(legal, "aboutApp"));
        server.route("GET", "/api/app-settings/privacy-policy", true, r -> arr(legal, "privacy"));
        server.route("GET", "/api/app-settings/terms-conditions", true, r -> o("termsAndConditions", s(legal, "terms")));
        server.route("GET", "/api/app-settings/getAboutAppByLangKey", true, r -> o("res", html(arr(legal, "aboutApp")), "title", "About"));
        server.route("GET", "/api/app-settings/getPrivacyAndTermsByLangKey", false, r -> o("res", o("id", 1,
                "aboutApp", html(arr(legal, "aboutApp")), "privacy", html(arr(legal, "privacy")), "langKey", "en",
                "tournamentRules", s(legal, "tournamentRules"), "termsAndConditions", s(legal, "terms")), "title", "OK"));
        server.route("GET", "/api/tournament-rule", true, r -> st.list("rules"));
        server.route("GET", "/api/regions/getAllRegions", true, r -> o("data", st.list("regions")));

        // ---- news ------------------------------------------------------------------------------------
        server.route("GET", "/api/news/getNewsList", true, r ->
                o("data", array(news(r.account, page(sorted(st.list("news"), "createDate", true), r.qi("page"), r.qi("size"))))));
        server.route("POST", "/api/news/listByFilter", true, r -> {
            JsonObject f = r.obj();
            List<JsonObject> items = sorted(st.list("news"), "createDate", true);
            items.removeIf(n -> !(matches(s(n, "title"), s(f, "keyword")) || matches(s(n, "content"), s(f, "keyword"))));
            JsonArray tags = has(f, "tagIdList") ? f.getAsJsonArray("tagIdList") : new JsonArray();
            if (tags.size() > 0) items.removeIf(n -> {
                for (JsonElement t : tags) if (contains(arr(n, "tagIds"), t.getAsLong())) return false;
                return true;
            });
            if (i(f, "filterType") == 1) items.removeIf(n -> time(s(n, "createDate")) < now() - 7 * 86400000L);
            if (i(f, "filterType") == 2) items.sort(Comparator.comparingInt((JsonObject n) -> i(n, "viewCount")).reversed());
            return o("data", array(news(r.account, page(items, r.qi("page"), r.qi("size")))));
        });
        server.route("GET", "/api/news/getListFavorite", true, r -> {
            List<JsonObject> items = sorted(st.list("news"), "createDate", true);
            items.removeIf(n -> !contains(arr(r.account, "favoriteNews"), i(n, "id")));
            return o("data", array(news(r.account, page(items, r.qi("page"), r.qi("size")))));
        });
        server.route("GET", "/api/news/getDetail", true, r -> {
            JsonObject n = st.need("news", r.qi("id"));
            n.addProperty("viewCount", i(n, "viewCount") + 1);
            return o("data", news(r.account, List.of(n)).get(0));
        });
        server.route("GET", "/api/user-news-favors/favorite", true, r -> {
            st.need("news", r.qi("newsId"));
            JsonArray favorites = arr(r.account, "favoriteNews");
            if (contains(favorites, r.qi("newsId"))) removeValue(favorites, r.qi("newsId"));
            else favorites.add(r.qi("newsId"));
            return null;
        });
        server.route("GET", "/api/news-tag/popularTag", true, r -> {
            Map<Integer, Integer> uses = new HashMap<>();
            for (JsonObject n : objects(st.list("news")))
                for (JsonElement t : arr(n, "tagIds")) uses.merge(t.getAsInt(), 1, Integer::sum);
            List<JsonObject> tags = objects(st.list("newsTags"));
            tags.sort(Comparator.comparingInt((JsonObject t) -> uses.getOrDefault(i(t, "id"), 0)).reversed());
            return array(tags);
        });

        // ---- tutorials -------------------------------------------------------------------------------
        tutorialList(server, "getAllTutorials", (a, t) -> !upcoming(t), false);
        tutorialList(server, "getMyTutorials", (a, t) -> i(t, "chargeCoin") > 0 && contains(arr(a, "unlockedTutorials"), i(t, "id")), false);
        tutorialList(server, "getUpcomingTutorials", (a, t) -> upcoming(t), false);
        tutorialList(server, "getTopFreeTutorials", (a, t) -> !upcoming(t) && i(t, "chargeCoin") == 0, true);
        tutorialList(server, "getTopPaidTutorials", (a, t) -> !upcoming(t) && i(t, "chargeCoin") > 0, true);
        tutorialList(server, "getAllFreeTutorials", (a, t) -> !upcoming(t) && i(t, "chargeCoin") == 0, false);
        tutorialList(server, "getAllPaidTutorials", (a, t) -> !upcoming(t) && i(t, "chargeCoin") > 0, false);
        server.route("GET", "/api/tutorials/filterTutorial", true, r -> {
            List<JsonObject> items = sorted(st.list("tutorials"), r.qb("isNewest") ? "createDate" : "title", r.qb("isNewest"));
            items.removeIf(t -> upcoming(t) || !matches(s(t, "title"), r.q("keyword"))
                    || (r.qb("isJustByAjax") && !b(t, "byAjax"))
                    || (r.q("categoryId") != null && !r.q("categoryId").isEmpty() && !r.q("categoryId").equals(s(t, "tutorialCategoryId")))
                    || (r.q("influencerId") != null && !r.q("influencerId").isEmpty() && !r.q("influencerId").equals(s(t, "influencerId"))));
            return o("data", array(tutorials(st, r.account, page(items, r.qi("page"), PAGE))));
        });
        server.route("GET", "/api/tutorials/getDetail", true, r ->
                o("data", tutorials(st, r.account, List.of(st.need("tutorials", r.qi("id")))).get(0)));
        server.route("GET", "/api/tutorial-categories/getAllTutorialCategories", true, r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : objects(st.list("tutorialCategories")))
                out.add(o("id", s(c, "id"), "imgUrl", s(c, "imgUrl"), "name", s(c, "name"),
                        "entries", st.all("tutorials", t -> i(t, "tutorialCategoryId") == i(c, "id")).size()));
            return o("data", array(out));
        });
        server.route("GET", "/api/tutorials/getFluencers", true, r ->
                o("data", array(page(objects(st.list("influencers")), r.qi("page"), r.qi("size")))));
        server.route("GET", "/api/tutorials/unclockTutorial", true, r -> {
            JsonObject t = st.need("tutorials", r.qi("id"));
            JsonArray unlocked = arr(r.account, "unlockedTutorials");
            if (i(t, "chargeCoin") == 0 || contains(unlocked, i(t, "id"))) return null;
            if (upcoming(t)) throw new BackendServer.HttpError(400, "Tutorial is not available yet");
            if (i(r.account, "coins") < i(t, "chargeCoin")) throw new BackendServer.HttpError(400, "Not enough coins");
            st.addCoins(r.account, -i(t, "chargeCoin"), 2, "Unlocked tutorial: " + s(t, "title"), null);
            unlocked.add(i(t, "id"));
            return null;
        });
        server.route("GET", "/api/tutorials/playTutorial", true, r -> {
            JsonObject t = st.need("tutorials", r.qi("id"));
            if (i(t, "chargeCoin") > 0 && !contains(arr(r.account, "unlockedTutorials"), i(t, "id")))
                throw new BackendServer.HttpError(403, "Tutorial is locked");
            t.addProperty("viewCount", i(t, "viewCount") + 1);
            return null;
        });
        server.route("GET", "/api/tutorials/trackingPlay", true, r -> {
            st.need("tutorials", r.qi("tutorialId"));
            String finished = r.q("finished") != null ? r.q("finished") : r.q("finished ");
            arr(r.account, "tutorialPlays").add(o("tutorialId", r.qi("tutorialId"), "duration", r.qi("duration"),
                    "finished", Boolean.parseBoolean(finished), "dateTime", iso(now())));
            return null;
        });

        // ---- team ------------------------------------------------------------------------------------
        server.route("GET", "/api/ajax-team-categories/getListTab", true, r -> o("data", st.list("teamTabs")));
        server.route("GET", "/api/ajax-people/getListPerson", true, r -> o("data", array(page(
                st.all("teamPeople", p -> i(p, "categoryId") == r.qi("ajaxTeamCategoryId")), r.qi("page"), r.qi("size")))));

        // ---- quiz ------------------------------------------------------------------------------------
        server.route("GET", "/api/quiz-infos/available", true, r -> {
            JsonObject quiz = obj(st.data, "quiz");
            JsonObject state = quizState(r.account, quiz);
            if (has(state, "finishedAt"))
                return o("data", o("id", i(quiz, "id"), "nextQuizDateTime", iso(nextQuiz(quiz, state))), "status", 200, "title", "OK");
            List<JsonElement> questions = new ArrayList<>();
            for (JsonObject q : objects(arr(quiz, "questions")))
                questions.add(o("question", s(q, "question"), "imageUrl", s(q, "imageUrl"), "quizAnswers", arr(q, "answers")));
            return o("data", o("id", i(quiz, "id"), "nextQuizDateTime", null, "quizQuestions", array(questions)), "status", 200, "title", "OK");
        });
        server.route("POST", "/api/quiz-infos/startQuiz", true, r -> {
            JsonObject state = openQuiz(st, r.account, r.qi("quizInfoId"));
            state.addProperty("startedAt", now());
            state.add("answers", new JsonArray());
            return null;
        });
        server.route("PUT", "/api/quiz-infos/answerQuestion", true, r -> {
            JsonObject body = r.obj();
            answer(openQuiz(st, r.account, i(body, "quizInfoId")), obj(st.data, "quiz"), i(body, "quizAnswerId"));
            return null;
        });
        server.route("PUT", "/api/quiz-infos/finishQuiz", true, r -> {
            JsonObject body = r.obj();
            JsonObject quiz = obj(st.data, "quiz");
            JsonObject state = openQuiz(st, r.account, i(body, "quizInfoId"));
            answer(state, quiz, i(body, "quizAnswerId"));
            state.addProperty("finishedAt", now());
            state.addProperty("playTime", l(body, "playTime"));
            if (passed(quiz, state)) st.addCoins(r.account, i(quiz, "rewardCoins"), 3, "Quiz passed", null);
            return null;
        });
        server.route("PUT", "/api/quiz-infos/exitQuiz", true, r -> {
            JsonObject body = r.obj();
            JsonObject state = openQuiz(st, r.account, i(body, "quizInfoId"));
            state.addProperty("finishedAt", now());
            state.addProperty("playTime", l(body, "playTime"));
            return null;
        });
        server.route("GET", "/api/quiz-infos/finalResult", true, r -> {
            JsonObject quiz = obj(st.data, "quiz");
            if (r.qi("quizInfoId") != i(quiz, "id")) throw new BackendServer.HttpError(404, "No such quiz");
            JsonObject state = quizState(r.account, quiz);
            if (!has(state, "finishedAt")) throw new BackendServer.HttpError(400, "Quiz is not finished");
            return o("data", o("numberOfQuestions", arr(quiz, "questions").size(), "totalCorrectAnswers", correct(quiz, state),
                    "nextQuizDateTime", iso(nextQuiz(quiz, state)), "passQuiz", passed(quiz, state)));
        });

        // ---- uploads ---------------------------------------------------------------------------------
        server.route("POST", "/api/upload", false, r -> {
            String type = r.header("Content-Type");
            if (type == null || !type.contains("boundary=")) throw new BackendServer.HttpError(400, "multipart/form-data expected");
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            String name = "file", fileName = null;
            byte[] content = null;
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                if (headers.contains("name=\"file\"")) {
                    content = value.getBytes(StandardCharsets.ISO_8859_1);
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                    if (m.find()) fileName = m.group(1);
                } else if (headers.contains("name=\"originalFilename\"")) {
                    name = value.replace("\"", "").trim();
                }
            }
            if (content == null || content.length == 0) throw new BackendServer.HttpError(400, "No file");
            if (name.equals("file") && fileName != null) name = fileName;
            String id = randomToken(8);
            st.uploads.put(id, content);
            return o("avatarUrl", server.baseUrl() + "uploads/" + id + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        });
    }

    /** Serves an uploaded file back (path: id/name). */
    static Object download(Store st, String path) {
        byte[] content;
        synchronized (st) {
            content = st.uploads.get(path.split("/")[0]);
        }
        if (content == null) throw new BackendServer.HttpError(404, "No such file");
        BackendServer.Raw raw = new BackendServer.Raw();
        raw.body = content;
        boolean png = content.length > 3 && content[1] == 'P' && content[2] == 'N' && content[3] == 'G';
        boolean jpeg = content.length > 2 && (content[0] & 0xff) == 0xff && (content[1] & 0xff) == 0xd8;
        raw.type = png ? "image/png" : jpeg ? "image/jpeg" : "application/octet-stream";
        return raw;
    }

    /** The seed's pictures: a small PNG of one colour made from the name. */
    static Object picture(String path) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        BackendServer.Raw raw = new BackendServer.Raw();
        raw.type = "image/png";
        raw.body = out.toByteArray();
        return raw;
    }

    /** A tutorial's video stream: an MP4 holding only its file-type box (no frames to decode here). */
    static Object video() {
        BackendServer.Raw raw = new BackendServer.Raw();
        raw.type = "video/mp4";
        raw.body = new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        return raw;
    }

    private static String html(JsonArray paragraphs) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement p : paragraphs) sb.append("<p>").append(p.getAsString()).append("</p>");
        return sb.toString();
    }

    private static List<JsonElement> news(JsonObject account, List<JsonObject> items) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject n : items)
            out.add(o("id", i(n, "id"), "title", s(n, "title"), "imgUrl", s(n, "imgUrl"), "createDate", s(n, "createDate"),
                    "content", s(n, "content"), "favorite", contains(arr(account, "favoriteNews"), i(n, "id"))));
        return out;
    }

    interface TutorialFilter {
        boolean test(JsonObject account, JsonObject tutorial);
    }

    private static void tutorialList(BackendServer server, String name, TutorialFilter filter, boolean top) {
        server.route("GET", "/api/tutorials/" + name, true, r -> {
            List<JsonObject> items = sorted(server.store.list("tutorials"), "createDate", true);
            items.removeIf(t -> !filter.test(r.account, t) || !matches(s(t, "title"), r.q("keyword")));
            if (top) items.sort(Comparator.comparingInt((JsonObject t) -> i(t, "viewCount")).reversed());
            return o("data", array(tutorials(server.store, r.account, page(items, r.qi("page"), PAGE))));
        });
    }

    static boolean upcoming(JsonObject t) {
        return has(t, "beginAvailable") && time(s(t, "beginAvailable")) > now();
    }

    static List<JsonElement> tutorials(Store st, JsonObject account, List<JsonObject> items) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : items) {
            JsonObject category = st.find("tutorialCategories", i(t, "tutorialCategoryId"));
            JsonObject influencer = has(t, "influencerId") ? st.find("influencers", i(t, "influencerId")) : null;
            boolean unlocked = i(t, "chargeCoin") == 0 || contains(arr(account, "unlockedTutorials"), i(t, "id"));
            out.add(o("id", i(t, "id"), "chargeCoin", i(t, "chargeCoin"), "viewCount", i(t, "viewCount"),
                    "shareCount", i(t, "shareCount"), "title", s(t, "title"), "description", s(t, "description"),
                    "thumbnail", s(t, "thumbnail"), "videoFormat", i(t, "videoFormat"), "videoUrl", s(t, "videoUrl"),
                    "isByAjax", b(t, "byAjax"), "byAjax", b(t, "byAjax"), "tutorialCategoryId", i(t, "tutorialCategoryId"),
                    "tutorialCategoryName", s(category, "name"), "userExtraId", influencer == null ? null : i(influencer, "id"),
                    "userNickName", s(influencer, "name"), "userImageUrl", s(influencer, "imageUrl"), "unlock", unlocked,
                    "isUpcomming", upcoming(t), "beginAvailable", s(t, "beginAvailable"), "endAvailable", s(t, "endAvailable")));
        }
        return out;
    }

    /** Latest tutorials for the home screen. */
    static List<JsonElement> latestTutorials(Store st, JsonObject account, int count) {
        List<JsonObject> items = sorted(st.list("tutorials"), "createDate", true);
        items.removeIf(ContentApi::upcoming);
        return tutorials(st, account, page(items, 0, count));
    }

    private static JsonObject quizState(JsonObject account, JsonObject quiz) {
        JsonObject state = obj(obj(account, "quizzes"), String.valueOf(i(quiz, "id")));
        if (has(state, "finishedAt") && now() >= nextQuiz(quiz, state)) { // a new round
            for (String k : new ArrayList<>(state.keySet())) state.remove(k);
        }
        return state;
    }

    private static JsonObject openQuiz(Store st, JsonObject account, int quizId) {
        JsonObject quiz = obj(st.data, "quiz");
        if (quizId != i(quiz, "id")) throw new BackendServer.HttpError(404, "No such quiz");
        JsonObject state = quizState(account, quiz);
        if (has(state, "finishedAt")) throw new BackendServer.HttpError(400, "Quiz already played");
        return state;
    }

    private static void answer(JsonObject state, JsonObject quiz, int answerId) {
        for (JsonObject q : objects(arr(quiz, "questions")))
            for (JsonObject a : objects(arr(q, "answers")))
                if (i(a, "id") == answerId) {
                    JsonArray answers = arr(state, "answers");
                    for (JsonObject other : objects(arr(q, "answers"))) removeValue(answers, i(other, "id"));
                    answers.add(answerId);
                    return;
                }
        throw new BackendServer.HttpError(400, "No such answer");
    }

    private static int correct(JsonObject quiz, JsonObject state) {
        Predicate<Integer> isCorrect = id -> {
            for (JsonObject q : objects(arr(quiz, "questions")))
                for (JsonObject a : objects(arr(q, "answers"))) if (i(a, "id") == id) return b(a, "correct");
            return false;
        };
        int n = 0;
        for (JsonElement id : arr(state, "answers")) if (isCorrect.test(id.getAsInt())) n++;
        return n;
    }

    private static boolean passed(JsonObject quiz, JsonObject state) {
        return correct(quiz, state) >= i(quiz, "passMark");
    }

    private static long nextQuiz(JsonObject quiz, JsonObject state) {
        return l(state, "finishedAt") + Math.max(1, i(quiz, "intervalHours")) * 3600000L;
    }
}
