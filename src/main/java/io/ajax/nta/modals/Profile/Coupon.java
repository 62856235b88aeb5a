/*
 * A read-only holder that Gson fills from the JSON keys in the annotations. With no setters, its
 * fields change only through parsing. A missing number key leaves 0, a missing boolean leaves
 * false and a missing string leaves null.
 */
package io.ajax.nta.modals.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A coupon of the user: {userCouponId, countNumber, color (1-7, see CouponColor), companyLogo,
 * imgUrl, title, description, valueStr, expireDateTime (yyyy-MM-dd'T'HH:mm:ss'Z'), expired, used}.
 */
public class Coupon {

    @SerializedName("userCouponId")
    @Expose
    private int userCouponId;

    /**
     * How many of this coupon the user holds.
     */
    @SerializedName("countNumber")
    @Expose
    private int countNumber;

    /**
     * Nothing here checks the range: a value outside 1-7 is stored as it is.
     */
    @SerializedName("color")
    @Expose
    private int color;

    @SerializedName("companyLogo")
    @Expose
    private String companyLogo;

    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("valueStr")
    @Expose
    private String valueStr;

    /**
     * Kept as text. The expired flag below comes separately from the server, and nothing here
     * checks the two against each other.
     */
    @SerializedName("expireDateTime")
    @Expose
    private String expireDateTime;

    /**
     * expired and used are independent flags, so a coupon can carry either, both or neither.
     */
    @SerializedName("expired")
    @Expose
    private boolean expired;

    @SerializedName("used")
    @Expose
    private boolean used;

    public int getUserCouponId() {
        return userCouponId;
    }

    public int getCountNumber() {
        return countNumber;
    }

    public int getColor() {
        return color;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getValueStr() {
        return valueStr;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean getUsed() {
        return used;
    }
}
