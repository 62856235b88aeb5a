/*
 * Actions the inbox screen triggers: loading, paging and marking messages read.
 */
package io.ajax.nta.modules.Main.Account.inbox;

public interface InboxPresenter {
    void loadNews();
    void setCurrentPage(int currentPage);
    void clickNewLetter(int clickItemIndex);
    void loadBefore();
}
