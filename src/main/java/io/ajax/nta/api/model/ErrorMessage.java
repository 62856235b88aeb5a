package io.ajax.nta.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error reply of the backend ({status, title, message}), and the failure value handed to
 * OnResponseListener.onFailure. Screens show the title; status carries the HTTP code.
 */
public class ErrorMessage {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("message")
    @Expose
    private String message;

    public ErrorMessage() {
    }

    /**
     * A failure known only by its text, which becomes the title shown to the user.
     */
    public ErrorMessage(String title) {
        this.title = title;
    }

    public ErrorMessage(String message, String title, int status) {
        this.message = message;
        this.title = title;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
