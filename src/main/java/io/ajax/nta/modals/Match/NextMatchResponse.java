package io.ajax.nta.modals.Match;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

/**
 * The winner's next match: {status, data: TourMatchDTO}. Only status 200 carries a match.
 */
public class NextMatchResponse {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("data")
    @Expose
    private TourMatchDTO data;

    public int getStatus() {
        return status;
    }

    public TourMatchDTO getData() {
        return data;
    }
}
