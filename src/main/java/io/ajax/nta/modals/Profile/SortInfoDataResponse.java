/*
 * Gson fills data from the reply's "data" object. When that key is missing, getData returns null.
 */
package io.ajax.nta.modals.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Short account info reply: {data: SortInfoData}.
 */
public class SortInfoDataResponse {

    @SerializedName("data")
    @Expose
    private SortInfoData data;

    public SortInfoData getData() {
        return data;
    }
}
