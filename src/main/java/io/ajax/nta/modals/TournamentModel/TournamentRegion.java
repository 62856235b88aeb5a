package io.ajax.nta.modals.TournamentModel;

/**
 * A region chip of the tournament filter. An empty regionId stands for all regions.
 */
public class TournamentRegion {
    private String regionName;
    private String regionId;
    private boolean selected;

    public TournamentRegion(String regionName, String regionId, boolean selected) {
        this.regionName = regionName;
        this.regionId = regionId;
        this.selected = selected;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionId() {
        return regionId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
