/*
 * Parameter holder grouping a match id, a tournament id, an opponent id and a photo string for one
 * request, with plain getters and setters.
 */
package io.ajax.nta.modals.Match;

public class ImageMatchParam {
    private int tourMatchId;
    private int tournamentId;
    private int opponentId;
    /**
     * Stored as given; the class applies no format or null check to it.
     */
    private String inputPhoto;

    /**
     * Leaves every id at 0 and inputPhoto null until the setters fill them.
     */
    public ImageMatchParam() {
    }

    public ImageMatchParam(int tourMatchId, int tournamentId, int opponentId, String inputPhoto) {

        this.tourMatchId = tourMatchId;
        this.tournamentId = tournamentId;
        this.opponentId = opponentId;
        this.inputPhoto = inputPhoto;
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

    public String getInputPhoto() {
        return inputPhoto;
    }

    public void setInputPhoto(String inputPhoto) {
        this.inputPhoto = inputPhoto;
    }
}
