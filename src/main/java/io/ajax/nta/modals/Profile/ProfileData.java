/*
 * Gson-mapped profile payload: coin, badge and coupon counts, a nickname and image URL, upcoming
 * tournaments, a nested PlayerStatDTO, an inbox count, level progress, level and rank. Most fields
 * start with defaults (0, empty strings, an empty list), and keys missing from the JSON keep those
 * values because Gson runs the implicit no-arg constructor. getPercentToLvUp is the only accessor
 * that changes its value.
 */
package io.ajax.nta.modals.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.ajax.nta.modals.TournamentModel.Tournament;

import java.util.ArrayList;
import java.util.List;

public class ProfileData {

    @SerializedName("coin")
    @Expose
    private int coin = 0;
    @SerializedName("badges")
    @Expose
    private int badges = 0;
    @SerializedName("nickName")
    @Expose
    private String nickName = "";
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl = "";
    @SerializedName("coupons")
    @Expose
    private int coupons = 0;
    /**
     * Starts as an empty list, so the getter returns a non-null list unless the JSON holds an
     * explicit null or setMyUpcommingTournaments is given null.
     */
    @SerializedName("myUpcommingTournaments")
    @Expose
    private List<Tournament> myUpcommingTournaments = new ArrayList<>();
    /**
     * Has no default, so it is null when the key is absent.
     */
    @SerializedName("playerStatDTO")
    @Expose
    private PlayerStatDTO playerStatDTO;
    @SerializedName("inboxNewItemCount")
    @Expose
    private int inboxNewItemCount = 0;
    @SerializedName("percentToLvUp")
    @Expose
    private float percentToLvUp = 0;
    /**
     * level and rank have no initializers, so an absent key leaves 0 and null.
     */
    @SerializedName("level")
    @Expose
    private int level;
    @SerializedName("rank")
    @Expose
    private String rank;

    public int getInboxNewItemCount() {
        return inboxNewItemCount;
    }

    public void setInboxNewItemCount(int inboxNewItemCount) {
        this.inboxNewItemCount = inboxNewItemCount;
    }

    public PlayerStatDTO getPlayerStatDTO() {
        return playerStatDTO;
    }

    public void setPlayerStatDTO(PlayerStatDTO playerStatDTO) {
        this.playerStatDTO = playerStatDTO;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getBadges() {
        return badges;
    }

    public void setBadges(int badges) {
        this.badges = badges;
    }

    public int getCoupons() {
        return coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public List<Tournament> getMyUpcommingTournaments() {
        return myUpcommingTournaments;
    }

    public void setMyUpcommingTournaments(List<Tournament> myUpcommingTournaments) {
        this.myUpcommingTournaments = myUpcommingTournaments;
    }

    public float getPercentToLvUp() {
        // Scales the stored fraction to a percentage: a stored 0.45 returns 45.0. The setter
        // stores its argument unscaled, so passing this getter's result back in gives 4500.0 on
        // the next read.
        return percentToLvUp *100 ;
    }

    public void setPercentToLvUp(float percentToLvUp) {
        this.percentToLvUp = percentToLvUp;
    }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public String getRank() { return rank; }

    public void setRank(String rank) { this.rank = rank; }
}
