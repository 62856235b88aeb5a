/*
 * Gson fills both fields from one region entry. id is a boxed Integer, so an entry without an id
 * makes getId return null rather than 0.
 */
package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A region from the region list: {id, name}.
 */
public class TournamentRegionData {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
