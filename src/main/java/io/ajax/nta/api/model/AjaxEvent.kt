/*
 * Describes one scheduled match with its league, two teams with logos, and an active flag.
 */
package io.ajax.nta.api.model

data class AjaxEvent(
    val id: Long,
    val startDateTime: String,
    val actived: Boolean,
    val leagueId: Long,
    val leagueName: String,
    val leagueLogo: String,
    val teamAId: Long,
    val teamAName: String,
    val teamALogo: String,
    val teamBId: String,
    val teamBName: String,
    val teamBLogo: String,
)
