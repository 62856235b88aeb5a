package io.ajax.nta.modals.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Banner on the home screen: {type ("NEWS", "TUTORIAL" or "TOURNAMENT"), id of that item}.
 */
public class Notice {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("id")
    @Expose
    private Long id;

    public String getType() {
        return type;
    }

    public Long getId() {
        return id;
    }
}
