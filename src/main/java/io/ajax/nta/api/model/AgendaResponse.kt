/*
 * Gson model for an agenda reply with a nullable status, an untyped title and nullable agenda
 * data.
 */
package io.ajax.nta.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AgendaResponse(
    @Expose
    @SerializedName("status")
    var status: Int? = null,
    @Expose
    @SerializedName("title")
    var title: Any? = null,
    var data: AgendaData? = null,
)
