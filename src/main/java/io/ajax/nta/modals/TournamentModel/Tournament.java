/*
 * A tournament record that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. Besides the schedule, console and region data, it holds per-user flags such as
 * canJoin, alreadyJoined and canCheckIn, which the screens read through the accessors. Parceling
 * covers only the fields from id through totalJoined, and writeToParcel and the Parcel constructor
 * must keep the same order. Boxed Integer fields are written with a one-byte presence flag so that
 * null survives the trip. Everything declared after totalJoined, such as status, tournamentState,
 * region and yourMatchId, returns to its default after unparceling.
 */
package io.ajax.nta.modals.TournamentModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.TournamentState;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no no-argument constructor. The only constructor takes a Parcel, so code outside this class
 * gets instances from Gson or from CREATOR.
 */
public class Tournament implements Parcelable,Serializable {
    /**
     * Boxed, so a missing JSON id stays null rather than 0. This is also why the parcel code
     * writes a presence byte before it.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;
    @Expose
    @SerializedName("regDateTimeOpen")
    private String regDateTimeOpen;
    @Expose
    @SerializedName("regDateTimeClose")
    private String regDateTimeClose;
    @Expose
    @SerializedName("startDateTime")
    private String startDateTime;
    @Expose
    @SerializedName("console")
    private Integer console;
    @Expose
    @SerializedName("startMonth")
    private Integer startMonth;

    @Expose
    @SerializedName("rules")
    private String rules;
    @Expose
    @SerializedName("regionId")
    private Integer regionId;
    /**
     * The boolean flags from here on are primitives and read false when the JSON key is absent.
     * Each has both an isX and a getX accessor returning the same field.
     */
    @Expose
    @SerializedName("notiMe")
    private boolean notiMe;
    @Expose
    @SerializedName("canJoin")
    private boolean canJoin;
    @Expose
    @SerializedName("alreadyJoined")
    private boolean alreadyJoined;
    @Expose
    @SerializedName("myConsole")
    private int myConsole;
    @Expose
    @SerializedName("hasConsole")
    private boolean hasConsole;
    @Expose
    @SerializedName("canUnsubscribe")
    private boolean canUnsubscribe;
    @Expose
    @SerializedName("canHideButton")
    private boolean canHideButton;
    @Expose
    @SerializedName("totalJoined")
    private int totalJoined;
    @Expose
    @SerializedName("participantNumber")
    private int participantNumber;

    /**
     * long, unlike the int of the same name in match records. It is not parceled, so it is 0 after
     * unparceling.
     */
    @Expose
    @SerializedName("durationCountDown")
    private long durationCountDown;

    @Expose
    @SerializedName("totalChecked")
    private int totalChecked;

    @Expose
    @SerializedName("status")
    private int status;

    /**
     * Mapped from the JSON key "tournamentStateDTO", not "tournamentState". It is not carried
     * through a Parcel.
     */
    @Expose
    @SerializedName("tournamentStateDTO")
    private TournamentState tournamentState;

    public ArrayList<RuleInfo> getTournamentRules() {
        return tournamentRules;
    }

    public void setTournamentRules(ArrayList<RuleInfo> tournamentRules) {
        this.tournamentRules = tournamentRules;
    }

    @SerializedName("tournamentRules")
    private ArrayList<RuleInfo> tournamentRules;
    /**
     * The field name keeps the "is" prefix to match the JSON key. Its accessors are isInterested()
     * and setInterested().
     */
    @SerializedName("isInterested")
    private boolean isInterested;
    @Expose
    @SerializedName("joinConsole")
    private int joinConsole;
    @Expose
    @SerializedName("canCheckIn")
    private boolean canCheckIn;
    @Expose
    @SerializedName("alreadyCheckIn")
    private boolean alreadyCheckIn;
    @Expose
    @SerializedName("playing")
    private String playing;
    /**
     * Typed as Object, so its runtime type follows the JSON, for example a Double for a number
     * under Gson's default Object handling.
     */
    @Expose
    @SerializedName("roomForDev")
    private Object roomForDev;

