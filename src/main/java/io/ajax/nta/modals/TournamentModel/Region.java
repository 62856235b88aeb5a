package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Region a tournament is played in: {name}. Serializable, because Tournament holds it.
 */
public class Region implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
