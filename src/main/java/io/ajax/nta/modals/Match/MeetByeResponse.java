package io.ajax.nta.modals.Match;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the bye handling: {data: the next tour-match id}.
 */
public class MeetByeResponse {

    @SerializedName("data")
    @Expose
    private Long data;

    public Long getData() {
        return data;
    }
}
