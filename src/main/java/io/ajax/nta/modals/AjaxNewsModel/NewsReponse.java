/*
 * Gson fills data from the JSON array under the data key. The list is null, not empty, when that
 * key is absent.
 */
package io.ajax.nta.modals.AjaxNewsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * News list reply: {data: [NewsDTO]}.
 */
public class NewsReponse {

    @SerializedName("data")
    @Expose
    private List<NewsDTO> data;

    public List<NewsDTO> getData() {
        return data;
    }
}
