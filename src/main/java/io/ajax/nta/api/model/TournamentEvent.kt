package io.ajax.nta.api.model

/**
 * A tournament in the agenda, read like its sibling EsportEvent.
 */
data class TournamentEvent(
    val dateTime: String,
    val name: String,
    val console: Int,
    val alreadyJoined: Boolean,
    val tournamentId: Int,
    val tournamentStatus: Int,
    val notiMe: Boolean
)
