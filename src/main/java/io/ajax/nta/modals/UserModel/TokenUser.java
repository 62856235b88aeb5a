/*
 * Holds the string read from the JSON key "id_token" and exposes it through getIdToken and
 * setIdToken.
 */
package io.ajax.nta.modals.UserModel;

import com.google.gson.annotations.SerializedName;

public class TokenUser {
    @SerializedName("id_token")
    private String mIdToken;

    public String getIdToken() {
        return mIdToken;
    }

    public void setIdToken(String mIdToken) {
        this.mIdToken = mIdToken;
    }
}
