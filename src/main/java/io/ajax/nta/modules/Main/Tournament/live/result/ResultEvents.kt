/*
 * Callbacks for three match outcomes; userWinsMatch takes the match id first.
 */
package io.ajax.nta.modules.Main.Tournament.live.result

interface ResultEvents {
    fun userWinsTournament(playerName: String, matchId:Int, avatarUrl: String)
    fun userLoseMatch(playerName: String, matchId:Int, avatarUrl: String)
    fun userWinsMatch(matchId: Int, playerName: String, avatarUrl: String)
}
