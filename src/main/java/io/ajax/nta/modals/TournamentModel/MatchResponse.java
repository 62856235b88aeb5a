package io.ajax.nta.modals.TournamentModel;

/**
 * Reply of the brackets-from-tournament call. Nothing reads its content.
 */
public class MatchResponse {
}
