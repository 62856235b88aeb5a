/*
 * One player's match result; coins and exp can be updated.
 */
package io.ajax.nta.modules.Main.Tournament.live.result

data class UserInfo(
        val matchId:Int,
        val userName: String,
        var coins: Int,
        var exp: Int,
        val avatarUrl: String
)
