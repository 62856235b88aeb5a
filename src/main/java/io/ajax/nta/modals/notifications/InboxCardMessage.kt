/*
 * Holds one inbox message as Gson reads it from JSON: its text, type, image link, creation time
 * and the sender's user details. Every field carries @Expose and has a default, so Gson fills
 * whichever keys are present. Any missing key keeps its null or zero default.
 */
package io.ajax.nta.modals.notifications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InboxCardMessage (
        @Expose
        @SerializedName("id")
        var id: Int = 0,
        @Expose
        @SerializedName("title")
        var title: String? = null,
        @Expose
        @SerializedName("content")
        var content: String? = null,
        @Expose
        @SerializedName("type")
        var type: Int = 0,
        @Expose
        @SerializedName("imageUrl")
        var imageUrl: String? = null,
        @Expose
        @SerializedName("createDateTime")
        var createDateTime: DateTime? = null,
        @Expose
        @SerializedName("canReport")
        var canReport: Any? = null,
        @Expose
        @SerializedName("userExtraId")
        var userExtraId: Int = 0,
        @Expose
        @SerializedName("userExtraNickName")
        var userExtraNickName: String? = null,
        @Expose
        @SerializedName("userId")
        var userId: Int = 0,
        @Expose
        @SerializedName("userEmail")
        var userEmail: String? = null
)
