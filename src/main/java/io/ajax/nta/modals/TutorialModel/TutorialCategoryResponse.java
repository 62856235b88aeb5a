/*
 * Gson maps each element of the "data" array to a nested Category, reading id and imgUrl as
 * strings and entries as an int. Callers reach the list through getData and each category's values
 * through its getters.
 */
package io.ajax.nta.modals.TutorialModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tutorial category list reply: {data: [{id, imgUrl, name, entries}]}.
 */
public class TutorialCategoryResponse {

    @SerializedName("data")
    @Expose
    private List<Category> data;

    public List<Category> getData() {
        return data;
    }

    /**
     * One category; entries is the number of tutorials in it.
     */
    public static class Category {

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("imgUrl")
        @Expose
        private String imgUrl;

        @SerializedName("name")
        @Expose
        private String name;

        /**
         * This is a primitive int, so a category without an entries key reads as 0 rather than
         * null.
         */
        @SerializedName("entries")
        @Expose
        private int entries;

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        public int getEntries() {
            return entries;
        }
    }
}
