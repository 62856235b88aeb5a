/*
 * Request body holding a keyword, an array of tag ids and an int option, with Gson @SerializedName
 * mapping each field to its JSON key.
 */
package io.ajax.nta.modals.AjaxNewsModel;

import com.google.gson.annotations.SerializedName;

public class FilteredNewsRequest {

    @SerializedName("keyword")
    private String keyWord;

    @SerializedName("tagIdList")
    private long[] tagIdList;

    /**
     * The Java name differs from the JSON key, so serialized output uses filterType while code
     * calls this field publishOptions.
     */
    @SerializedName("filterType")
    private int publishOptions;

    public FilteredNewsRequest(String keyWord, long[] tagIdList, int publishOptions) {
        this.keyWord = keyWord;
        // The array reference is stored as given, so later changes the caller makes to that array
        // show up here.
        this.tagIdList = tagIdList;
        this.publishOptions = publishOptions;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public long[] getTagIdList() {
        return tagIdList;
    }

    public void setTagIdList(long[] tagIdList) {
        this.tagIdList = tagIdList;
    }

    public int getPublishOptions() {
        return publishOptions;
    }

    public void setPublishOptions(int publishOptions) {
        this.publishOptions = publishOptions;
    }
}
