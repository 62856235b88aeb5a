package io.ajax.nta.modals.AjaxTeamModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tab (team category) of the Ajax team screen: {id, name}.
 */
public class AjaxTeamTab {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
