/*
 * Gson fills data from the reply's data field; getData returns it as parsed, or null when that
 * field is missing or null.
 */
package io.ajax.nta.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.ajax.nta.modals.TutorialModel.Tutorial;

/**
 * Tutorial detail reply: {data: Tutorial}.
 */
public class TutorialSingleResponse {

    @SerializedName("data")
    @Expose
    private Tutorial data;

    public Tutorial getData() {
        return data;
    }
}
