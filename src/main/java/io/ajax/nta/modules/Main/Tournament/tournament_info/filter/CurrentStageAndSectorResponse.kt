/*
 * Holds the current sector and stage indexes, both nullable strings.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.filter

data class CurrentStageAndSectorResponse(
    val currentSectorIndex: String?,
    val currentStageIndex: String?
)
