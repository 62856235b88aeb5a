package io.ajax.nta.utils

/**
 * Share links that open the app at a given item (MainActivity reads them back). Each link is
 * returned without its scheme; callers put "https://" in front.
 */
object DymanicLinkBuilder {
    private const val HOST = "links.example"

    fun createLinkForNewsShare(newsId: Int): String = "$HOST/gm13?newsId=$newsId"

    fun createLinkForTutorialSharen(tutorialId: Int): String = "$HOST/SiJ8?tutorialId=$tutorialId"

    fun createLinkForMatchResultsShare(matchId: Int): String = "$HOST/p8Z2?matchId=$matchId"

    fun createLinkForStatsShare(userId: Int): String = "$HOST/Dne5?userId=$userId"

    fun createLinkForBadges(userId: Int): String = "$HOST/jREz?badgesUserId=$userId"

    fun createLinkForTournamentInvitation(tournamentId: Int): String = "$HOST/c2Sd?tournamentId=$tournamentId"
}
