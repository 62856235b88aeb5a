/*
 * Holds one player slot of a match as Gson maps it from JSON: the slot's scores, result type, raw
 * timestamp strings, a flag and user details. It carries that data between Android components
 * either as a Parcelable or through Java serialization. Match writes both nodeA and nodeB through
 * this class, so the layout written here is nested inside every Match parcel.
 */
package io.ajax.nta.modals.TournamentModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NodePlayer implements Parcelable, Serializable {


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


    @SerializedName("clickReadyTime")
    @Expose
    private String readyTime;

    /**
     * A primitive boolean, so a missing JSON key leaves it false; NodeResult maps the same key to
     * a nullable Boolean instead.
     */
    @SerializedName("nodeIsByte")
    @Expose
    private boolean nodeIsByte;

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

    @SerializedName("xboxOrPlayerNum")
    @Expose
    private String xboxOrPlayerNum;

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

    public String getReadyTime() {
        return readyTime;
    }

    public void setReadyTime(String readyTime) {
        this.readyTime = readyTime;
    }

    public boolean isNodeIsByte() {
        return nodeIsByte;
    }

    public void setNodeIsByte(boolean nodeIsByte) {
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

    public String getXboxOrPlayerNum() {
        return xboxOrPlayerNum;
    }

    public void setXboxOrPlayerNum(String xboxOrPlayerNum) {
        this.xboxOrPlayerNum = xboxOrPlayerNum;
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, scoreA, scoreB, resultType,
     * playerAppearDateTime, readyTime, nodeIsByte, userExtraId, userExtraNickName,
     * userExtraImageUrl, userExtraCountry, xboxOrPlayerNum.
     */
    protected NodePlayer(Parcel in) {
        id = in.readInt();
        scoreA = in.readInt();
        scoreB = in.readInt();
        resultType = in.readInt();
        playerAppearDateTime = in.readString();
        readyTime = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        nodeIsByte = in.readByte() != 0;
        userExtraId = in.readInt();
        userExtraNickName = in.readString();
        userExtraImageUrl = in.readString();
        // readValue first reads a type tag and then rebuilds a value of that kind, so it must pair
        // with writeValue rather than writeParcelable; the cast throws ClassCastException if the
        // tag describes some other type.
        userExtraCountry = (UserExtraCountry) in.readValue(UserExtraCountry.class.getClassLoader());
        xboxOrPlayerNum = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(scoreA);
        dest.writeInt(scoreB);
        dest.writeInt(resultType);
        dest.writeString(playerAppearDateTime);
        dest.writeString(readyTime);
        // The flag travels as a single byte: 1 for true and 0 for false.
        dest.writeByte((byte) (nodeIsByte ? 1 : 0));
        dest.writeInt(userExtraId);
        dest.writeString(userExtraNickName);
        dest.writeString(userExtraImageUrl);
        // writeValue stores a type tag before the value and a null tag for null, so
        // userExtraCountry may be null; it throws at runtime if the object's type is not one
        // Parcel can write.
        dest.writeValue(userExtraCountry);
        dest.writeString(xboxOrPlayerNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a debugging string that quotes the string fields in single quotes and shows
     * userExtraCountry through its own toString.
     */
    @Override
    public String toString() {
        return "NodePlayer{" +
                "id=" + id +
                ", scoreA=" + scoreA +
                ", scoreB=" + scoreB +
                ", resultType=" + resultType +
                ", playerAppearDateTime='" + playerAppearDateTime + '\'' +
                ", nodeIsByte=" + nodeIsByte +
                ", userExtraId=" + userExtraId +
                ", userExtraNickName='" + userExtraNickName + '\'' +
                ", userExtraImageUrl='" + userExtraImageUrl + '\'' +
                ", userExtraCountry=" + userExtraCountry +
                ", xboxOrPlayerNum='" + xboxOrPlayerNum + '\'' +
                '}';
    }

    /**
     * Looked up by name through reflection when Match's readParcelable rebuilds nodeA or nodeB, so
     * the field name and modifiers must stay as they are.
     */
    public static final Creator<NodePlayer> CREATOR = new Creator<NodePlayer>() {
        @Override
        public NodePlayer createFromParcel(Parcel in) {
            return new NodePlayer(in);
        }

        @Override
        public NodePlayer[] newArray(int size) {
            return new NodePlayer[size];
        }
    };
}
