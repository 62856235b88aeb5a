/*
 * Holds a moment as epoch seconds plus a nanosecond part, read by Gson from keys epochSecond and
 * nano; both default to zero when absent.
 */
package io.ajax.nta.modals.notifications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DateTime (
        @Expose
        @SerializedName("nano")
        var nano: Int = 0,
        @Expose
        @SerializedName("epochSecond")
        var epochSecond: Int = 0
)
