package io.ajax.nta.modals.TournamentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One page of the tournament rules: {titleDefault, titlePink, description, confirmationText,
 * image: {url}, needConfirmation}. The title is shown as titleDefault followed by titlePink in
 * pink. Serializable, because each page gets it in its arguments Bundle.
 */
public class RuleInfo implements Serializable {

    @SerializedName("titleDefault")
    @Expose
    private String titleDefault;

    @SerializedName("titlePink")
    @Expose
    private String titlePink;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("confirmationText")
    @Expose
    private String confirmationText;

    @SerializedName("image")
    @Expose
    private Image image;

    /**
     * Whether the user must tick the confirmation text before going on.
     */
    @SerializedName("needConfirmation")
    @Expose
    private boolean needConfirmation;

    public String getTitleDefault() {
        return titleDefault;
    }

    public String getTitlePink() {
        return titlePink;
    }

    public String getDescription() {
        return description;
    }

    public String getConfirmationText() {
        return confirmationText;
    }

    public Image getImage() {
        return image;
    }

    public boolean getNeedConfirmation() {
        return needConfirmation;
    }

    public static class Image implements Serializable {

        @SerializedName("url")
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
