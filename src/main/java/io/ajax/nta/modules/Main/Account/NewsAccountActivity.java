/*
 * Lists the signed-in user's inbox in two lists. "New" messages are streamed from the Firebase
 * Realtime Database path users/<USER_ID>/inbox/messages, and "before" messages are fetched through
 * AccountRepository.getListInbox. Each change at the Firebase path rebuilds the new list and then
 * requests the before list again, so both lists refresh together. Tapping an item opens
 * InboxActivity with that item as the "inbox" extra, and tapping a new item also asks the server
 * to mark it read. The Firebase listener is kept in a field so onDestroy can detach it.
 */
package io.ajax.nta.modules.Main.Account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.R;
import io.ajax.nta.adapter.NewsAdapter;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AccountRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modals.UserModel.InboxNews;
import io.ajax.nta.modals.UserModel.InboxRespon;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;

public class NewsAccountActivity extends BaseActivity {
    /**
     * NEW and BEFORE are handed to NewsAdapter as the mode string of the new and before lists
     * respectively.
     */
    private static final String NEW = "NEW";
    private static final String BEFORE = "BEFORE";
    private ArrayList<InboxNews> listInboxNewsNew = new ArrayList<>();
    private ArrayList<InboxNews> listInboxNewsBefore = new ArrayList<>();
    private TopbarCustom topbar;
    private RecyclerView recyclerViewNewsBefore, recyclerViewNewsNew;

    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private ValueEventListener inboxListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_news);
        topbar = findViewById(R.id.topbar_acc);
        if (topbar != null) {
            setUpActionBar();
        }

        // Seeds the before list with one blank InboxNews. getIboxBefore later replaces it with a
        // fresh list that also starts with a blank item.
        listInboxNewsBefore.add(new InboxNews());
        recyclerViewNewsBefore = findViewById(R.id.recycler_news_before);
        recyclerViewNewsNew = findViewById(R.id.recycler_news_new);

        configRefDb();
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops onDataChange from rebuilding views and starting network
        // requests after the activity is gone.
        if (myRef != null && inboxListener != null) {
            myRef.removeEventListener(inboxListener);
        }
        super.onDestroy();
    }

    private void configRefDb() {
        database = FirebaseDatabase.getInstance();
        // The user id is read from shared prefs as an Integer and appended to "" to form the child
        // key, so an id of 42 gives users/42/inbox/messages.
        myRef = database.getReference().child("users")
                .child(SharedPrefsUtil.getInstance().get("USER_ID", Integer.class) + "").
                        child("inbox").child("messages");
        // addValueEventListener returns the listener it was given, which is stored so onDestroy
        // can remove it. Firebase calls onDataChange once with the current data and again after
        // every change under the path.
        inboxListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                updateInboxList(dataSnapshot);
                getIboxBefore();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void updateInboxList(DataSnapshot dataSnapshot) {
        // A new list is built on every snapshot, so messages from the previous snapshot are not
        // added twice.
        listInboxNewsNew = new ArrayList<>();
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            InboxNews newsModel = ds.getValue(InboxNews.class);
            listInboxNewsNew.add(newsModel);

        }
        // Children arrive in key order, and reversing puts the last key first: keys a, b, c are
        // shown as c, b, a.
        Collections.reverse(listInboxNewsNew);
        // The blank first item is only added when there is at least one message, so an empty
        // snapshot gives an empty list. Three messages give four items, with the blank one at
        // index 0.
        if (listInboxNewsNew.size() > 0) listInboxNewsNew.add(0, new InboxNews());
        setNewRecyclerView(listInboxNewsNew);
    }


    private void setBeforeRecyclerView(ArrayList<InboxNews> listNews) {
        recyclerViewNewsBefore = findViewById(R.id.recycler_news_before);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NewsAccountActivity.this, LinearLayoutManager.VERTICAL, false);
        NewsAdapter newsAdapter = new NewsAdapter(listNews, BEFORE, new NewsAdapter.ListItemClickListener() {
            @Override
            public void onListItemClick(int position) {
                Intent intent = new Intent(NewsAccountActivity.this, InboxActivity.class);
                // The listener captures listNews, so a clicked position indexes the same list the
                // adapter shows, blank first item included.
                intent.putExtra("inbox", listNews.get(position));
                startActivity(intent);
            }
        });
        newsAdapter.setData(listNews);
        recyclerViewNewsBefore.setLayoutManager(linearLayoutManager);
        recyclerViewNewsBefore.setAdapter(newsAdapter);
    }

    private void setNewRecyclerView(ArrayList<InboxNews> listNews) {
        recyclerViewNewsNew = findViewById(R.id.recycler_news_new);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NewsAccountActivity.this, LinearLayoutManager.VERTICAL, false);
        NewsAdapter newsAdapter = new NewsAdapter(listNews, NEW, new NewsAdapter.ListItemClickListener() {
            @Override
            public void onListItemClick(int position) {
                Intent intent = new Intent(NewsAccountActivity.this, InboxActivity.class);
                intent.putExtra("inbox", listNews.get(position));
                // The read request runs without blocking, and startActivity does not wait for it.
                // A failure only logs the status.
                AccountRepository.getInstance().readMessage(listNews.get(position).getId(), new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(ErrorMessage errorMessage) {
                        if (errorMessage != null) {
                            Log.d("NewsAccountActivity", errorMessage.getStatus() + "");
                        }
                    }
                });
                startActivity(intent);
            }
        });
        newsAdapter.setData(listNews);
        recyclerViewNewsNew.setLayoutManager(linearLayoutManager);
        recyclerViewNewsNew.setAdapter(newsAdapter);
        newsAdapter.notifyDataSetChanged();
    }

    public void getIboxBefore() {
        // A new list starting with a blank item is built on each call. It is only shown once the
        // request succeeds; on failure the before RecyclerView keeps whatever adapter it last had.
        final ArrayList<InboxNews> newsBefore = new ArrayList<>();
        newsBefore.add(new InboxNews());
        listInboxNewsBefore = newsBefore;
        AccountRepository.getInstance().getListInbox(0, new OnResponseListener<InboxRespon>() {
            @Override
            public void onSuccess(InboxRespon result) {
                // Each server item is copied field by field into a new InboxNews carrying the same
                // id, title, content, date, image URL and report flag.
                for (InboxNews newsModel : result.getData()) {
                    String title = newsModel.getTitle();
                    String content = newsModel.getContent();
                    String createDateTime = newsModel.getCreateDateTime();
                    String imgUrl = newsModel.getImageUrl();
                    boolean canReport = newsModel.getCanReport();
                    long msgId = newsModel.getId();
                    newsBefore.add(new InboxNews(msgId, title, content, createDateTime, imgUrl, canReport));
                }
                setBeforeRecyclerView(newsBefore);
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if (errorMessage != null) {
                    Log.d("NewsAccountActivity", errorMessage.getStatus() + "");
                }
            }
        });
    }

    private void setUpActionBar() {
        topbar.setTitle("INBOX");
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);


        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // finish closes this screen directly, while the back icons of the other two
                // screens go through onBackPressed.
                finish();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }
}
