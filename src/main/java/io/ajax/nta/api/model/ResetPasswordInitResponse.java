package io.ajax.nta.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the reset-password init call: {resetKey}, the code the user must type in step 2.
 */
public class ResetPasswordInitResponse {

    @SerializedName("resetKey")
    @Expose
    private String resetKey;

    public String getResetKey() {
        return resetKey;
    }
}
