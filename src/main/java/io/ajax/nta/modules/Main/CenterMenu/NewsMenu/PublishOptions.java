/*
 * Lists the publish-date choices shown by PublishDateAdapter, each pairing a string resource for
 * its label with the number sent as the publish filter in the news request.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu;

import io.ajax.nta.R;

public enum PublishOptions {
    LATEST(R.string.latest, 3),
    POPULAR(R.string.popular, 2),
    LAST_7_DAYS(R.string.last_7_days, 1);

    private int mRecourseId;
    private int filterValue;

    PublishOptions(int recourseId,int value) {
        this.mRecourseId = recourseId;
        this.filterValue = value;
    }

    public int getmRecourseId() {
        return mRecourseId;
    }

    public int getFilterValue(){
        return filterValue;
    }

}
