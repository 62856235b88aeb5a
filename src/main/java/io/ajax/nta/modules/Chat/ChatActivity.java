/*
 * Runs a two-player match chat backed by Firebase Realtime Database under
 * tournaments/{tournamentId}/{matchId}. onCreate reads the match and both player nodes from the
 * Intent. configRefDb then works out which player is the signed-in user, and getMessage attaches
 * three listeners: the user's remaining message count, the opponent's typing flag and the messages
 * list. Incoming messages flow through updateChatList into the shared Conversation shown by
 * ListMessageAdapter. Sending text (onClick) or a cropped, uploaded image (showCropImage) writes a
 * message keyed by the current epoch millis and stores count minus one back to leftCount, and
 * onDestroy detaches the listeners.
 */
package io.ajax.nta.modules.Chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.RegisterRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.ChatModel.Conversation;
import io.ajax.nta.modals.ChatModel.Message;
import io.ajax.nta.modals.TournamentModel.NodePlayer;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modules.Register.CropImageScreen;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private EditText editWriteMessage;
    private ImageButton btnSend;
    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private Conversation conversation;
    private ListMessageAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Id of the signed-in player, set in configRefDb; it stays 0 if neither player node matches
     * the stored USER_ID.
     */
    private int userId;
    /**
     * Id of the other player, also set in configRefDb and used for the typing path and for
     * choosing avatars.
     */
    private int oppnentId;
    private NodePlayer nodeA;
    private NodePlayer nodeB;
    private String oppnentAvatar, userAvatar;
    private TopbarCustom topbar;
    // Messages the user may still send, kept in "leftCount"
    private long count;
    private TextView txtIsTyping;
    /**
     * Last typing flag read for the opponent; 1 shows the indicator, and any other value hides it.
     */
    private long typing;
    private TourMatchDTO tourMatchDTO;
    private ImageButton btnGetImg;
    private RelativeLayout mainLayout;
    private Bitmap imgSelected;
    private ViewLoading viewLoading;
    /**
     * The three listener fields keep the exact instances that were added, so onDestroy can remove
     * each one from the same path.
     */
    private ValueEventListener leftCountListener;
    private ValueEventListener typingListener;
    private ChildEventListener messagesListener;
    public final static int VIEW_TYPE_USER_MESSAGE = 0;
    public final static int VIEW_TYPE_FRIEND_MESSAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        conversation = new Conversation();
        findview();
        btnSend.setOnClickListener(this);
        btnGetImg.setOnClickListener(this);
        // Mirrors whether the input box holds any text into this user's typing flag, which the
        // opponent's screen watches. myRef is only assigned later in configRefDb, so this relies
        // on the text not changing before onCreate finishes.
        editWriteMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    myRef.child(String.valueOf(userId)).child("typing")
                            .setValue(1);
                } else {
                    myRef.child(String.valueOf(userId)).child("typing")
                            .setValue(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        topbar = findViewById(R.id.topbar);
        RecyclerView mRecyclerView = findViewById(R.id.recyclerChat);
        // The Intent must carry TOURMATCH_DATA, because configRefDb builds the database path from
        // it; nodeAData and nodeBData may be absent.
        Intent intent = getIntent();
        tourMatchDTO = intent.getParcelableExtra("TOURMATCH_DATA");
        nodeA = intent.getParcelableExtra("nodeAData");
        nodeB = intent.getParcelableExtra("nodeBData");
        oppnentAvatar = intent.getStringExtra("AVATAR_OPPONENT");
        userAvatar = intent.getStringExtra("AVATAR_USER");
        viewLoading = new ViewLoading(this);
        // Must run before the adapter is built, because it sets userId, which the adapter receives
        // to tell own messages from the opponent's. The listeners it attaches deliver data
        // asynchronously, after the adapter they update exists.
        configRefDb();
        linearLayoutManager = new LinearLayoutManager(ChatActivity.this, LinearLayoutManager.VERTICAL, false);
        adapter = new ListMessageAdapter(ChatActivity.this, conversation, userId);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        setUpActionBar();
    }

    /**
     * Shows only the back icon and the title; the back icon goes through onBackPressed and then
     * hides the soft keyboard.
     */
    private void setUpActionBar() {
        topbar.showRightIcon(false);
        topbar.showLeftIcon(true);
        topbar.setTitle("CHAT");
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                onBackPressed();
                hideSoftKeyboard(ChatActivity.this);
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    private void findview() {
        btnSend = findViewById(R.id.btnSend);
        editWriteMessage = findViewById(R.id.editWriteMessage);
        mainLayout = findViewById(R.id.main_layout);
        btnGetImg = findViewById(R.id.btn_get_img);
        txtIsTyping = findViewById(R.id.txt_is_typing);
    }

    /**
     * Points myRef at this match's node and assigns the ids by comparing each player's userExtraId
     * with USER_ID from shared preferences. Example: nodes 7 and 9 with USER_ID 9 give userId 9
     * and oppnentId 7. If neither node matches, userId keeps 0; if both match, oppnentId keeps 0.
     * getMessage is called last because its listener paths need both ids.
     */
    private void configRefDb() {
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference().child("tournaments").
                child(String.valueOf(tourMatchDTO.getTournamentId())).child(String.valueOf(tourMatchDTO.getId()));
        if (nodeA != null) {
            if (nodeA.getUserExtraId() == SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)) {
                userId = nodeA.getUserExtraId();
            } else oppnentId = nodeA.getUserExtraId();
        }
        if (nodeB != null) {
            if (nodeB.getUserExtraId() == SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)) {
                userId = nodeB.getUserExtraId();
            } else oppnentId = nodeB.getUserExtraId();
        }
        getMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myRef.child(String.valueOf(userId)).child("typing").setValue(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myRef.child(String.valueOf(userId)).child("leftCount").removeEventListener(leftCountListener);
        myRef.child(String.valueOf(oppnentId)).child("typing").removeEventListener(typingListener);
        myRef.child("messages").removeEventListener(messagesListener);
    }

    /**
     * Attaches three persistent listeners and saves each one to its field for onDestroy.
     */
    private void getMessage() {
        myRef.child(String.valueOf(userId)).child("leftCount").
                addValueEventListener(leftCountListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // Realtime Database returns whole numbers as Long, so the cast
                            // unboxes. A missing value makes the cast throw; that is swallowed and
                            // leaves count as it was, which is 0 before the first read and so
                            // blocks sending.
                            count = (long) dataSnapshot.getValue();
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        myRef.child(String.valueOf(oppnentId)).child("typing").
                addValueEventListener(typingListener = new ValueEventListener() {
                    // Last nickname fetched for the opponent; it persists across callbacks of this
                    // listener.
                    String name = "";

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // The nickname lookup is asynchronous. The block below runs first with
                            // the previous name, which is empty on the first change, and the inner
                            // callback rewrites the text once the nickname arrives, if typing is
                            // still 1.
                            typing = (long) dataSnapshot.getValue();
                            database = FirebaseDatabase.getInstance();
                            database.getReference().child("users").child(String.valueOf(oppnentId)).child("nickName").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    name = (String) dataSnapshot.getValue();
                                    if (typing == 1) {
                                        txtIsTyping.setText(name + " is typing ...");
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        } catch (Exception ignored) {
                        }
                        if (typing == 1) {
                            txtIsTyping.setText(name + " is typing ...");
                            txtIsTyping.setVisibility(View.VISIBLE);
                        } else txtIsTyping.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // onChildAdded fires once for every existing message and then once for each new one, so
        // the list is rebuilt from the database when the screen opens; a changed message is
        // appended again as a new entry.
        myRef.child("messages").addChildEventListener(messagesListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                updateChatList(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                updateChatList(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                ToastUtils.showToast(ChatActivity.this,"onChildRemoved",Toast.LENGTH_SHORT);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                ToastUtils.showToast(ChatActivity.this,"onChildMoved",Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ToastUtils.showToast(ChatActivity.this,"onChildMoved",Toast.LENGTH_SHORT);

            }
        });
    }

    /**
     * Converts a message snapshot into a Message, appends it to the shared Conversation and
     * scrolls to the newest row. Numeric fields come back as Long, hence the long casts; a
     * snapshot missing senderId, status or type throws when null is unboxed.
     */
    private void updateChatList(DataSnapshot dataSnapshot) {

        HashMap<String, Object> dataMessage = (HashMap) dataSnapshot.getValue();
        Message message = new Message();
        message.content = (String) dataMessage.get("content");
        message.create = (String) dataMessage.get("create");
        message.senderId = (long) dataMessage.get("senderId");
        message.status = (long) dataMessage.get("status");
        message.type = (long) dataMessage.get("type");
        // The avatar follows the sender; a senderId that matches neither player leaves it unset.
        if (message.senderId == userId) {
            message.avatar = userAvatar;
        } else if (message.senderId == oppnentId) {
            message.avatar = oppnentAvatar;
        }
        conversation.add(message);
        adapter.notifyDataSetChanged();
        // The scroll target is the last index; for example, 4 messages scroll to position 3.
        linearLayoutManager.scrollToPosition(conversation.getListMessageData().size() - 1);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == 103 && resultCode == RESULT_OK) {
            showCropImage(AvatarUtils.createAvatarUri());
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            showCropImage(data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the crop screen for the image. A cropped bitmap is uploaded through
     * RegisterRepository, and the returned string becomes the content of an image message.
     */
    public void showCropImage(Uri uri) {
        HandlePopup.showCropImageScreen(getSupportFragmentManager(), uri, null, new CropImageScreen.OnCropImage() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imgSelected = bitmap;
                if (imgSelected != null) {
                    viewLoading.showDialog();
                    RegisterRepository.getInstance().getUriFileImage(imgSelected, new OnResponseListener<String>() {
                        @Override
                        public void onSuccess(String obj) {
                            viewLoading.hideDialog();
                            // UTC time is formatted as yyyy-MM-dd'T'HH:mm:ss with a literal Z
                            // suffix, the same format used for text messages.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String currentTime = format.format(java.util.Calendar.getInstance().getTime());
                            // An empty upload result sends nothing and leaves leftCount unchanged.
                            if (!obj.isEmpty()) {
                                // This has the same shape as a text message in onClick except for
                                // the last argument, which is 20 here and 10 for text.
                                Message message = new Message(obj, currentTime,
                                        userId, 1L, 20);
                                // Each message is stored under the current epoch millis as its
                                // key.
                                long timeStamp = System.currentTimeMillis();
                                myRef.child("messages").
                                        child(String.valueOf(timeStamp)).setValue(message);
                                editWriteMessage.setText("");
                                InputMethodManager inputMethodManager = (InputMethodManager) ChatActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
                                // Decrements from the cached count, and the leftCount listener
                                // then reads back the new value; for example, 3 becomes 2.
                                myRef.child(String.valueOf(userId)).
                                        child("leftCount").setValue(count - 1);
                            }
                        }

                        @Override
                        public void onFailure(ErrorMessage errorMessage) {
                            viewLoading.hideDialog();
                            ToastUtils.showToast(ChatActivity.this, R.string.upload_image_fail, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        102
                );
            } else {
                ToastUtils.showToast(this, "You need allow permission \n if you want crop image avatar !", Toast.LENGTH_LONG);
            }
        }
        if (requestCode == 100) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
                startActivityForResult(takePictureIntent, 103);

            } else {
                ToastUtils.showToast(this, "You need allow permission \n if you want use device camera !", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                if (count == 0) {
                    ToastUtils.showToast(ChatActivity.this, "You have used 5 message", Toast.LENGTH_SHORT);
                    break;
                }
                String chatText = editWriteMessage.getText().toString();
                // The timestamp uses UTC and a literal Z suffix, matching the image path in
                // showCropImage.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String currentTime = format.format(java.util.Calendar.getInstance().getTime());
                // Empty text writes nothing and keeps the keyboard open. Otherwise the message is
                // written and the box cleared, which also sets typing back to 0 through the
                // TextWatcher. leftCount is then set to count - 1; for example, 5 becomes 4.
                if (!chatText.isEmpty()) {
                    Message message = new Message(chatText, currentTime, userId, 1L, 10);
                    long timeStamp = System.currentTimeMillis();
                    if (v.getId() == R.id.btnSend) {
                        myRef.child("messages").
                                child(String.valueOf(timeStamp)).setValue(message);
                    }
                    editWriteMessage.setText("");
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
                    myRef.child(String.valueOf(userId)).
                            child("leftCount").setValue(count - 1);
                }
                break;
            case R.id.btn_get_img:
                // The count is checked before any image is picked, so no upload starts once it
                // reaches 0.
                if (count == 0) {
                    ToastUtils.showToast(ChatActivity.this, "You have used 5 message", Toast.LENGTH_SHORT);
                    break;
                }
                HandlePopup.showPopUpSelectImage(null, ChatActivity.this, true);
                break;
        }

    }

}
