/*
 * Opens a Tournament's details, with separate entry points for home and non-home launches.
 */
package io.ajax.nta.modules.Main

import io.ajax.nta.modals.TournamentModel.Tournament

interface TournamentDetailLoader {
    fun launchTournamentDetailsFromHome(tournament: Tournament)
    fun launchTournamentDetailsNotFromHome(tournament: Tournament)
}
