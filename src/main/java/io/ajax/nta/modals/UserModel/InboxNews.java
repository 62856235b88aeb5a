/*
 * Gson fills the @SerializedName fields. The parcel constructor and writeToParcel move the same
 * eight fields, typeView included, so a message keeps its row kind when it crosses into another
 * component. Plain getters and setters exist for every field.
 */
package io.ajax.nta.modals.UserModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An inbox message: {id, title, content, createDateTime, imageUrl, canReport, type}. Read from the
 * inbox endpoint and from the realtime database (hence the no-arg constructor and bean
 * accessors), and passed to InboxActivity as the "inbox" parcelable extra. typeView is the list
 * row kind, set on the client.
 */
public class InboxNews implements Parcelable {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("createDateTime")
    @Expose
    private String createDateTime;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("canReport")
    @Expose
    private Boolean canReport;

    @SerializedName("type")
    @Expose
    private int type;

    /**
     * transient keeps Gson from reading or writing this field, so the server never sets the row
     * kind. Only the constructor, the setter or the parcel set it.
     */
    private transient int typeView;

    /**
     * Leaves every field at its default: id 0, the strings and canReport null, and type and
     * typeView 0.
     */
    public InboxNews() {
    }

    public InboxNews(int typeView) {
        this.typeView = typeView;
    }

    /**
     * canReport is taken as a primitive boolean and boxed, so it is never null here. type and
     * typeView stay 0.
     */
    public InboxNews(long id, String title, String content, String createDateTime, String imageUrl, boolean canReport) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.createDateTime = createDateTime;
        this.imageUrl = imageUrl;
        this.canReport = canReport;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one method without the
     * other shifts every later value.
     */
    protected InboxNews(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        createDateTime = in.readString();
        imageUrl = in.readString();
        // readValue pairs with writeValue below and keeps a null canReport as null.
        canReport = (Boolean) in.readValue(Boolean.class.getClassLoader());
        type = in.readInt();
        typeView = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createDateTime);
        dest.writeString(imageUrl);
        dest.writeValue(canReport);
        dest.writeInt(type);
        dest.writeInt(typeView);
    }

    /**
     * No file descriptors are written, so there is nothing special to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a message, for example from an intent extra, and
     * calls newArray for parcelable arrays.
     */
    public static final Creator<InboxNews> CREATOR = new Creator<InboxNews>() {
        @Override
        public InboxNews createFromParcel(Parcel in) {
            return new InboxNews(in);
        }

        @Override
        public InboxNews[] newArray(int size) {
            return new InboxNews[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * This is boxed, so it is null when the reply had no canReport. Unboxing it directly would
     * then throw.
     */
    public Boolean getCanReport() {
        return canReport;
    }

    public void setCanReport(Boolean canReport) {
        this.canReport = canReport;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeView() {
        return typeView;
    }

    public void setTypeView(int typeView) {
        this.typeView = typeView;
    }
}
