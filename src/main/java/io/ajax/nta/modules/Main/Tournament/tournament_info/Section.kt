/*
 * Gson maps each section's name and matches keys here; MatchesResponse.data holds a list of these.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info

import com.google.gson.annotations.SerializedName

import io.ajax.nta.modals.TournamentModel.TourMatchDTO

data class Section(
    @SerializedName("name")
    val name : String,

    @SerializedName("matches")
    val matches : List<TourMatchDTO>
)
