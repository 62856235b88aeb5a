/*
 * Lists the notification categories; Gson reads each one from the string in its SerializedName, so
 * a payload type of "8" becomes MESSAGE.
 */
package io.ajax.nta.notification

import com.google.gson.annotations.SerializedName

enum class NotificationType {
    /**
     * The strings are the wire values: renaming a constant keeps the JSON mapping, while changing
     * a string breaks it.
     */
    @SerializedName("1")
    TOURNAMENT,

    @SerializedName("2")
    TOUR_MATCH,

    @SerializedName("3")
    INBOX,

    @SerializedName("4")
    TUTORIAL,

    @SerializedName("5")
    NEWS,

    @SerializedName("6")
    PROFILE,

    @SerializedName("7")
    COUPON,

    @SerializedName("8")
    MESSAGE,

    @SerializedName("9")
    PUNISHMENT,

    @SerializedName("11")
    START_FINISH_MATCH,

    @SerializedName("12")
    MODERATOR,

    @SerializedName("13")
    MODERATOR_DURING_LIVE_TOURNAMENT,

    @SerializedName("14")
    MODERATOR_INTERVENTION,

    @SerializedName("15")
    MODERATOR_MESSAGE
}
