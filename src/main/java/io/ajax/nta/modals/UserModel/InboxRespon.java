/*
 * Gson fills the message list from the "data" array. getData returns the field unchanged, or null
 * when the key is absent.
 */
package io.ajax.nta.modals.UserModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inbox page reply: {data: [InboxNews]}.
 */
public class InboxRespon {

    @SerializedName("data")
    @Expose
    private List<InboxNews> data;

    public List<InboxNews> getData() {
        return data;
    }
}
