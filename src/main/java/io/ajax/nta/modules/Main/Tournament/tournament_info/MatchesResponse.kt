/*
 * Gson maps a response's status, title and data keys onto this data class, with data holding a
 * list of sections.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info

import com.google.gson.annotations.SerializedName

data class MatchesResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("data")
    val data: List<Section>,
)
