/*
 * Pairs a sector name with a selected flag; it carries no JSON annotations, and its only
 * constructor takes both values, so every instance starts from values the caller supplies.
 */
package io.ajax.nta.modals.TournamentModel;

public class Sector {
    private String sectorName;
    private boolean isSelected;

    public Sector(String sectorName, boolean isSelected) {
        this.sectorName = sectorName;
        this.isSelected = isSelected;
    }

    public String getSectorName() {
        return sectorName;
    }

    public void setSectorName(String sectorName) {
        this.sectorName = sectorName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
