/*
 * Pairs the mutable current State with fixed flags for friend invites and registration progress.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail

data class TournamentState(
    var state: State,
    val canInviteFriend: Boolean,
    val registrationStarted: Boolean,
    val registrationFinished: Boolean
)
