/*
 * Immutable value holder for a tournament entry: two date strings, a Region, integer console and
 * status codes, and two boolean flags.
 */
package io.ajax.nta.api.model

import io.ajax.nta.modals.TournamentModel.Region

data class EsportEvent(
    val dateTime: String,
    val name: String,
    val region: Region,
    val console: Int,
    val alreadyJoined: Boolean,
    val tournamentId: Int,
    val joinConsole: Int,
    val tournamentStatus: Int,
    val startDateTournament: String,
    val notiMe: Boolean
)
