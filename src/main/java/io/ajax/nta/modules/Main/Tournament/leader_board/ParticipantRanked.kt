/*
 * Gson maps each leaderboard JSON entry onto this immutable record, renaming several JSON keys to
 * the property names used in Kotlin.
 */
package io.ajax.nta.modules.Main.Tournament.leader_board

import com.google.gson.annotations.SerializedName

data class ParticipantRanked(
        @SerializedName("id")
        val id: Long,
        @SerializedName("nickname")
        val nickname: String,
        @SerializedName("tournamentPosition")
        val rank_number: Int,
        @SerializedName("avatarUrl")
        val avatar_url: String?,
        @SerializedName("rank")
        val rank: String,
        @SerializedName("level")
        val level: Int
)
