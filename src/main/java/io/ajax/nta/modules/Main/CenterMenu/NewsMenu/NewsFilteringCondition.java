/*
 * Bundles the user's news filter choices (a keyword, the selected tag ids and a publish option)
 * and returns the tags as a primitive array so they can be stored in an Android Bundle.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu;

import java.util.List;

public class NewsFilteringCondition {

    private String keyWord;
    private List<Long> tagIdList;
    private PublishOptions publishOptions;

    public NewsFilteringCondition(String keyWord, List<Long> tagIdList, PublishOptions publishOptions) {
        this.keyWord = keyWord;
        this.tagIdList = tagIdList;
        this.publishOptions = publishOptions;
    }


    public String getKeyWord() {
        return keyWord;
    }


    /**
     * Copies the tags in list order. The list must be non-null and must hold no null entries,
     * because each Long is unboxed into the array.
     */
    public long[] getTagIdList() {
        long[] tags = new long[tagIdList.size()];
        int index = 0;

        for (Long tagId : tagIdList) {
            tags[index] = tagId;
            index++;
        }
        return tags;
    }

    public PublishOptions getPublishOptions() {
        return publishOptions;
    }
}
