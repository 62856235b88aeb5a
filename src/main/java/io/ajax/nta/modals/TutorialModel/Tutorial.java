/*
 * Holds one tutorial record as read from JSON by Gson. Each field carries the JSON key it maps to,
 * and each has a plain getter and setter that read or overwrite it with no checks or conversion.
 * Fields missing from the JSON keep Java defaults: ints read 0, booleans false and references
 * null. Implementing Serializable lets an instance go through Java object serialization.
 */
package io.ajax.nta.modals.TutorialModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tutorial implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("chargeCoin")
    @Expose
    private int chargeCoin;
    @SerializedName("viewCount")
    @Expose
    private int viewCount;
    @SerializedName("shareCount")
    @Expose
    private int shareCount;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Typed as Object, so Gson fills it with whatever the JSON holds: a String for a JSON string,
     * a Double for a number, a map or list for an object or array, or null.
     */
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("videoFormat")
    @Expose
    private int videoFormat;
    @SerializedName("videoUrl")
    @Expose
    private String videoUrl;

    /**
     * Mapped from the key "isByAjax". The byAjax field below comes from the separate key "byAjax",
     * so the two are filled independently and setting one never changes the other.
     */
    @SerializedName("isByAjax")
    @Expose
    private boolean isByAjax;
    @SerializedName("tutorialCategoryId")
    @Expose
    private int tutorialCategoryId;
    @SerializedName("tutorialCategoryName")
    @Expose
    private String tutorialCategoryName;
    /**
     * Also typed as Object, like description, so callers must check the runtime type before
     * casting; a value sent as JSON text arrives as a String.
     */
    @SerializedName("userExtraId")
    @Expose
    private Object userExtraId;
    @SerializedName("userNickName")
    @Expose
    private Object userNickName;
    @SerializedName("userImageUrl")
    @Expose
    private Object userImageUrl;

    @SerializedName("byAjax")
    @Expose
    private boolean byAjax;
    @SerializedName("unlock")
    @Expose
    private boolean unlock;
    /**
     * Read through isUpcomming() and written through setUpcomming(), unlike the get and set pairs
     * of the other booleans.
     */
    @SerializedName("isUpcomming")
    @Expose
    private boolean isUpcomming;
    /**
     * Kept as raw strings exactly as received; nothing in this class parses them as dates or
     * compares the begin value with the end value.
     */
    @SerializedName("beginAvailable")
    @Expose
    private String beginAvailable;
    @SerializedName("endAvailable")
    @Expose
    private String endAvailable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChargeCoin() {
        return chargeCoin;
    }

    public void setChargeCoin(int chargeCoin) {
        this.chargeCoin = chargeCoin;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns only the isByAjax field; getByAjax returns the separate byAjax field.
     */
    public boolean getIsByAjax() {
        return isByAjax;
    }

    public void setIsByAjax(boolean isByAjax) {
        this.isByAjax = isByAjax;
    }

    public int getTutorialCategoryId() {
        return tutorialCategoryId;
    }

    public void setTutorialCategoryId(int tutorialCategoryId) {
        this.tutorialCategoryId = tutorialCategoryId;
    }

    public String getTutorialCategoryName() {
        return tutorialCategoryName;
    }

    public void setTutorialCategoryName(String tutorialCategoryName) {
        this.tutorialCategoryName = tutorialCategoryName;
    }

    public Object getUserExtraId() {
        return userExtraId;
    }

    public void setUserExtraId(Object userExtraId) {
        this.userExtraId = userExtraId;
    }

    public Object getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(Object userNickName) {
        this.userNickName = userNickName;
    }

    public Object getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(Object userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
    public boolean getByAjax() {
        return byAjax;
    }

    public void setByAjax(boolean byAjax) {
        this.byAjax = byAjax;
    }

    public boolean getUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public boolean isUpcomming() {
        return isUpcomming;
    }

    public void setUpcomming(boolean upcomming) {
        isUpcomming = upcomming;
    }

    public String getBeginAvailable() {
        return beginAvailable;
    }

    public void setBeginAvailable(String beginAvailable) {
        this.beginAvailable = beginAvailable;
    }

    public String getEndAvailable() {
        return endAvailable;
    }

    public void setEndAvailable(String endAvailable) {
        this.endAvailable = endAvailable;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and Object fields are not, so a null title prints
        // title='null' while a null description prints description=null.
        return "Tutorial{" +
                "id=" + id +
                ", chargeCoin=" + chargeCoin +
                ", viewCount=" + viewCount +
                ", shareCount=" + shareCount +
                ", title='" + title + '\'' +
                ", description=" + description +
                ", thumbnail='" + thumbnail + '\'' +
                ", videoFormat=" + videoFormat +
                ", videoUrl='" + videoUrl + '\'' +
                ", isByAjax=" + isByAjax +
                ", tutorialCategoryId=" + tutorialCategoryId +
                ", tutorialCategoryName='" + tutorialCategoryName + '\'' +
                ", userExtraId=" + userExtraId +
                ", userNickName=" + userNickName +
                ", userImageUrl=" + userImageUrl +
                ", byAjax=" + byAjax +
                ", unlock=" + unlock +
                ", isUpcomming=" + isUpcomming +
                ", beginAvailable='" + beginAvailable + '\'' +
                ", endAvailable='" + endAvailable + '\'' +
                '}';
    }
}
