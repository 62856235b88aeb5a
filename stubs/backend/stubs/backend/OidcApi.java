// Part of the backend stand-in (see BackendServer): a plain OpenID Connect provider standing in for the
// app's Azure AD B2C tenant, and the backend's /api/authenticate/azure that trades its id token for a
// backend token. Discovery for any path ending in /.well-known/openid-configuration; /authorize answers
// a 302 to redirect_uri?code=...&state=... for the identity named by login_hint (else a default one);
// /token exchanges the code (PKCE checked) or a refresh token for an unsigned id_token (alg none),
// access and refresh tokens; /register registers public clients dynamically.
package stubs.backend;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static stubs.backend.Store.*;

final class OidcApi {
    static final String DEFAULT_IDENTITY = "sso.player@example.com";

    private OidcApi() {
    }

    static Object discovery(BackendServer server, String path) {
        String base = server.baseUrl();
        return o("issuer", base, "authorization_endpoint", base + "authorize", "token_endpoint", base + "token",
                "registration_endpoint", base + "register", "jwks_uri", base + "keys", "end_session_endpoint", base + "logout",
                "response_types_supported", array(java.util.Arrays.asList(json("code"), json("id_token"), json("code id_token"))),
                "subject_types_supported", array(java.util.Collections.singletonList(json("pairwise"))),
                "id_token_signing_alg_values_supported", array(java.util.Arrays.asList(json("none"), json("RS256"))),
                "scopes_supported", array(java.util.Arrays.asList(json("openid"), json("offline_access"))),
                "token_endpoint_auth_methods_supported", array(java.util.Arrays.asList(json("none"), json("client_secret_post"))),
                "code_challenge_methods_supported", array(java.util.Arrays.asList(json("plain"), json("S256"))),
                "claims_supported", array(java.util.Arrays.asList(json("sub"), json("email"), json("emails"), json("name"))));
    }

