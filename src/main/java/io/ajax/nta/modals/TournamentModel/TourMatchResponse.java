/*
 * Gson builds the list from the reply's "data" array. getData returns that same field reference,
 * or null when the key is absent.
 */
package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Match list reply: {data: [TourMatchDTO]}.
 */
public class TourMatchResponse {

    @SerializedName("data")
    @Expose
    private List<TourMatchDTO> data;

    public List<TourMatchDTO> getData() {
        return data;
    }
}
