/*
 * Gson fills the fields from JSON through the @SerializedName keys. There is no public
 * constructor, so instances come only from Gson or from CREATOR. The Parcelable pair writes and
 * reads the six fields in one fixed order.
 */
package io.ajax.nta.modals.AjaxNewsModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news item: {id, title, imgUrl, createDate (yyyy-MM-dd'T'HH:mm:ss'Z'), content (HTML),
 * favorite}. Passed to NewsDetailActivity as the "NEWS_DTO" parcelable extra.
 */
public class NewsDTO implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    @SerializedName("createDate")
    @Expose
    private String createDate;

    @SerializedName("content")
    @Expose
    private String content;

    /**
     * Whether the signed-in user marked the item as a favourite.
     */
    @SerializedName("favorite")
    @Expose
    private boolean favorite;

    /**
     * Reads must follow writeToParcel's order exactly. A new field has to go at the same position
     * in both methods, or later values are read from the wrong bytes.
     */
    protected NewsDTO(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imgUrl = in.readString();
        createDate = in.readString();
        content = in.readString();
        // favorite travels as one byte: it is written as 1 or 0, and any non-zero byte reads back
        // as true.
        favorite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(createDate);
        dest.writeString(content);
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Used by Parcel to rebuild single items and arrays of NewsDTO on the receiving side.
     */
    public static final Creator<NewsDTO> CREATOR = new Creator<NewsDTO>() {
        @Override
        public NewsDTO createFromParcel(Parcel in) {
            return new NewsDTO(in);
        }

        @Override
        public NewsDTO[] newArray(int size) {
            return new NewsDTO[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
