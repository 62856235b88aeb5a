package io.ajax.nta.modules.Main.Tournament.tournament_info.chat

/*
  {
  "content": "it[‘s my message content]"
  "tournamentId": 0,
  "userExtraId": 0,
  "type": 0
}
 */
data class MessageToModerator(
        val content: String,
        val tournamentId: Int,
        val userExtraId: Int?,
        val type: Int)
