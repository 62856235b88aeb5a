package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sectors and stages of a tournament: {data: SectorDTO}.
 */
public class SectorReponse {

    @SerializedName("data")
    @Expose
    private SectorDTO data;

    public SectorDTO getData() {
        return data;
    }
}
