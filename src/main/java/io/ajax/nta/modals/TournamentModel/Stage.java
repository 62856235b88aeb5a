/*
 * Holds one key/value pair that Gson maps from JSON, together with a selected flag kept alongside
 * it.
 */
package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stage {

    /**
     * The defaults are "" rather than null: Gson creates a Stage through its implicit no-arg
     * constructor, so a key missing from the JSON leaves the empty string in place.
     */
    @SerializedName("stageKey")
    @Expose
    private String stageKey = "";
    @SerializedName("stageValue")
    @Expose
    private String stageValue = "";
    private boolean isSelected = false;

    public String getStageKey() {
        return stageKey;
    }

    public void setStageKey(String stageKey) {
        this.stageKey = stageKey;
    }

    public String getStageValue() {
        return stageValue;
    }

    public void setStageValue(String stageValue) {
        this.stageValue = stageValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
