package io.ajax.nta.modals.AjaxTeamModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * People of one Ajax team tab: {data: [AjaxTeam]}.
 */
public class AjaxTeamReponse {

    @SerializedName("data")
    @Expose
    private List<AjaxTeam> data;

    public List<AjaxTeam> getData() {
        return data;
    }
}
