/*
 * Holds a match result record as Gson maps it from JSON: an id, two scores, a result type, an
 * appearance timestamp, a flag and one user's details. It uses the same JSON keys as NodePlayer
 * for these fields, but has no clickReadyTime or xboxOrPlayerNum, and its flag is a nullable
 * Boolean. Match keeps one instance in its nodeResult field and writes it as a nested Parcelable
 * next to the two NodePlayer slots.
 */
package io.ajax.nta.modals.TournamentModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NodeResult implements Parcelable, Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("scoreA")
    @Expose
    private int scoreA;
    @SerializedName("scoreB")
    @Expose
    private int scoreB;
    @SerializedName("resultType")
    @Expose
    private int resultType;
    @SerializedName("playerAppearDateTime")
    @Expose
    private String playerAppearDateTime;
    /**
     * A boxed Boolean, so it stays null when the JSON key is missing or null; code that tests
     * getNodeIsByte() directly in a condition then throws NullPointerException on unboxing.
     */
    @SerializedName("nodeIsByte")
    @Expose
    private Boolean nodeIsByte;
    @SerializedName("userExtraId")
    @Expose
    private int userExtraId;
    @SerializedName("userExtraNickName")
    @Expose
    private String userExtraNickName;
    @SerializedName("userExtraImageUrl")
    @Expose
    private String userExtraImageUrl;
    @SerializedName("userExtraCountry")
    @Expose
    private UserExtraCountry userExtraCountry;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScoreA() {
        return scoreA;
    }

    public void setScoreA(int scoreA) {
        this.scoreA = scoreA;
    }

    public int getScoreB() {
        return scoreB;
    }

    public void setScoreB(int scoreB) {
        this.scoreB = scoreB;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getPlayerAppearDateTime() {
        return playerAppearDateTime;
    }

    public void setPlayerAppearDateTime(String playerAppearDateTime) {
        this.playerAppearDateTime = playerAppearDateTime;
    }

    public Boolean getNodeIsByte() {
        return nodeIsByte;
    }

    public void setNodeIsByte(Boolean nodeIsByte) {
        this.nodeIsByte = nodeIsByte;
    }

    public int getUserExtraId() {
        return userExtraId;
    }

    public void setUserExtraId(int userExtraId) {
        this.userExtraId = userExtraId;
    }

    public String getUserExtraNickName() {
        return userExtraNickName;
    }

    public void setUserExtraNickName(String userExtraNickName) {
        this.userExtraNickName = userExtraNickName;
    }

    public String getUserExtraImageUrl() {
        return userExtraImageUrl;
    }

    public void setUserExtraImageUrl(String userExtraImageUrl) {
        this.userExtraImageUrl = userExtraImageUrl;
    }

    public UserExtraCountry getUserExtraCountry() {
        return userExtraCountry;
    }

    public void setUserExtraCountry(UserExtraCountry userExtraCountry) {
        this.userExtraCountry = userExtraCountry;
    }

    protected NodeResult(Parcel in) {
    }

    /**
     * Returning 0 declares that no file descriptors are among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android resolves this field by the name CREATOR through reflection when Match's
     * readParcelable rebuilds nodeResult, so its name and public static final modifiers must stay
     * as they are.
     */
    public static final Creator<NodeResult> CREATOR = new Creator<NodeResult>() {
        @Override
        public NodeResult createFromParcel(Parcel in) {
            return new NodeResult(in);
        }

        @Override
        public NodeResult[] newArray(int size) {
            return new NodeResult[size];
        }
    };

}
