/*
 * Gson fills data from the JSON data key. getHomeData returns it, or null when the key is absent.
 */
package io.ajax.nta.modals.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Home screen reply: {data: HomeData}.
 */
public class HomeDataResponse {

    @SerializedName("data")
    @Expose
    private HomeData data;

    public HomeData getHomeData() {
        return data;
    }
}
