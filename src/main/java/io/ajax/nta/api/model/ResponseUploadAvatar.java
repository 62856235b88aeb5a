package io.ajax.nta.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the upload call: {avatarUrl}, where the uploaded file can be fetched.
 */
public class ResponseUploadAvatar {

    @SerializedName("avatarUrl")
    @Expose
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
