/*
 * Gson-mapped record of a userExtraId, a coin count, an email and an untyped console value.
 */
package io.ajax.nta.modals.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SortInfoData {
    @SerializedName("userExtraId")
    @Expose
    private Integer userExtraId;
    @SerializedName("coins")
    @Expose
    private Integer coins;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives: a map, a list, a
     * string, a number or a boolean. Callers must check the runtime type before casting.
     */
    @SerializedName("console")
    @Expose
    private Object console;

    /**
     * The boxed Integer getters can return null when the key is missing.
     */
    public Integer getUserExtraId() {
        return userExtraId;
    }

    public void setUserExtraId(Integer userExtraId) {
        this.userExtraId = userExtraId;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Object getConsole() {
        return console;
    }

    public void setConsole(Object console) {
        this.console = console;
    }
}
