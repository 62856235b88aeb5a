/*
 * Lists the action states the tournament detail screen can be in, with UNKNOWN as a fallback.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail

enum class State {
    CAN_NOT_JOIN_YET, CAN_JOIN, WAITING_FOR_CHECK_IN, CAN_CHECK_IN, CAN_UNSUBSCRIBE, WAIT_FOR_GO_TO_YOUR_MATCH, CAN_GO_TO_YOUR_MATCH, CAN_NOT_JOIN_ALREADY, CAN_SPECTATE, UNKNOWN
}
