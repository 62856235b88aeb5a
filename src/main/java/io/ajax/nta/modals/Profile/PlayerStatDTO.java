/*
 * Gson-mapped player statistics: win, loss, match and goal counts, seven *Stat values, tournament
 * results and ids. Every field is a boxed Integer, so any key missing from the JSON leaves its
 * field null rather than 0. Callers that unbox a getter result into an int get a
 * NullPointerException in that case. The class only stores values and computes nothing from them.
 */
package io.ajax.nta.modals.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerStatDTO {

    @SerializedName("bestTournamentResult")
    private Integer bestTournamentResult;
    @SerializedName("lastTournamentResult")
    private Integer lastTournamentResult;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * win, lost and matches are stored independently, and nothing here keeps win plus lost equal
     * to matches.
     */
    @SerializedName("win")
    @Expose
    private Integer win;
    @SerializedName("lost")
    @Expose
    private Integer lost;
    @SerializedName("matches")
    @Expose
    private Integer matches;
    /**
     * goals and concededGoals are separate counts, and no goal difference is derived in this
     * class.
     */
    @SerializedName("goals")
    @Expose
    private Integer goals;
    /**
     * The *Stat values are stored as received, with no range check or scaling.
     */
    @SerializedName("pacStat")
    @Expose
    private Integer pacStat;
    @SerializedName("shoStat")
    @Expose
    private Integer shoStat;
    @SerializedName("pasStat")
    @Expose
    private Integer pasStat;
    @SerializedName("driStat")
    @Expose
    private Integer driStat;
    @SerializedName("defStat")
    @Expose
    private Integer defStat;
    @SerializedName("phyStat")
    @Expose
    private Integer phyStat;
    @SerializedName("scoreStat")
    @Expose
    private Integer scoreStat;
    @SerializedName("userExtraId")
    @Expose
    private Integer userExtraId;
    @SerializedName("concededGoals")
    @Expose
    private Integer concededGoals;
    @SerializedName("tournamentsPlayed")
    private Integer tournamentsPlayed;

    /**
     * Getters return the stored Integer, which is null for any absent key; check for null before
     * unboxing, and compare values with equals rather than ==.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getWin() {
        return win;
    }

    public void setWin(Integer win) {
        this.win = win;
    }

    public Integer getLost() {
        return lost;
    }

    public void setLost(Integer lost) {
        this.lost = lost;
    }

    public Integer getMatches() {
        return matches;
    }

    public void setMatches(Integer matches) {
        this.matches = matches;
    }

    public Integer getGoals() {
        return goals;
    }

    public void setGoals(Integer goals) {
        this.goals = goals;
    }

    public Integer getPacStat() {
        return pacStat;
    }

    public void setPacStat(Integer pacStat) {
        this.pacStat = pacStat;
    }

    public Integer getShoStat() {
        return shoStat;
    }

    public void setShoStat(Integer shoStat) {
        this.shoStat = shoStat;
    }

    public Integer getPasStat() {
        return pasStat;
    }

    public void setPasStat(Integer pasStat) {
        this.pasStat = pasStat;
    }

    public Integer getDriStat() {
        return driStat;
    }

    public void setDriStat(Integer driStat) {
        this.driStat = driStat;
    }

    public Integer getDefStat() {
        return defStat;
    }

    public void setDefStat(Integer defStat) {
        this.defStat = defStat;
    }

    public Integer getPhyStat() {
        return phyStat;
    }

    public void setPhyStat(Integer phyStat) {
        this.phyStat = phyStat;
    }

    public Integer getScoreStat() {
        return scoreStat;
    }

    public void setScoreStat(Integer scoreStat) {
        this.scoreStat = scoreStat;
    }

    public Integer getUserExtraId() {
        return userExtraId;
    }

    public void setUserExtraId(Integer userExtraId) {
        this.userExtraId = userExtraId;
    }

    public Integer getConcededGoals() {
        return concededGoals;
    }

    public void setConcededGoals(Integer concededGoals) {
        this.concededGoals = concededGoals;
    }

    public Integer getTournamentsPlayed() {
        return tournamentsPlayed;
    }

    public void setTournamentsPlayed(Integer tournamentsPlayed) {
        this.tournamentsPlayed = tournamentsPlayed;
    }

    public Integer getBestTournamentResult() {
        return bestTournamentResult;
    }

    public void setBestTournamentResult(Integer bestTournamentResult) {
        this.bestTournamentResult = bestTournamentResult;
    }

    public Integer getLastTournamentResult() {
        return lastTournamentResult;
    }

    public void setLastTournamentResult(Integer lastTournamentResult) {
        this.lastTournamentResult = lastTournamentResult;
    }
}
