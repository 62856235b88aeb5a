/*
 * Gson fills isoCode and name from the JSON. The one constructor also lets code build a country
 * from an iso code alone.
 */
package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A player's country: {isoCode, name}. Serializable, because NodePlayer and NodeResult hold it.
 */
public class UserExtraCountry implements Serializable {

    @SerializedName("isoCode")
    @Expose
    private String isoCode;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Only isoCode is set here, so name stays null on objects built this way.
     */
    public UserExtraCountry(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }
}
