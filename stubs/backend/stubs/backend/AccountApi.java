// Part of the backend stand-in (see BackendServer): accounts and everything a user owns. Sign-in by
// e-mail and password, registration with an e-mailed activation key (kept in Store.outbox), password
// reset with a key, profile, short info, settings, phone number, game accounts, nickname and character,
// coins and their history, coupons, inbox, badges, stats, reports and the device token.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.Store.*;

final class AccountApi {
    private AccountApi() {
    }

    static void init(Store st) {
        for (JsonObject a : st.all("accounts", x -> true)) {
            st.syncUserNode(a);
            st.syncInbox(a);
        }
    }

    static void register(BackendServer server) {
        Store st = server.store;

        // ---- sign-in, registration, activation, password --------------------------------------
        server.route("POST", "/api/authenticate", false, r -> {
            JsonObject body = r.obj();
            JsonObject a = st.accountByEmail(s(body, "username"));
            if (a == null || !String.valueOf(s(body, "password")).equals(s(a, "password")))
                throw new BackendServer.HttpError(401, "Bad credentials");
            if (!b(a, "activated")) throw new BackendServer.HttpError(428, "Account is not activated");
            return o("status", 200, "title", "OK", "data", o("id_token", st.issueToken(a)));
        });
        server.route("POST", "/api/register", false, r -> {
            JsonObject body = r.obj();
            JsonObject extra = has(body, "userExtraDTO") ? body.getAsJsonObject("userExtraDTO") : new JsonObject();
            String email = s(body, "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BackendServer.HttpError(400, "Invalid e-mail");
            if (st.accountByEmail(email) != null) throw new BackendServer.HttpError(400, "Email is already in use!");
            checkPassword(s(body, "password"));
            String nick = s(extra, "nickName");
            if (nick == null || nick.trim().isEmpty()) throw new BackendServer.HttpError(400, "Nickname is required");
            if (st.accountByNick(nick) != null) throw new BackendServer.HttpError(400, "Nickname is already in use!");
            JsonObject a = newAccount(st, email);
            a.addProperty("password", s(body, "password"));
            a.addProperty("firstName", s(body, "firstName"));
            a.addProperty("lastName", s(body, "lastName"));
            a.addProperty("imageUrl", s(body, "imageUrl"));
            a.addProperty("nickName", nick.trim());
            a.addProperty("dateOfBirth", s(extra, "dateOfBirth"));
            a.addProperty("gender", s(extra, "gender"));
            a.addProperty("zipCode", s(extra, "zipCode"));
            if (s(extra, "countryId") != null && s(extra, "countryId").matches("\\d+")) a.addProperty("countryId", Long.parseLong(s(extra, "countryId")));
            a.addProperty("ajaxCharacterId", has(extra, "ajaxCharacterId") ? i(extra, "ajaxCharacterId") : null);
            JsonObject game = has(extra, "gameAccount") ? extra.getAsJsonObject("gameAccount") : null;
            if (game != null && s(game, "xboxOrPlayerNum") != null) addGameAccount(a, i(game, "console"), s(game, "xboxOrPlayerNum"));
            sendActivation(st, a);
            st.syncUserNode(a);
            BackendServer.Raw created = new BackendServer.Raw();
            created.code = 201;
            return created;
        });
        server.route("GET", "/api/activate", false, r -> {
            String key = r.q("key");
            JsonObject a = key == null ? null : st.first("accounts", x -> key.trim().equals(s(x, "activationKey")));
            if (a == null) throw new BackendServer.HttpError(400, "No user was found for this activation key");
            a.addProperty("activated", true);
            a.remove("activationKey");
            return null;
        });
        server.route("GET", "/api/resend", false, r -> {
            JsonObject a = st.accountByEmail(r.q("email"));
            if (a == null) throw new BackendServer.HttpError(400, "Email address not registered");
            if (b(a, "activated")) throw new BackendServer.HttpError(400, "Account is already activated");
            sendActivation(st, a);
            return null;
        });
        server.route("GET", "/api/account/checkNickNameExisting", false, r -> o("res", st.accountByNick(r.q("nickName")) != null));
        server.route("GET", "/api/account/checkEmailExisting", false, r -> o("res", st.accountByEmail(r.q("email")) != null));
        server.route("GET", "/api/account/reset-password/init", false, r -> {
            JsonObject a = st.accountByEmail(r.q("email"));
            if (a == null) throw new BackendServer.HttpError(400, "Email address not registered");
            String key = randomDigits(4);
            a.addProperty("resetKey", key);
            st.mail(s(a, "email"), "Password reset", key);
            return o("resetKey", key);
        });
        server.route("POST", "/api/account/reset-password/finish", false, r -> {
            JsonObject body = r.obj();
            String key = s(body, "key");
            JsonObject a = key == null ? null : st.first("accounts", x -> key.equals(s(x, "resetKey")));
            if (a == null) throw new BackendServer.HttpError(400, "No user was found for this reset key");
            checkPassword(s(body, "newPassword"));
            a.addProperty("password", s(body, "newPassword"));
            a.remove("resetKey");
            return null;
        });
        server.route("POST", "/api/account/change-password", true, r -> {
            JsonObject body = r.obj();
            if (!String.valueOf(s(body, "currentPassword")).equals(s(r.account, "password")))
                throw new BackendServer.HttpError(400, "Incorrect password");
            checkPassword(s(body, "newPassword"));
            r.account.addProperty("password", s(body, "newPassword"));
            return null;
        });
        server.route("POST", "/api/account/problemToRegisterReport", false, r -> {
            JsonObject report = r.obj();
            report.addProperty("kind", "registration");
            report.addProperty("createDateTime", iso(now()));
            st.add("reports", report);
            return null;
        });
        server.route("POST", "/api/setup-values", true, r -> {
            JsonObject body = r.obj();
            JsonObject a = r.account;
            String nick = s(body, "nickname");
            if (nick == null || nick.trim().isEmpty()) throw new BackendServer.HttpError(400, "Nickname is required");
            checkNickFree(st, nick, a);
            a.addProperty("nickName", nick.trim());
            if (has(body, "imageUrl")) a.addProperty("imageUrl", s(body, "imageUrl"));
            if (has(body, "countryId")) a.addProperty("countryId", l(body, "countryId"));
            if (has(body, "langKey")) a.addProperty("langKey", s(body, "langKey"));
            if (has(body, "utcZone")) a.addProperty("utcZone", s(body, "utcZone"));
            if (s(body, "gamerTag") != null) addGameAccount(a, has(body, "console") ? i(body, "console") : 1, s(body, "gamerTag"));
            st.syncUserNode(a);
            return null;
        });

        // ---- account and profile -----------------------------------------------------------------
        server.route("GET", "/api/account", true, r -> accountData(r.account));
        server.route("POST", "/api/account", true, r -> {
            JsonObject body = r.obj();
            JsonObject a = r.account;
            for (String k : new String[]{"firstName", "lastName", "imageUrl", "langKey"})
                if (body.has(k)) a.add(k, body.get(k));
            if (has(body, "email") && !s(body, "email").equalsIgnoreCase(s(a, "email"))) {
                if (st.accountByEmail(s(body, "email")) != null) throw new BackendServer.HttpError(400, "Email is already in use!");
                a.addProperty("email", s(body, "email"));
            }
            JsonObject extra = has(body, "userExtraDTO") ? body.getAsJsonObject("userExtraDTO") : null;
            if (extra != null) {
                if (has(extra, "nickName")) {
                    checkNickFree(st, s(extra, "nickName"), a);
                    a.addProperty("nickName", s(extra, "nickName").trim());
                }
                for (String k : new String[]{"dateOfBirth", "gender", "ajaxCharacterId", "countryId"})
                    if (extra.has(k)) a.add(k, extra.get(k));
            }
            a.addProperty("lastModifiedDate", iso(now()));
            st.syncUserNode(a);
            return null;
        });
        server.route("GET", "/api/account/getShortInfo", true, r -> {
            JsonObject current = currentGameAccount(r.account);
            return o("data", o("userExtraId", r.uid(), "coins", i(r.account, "coins"), "email", s(r.account, "email"),
                    "console", current == null ? null : i(current, "console")));
        });
        server.route("GET", "/api/account/getMyProfile", true, r -> o("data", profile(server, r.account)));
        server.route("GET", "/api/account/getUserProfile/{id}", true, r -> o("data", profile(server, st.need("accounts", r.p("id")))));
        server.route("GET", "/api/player-stats/user", true, r -> o("data", stats(r.account)));
        server.route("GET", "/api/user-extras/phone-number", true, r -> o("status", 200, "title", "OK", "data", r.account.get("phoneNumber")));
        server.route("PUT", "/api/user-extras/phone-number", true, r -> {
            String phone = r.q("phoneNumber");
            if (phone == null || !phone.replaceAll("[\\s-]", "").matches("\\+?\\d{6,15}")) throw new BackendServer.HttpError(400, "Invalid phone number");
            r.account.addProperty("phoneNumber", phone.trim());
            return o("status", 200, "title", "OK", "data", phone.trim());
        });
        server.route("GET", "/api/user-extra/changeNickName", true, r -> {
            String nick = r.q("nickName");
            if (nick == null || nick.trim().isEmpty()) throw new BackendServer.HttpError(400, "Nickname is required");
            checkNickFree(st, nick, r.account);
            r.account.addProperty("nickName", nick.trim());
            st.syncUserNode(r.account);
            return null;
        });
        server.route("GET", "/api/user-extras/quickUpdateCharacter", true, r -> {
            st.need("characters", r.qi("characterId"));
            r.account.addProperty("ajaxCharacterId", r.qi("characterId"));
            return null;
        });

        // ---- game accounts -------------------------------------------------------------------------
        server.route("POST", "/api/user-extra/addNewGameAccount", true, r -> {
            JsonObject body = r.obj();
            if (s(body, "xboxOrPlayerNum") == null || s(body, "xboxOrPlayerNum").trim().isEmpty())
                throw new BackendServer.HttpError(400, "Gamer tag is required");
            return o("status", 200, "title", "OK", "data", addGameAccount(r.account, i(body, "console"), s(body, "xboxOrPlayerNum").trim()));
        });
        server.route("GET", "/api/user-extra/deleteGameAccount", true, r -> {
            JsonArray games = arr(r.account, "gameAccounts");
            JsonObject game = ownGame(r.account, r.qi("gameAccountId"));
            games.remove(game);
            if (b(game, "currentGameAccount") && games.size() > 0)
                games.get(0).getAsJsonObject().addProperty("currentGameAccount", true);
            return null;
        });
        server.route("GET", "/api/user-extra/updateCurGameAccount", true, r -> {
            JsonObject game = ownGame(r.account, r.qi("gameAccountId"));
            for (JsonElement g : arr(r.account, "gameAccounts")) g.getAsJsonObject().addProperty("currentGameAccount", false);
            game.addProperty("currentGameAccount", true);
            return null;
        });
        server.route("GET", "/api/account/setGameConsole", true, r -> {
            int console = r.qi("console");
            String tag = r.q("xboxOrPlayerNum");
            JsonObject game = null;
            for (JsonElement g : arr(r.account, "gameAccounts"))
                if (i(g.getAsJsonObject(), "console") == console) game = g.getAsJsonObject();
            if (game == null) {
                if (tag == null || tag.trim().isEmpty()) throw new BackendServer.HttpError(400, "Gamer tag is required");
                game = addGameAccount(r.account, console, tag.trim());
            } else if (tag != null && !tag.trim().isEmpty()) {
                game.addProperty("xboxOrPlayerNum", tag.trim());
            }
            for (JsonElement g : arr(r.account, "gameAccounts")) g.getAsJsonObject().addProperty("currentGameAccount", g == game);
            return null;
        });

        // ---- settings, device, rating ------------------------------------------------------------
        server.route("GET", "/api/user-settings/getMyUserSetting", true, r -> settings(r.account));
        server.route("PUT", "/api/user-settings/updateMyUserSetting", true, r -> {
            JsonObject body = r.obj();
            JsonObject settings = settings(r.account);
            for (String k : new String[]{"notiTournaments", "notiTutorials", "recieveNotifications"})
                if (has(body, k)) settings.add(k, body.get(k));
            return null;
        });
        server.route("GET", "/api/user-settings/userRateApp", true, r -> {
            int stars = r.qi("startNum");
            if (stars < 1 || stars > 5) throw new BackendServer.HttpError(400, "Rating must be 1 to 5");
            r.account.addProperty("appRating", stars);
            return null;
        });
        server.route("GET", "/api/push-notification/registerAndroidDeviceToken", true, r -> {
            r.account.addProperty("deviceToken", r.q("androidToken"));
            if (r.q("langKey") != null) r.account.addProperty("langKey", r.q("langKey"));
            if (r.q("utcZone") != null) r.account.addProperty("utcZone", r.q("utcZone"));
            return null;
        });

        // ---- coins, coupons, badges ---------------------------------------------------------------
        server.route("GET", "/api/user-coin-histories/getList", true, r ->
                o("data", array(sorted(arr(r.account, "coinHistory"), "createDateTime", true))));
        server.route("GET", "/api/user-coin-histories/getListWithGroups", true, r -> o("data", array(coinGroups(r.account))));
        server.route("GET", "/api/coupons/getMyCoupon", true, r -> o("data", array(page(myCoupons(st, r.account), r.qi("page"), r.qi("size")))));
        server.route("GET", "/api/coupons/getHistoryCouponUsed", true, r -> {
            List<JsonElement> used = new ArrayList<>();
            for (JsonObject c : objects(arr(r.account, "coupons")))
                if (b(c, "used") && !b(c, "historyDeleted")) used.add(coupon(st, c, 1));
            return o("data", array(page(used, r.qi("page"), r.qi("size"))));
        });
        server.route("GET", "/api/coupons/redeem", true, r -> {
            JsonObject c = ownCoupon(r.account, r.qi("userCouponId"));
            if (b(c, "used")) throw new BackendServer.HttpError(400, "Coupon already used");
            if (time(s(st.need("coupons", i(c, "couponId")), "expireDateTime")) < now()) throw new BackendServer.HttpError(400, "Coupon expired");
            c.addProperty("used", true);
            c.addProperty("usedDateTime", iso(now()));
            return null;
        });
        server.route("GET", "/api/coupons/deleteCoupon", true, r -> {
            JsonObject c = ownCoupon(r.account, r.qi("userCouponId"));
            for (JsonObject x : objects(arr(r.account, "coupons")))
                if (x == c || (r.qb("deleteAll") && !b(x, "used") && i(x, "couponId") == i(c, "couponId"))) x.addProperty("deleted", true);
            return null;
        });
        server.route("GET", "/api/coupons/deleteAllHistoryCouponUsed", true, r -> {
            for (JsonObject c : objects(arr(r.account, "coupons"))) if (b(c, "used")) c.addProperty("historyDeleted", true);
            return null;
        });
        server.route("GET", "/api/badges/users", true, r -> {
            JsonObject a = st.need("accounts", r.qi("userId"));
            return array(st.all("badges", badge -> contains(arr(a, "badges"), i(badge, "id"))));
        });

        // ---- inbox and reports ------------------------------------------------------------------
        server.route("GET", "/api/user-msgs/getMyInbox", true, r -> {   // the read messages; the unread are in the tree
            List<JsonObject> read = sorted(arr(r.account, "inbox"), "createDateTime", true);
            read.removeIf(m -> !b(m, "read"));
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : page(read, r.qi("page"), 10)) {
                JsonObject copy = m.deepCopy();
                copy.remove("read");
                out.add(copy);
            }
            return o("data", array(out));
        });
        server.route("GET", "/api/user-msgs/getMyInboxWithGroups", true, r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject m : sorted(arr(r.account, "inbox"), "createDateTime", true)) {
                JsonObject item = m.deepCopy();
                item.addProperty("userEmail", s(r.account, "email"));
                item.addProperty("userExtraId", r.uid());
                item.addProperty("userExtraNickName", s(r.account, "nickName"));
                item.addProperty("userId", r.uid());
                groups.computeIfAbsent(String.valueOf(i(m, "type")), k -> new JsonArray()).add(item);
            }
            JsonObject out = new JsonObject();
            groups.forEach(out::add);
            return out;
        });
        server.route("GET", "/api/user-msgs/readMsg", true, r -> {
            JsonObject m = null;
            for (JsonObject x : objects(arr(r.account, "inbox"))) if (i(x, "id") == r.qi("id")) m = x;
            if (m == null) throw new BackendServer.HttpError(404, "No such message");
            m.addProperty("read", true);
            st.syncInbox(r.account);
            return null;
        });
        server.route("POST", "/api/report-managements/createReport", true, r -> {
            JsonObject report = r.obj();
            if (s(report, "content") == null || s(report, "content").trim().isEmpty()) throw new BackendServer.HttpError(400, "Content is required");
            report.addProperty("kind", i(report, "type") == 2 ? "match" : "inbox");
            report.addProperty("reporterId", r.uid());
            report.addProperty("createDateTime", iso(now()));
            st.add("reports", report);
            return null;
        });
    }

    // ---- shapes and rules ---------------------------------------------------------------------

    static JsonObject newAccount(Store st, String email) {
        return st.add("accounts", o("login", email.toLowerCase(), "email", email, "activated", false, "langKey", "en",
                "createdDate", iso(now()), "coins", 0, "exp", 0, "roles", array(List.of(json("ROLE_USER"))),
                "gameAccounts", new JsonArray(), "badges", new JsonArray(), "coupons", new JsonArray(), "inbox", new JsonArray()));
    }

    private static void sendActivation(Store st, JsonObject a) {
        String key = randomDigits(4);
        a.addProperty("activationKey", key);
        st.mail(s(a, "email"), "Activate your account", key);
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 5 || password.length() > 100)
            throw new BackendServer.HttpError(400, "Incorrect password");
    }

    private static void checkNickFree(Store st, String nick, JsonObject self) {
        JsonObject other = st.accountByNick(nick);
        if (other != null && other != self) throw new BackendServer.HttpError(400, "Nickname is already in use!");
    }

    static JsonObject addGameAccount(JsonObject a, int console, String tag) {
        JsonArray games = arr(a, "gameAccounts");
        int id = 1;
        for (JsonObject acc : objects(games)) id = Math.max(id, i(acc, "id") + 1);
        id += i(a, "id") * 100; // unique across accounts
        JsonObject game = o("id", id, "console", console, "xboxOrPlayerNum", tag, "currentGameAccount", games.size() == 0);
        games.add(game);
        return game;
    }

    static JsonObject currentGameAccount(JsonObject a) {
        JsonObject first = null;
        for (JsonObject g : objects(arr(a, "gameAccounts"))) {
            if (b(g, "currentGameAccount")) return g;
            if (first == null) first = g;
        }
        return first;
    }

    static JsonObject gameAccountFor(JsonObject a, int console) {
        for (JsonObject g : objects(arr(a, "gameAccounts"))) if (i(g, "console") == console) return g;
        return null;
    }

    private static JsonObject ownGame(JsonObject a, int id) {
        for (JsonObject g : objects(arr(a, "gameAccounts"))) if (i(g, "id") == id) return g;
        throw new BackendServer.HttpError(404, "No such game account");
    }

    static JsonObject accountData(JsonObject a) {
        return o("activated", b(a, "activated"), "authorities", arr(a, "roles"), "createdBy", "system",
                "createdDate", s(a, "createdDate"), "email", s(a, "email"), "firstName", s(a, "firstName"), "id", i(a, "id"),
                "imageUrl", s(a, "imageUrl"), "langKey", s(a, "langKey"), "lastModifiedBy", "system",
                "lastModifiedDate", s(a, "lastModifiedDate"), "lastName", s(a, "lastName"), "login", s(a, "login"),
                "userExtraDTO", o("id", i(a, "id"), "nickName", s(a, "nickName"), "dateOfBirth", s(a, "dateOfBirth"),
                        "gender", s(a, "gender"), "fbId", null, "gameAccounts", arr(a, "gameAccounts"),
                        "ajaxCharacterId", a.get("ajaxCharacterId"), "countryId", a.get("countryId")));
    }

    static int level(JsonObject a) {
        return l(a, "exp") > 0 ? (int) (l(a, "exp") / 1000) + 1 : 1;
    }

    static String rank(JsonObject a) {
        int level = level(a);
        return level >= 5 ? "Pro" : level >= 3 ? "Amateur" : "Rookie";
    }

    static int globalRank(Store st, JsonObject a) {
        return 1 + st.all("accounts", x -> l(x, "exp") > l(a, "exp")).size();
    }

    static JsonObject stats(JsonObject a) {
        JsonObject stats = obj(a, "stats").deepCopy();
        for (String k : new String[]{"win", "lost", "matches", "goals", "concededGoals", "tournamentsPlayed", "pacStat",
                "shoStat", "pasStat", "driStat", "defStat", "phyStat", "scoreStat"})
            if (!has(stats, k)) stats.addProperty(k, 0);
        stats.addProperty("id", i(a, "id"));
        stats.addProperty("userExtraId", i(a, "id"));
        return stats;
    }

    private static JsonObject profile(BackendServer server, JsonObject a) {
        Store st = server.store;
        int unread = 0;
        for (JsonObject m : objects(arr(a, "inbox"))) if (!b(m, "read")) unread++;
        return o("coin", i(a, "coins"), "badges", arr(a, "badges").size(), "nickName", s(a, "nickName"),
                "imageUrl", s(a, "imageUrl"), "coupons", myCoupons(st, a).size(),
                "myUpcommingTournaments", array(server.tournaments.upcomingOf(a)), "playerStatDTO", stats(a),
                "inboxNewItemCount", unread, "percentToLvUp", (l(a, "exp") % 1000) / 1000f, "level", level(a), "rank", rank(a));
    }

    private static JsonObject settings(JsonObject a) {
        JsonObject settings = obj(a, "settings");
        for (String k : new String[]{"notiTournaments", "notiTutorials", "recieveNotifications"})
            if (!has(settings, k)) settings.addProperty(k, true);
        return settings;
    }

    private static List<JsonElement> coinGroups(JsonObject a) {
        List<JsonElement> out = new ArrayList<>();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject h : sorted(arr(a, "coinHistory"), "createDateTime", true)) {
            String group = s(h, "group");
            if (group == null) {
                out.add(h);
                continue;
            }
            JsonObject parent = groups.get(group);
            if (parent == null) {
                parent = o("id", i(h, "id"), "createDateTime", s(h, "createDateTime"), "value", 0, "type", i(h, "type"),
                        "description", group, "userExtraId", i(a, "id"), "subElements", new JsonArray(), "logoUrl", s(h, "logoUrl"));
                groups.put(group, parent);
                out.add(parent);
            }
            parent.addProperty("value", i(parent, "value") + i(h, "value"));
            parent.getAsJsonArray("subElements").add(h);
        }
        return out;
    }

    /** The user's coupons not used or deleted, one entry a coupon with the number of copies. */
    private static List<JsonElement> myCoupons(Store st, JsonObject a) {
        Map<Integer, JsonObject> firstCopy = new LinkedHashMap<>();
        Map<Integer, Integer> count = new LinkedHashMap<>();
        for (JsonObject c : objects(arr(a, "coupons"))) {
            if (b(c, "used") || b(c, "deleted")) continue;
            firstCopy.putIfAbsent(i(c, "couponId"), c);
            count.merge(i(c, "couponId"), 1, Integer::sum);
        }
        List<JsonElement> out = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : firstCopy.entrySet()) out.add(coupon(st, e.getValue(), count.get(e.getKey())));
        return out;
    }

    private static JsonObject coupon(Store st, JsonObject userCoupon, int copies) {
        JsonObject c = st.need("coupons", i(userCoupon, "couponId")).deepCopy();
        c.remove("id");
        c.addProperty("userCouponId", i(userCoupon, "userCouponId"));
        c.addProperty("countNumber", copies);
        c.addProperty("expired", time(s(c, "expireDateTime")) < now());
        c.addProperty("used", b(userCoupon, "used"));
        return c;
    }

    private static JsonObject ownCoupon(JsonObject a, int userCouponId) {
        for (JsonObject c : objects(arr(a, "coupons")))
            if (i(c, "userCouponId") == userCouponId && !b(c, "deleted")) return c;
        throw new BackendServer.HttpError(404, "No such coupon");
    }
}
