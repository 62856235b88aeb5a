/*
 * Gson fills the list from the "data" array. getData returns it unchanged, or null when the reply
 * lacks that key.
 */
package io.ajax.nta.modals.TutorialModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tutorial list reply: {data: [Tutorial]}.
 */
public class TutorialResponse {

    @SerializedName("data")
    @Expose
    private List<Tutorial> data;

    public List<Tutorial> getData() {
        return data;
    }
}
