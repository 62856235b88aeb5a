/*
 * Parameter holder for reporting a score in one match, pairing the match, tournament and opponent
 * ids with two scores.
 */
package io.ajax.nta.modals.Match;

public class ScoreParrameter {
    private int tourMatchId; // match ID
    private int tournamentId; // giải đấu dang tham gia
    private int opponentId; // Đối thủ
    private int inputScoreA; // Tỉ số đội mình
    private int inputScoreB; // Tỉ số đối thủ

    /**
     * Leaves all five fields at 0, which reads as a 0-0 score for match 0 until the setters run.
     */
    public ScoreParrameter() {
    }

    /**
     * Argument order is match, tournament, opponent, own score, opponent score; swapping the last
     * two reverses the reported result without any error, since both are plain ints.
     */
    public ScoreParrameter(int tourMatchId, int tournamentId, int opponentId, int inputScoreA, int inputScoreB) {
        this.tourMatchId = tourMatchId;
        this.tournamentId = tournamentId;
        this.opponentId = opponentId;
        this.inputScoreA = inputScoreA;
        this.inputScoreB = inputScoreB;
    }

    public int getTourMatchId() {
        return tourMatchId;
    }

    public void setTourMatchId(int tourMatchId) {
        this.tourMatchId = tourMatchId;
    }

    public int getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(int tournamentId) {
        this.tournamentId = tournamentId;
    }

    public int getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(int opponentId) {
        this.opponentId = opponentId;
    }

    public int getInputScoreA() {
        return inputScoreA;
    }

    /**
     * No range check is made, so negative values are stored as given.
     */
    public void setInputScoreA(int inputScoreA) {
        this.inputScoreA = inputScoreA;
    }

    public int getInputScoreB() {
        return inputScoreB;
    }

    public void setInputScoreB(int inputScoreB) {
        this.inputScoreB = inputScoreB;
    }
}
