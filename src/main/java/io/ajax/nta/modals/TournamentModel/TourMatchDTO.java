/*
 * A match record that Gson fills from JSON by the names in its @SerializedName annotations, and
 * that can be passed between Android components as a Parcelable. Serialization and parceling cover
 * different sets of fields. writeToParcel and the Parcel constructor carry only 14 of the fields,
 * and they must write and read them in the same order. Every field left out of that pair, such as
 * nodeA, nodeB, roundName, stage and nodeResult, comes back null or zero after a parcel round
 * trip. The other accessors only read and write the fields.
 */
package io.ajax.nta.modals.TournamentModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements both Parcelable and Serializable, so instances can go into an Intent or Bundle either
 * way. Only the Parcelable path is defined field by field in this class.
 */
public class TourMatchDTO implements Parcelable, Serializable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("console")
    private int console;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("startDateTime")
    private String startDateTime;
    @Expose
    @SerializedName("finishDateTime")
    private String finishDateTime;
    /**
     * Typed as Object, so it holds whatever JSON value arrives. Under Gson's default Object
     * handling, a JSON number becomes a Double and a string becomes a String, so callers must
     * check the runtime type before casting. It is not parceled.
     */
    @Expose
    @SerializedName("sectorIndex")
    private Object sectorIndex;
    @Expose
    @SerializedName("stageIndex")
    private String stageIndex;
    /**
     * Same Object typing as sectorIndex: the runtime type depends on the JSON, and the value is
     * lost when the object goes through a Parcel.
     */
    @Expose
    @SerializedName("matchIndex")
    private Object matchIndex;
    @Expose
    @SerializedName("matchCode")
    private String matchCode;
    @Expose
    @SerializedName("format")
    private int format;
    @Expose
    @SerializedName("tournamentId")
    private int tournamentId;
    @Expose
    @SerializedName("tournamentName")
    private String tournamentName;
    @Expose
    @SerializedName("tournamentStartDateTime")
    private String tournamentStartDateTime;
    @Expose
    @SerializedName("nodeAId")
    private int nodeAId;
    @Expose
    @SerializedName("nodeA")
    private NodePlayer nodeA;
    @Expose
    @SerializedName("nodeB")
    private NodePlayer nodeB;
    @Expose
    @SerializedName("nodeBId")
    private int nodeBId;
    @Expose
    @SerializedName("roundName")
    private String roundName;
    @Expose
    @SerializedName("nodeResultId")
    private int nodeResultId;
    @Expose
    @SerializedName("durationCountDown")
    private int durationCountDown;
    @SerializedName("timeToStartRound")
    private Long secToNextRound;
    /**
     * These three fields have no annotations. They are set by the setters, or by a default Gson
     * under their own field names. They are neither parceled nor, in the case of sectorName,
     * printed by toString.
     */
    private String stage;
    private NodeResult nodeResult;
    private String sectorName;

    /**
     * No-argument constructor used by Gson and by code that builds a match through the setters.
     */
    public TourMatchDTO() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, 14 values in all. Swapping two
     * reads would put one field's value into another, or throw on a type mismatch. Fields not read
     * here keep their Java defaults.
     */
    protected TourMatchDTO(Parcel in) {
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
        nodeAId = in.readInt();
        nodeBId = in.readInt();
        nodeResultId = in.readInt();
        durationCountDown = in.readInt();
    }

    /**
     * Required by the Parcelable contract. Android finds this static field by reflection to
     * rebuild instances and arrays of this class.
     */
    public static final Creator<TourMatchDTO> CREATOR = new Creator<TourMatchDTO>() {
        @Override
        public TourMatchDTO createFromParcel(Parcel in) {
            return new TourMatchDTO(in);
        }

        @Override
        public TourMatchDTO[] newArray(int size) {
            return new TourMatchDTO[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConsole() {
        return console;
    }

    public void setConsole(int console) {
        this.console = console;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getSectorName() {
        return sectorName;
    }

    public void setSectorName(String sectorName) {
        this.sectorName = sectorName;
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

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(String finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public Object getSectorIndex() {
        return sectorIndex;
    }

    public void setSectorIndex(Object sectorIndex) {
        this.sectorIndex = sectorIndex;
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

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(int tournamentId) {
        this.tournamentId = tournamentId;
    }

    public int getNodeAId() {
        return nodeAId;
    }

    public void setNodeAId(int nodeAId) {
        this.nodeAId = nodeAId;
    }

    public NodePlayer getNodeA() {
        return nodeA;
    }

    public void setNodeA(NodePlayer nodeA) {
        this.nodeA = nodeA;
    }

    public NodePlayer getNodeB() {
        return nodeB;
    }

    public void setNodeB(NodePlayer nodeB) {
        this.nodeB = nodeB;
    }

    public int getNodeBId() {
        return nodeBId;
    }

    public void setNodeBId(int nodeBId) {
        this.nodeBId = nodeBId;
    }

    public int getNodeResultId() {
        return nodeResultId;
    }

    public void setNodeResultId(int nodeResultId) {
        this.nodeResultId = nodeResultId;
    }

    public int getDurationCountDown() {
        return durationCountDown;
    }

    public void setDurationCountDown(int durationCountDown) {
        this.durationCountDown = durationCountDown;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public NodeResult getNodeResult() {
        return nodeResult;
    }

    public void setNodeResult(NodeResult nodeResult) {
        this.nodeResult = nodeResult;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    /**
     * Returns a boxed Long that is null when the JSON omitted the key. Assigning it straight to a
     * long unboxes it and throws NullPointerException in that case.
     */
    public Long getSecToNextRound() {
        return secToNextRound;
    }

    public void setSecToNextRound(Long secToNextRound) {
        this.secToNextRound = secToNextRound;
    }

    /**
     * Lists most fields for logging. secToNextRound and sectorName are not included.
     */
    @Override
    public String toString() {
        return "TourMatchDTO{" +
                "id=" + id +
                ", console=" + console +
                ", status=" + status +
                ", startDateTime='" + startDateTime + '\'' +
                ", finishDateTime='" + finishDateTime + '\'' +
                ", sectorIndex=" + sectorIndex +
                ", stageIndex='" + stageIndex + '\'' +
                ", matchIndex=" + matchIndex +
                ", matchCode='" + matchCode + '\'' +
                ", format=" + format +
                ", tournamentId=" + tournamentId +
                ", tournamentName='" + tournamentName + '\'' +
                ", tournamentStartDateTime='" + tournamentStartDateTime + '\'' +
                ", nodeAId=" + nodeAId +
                ", nodeA=" + nodeA +
                ", nodeB=" + nodeB +
                ", nodeBId=" + nodeBId +
                ", roundName='" + roundName + '\'' +
                ", nodeResultId=" + nodeResultId +
                ", durationCountDown=" + durationCountDown +
                ", stage='" + stage + '\'' +
                ", nodeResult=" + nodeResult +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parceled subset as ints and strings, in the order the Parcel constructor reads
     * them. A field added here must be added to that constructor at the same position. For
     * example, writeString(tournamentName) comes after writeInt(tournamentId), so the constructor
     * reads tournamentId and then tournamentName.
     */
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
        dest.writeInt(nodeAId);
        dest.writeInt(nodeBId);
        dest.writeInt(nodeResultId);
        dest.writeInt(durationCountDown);
    }
}
