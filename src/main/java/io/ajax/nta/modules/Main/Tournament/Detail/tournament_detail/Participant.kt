/*
 * Holds one tournament participant as parsed by Gson, with SerializedName keys matching the JSON
 * fields, and the JSON key countryDTO mapped onto country. avatarUrl and country may be null.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail

import com.google.gson.annotations.SerializedName

import io.ajax.nta.api.model.Country

data class Participant(
    @SerializedName("id")
    val id: Long,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("avatarUrl")
    val avatarUrl: String?,
    @SerializedName("countryDTO")
    val country: Country?,
    @SerializedName("checkedIn")
    val checkedIn: Boolean,
    @SerializedName("punishmentCards")
    val punishmentCards: Int,
    @SerializedName("globalRank")
    val globalRank: Int
)
