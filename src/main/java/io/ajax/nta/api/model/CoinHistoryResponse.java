/*
 * Gson target for the coin history reply; getData returns the parsed list, or null when the reply
 * has no data field.
 */
package io.ajax.nta.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.ajax.nta.modals.Profile.CoinHistory;

import java.util.List;

/**
 * Coin history reply: {data: [CoinHistory]}.
 */
public class CoinHistoryResponse {

    @SerializedName("data")
    @Expose
    private List<CoinHistory> data;

    public List<CoinHistory> getData() {
        return data;
    }
}
