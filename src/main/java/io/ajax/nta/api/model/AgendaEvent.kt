/*
 * Holds one agenda entry: an Int type plus three nullable event payloads.
 */
package io.ajax.nta.api.model

data class AgendaEvent(
    val type: Int, val ajaxEventData: AjaxEvent?, val tournamentEventData: TournamentEvent?, val esportEventData: EsportEvent?
)
