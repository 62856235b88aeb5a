/*
 * Gson fills the list from the reply's "data" array. When that key is absent, getData returns null
 * rather than an empty list.
 */
package io.ajax.nta.modals.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Coupon list reply: {data: [Coupon]}.
 */
public class CouponsResponse {

    @SerializedName("data")
    @Expose
    private List<Coupon> data;

    public List<Coupon> getData() {
        return data;
    }
}
