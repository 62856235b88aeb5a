package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Matches of one sector and stage: {data: [TourMatchDTO]}.
 */
public class BracketsResponse {

    @SerializedName("data")
    @Expose
    private List<TourMatchDTO> data;

    public List<TourMatchDTO> getData() {
        return data;
    }
}
