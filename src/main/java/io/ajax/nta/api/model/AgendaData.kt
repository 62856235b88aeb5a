/*
 * Groups an agenda's tournament, esport and Ajax events into three separate lists.
 */
package io.ajax.nta.api.model

data class AgendaData(
    val tournamentEvents: List<TournamentEvent>,
    val esportEvents: List<EsportEvent>,
    val ajaxEvents: List<AjaxEvent>,
)
