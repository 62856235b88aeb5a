/*
 * Coin transaction entry that Gson fills from JSON and that Android can pass between components as
 * a Parcelable. Entries nest: subElements holds child CoinHistory items, and both the Parcel
 * constructor and writeToParcel recurse into them through CREATOR. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel is read back by
 * position.
 */
package io.ajax.nta.modals.Profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinHistory implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id = 0;
    @Expose
    @SerializedName("createDateTime")
    private String createDateTime = "";
    @Expose
    @SerializedName("value")
    private int value = 0;
    @Expose
    @SerializedName("type")
    private int type = 0;
    @Expose
    @SerializedName("description")
    private String description = "";
    @Expose
    @SerializedName("userExtraId")
    private int userExtraId = 0;

    @SerializedName("subElements")
    private List<CoinHistory> subElements;
    @SerializedName("logoUrl")
    private String logoURL;

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<CoinHistory> CREATOR = new Creator<CoinHistory>() {
        @Override
        public CoinHistory createFromParcel(Parcel in) {
            return new CoinHistory(in);
        }

        @Override
        public CoinHistory[] newArray(int size) {
            return new CoinHistory[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both methods, or every later read gets the wrong value.
     */
    protected CoinHistory(Parcel in) {
        id = in.readInt();
        createDateTime = in.readString();
        value = in.readInt();
        type = in.readInt();
        description = in.readString();
        userExtraId = in.readInt();
        subElements = in.createTypedArrayList(CoinHistory.CREATOR);
        logoURL = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUserExtraId() {
        return userExtraId;
    }

    public void setUserExtraId(int userExtraId) {
        this.userExtraId = userExtraId;
    }

    public List<CoinHistory> getSubElements() {
        return subElements;
    }

    public void setSubElements(List<CoinHistory> subElements) {
        this.subElements = subElements;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(createDateTime);
        dest.writeInt(value);
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeInt(userExtraId);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null, so a missing sub-list is still null after the round trip.
        dest.writeTypedList(subElements);
        dest.writeString(logoURL);
    }
}
