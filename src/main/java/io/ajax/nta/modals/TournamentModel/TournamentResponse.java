/*
 * Gson fills the list from the reply's "data" array. getData returns it unchanged, or null when
 * the key is missing.
 */
package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tournament list reply: {data: [Tournament]}.
 */
public class TournamentResponse {

    @SerializedName("data")
    @Expose
    private List<Tournament> data;

    public List<Tournament> getData() {
        return data;
    }
}
