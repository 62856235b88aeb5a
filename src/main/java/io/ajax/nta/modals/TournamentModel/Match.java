/*
 * Holds one tournament match as Gson builds it from JSON, with each @SerializedName mapping a JSON
 * key to a field, and lets the same object move between Android components as a Parcelable or
 * through Java serialization. The two player slots sit in nested NodePlayer objects (nodeA, nodeB)
 * next to their ids, and the outcome sits in a NodeResult. Parcel transfer is a strict pairing:
 * writeToParcel emits fields in a fixed sequence, and the protected constructor, reached through
 * CREATOR, reads them back in that same sequence. A field added to one of the two must be added at
 * the same position in the other.
 */
package io.ajax.nta.modals.TournamentModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Match implements Parcelable, Serializable{

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("console")
    @Expose
    private int console;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("startDateTime")
    @Expose
    private String startDateTime;

    @SerializedName("finishDateTime")
    @Expose
    private String finishDateTime;


    @SerializedName("stageIndex")
    @Expose
    private String stageIndex;


    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives: with Gson's default
     * handling a number becomes a Double, a string a String, and an object a map.
     */
    @SerializedName("matchIndex")
    @Expose
    private Object matchIndex;

    @SerializedName("matchCode")
    @Expose
    private String matchCode;


    @SerializedName("format")
    @Expose
    private int format;

    @SerializedName("tournamentId")
    @Expose
    private int tournamentId;

    @SerializedName("tournamentName")
    @Expose
    private String tournamentName;

    @SerializedName("tournamentStartDateTime")
    @Expose
    private String tournamentStartDateTime;

    @SerializedName("nodeAId")
    @Expose
    private int nodeAId;

    @SerializedName("nodeA")
    @Expose
    private NodePlayer nodeA;

    /**
     * The only boxed id, so it can be null, for example when the JSON omits nodeBId or sends null,
     * while the int ids fall back to 0; the parcel code writes a presence byte for it for this
     * reason.
     */
    @SerializedName("nodeBId")
    @Expose
    private Integer nodeBId;

    @SerializedName("nodeB")
    @Expose
    private NodePlayer nodeB;

    @SerializedName("roundName")
    @Expose
    private String roundName;

    @SerializedName("nodeResultId")
    @Expose
    private int nodeResultId;

    @SerializedName("nodeResult")
    @Expose
    private NodeResult nodeResult;

    @SerializedName("durationCountDown")
    @Expose
    private int durationCountDown;

    /**
     * Getters over int fields return Integer by autoboxing and so never return null; the matching
     * setters unbox their Integer argument, so passing null to them throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getConsole() {
        return console;
    }

    public void setConsole(Integer console) {
        this.console = console;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the String field typed as Object, so callers must cast it or call toString to use it
     * as text; getFinishDateTime and getRoundName work the same way.
     */
    public Object  getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Object getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(String finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public String getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(String stageIndex) {
        this.stageIndex = stageIndex;
    }

    public Object getMatchIndex() {
        return matchIndex;
    }

    public void setMatchIndex(Object matchIndex) {
        this.matchIndex = matchIndex;
    }

    public String getMatchCode() {
        return matchCode;
    }

    public void setMatchCode(String matchCode) {
        this.matchCode = matchCode;
    }

    public Integer getFormat() {
        return format;
    }

    public void setFormat(Integer format) {
        this.format = format;
    }

    public Integer getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(Integer tournamentId) {
        this.tournamentId = tournamentId;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public void setTournamentName(String tournamentName) {
        this.tournamentName = tournamentName;
    }

    public String getTournamentStartDateTime() {
        return tournamentStartDateTime;
    }

    public void setTournamentStartDateTime(String tournamentStartDateTime) {
        this.tournamentStartDateTime = tournamentStartDateTime;
    }

    public Integer getNodeAId() {
        return nodeAId;
    }

    public void setNodeAId(Integer nodeAId) {
        this.nodeAId = nodeAId;
    }

    public NodePlayer getNodeA() {
        return nodeA;
    }

    public void setNodeA(NodePlayer nodeA) {
        this.nodeA = nodeA;
    }

    /**
     * Unlike the other id accessors, these two pass null straight through, because the field
     * itself is an Integer.
     */
    public Integer getNodeBId() {
        return nodeBId;
    }

    public void setNodeBId(Integer nodeBId) {
        this.nodeBId = nodeBId;
    }

    public NodePlayer getNodeB() {
        return nodeB;
    }

    public void setNodeB(NodePlayer nodeB) {
        this.nodeB = nodeB;
    }

    public Object getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public Integer getNodeResultId() {
        return nodeResultId;
    }

    public void setNodeResultId(Integer nodeResultId) {
        this.nodeResultId = nodeResultId;
    }

    public NodeResult getNodeResult() {
        return nodeResult;
    }

    public void setNodeResult(NodeResult nodeResult) {
        this.nodeResult = nodeResult;
    }

    /**
     * Returns the int boxed as an Integer but typed as Object, so a caller that needs the number
     * must cast to Integer.
     */
    public Object getDurationCountDown() {
        return durationCountDown;
    }

    public void setDurationCountDown(int durationCountDown) {
        this.durationCountDown = durationCountDown;
    }

    /**
     * Each readInt or readString consumes the next slot in the parcel, so reading a field out of
     * the order that writeToParcel used shifts every later field onto the wrong data.
     */
    protected Match(Parcel in) {
        id = in.readInt();
        console = in.readInt();
        status = in.readInt();
        startDateTime = in.readString();
        finishDateTime = in.readString();
        stageIndex = in.readString();
        matchCode = in.readString();
        format = in.readInt();
        tournamentId = in.readInt();
        tournamentName = in.readString();
        tournamentStartDateTime = in.readString();
        nodeAId = in.readInt();
        // readParcelable uses NodePlayer's class loader to resolve the class named in the parcel,
        // and returns null where a null was written.
        nodeA = in.readParcelable(NodePlayer.class.getClassLoader());
        // A presence byte of 0 means the sender had null and no int follows; any other value means
        // an int follows. For example, nodeBId 42 travels as byte 1 then int 42, while null
        // travels as byte 0 alone.
        if (in.readByte() == 0) {
            nodeBId = null;
        } else {
            nodeBId = in.readInt();
        }
        nodeB = in.readParcelable(NodePlayer.class.getClassLoader());
        roundName = in.readString();
        nodeResultId = in.readInt();
        nodeResult = in.readParcelable(NodeResult.class.getClassLoader());
        durationCountDown = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(console);
        dest.writeInt(status);
        dest.writeString(startDateTime);
        dest.writeString(finishDateTime);
        dest.writeString(stageIndex);
        dest.writeString(matchCode);
        dest.writeInt(format);
        dest.writeInt(tournamentId);
        dest.writeString(tournamentName);
        dest.writeString(tournamentStartDateTime);
        dest.writeInt(nodeAId);
        // writeParcelable records the nested object's class name followed by that object's own
        // writeToParcel output, passing flags through; a null nodeA is accepted and comes back as
        // null.
        dest.writeParcelable(nodeA, flags);
        // Calling writeInt directly on a null Integer would unbox it and throw, so a flag byte
        // comes first; this branch must match the constructor's read branch exactly.
        if (nodeBId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(nodeBId);
        }
        dest.writeParcelable(nodeB, flags);
        dest.writeString(roundName);
        dest.writeInt(nodeResultId);
        dest.writeParcelable(nodeResult, flags);
        dest.writeInt(durationCountDown);
    }

    /**
     * Returning 0 declares that no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR through reflection when it unparcels a Match,
     * so it must stay public static final under that name; newArray backs arrays of Match.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
