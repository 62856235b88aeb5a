package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Sectors and stages of a tournament's brackets: {sectorList: [String], stageList: [Stage]}.
 */
public class SectorDTO {

    @SerializedName("sectorList")
    @Expose
    private List<String> sectorList;

    @SerializedName("stageList")
    @Expose
    private List<Stage> stageList;

    public List<String> getSectorList() {
        return sectorList;
    }

    public List<Stage> getStageList() {
        return stageList;
    }
}
