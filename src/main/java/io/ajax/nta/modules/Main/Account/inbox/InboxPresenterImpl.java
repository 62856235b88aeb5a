/*
 * Builds the inbox list from two sources: live messages under the user's Firebase node, tagged
 * typeView 0, and older messages fetched page by page from AccountRepository, tagged typeView 1.
 * Each Firebase snapshot clears the list and refills it with live messages, then fetches page 0.
 * When page 0 arrives, a heading and a spacer are inserted between the two groups and the result
 * is pushed to the view. loadBefore requests later pages from currentPage onward and appends them
 * to the view's list only. This presenter's newsList is the list that clickNewLetter indexes into.
 */
package io.ajax.nta.modules.Main.Account.inbox;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AccountRepository;
import io.ajax.nta.modals.UserModel.InboxNews;
import io.ajax.nta.modals.UserModel.InboxRespon;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class InboxPresenterImpl implements InboxPresenter {

    private InboxView inboxView;
    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private final String TAG = "InboxPresenterImpl";
    private int currentPage = 1;
    private List<InboxNews> newsList = new ArrayList<>();
    private ValueEventListener newsListener;
    /**
     * Counts page-0 requests so that only the newest request's response is applied.
     */
    private int oldNewsRequest = 0;
    /**
     * Fixed rows reused on every rebuild: type 2 is the gap between the groups and type 3 is the
     * heading at the top.
     */
    private final InboxNews emptySpace = new InboxNews(2);
    private final InboxNews title = new InboxNews(3);

    public InboxPresenterImpl(InboxView view) {
        this.inboxView = view;
    }

    @Override
    public void loadNews() {
        Log.d(TAG, "loadNews");
        database = FirebaseDatabase.getInstance();
        // Detaching the previous listener stops repeated loads from stacking listeners that would
        // each rebuild the list.
        if (myRef != null && newsListener != null)
            myRef.removeEventListener(newsListener);
        myRef = database.getReference().child("users").child(String.valueOf(SharedPrefsUtil.getInstance().get("USER_ID", Integer.class))).child("inbox").child("messages");
        myRef.addValueEventListener(newsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                newsList.clear();
                // Each snapshot restarts paging, so the next loadBefore asks for page 1.
                currentPage = 1;
                updateInboxList(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                inboxView.stopSwipeRefreshLayout();
            }
        });
    }

    @Override
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void clickNewLetter(int clickItemIndex) {
        AccountRepository.getInstance().readMessage(newsList.get(clickItemIndex).getId(), new OnResponseListener<Void>() {

            @Override
            public void onSuccess(Void response) {
                currentPage = 1;
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if (errorMessage != null)
                    Log.d(TAG, errorMessage.getStatus() + "");
            }
        });
    }

    @Override
    public void loadBefore() {
        AccountRepository.getInstance().getListInbox(currentPage, new OnResponseListener<InboxRespon>() {
            @Override
            public void onSuccess(InboxRespon response) {
                // Sorted newest first; the timestamps are compared as strings, not parsed.
                Collections.sort(response.getData(), new Comparator<InboxNews>() {
                    @Override
                    public int compare(InboxNews o1, InboxNews o2) {
                        return o2.getCreateDateTime().compareTo(o1.getCreateDateTime());
                    }
                });
                List<InboxNews> listBefore = new ArrayList<>();
                for (InboxNews n : response.getData()) {
                    n.setTypeView(1);
                    listBefore.add(n);
                }
                inboxView.addToNews(listBefore);
                // Incremented only on success, so a failed page is requested again by the next
                // loadBefore call.
                currentPage++;
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if (errorMessage != null)
                    Log.d(TAG, errorMessage.getStatus() + "");
            }
        });
    }

    private void getOldNews() {
        Log.d(TAG, "getInboxBefore");
        final int requestId = ++oldNewsRequest;
        // Page 0 is fetched with every snapshot, while loadBefore pages start from currentPage,
        // which the snapshot resets to 1.
        AccountRepository.getInstance().getListInbox(0, new OnResponseListener<InboxRespon>() {
            @Override
            public void onSuccess(InboxRespon response) {
                // If a second snapshot arrives before the first response, oldNewsRequest becomes 2
                // and the response carrying requestId 1 is dropped, so its items are never
                // appended to the rebuilt list.
                if (requestId != oldNewsRequest)
                    return;

                Collections.sort(response.getData(), new Comparator<InboxNews>() {
                    @Override
                    public int compare(InboxNews o1, InboxNews o2) {
                        return o2.getCreateDateTime().compareTo(o1.getCreateDateTime());
                    }
                });

                for (InboxNews n : response.getData()) {
                    n.setTypeView(1);
                    // Older messages are appended after the live ones already in newsList, so the
                    // type 0 group always comes first.
                    newsList.add(n);
                }

                // Runs before the view is notified, so the heading and spacer are part of the list
                // the view copies.
                separateOntoTwoGroupOfLetters(newsList);
                inboxView.notifyAboutListChanges(newsList);
                inboxView.stopSwipeRefreshLayout();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                inboxView.stopSwipeRefreshLayout();
                if (errorMessage != null)
                    Log.d(TAG, errorMessage.getStatus() + "");
            }
        });
    }

    private void updateInboxList(DataSnapshot dataSnapshot) {
        Log.d(TAG, "updateInboxList");

        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
            InboxNews tmp = postSnapshot.getValue(InboxNews.class);
            if (tmp != null) {
                // Only messages whose type is 2 can be reported.
                tmp.setCanReport(tmp.getType() == 2);
                tmp.setTypeView(0);
                newsList.add(tmp);
            }
        }
        // The view is not notified here. It sees the live messages only when the page-0 request
        // succeeds; on failure it only has its refresh indicator stopped.
        getOldNews();
    }

    private void separateOntoTwoGroupOfLetters(List<InboxNews> newsItemsList) {
        Log.d(TAG, "separateOntoTwoGroupOfLetters");
        // Acts only when the first and last rows differ in type, that is when both groups are
        // present.
        if (newsItemsList.size() > 1)
            if (newsItemsList.get(0).getTypeView() != newsItemsList.get(newsItemsList.size() - 1).getTypeView())
                for (int i = 0; i < newsItemsList.size() - 1; i++) {
                    // For types [0,0,1,1] the first change is at i=1, so the spacer goes in at
                    // index 2 and the heading at 0, giving [3,0,0,2,1,1]; the loop stops at the
                    // first change either way.
                    if (newsItemsList.get(i).getTypeView() != newsItemsList.get(i + 1).getTypeView()) {
                        // If the heading row is already present, nothing is inserted.
                        if (!newsItemsList.contains(title)) {
                            newsItemsList.add(i + 1, emptySpace);
                            newsItemsList.add(0, title);
                            break;
                        } else
                            break;
                    }
                }
    }
}
