package io.ajax.nta.modules.Login;

import android.content.Context;
import android.net.Uri;

import net.openid.appauth.AuthorizationServiceConfiguration;

import java.util.Arrays;
import java.util.List;

/**
 * The OpenID Connect providers behind the login screen's two buttons: "Login" and "Register" sign
 * in through the tenant's sign-up-and-sign-in policy (SSOConstants). The service is found through
 * its discovery document under the authority.
 */
public class IdentityProvider {

    /**
     * Scheme and host of the sign-in service, e.g. "https://sample-tenant.login.example". The host
     * application (or a test) may point it at another server before the login screen starts.
     */
    public static String authorityBase = SSOConstants.AUTHORITY.substring(0,
            SSOConstants.AUTHORITY.indexOf('/', SSOConstants.AUTHORITY.indexOf("//") + 2));

    /** AppAuth's RedirectUriReceiverActivity is declared for this scheme in the manifest. */
    private static final Uri REDIRECT_URI = Uri.parse("io.ajax.nta://oauth2redirect");
    private static final String SCOPE = "openid offline_access";
    private static final String DISCOVERY_PATH = "/v2.0/.well-known/openid-configuration";
    /** The value SSOConstants holds while no client is set up; the client then registers itself. */
    private static final String UNSET_CLIENT_ID = "YOUR_CLIENT_ID";

    private static final IdentityProvider LOGIN = new IdentityProvider("Login", SSOConstants.SISU_POLICY);
    private static final IdentityProvider REGISTER = new IdentityProvider("Register", SSOConstants.SISU_POLICY);

    public final String name;
    private final String mPolicy;
    private String mClientId;

    private IdentityProvider(String name, String policy) {
        this.name = name;
        this.mPolicy = policy;
        this.mClientId = UNSET_CLIENT_ID.equals(SSOConstants.CLIENT_ID) ? null : SSOConstants.CLIENT_ID;
    }

    public static List<IdentityProvider> getEnabledProviders(Context context) {
        return Arrays.asList(LOGIN, REGISTER);
    }

    /** The authority of this provider's policy, e.g. https://host/TENANT/POLICY. */
    private Uri getAuthority() {
        String path = SSOConstants.AUTHORITY.substring(SSOConstants.AUTHORITY.indexOf('/',
                SSOConstants.AUTHORITY.indexOf("//") + 2));
        return Uri.parse(authorityBase + String.format(path, SSOConstants.TENANT, mPolicy));
    }

    public Uri getDiscoveryEndpoint() {
        return Uri.parse(getAuthority().toString() + DISCOVERY_PATH);
    }

    /** Null until a client id is configured or issued by dynamic registration. */
    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public Uri getRedirectUri() {
        return REDIRECT_URI;
    }

    public String getScope() {
        return SCOPE;
    }

    public void retrieveConfig(Context context,
                               AuthorizationServiceConfiguration.RetrieveConfigurationCallback callback) {
        AuthorizationServiceConfiguration.fetchFromUrl(getDiscoveryEndpoint(), callback);
    }
}
