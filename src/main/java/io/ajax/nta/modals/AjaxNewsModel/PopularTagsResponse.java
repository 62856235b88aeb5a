/*
 * Gson binds id and name from the JSON keys of the same names. A missing id stays 0 and a missing
 * name stays null.
 */
package io.ajax.nta.modals.AjaxNewsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A popular news tag: {id, name}.
 */
public class PopularTagsResponse {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
