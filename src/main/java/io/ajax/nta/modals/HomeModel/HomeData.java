/*
 * Gson-mapped payload holding a nickname, two counters, tournament and tutorial data, a match DTO,
 * a current tournament id and a notice. Each field's @SerializedName key must match the incoming
 * JSON key exactly, including its spelling. getUpcommingTournaments is the only getter that guards
 * against a missing value; the other reference getters can return null.
 */
package io.ajax.nta.modals.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TutorialModel.Tutorial;

import java.util.ArrayList;
import java.util.List;

public class HomeData {

    @SerializedName("nickName")
    @Expose
    private String nickName;
    /**
     * Primitive int fields read 0 when their key is missing from the JSON.
     */
    @SerializedName("nextMatchDuration")
    @Expose
    private int nextMatchDuration;
    @SerializedName("unreadMessages")
    @Expose
    private int unreadMessages;
    @SerializedName("lastUpcommingTournament")
    @Expose
    private Tournament lastUpcommingTournament;
    /**
     * Left null when the key is absent; the getter below hides that.
     */
    @SerializedName("upcommingTournaments")
    @Expose
    private List<Tournament> upcommingTournaments = null;
    @SerializedName("lastestTutorials")
    @Expose
    private List<Tutorial> lastestTutorials = null;
    @SerializedName("tourMatchDTO")
    @Expose
    private TourMatchDTO tourMatchDTO;
    /**
     * A boxed Integer, so it can be null when the value is missing, and unboxing it to int would
     * then throw.
     */
    @SerializedName("currentTournamentId")
    @Expose
    private Integer currentTournamentId;

    @SerializedName("notice")
    @Expose
    private Notice notice;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getNextMatchDuration() {
        return nextMatchDuration;
    }

    public void setNextMatchDuration(int nextMatchDuration) {
        this.nextMatchDuration = nextMatchDuration;
    }

    public Tournament getLastUpcommingTournament() {
        return lastUpcommingTournament;
    }

    public void setLastUpcommingTournament(Tournament lastUpcommingTournament) {
        this.lastUpcommingTournament = lastUpcommingTournament;
    }

    public List<Tournament> getUpcommingTournaments() {
        // Returns a fresh empty list when the field is null, so items added to that result are not
        // stored; once the field is set, the stored list itself is returned.
        return upcommingTournaments == null ? new ArrayList<Tournament>() : upcommingTournaments;
    }

    public void setUpcommingTournaments(List<Tournament> upcommingTournaments) {
        this.upcommingTournaments = upcommingTournaments;
    }

    public List<Tutorial> getLastestTutorials() {
        // Unlike getUpcommingTournaments, this returns null when no list was set.
        return lastestTutorials;
    }

    public void setLastestTutorials(List<Tutorial> lastestTutorials) {
        this.lastestTutorials = lastestTutorials;
    }

    public TourMatchDTO getTourMatchDTO() {
        return tourMatchDTO;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public void setTourMatchDTO(TourMatchDTO tourMatchDTO) {
        this.tourMatchDTO = tourMatchDTO;
    }

    public Integer getCurrentTournamentId() {
        return currentTournamentId;
    }

    public void setCurrentTournamentId(Integer currentTournamentId) {
        this.currentTournamentId = currentTournamentId;
    }

    public Notice getNotice() { return notice; }

    public void setNotice(Notice notice) { this.notice = notice; }
}
