package io.ajax.nta.modals.AjaxTeamModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tabs of the Ajax team screen: {data: [AjaxTeamTab]}.
 */
public class AjaxTeamTabReponse {

    @SerializedName("data")
    @Expose
    private List<AjaxTeamTab> data;

    public List<AjaxTeamTab> getData() {
        return data;
    }
}
