/*
 * Gson builds the region list from the "data" array. getData returns the field as is, so a reply
 * without that key yields null.
 */
package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Region list reply: {data: [TournamentRegionData]}.
 */
public class TournamentRegionResponse {

    @SerializedName("data")
    @Expose
    private List<TournamentRegionData> data;

    public List<TournamentRegionData> getData() {
        return data;
    }
}