    static void register(BackendServer server) {
        Store st = server.store;
        // The key set is always empty in this stub, so nothing can check a token's signature
        // against it, whereas a real OpenID provider publishes the public keys it signs with.
        server.route("GET", "/keys", false, r -> o("keys", new com.google.gson.JsonArray()));
        server.route("POST", "/register", false, r -> {
            JsonObject body = r.obj();
            if (!has(body, "redirect_uris")) throw new BackendServer.HttpError(400, "redirect_uris is required");
            String clientId = "client-" + randomToken(8);
            JsonObject client = o("client_id", clientId, "client_id_issued_at", now() / 1000, "redirect_uris", body.get("redirect_uris"),
                    "token_endpoint_auth_method", "none", "application_type", s(body, "application_type"));
            obj(st.data, "oidcClients").add(clientId, client);
            return client;
        });
        server.route("GET", "/authorize", false, r -> {
            String redirect = r.q("redirect_uri");
            if (redirect == null || r.q("client_id") == null) throw new BackendServer.HttpError(400, "client_id and redirect_uri are required");
            BackendServer.Raw raw = new BackendServer.Raw();
            raw.code = 302;
            String sep = redirect.contains("?") ? "&" : "?";
            if (!"code".equals(r.q("response_type"))) {
                raw.headers.put("Location", redirect + sep + "error=unsupported_response_type" + state(r.q("state")));
                return raw;
            }
            // No sign-in happens: the identity is taken straight from login_hint (or the default
            // one), where a real provider would first authenticate the user before issuing a code.
            String email = r.q("login_hint") != null && !r.q("login_hint").isEmpty() ? r.q("login_hint") : DEFAULT_IDENTITY;
            JsonObject identities = obj(st.data, "oidcIdentities");
            if (!identities.has(email.toLowerCase()))
                identities.add(email.toLowerCase(), o("sub", "sub-" + randomToken(8), "email", email));
            String code = randomToken(16);
            obj(st.data, "oidcCodes").add(code, o("client_id", r.q("client_id"), "redirect_uri", redirect, "nonce", r.q("nonce"),
                    "email", email.toLowerCase(), "code_challenge", r.q("code_challenge"),
                    "code_challenge_method", r.q("code_challenge_method"), "scope", r.q("scope"), "expires", now() + 600000));
            raw.headers.put("Location", redirect + sep + "code=" + enc(code) + state(r.q("state")));
            return raw;
        });
        server.route("POST", "/token", false, r -> {
            Map<String, String> form = form(r.text());
            String grant = form.get("grant_type");
            JsonObject grantData;
            if ("authorization_code".equals(grant)) {
                JsonObject codes = obj(st.data, "oidcCodes");
                String code = form.get("code");
                grantData = code == null || !codes.has(code) ? null : codes.getAsJsonObject(code);
                if (grantData == null || l(grantData, "expires") < now()) throw tokenError("invalid_grant");
                codes.remove(code);
                if (!String.valueOf(s(grantData, "redirect_uri")).equals(form.get("redirect_uri"))) throw tokenError("invalid_grant");
                String challenge = s(grantData, "code_challenge");
                if (challenge != null) {
                    String verifier = form.get("code_verifier");
                    if (verifier == null) throw tokenError("invalid_grant");
                    String computed = "S256".equals(s(grantData, "code_challenge_method"))
                            ? b64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII))) : verifier;
                    if (!challenge.equals(computed)) throw tokenError("invalid_grant");
                }
            } else if ("refresh_token".equals(grant)) {
                JsonObject refresh = obj(st.data, "oidcRefreshTokens");
                String token = form.get("refresh_token");
                grantData = token == null || !refresh.has(token) ? null : refresh.getAsJsonObject(token);
                if (grantData == null) throw tokenError("invalid_grant");
                grantData = grantData.deepCopy();
                grantData.remove("nonce");
            } else {
                throw tokenError("unsupported_grant_type");
            }
            JsonObject identity = obj(st.data, "oidcIdentities").getAsJsonObject(s(grantData, "email"));
            // OAuth 2.0 requires the code to have been issued to the requesting client, but this
            // stub takes any client_id from the form without comparing it to the one stored with
            // the code.
            String clientId = form.containsKey("client_id") ? form.get("client_id") : s(grantData, "client_id");
            long nowSec = now() / 1000;
            String issuer = server.baseUrl();
            JsonObject claims = o("iss", issuer, "sub", s(identity, "sub"), "aud", clientId, "exp", nowSec + 3600, "iat", nowSec,
                    "nbf", nowSec, "auth_time", nowSec, "email", s(identity, "email"),
                    "emails", array(java.util.Collections.singletonList(json(s(identity, "email")))), "name", s(identity, "email"));
            if (s(grantData, "nonce") != null) claims.addProperty("nonce", s(grantData, "nonce"));
            // The id token is unsigned here: its header says alg none and its signature part is
            // empty, whereas a real OpenID provider signs its id tokens.
            String idToken = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
            String refreshToken = randomToken(16);
            obj(st.data, "oidcRefreshTokens").add(refreshToken, o("email", s(grantData, "email"), "client_id", clientId));
            return o("access_token", randomToken(16), "token_type", "Bearer", "expires_in", 3600, "refresh_token", refreshToken,
                    "id_token", idToken, "scope", "openid offline_access");
        });

        // the backend trades the provider's id token for its own token
        server.route("GET", "/api/authenticate/azure", false, r -> {
            JsonObject claims = claims(r.q("azureToken"));
            if (claims == null || !server.baseUrl().equals(s(claims, "iss")) || l(claims, "exp") < now() / 1000)
                throw new BackendServer.HttpError(401, "Invalid id token");
            String sub = s(claims, "sub"), email = s(claims, "email");
            JsonObject a = st.first("accounts", x -> sub.equals(s(x, "azureSub")));
            if (a == null && email != null) a = st.accountByEmail(email);
            if (a == null) a = AccountApi.newAccount(st, email);
            a.addProperty("azureSub", sub);
            a.addProperty("activated", true);
            boolean mustFill = s(a, "nickName") == null;
            return o("status", 200, "title", "OK", "data", o("id_token", st.issueToken(a), "shouldFillData", mustFill));
        });
    }

    private static JsonObject claims(String jwt) {
        if (jwt == null || jwt.split("\\.").length < 2) return null;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
            return new com.google.gson.JsonParser().parse(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static BackendServer.HttpError tokenError(String error) {
        return new BackendServer.HttpError(400, error);
    }

    private static String state(String state) {
        return state == null ? "" : "&state=" + enc(state);
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }
}