    @Expose
    @SerializedName("region")
    private Region region;
    /**
     * Primitive long, so an absent key reads as 0. The same happens after unparceling, because
     * this field and reasonEmptyYourMatch are not parceled.
     */
    @Expose
    @SerializedName("yourMatchId")
    private long yourMatchId;
    @Expose
    @SerializedName("reasonEmptyYourMatch")
    private String reasonEmptyYourMatch;

    public long getYourMatchId() {
        return yourMatchId;
    }

    public void setYourMatchId(long yourMatchId) {
        this.yourMatchId = yourMatchId;
    }

    public String getReasonEmptyYourMatch() {
        return reasonEmptyYourMatch;
    }

    public void setReasonEmptyYourMatch(String reasonEmptyYourMatch) {
        this.reasonEmptyYourMatch = reasonEmptyYourMatch;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaying() {
        return playing;
    }

    public void setPlaying(String playing) {
        this.playing = playing;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getTotalJoined() {
        return totalJoined;
    }

    public void setTotalJoined(int totalJoined) {
        this.totalJoined = totalJoined;
    }

    /**
     * The isX getters from here on return the same fields as the getX getters further down, so
     * either name can be used.
     */
    public boolean isNotiMe() {
        return notiMe;
    }

    public boolean isCanJoin() {
        return canJoin;
    }

    public boolean isAlreadyJoined() {
        return alreadyJoined;
    }

    public boolean isHasConsole() {
        return hasConsole;
    }

    public boolean isCanUnsubscribe() {
        return canUnsubscribe;
    }

    public boolean isCanHideButton() {
        return canHideButton;
    }


    public boolean isCanCheckIn() {
        return canCheckIn;
    }

    public boolean isAlreadyCheckIn() {
        return alreadyCheckIn;
    }

    public String getRegDateTimeOpen() {
        return regDateTimeOpen;
    }

    public void setRegDateTimeOpen(String regDateTimeOpen) {
        this.regDateTimeOpen = regDateTimeOpen;
    }

    public String getRegDateTimeClose() {
        return regDateTimeClose;
    }

    public void setRegDateTimeClose(String regDateTimeClose) {
        this.regDateTimeClose = regDateTimeClose;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Integer getConsole() {
        return console;
    }

    public void setConsole(Integer console) {
        this.console = console;
    }

    public Integer getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(Integer startMonth) {
        this.startMonth = startMonth;
    }

    public Object getRoomForDev() {
        return roomForDev;
    }

    public void setRoomForDev(Object roomForDev) {
        this.roomForDev = roomForDev;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public boolean getNotiMe() {
        return notiMe;
    }

    public void setNotiMe(boolean notiMe) {
        this.notiMe = notiMe;
    }

    public boolean getCanJoin() {
        return canJoin;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    /**
     * Declared as Boolean but backed by a primitive, so it boxes the value and never returns null.
     */
    public Boolean getAlreadyJoined() {
        return alreadyJoined;
    }

    public void setAlreadyJoined(boolean alreadyJoined) {
        this.alreadyJoined = alreadyJoined;
    }

    public int getJoinConsole() {
        return joinConsole;
    }

    public void setJoinConsole(int joinConsole) {
        this.joinConsole = joinConsole;
    }

    public int getMyConsole() {
        return myConsole;
    }

    public void setMyConsole(int myConsole) {
        this.myConsole = myConsole;
    }

    public boolean getHasConsole() {
        return hasConsole;
    }

    public void setHasConsole(boolean hasConsole) {
        this.hasConsole = hasConsole;
    }

    public boolean getCanUnsubscribe() {
        return canUnsubscribe;
    }

    public void setCanUnsubscribe(boolean canUnsubscribe) {
        this.canUnsubscribe = canUnsubscribe;
    }

    public boolean getCanHideButton() {
        return canHideButton;
    }

    public void setCanHideButton(boolean canHideButton) {
        this.canHideButton = canHideButton;
    }

    public boolean getCanCheckIn() {
        return canCheckIn;
    }

    public void setCanCheckIn(boolean canCheckIn) {
        this.canCheckIn = canCheckIn;
    }

    public boolean getAlreadyCheckIn() {
        return alreadyCheckIn;
    }

    public void setAlreadyCheckIn(boolean alreadyCheckIn) {
        this.alreadyCheckIn = alreadyCheckIn;
    }

    public int getParticipantNumber() {
        return participantNumber;
    }

    public void setParticipantNumber(int participantNumber) {
        this.participantNumber = participantNumber;
    }

    public long getDurationCountDown() {
        return durationCountDown;
    }

    public void setDurationCountDown(long durationCountDown) {
        this.durationCountDown = durationCountDown;
    }

    public int getTotalChecked() {
        return totalChecked;
    }

    public void setTotalChecked(int totalChecked) {
        this.totalChecked = totalChecked;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isInterested() {
        return isInterested;
    }

    public void setInterested(boolean interested) {
        isInterested = interested;
    }

    public TournamentState getTournamentState() {
        return tournamentState;
    }

    public void setTournamentState(TournamentState tournamentState) {
        this.tournamentState = tournamentState;
    }

    /**
     * Reads values in the order writeToParcel writes them. Each nullable Integer is preceded by a
     * flag byte: 0 means null, and anything else means an int follows. For example, a tournament
     * with id null and console 2 yields the bytes 0 for id, then the six strings, then 1 and 2 for
     * console. Fields after totalJoined are never read and keep their defaults.
     */
    protected Tournament(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
        description = in.readString();
        imgUrl = in.readString();
        regDateTimeOpen = in.readString();
        regDateTimeClose = in.readString();
        startDateTime = in.readString();
        if (in.readByte() == 0) {
            console = null;
        } else {
            console = in.readInt();
        }
        if (in.readByte() == 0) {
            startMonth = null;
        } else {
            startMonth = in.readInt();
        }
        rules = in.readString();
        if (in.readByte() == 0) {
            regionId = null;
        } else {
            regionId = in.readInt();
        }
        // Booleans travel as single bytes, and any nonzero byte is read as true.
        notiMe = in.readByte() != 0;
        canJoin = in.readByte() != 0;
        alreadyJoined = in.readByte() != 0;
        myConsole = in.readInt();
        hasConsole = in.readByte() != 0;
        canUnsubscribe = in.readByte() != 0;
        canHideButton = in.readByte() != 0;
        totalJoined = in.readInt();
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. Each boxed Integer gets a
     * 0 byte when null, or a 1 byte followed by its value, so the reader knows whether to read an
     * int. Unboxing without this check would throw on a null. A field added here needs a matching
     * read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imgUrl);
        dest.writeString(regDateTimeOpen);
        dest.writeString(regDateTimeClose);
        dest.writeString(startDateTime);
        if (console == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(console);
        }
        if (startMonth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(startMonth);
        }
        dest.writeString(rules);
        if (regionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(regionId);
        }
        dest.writeByte((byte) (notiMe ? 1 : 0));
        dest.writeByte((byte) (canJoin ? 1 : 0));
        dest.writeByte((byte) (alreadyJoined ? 1 : 0));
        dest.writeInt(myConsole);
        dest.writeByte((byte) (hasConsole ? 1 : 0));
        dest.writeByte((byte) (canUnsubscribe ? 1 : 0));
        dest.writeByte((byte) (canHideButton ? 1 : 0));
        // totalJoined is the last value in the parcel. Everything declared after it in the class
        // is left out.
        dest.writeInt(totalJoined);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract. Android uses it to rebuild Tournament objects and
     * arrays from a Parcel.
     */
    public static final Creator<Tournament> CREATOR = new Creator<Tournament>() {
        @Override
        public Tournament createFromParcel(Parcel in) {
            return new Tournament(in);
        }

        @Override
        public Tournament[] newArray(int size) {
            return new Tournament[size];
        }
    };
}
