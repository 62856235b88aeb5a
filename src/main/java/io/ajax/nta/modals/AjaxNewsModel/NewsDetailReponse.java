/*
 * Gson maps the JSON object's data key onto the field, and getData returns null when the key is
 * missing.
 */
package io.ajax.nta.modals.AjaxNewsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * News detail reply: {data: NewsDTO}.
 */
public class NewsDetailReponse {

    @SerializedName("data")
    @Expose
    private NewsDTO data;

    public NewsDTO getData() {
        return data;
    }
}
