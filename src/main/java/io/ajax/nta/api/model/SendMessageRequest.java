/*
 * Request data for sending a message: its content and a numeric type, tied to a tournament and a
 * tour match by their ids.
 */
package io.ajax.nta.api.model;

public class SendMessageRequest {
    private Long tournamentId;
    private Long tourMatchId;
    private String content;
    /**
     * Primitive long, so it is 0 after the no-argument constructor, while both id fields are null.
     */
    private long type;

    public SendMessageRequest() {
    }

    public SendMessageRequest(Long tournamentId, Long tourMatchId, String content, long type) {
        this.tournamentId = tournamentId;
        this.tourMatchId = tourMatchId;
        this.content = content;
        this.type = type;
    }

    public Long getTournamentId() {
        return tournamentId;
    }

    /**
     * The primitive parameter is autoboxed into the Long field, so this setter can't put the id
     * back to null; only the constructor can pass null.
     */
    public void setTournamentId(long tournamentId) {
        this.tournamentId = tournamentId;
    }

    public Long getTourMatchId() {
        return tourMatchId;
    }

    /**
     * Same as setTournamentId: autoboxed, so this setter can never store null.
     */
    public void setTourMatchId(long tourMatchId) {
        this.tourMatchId = tourMatchId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
