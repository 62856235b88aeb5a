/*
 * Callbacks the presenter uses to push list contents and refresh state to the screen.
 */
package io.ajax.nta.modules.Main.Account.inbox;

import io.ajax.nta.modals.UserModel.InboxNews;

import java.util.List;

public interface InboxView {
    void notifyAboutListChanges(List<InboxNews> news);
    void stopSwipeRefreshLayout();
    void addToNews(List<InboxNews> listBefore);
}
