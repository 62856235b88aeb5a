/*
 * A holder that Gson fills from the keys in the annotations. It has only getters, so its values
 * change only through parsing or deserialization. Every field is a String, dates included, and is
 * kept exactly as the server sends it.
 */
package io.ajax.nta.modals.AjaxTeamModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member of the Ajax team: {avatarUrl, nickName, name, role, joined, dob, foot, basicInfo}.
 * Serializable, because it travels to DetailPeopleActivity as the "AJAX_PERSON" extra.
 */
public class AjaxTeam implements Serializable {

    @SerializedName("avatarUrl")
    @Expose
    private String avatarUrl;

    @SerializedName("nickName")
    @Expose
    private String nickName;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("role")
    @Expose
    private String role;

    /**
     * joined and dob are passed through as text; nothing here parses them, so their format is
     * whatever the server sends.
     */
    @SerializedName("joined")
    @Expose
    private String joined;

    @SerializedName("dob")
    @Expose
    private String dob;

    @SerializedName("foot")
    @Expose
    private String foot;

    @SerializedName("basicInfo")
    @Expose
    private String basicInfo;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getJoined() {
        return joined;
    }

    public String getDob() {
        return dob;
    }

    public String getFoot() {
        return foot;
    }

    public String getBasicInfo() {
        return basicInfo;
    }
}
