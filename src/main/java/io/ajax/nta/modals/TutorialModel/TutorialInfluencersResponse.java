/*
 * Gson builds the influencer list from the "data" array. getData returns the field unchanged,
 * which is null when the key is absent.
 */
package io.ajax.nta.modals.TutorialModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Influencer list reply: {data: [TutorialInfluencersData]}.
 */
public class TutorialInfluencersResponse {

    @SerializedName("data")
    @Expose
    private List<TutorialInfluencersData> data;

    public List<TutorialInfluencersData> getData() {
        return data;
    }
}
