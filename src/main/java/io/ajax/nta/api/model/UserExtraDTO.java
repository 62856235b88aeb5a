/*
 * Carries the user's extra profile both as a Gson-mapped body and as a Parcelable, so it can
 * travel between Android components. The Parcel constructor and writeToParcel must handle the six
 * fields in the same order, and CREATOR rebuilds instances through that constructor. fbId and
 * gameAccounts have getters only, so they change only through Gson or a parcel.
 */
package io.ajax.nta.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's extra profile inside AccountData ({nickName, dateOfBirth, gender, fbId, gameAccounts,
 * ajaxCharacterId}); read from GET /api/account and sent back in POST /api/account.
 */
public class UserExtraDTO implements Parcelable {

    @SerializedName("nickName")
    @Expose
    private String nickName;

    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;

    /**
     * "MALE" or "FEMALE".
     */
    @SerializedName("gender")
    @Expose
    private String gender;

    /**
     * Set only for accounts made through Facebook.
     */
    @SerializedName("fbId")
    @Expose
    private String fbId;

    @SerializedName("gameAccounts")
    @Expose
    private List<GameAccount> gameAccounts;

    @SerializedName("ajaxCharacterId")
    @Expose
    private Long ajaxCharacterId;

    public UserExtraDTO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side alone
     * would shift every later value into the wrong field.
     */
    protected UserExtraDTO(Parcel in) {
        nickName = in.readString();
        dateOfBirth = in.readString();
        gender = in.readString();
        fbId = in.readString();
        // Rebuilds each account through GameAccount.CREATOR; a list written as null comes back as
        // null, not as an empty list.
        gameAccounts = in.createTypedArrayList(GameAccount.CREATOR);
        // readValue keeps the boxed Long, so a null id stays null instead of turning into 0.
        ajaxCharacterId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(dateOfBirth);
        dest.writeString(gender);
        dest.writeString(fbId);
        // writeTypedList stores each element through its own writeToParcel, which the
        // createTypedArrayList call in the Parcel constructor reads back.
        dest.writeTypedList(gameAccounts);
        // writeValue rather than writeLong, because ajaxCharacterId may be null.
        dest.writeValue(ajaxCharacterId);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<UserExtraDTO> CREATOR = new Creator<UserExtraDTO>() {
        @Override
        public UserExtraDTO createFromParcel(Parcel in) {
            return new UserExtraDTO(in);
        }

        @Override
        public UserExtraDTO[] newArray(int size) {
            return new UserExtraDTO[size];
        }
    };

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFbId() {
        return fbId;
    }

    public List<GameAccount> getGameAccounts() {
        return gameAccounts;
    }

    public Long getAjaxCharacterId() {
        return ajaxCharacterId;
    }

    public void setAjaxCharacterId(Long ajaxCharacterId) {
        this.ajaxCharacterId = ajaxCharacterId;
    }
}
