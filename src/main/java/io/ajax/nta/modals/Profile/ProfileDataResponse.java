/*
 * Gson fills data from the reply's "data" object. If that key is missing, getData returns null.
 */
package io.ajax.nta.modals.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile reply: {data: ProfileData}.
 */
public class ProfileDataResponse {

    @SerializedName("data")
    @Expose
    private ProfileData data;

    public ProfileData getData() {
        return data;
    }
}
