/*
 * Runs a live-match chat screen with two tabs, one for the opponent and one for moderators. Each
 * tab has its own Conversation and ListMessageAdapter, and both share one RecyclerView and layout
 * manager. The presenter pushes incoming messages back through updateMessages and
 * updateModeratorMessages, while sends, typing state and image uploads go out to it, routed by
 * isModeratorChatOpen. Sending a photo runs through getImage, a permission request with code 100,
 * a camera capture with code 103 and a crop popup whose bitmap is uploaded. While resumed, the
 * screen holds back match and message notifications and listens for punishment broadcasts that
 * open a CardFragment.
 */
package io.ajax.nta.modules.Main.Tournament.live.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.ChatModel.Conversation;
import io.ajax.nta.modals.ChatModel.Message;
import io.ajax.nta.modals.notifications.NotificationCenter;
import io.ajax.nta.modals.notifications.PunishmentNotification;
import io.ajax.nta.modules.Main.Tournament.live.card.CardFragment;
import io.ajax.nta.modules.Register.CropImageScreen;
import io.ajax.nta.notification.NotificationHandler;
import io.ajax.nta.notification.NotificationType;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatContract.View {

    private ImageButton btnSend;
    private ImageButton btnGetImg;
    private EditText editWriteMessage;
    private RecyclerView recyclerChat;
    /**
     * Assigned in onCreate after initViews, so the TextWatcher attached there only reads it when
     * the user types later, not while it is being attached.
     */
    private ChatContract.Presenter mPresenter;

    /**
     * Both conversations are created before initViews because the two adapters are built around
     * these instances; later messages are added to them in place.
     */
    private Conversation conversation;
    private Conversation moderatorConversation;
    private ListMessageAdapter adapter;
    private ListMessageAdapter moderatorAdapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView txtIsTyping;
    private ViewLoading loadingView;
    private TopbarCustom topbar;
    private ConstraintLayout mainLayout;
    private TextView moderatorText;
    private TextView opponentText;
    private ImageView opponentRedDot;
    private ImageView moderatorRedDot;
    /**
     * Decides which conversation the shared RecyclerView shows and where sends and uploads go; it
     * starts false so the opponent tab is the default, matching the adapter attached in initViews.
     */
    private Boolean isModeratorChatOpen = false;

    private void addFragment(Fragment fragment, String tag) {
        addFragmentAddBackStackAnimation2(fragment, R.id.main_layout, tag);
    }

    /**
     * Handles the punishment action registered in onResume: it reads the current punishment from
     * NotificationCenter and stacks a CardFragment over main_layout, then clears the broadcast's
     * result data while keeping its code and extras.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PunishmentNotification punishmentNotification = NotificationCenter.Companion.invoke().getPunishmentNotification();
            CardFragment fragment = CardFragment.Companion.newInstance(punishmentNotification);
            addFragment(fragment, "FRAGMENT_CARD");
            setResultData(null);
            setResult(getResultCode(), getResultData(), getResultExtras(true));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_live);
        // Chat notifications already posted are removed as the screen opens.
        NotificationHandler.Companion.invoke().clearChatNotifications(this);
        conversation = new Conversation();
        moderatorConversation = new Conversation();
        initViews();
        setupListeners();
        mPresenter = new ChatPresenter(this);
        mPresenter.start();
    }

    private void setUpActionBar(){
        topbar.showRightIcon(false);
        topbar.showLeftIcon(true);
        topbar.setTitle("CHAT");
        // Only the left icon is shown, so only its callback does anything: it goes back, then
        // hides the soft keyboard.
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

    /**
     * Switches the shared list to the moderator tab by swapping tab colours and backgrounds and
     * hiding the moderator unread dot. It also records the id of the last moderator message so
     * that updateModeratorMessages can skip the dot for messages up to that id. The local
     * broadcast goes out on every switch, including the forced one from forbidChatWithOpponent.
     */
    private void onModeratorsClick(){
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("activity-2-initialized"));
        opponentText.setBackgroundResource(0);
        moderatorRedDot.setVisibility(View.GONE);
        moderatorText.setTextColor(getResources().getColor(R.color.ef_white));
        opponentText.setTextColor(getResources().getColor(R.color.white_25_opacity));
        moderatorText.setBackgroundResource(R.drawable.red_tab_for_switch);
        isModeratorChatOpen = true;
        recyclerChat.setAdapter(moderatorAdapter);

        // The count check keeps an empty moderator conversation from being indexed; in that case
        // the stored last-seen id keeps its older value.
        if (moderatorAdapter.getItemCount() > 0) {
            SharedPrefsUtil.getInstance().put("last_message_with_moderator", ((Message) moderatorConversation.getListMessageData().get(moderatorConversation.getLastPosition())).id);
        }
        linearLayoutManager.scrollToPosition(moderatorConversation.getLastPosition());
    }

    /**
     * Mirror of onModeratorsClick for the opponent tab, except that it stores no last-seen id, so
     * the opponent unread dot depends only on which tab is open in updateMessages.
     */
    private void onOponentsClick(){
        moderatorText.setBackgroundResource(0);
        opponentRedDot.setVisibility(View.GONE);
        moderatorText.setTextColor(getResources().getColor(R.color.white_25_opacity));
        opponentText.setTextColor(getResources().getColor(R.color.ef_white));
        opponentText.setBackgroundResource(R.drawable.red_tab_for_switch);
        isModeratorChatOpen = false;
        recyclerChat.setAdapter(adapter);
        linearLayoutManager.scrollToPosition(conversation.getLastPosition());
    }

    /**
     * These tab listeners can be replaced later: forbidChatWithOpponent swaps the opponent
     * listener for one that only shows a toast.
     */
    private void setupListeners(){
        moderatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModeratorsClick();
            }
        });

        opponentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOponentsClick();
            }
        });
    }

    /**
     * Forces the moderator tab open and replaces the opponent tab's click listener, so the
     * opponent conversation can no longer be opened on this screen; nothing in this class puts the
     * original listener back.
     */
    @Override
    public void forbidChatWithOpponent() {
        onModeratorsClick();
        opponentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(ChatActivity.this, R.string.chat_with_opponent_not_available,
                        Toast.LENGTH_LONG);
            }
        });
    }

    private void initViews() {
        btnSend = (ImageButton) findViewById(R.id.btnSend);
        editWriteMessage = (EditText) findViewById(R.id.editWriteMessage);
        mainLayout = (ConstraintLayout) findViewById(R.id.main_layout);
        btnGetImg = (ImageButton) findViewById(R.id.btn_get_img);
        txtIsTyping = (TextView) findViewById(R.id.txt_is_typing);
        moderatorText = (TextView) findViewById(R.id.moderator_text);
        opponentText = (TextView) findViewById(R.id.opponent_text);
        opponentRedDot = (ImageView) findViewById(R.id.red_dot_for_opponent);
        moderatorRedDot = (ImageView) findViewById(R.id.red_dot_for_moderator);
        btnSend.setOnClickListener(this);
        btnGetImg.setOnClickListener(this);

        editWriteMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the presenter gets a typing flag on each keystroke, not
                // only when the field changes between empty and non-empty.
                mPresenter.userIsTyping(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        topbar = (TopbarCustom) findViewById(R.id.txbTopbar);
        recyclerChat = (RecyclerView) findViewById(R.id.recyclerChat);
        loadingView = new ViewLoading(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Both adapters get the same stored USER_ID; the opponent adapter is attached first, in
        // line with isModeratorChatOpen starting false.
        adapter = new ListMessageAdapter(this, conversation, SharedPrefsUtil.getInstance().get("USER_ID", Integer.class));
        moderatorAdapter = new ListMessageAdapter(this, moderatorConversation, SharedPrefsUtil.getInstance().get("USER_ID", Integer.class));
        recyclerChat.setLayoutManager(linearLayoutManager);
        recyclerChat.setAdapter(adapter);

        // Keep the latest messages in view when the list shrinks (e.g. keyboard opens)
        recyclerChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int left, int top, int right,
                                       final int bottom, int oldLeft, int oldTop, int oldRight, final int oldBottom) {
                // Only a shrinking list triggers the scroll, and the 100 ms delay lets the new
                // layout settle first. For example, if bottom drops from 1800 to 1100, the list
                // scrolls down by oldBottom, 1800 px.
                if (bottom < oldBottom) {
                    recyclerChat.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerChat.smoothScrollBy(0, oldBottom);
                        }
                    }, 100);
                }
            }
        });

        setUpActionBar();
    }

    @Override
    protected void onPause() {
        // Undoes onResume: both notification types are shown again, the typing flag is cleared so
        // the other side does not keep a stale indicator, and the receiver is unregistered to pair
        // with the registerReceiver call in onResume.
        super.onPause();
        NotificationHandler.Companion.invoke().showType(NotificationType.START_FINISH_MATCH);
        NotificationHandler.Companion.invoke().showType(NotificationType.MESSAGE);
        mPresenter.userIsTyping(false);
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with an empty intent, whether the user used the top bar or the
        // system back button.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 103 is the camera capture started in getImage or onRequestPermissionsResult; a
        // cancelled capture opens no crop screen. The crop screen gets the Uri that
        // createAvatarUri() returns now, while the photo was written to the Uri it returned when
        // the capture started.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            showCropImage(AvatarUtils.createAvatarUri());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The upload goes to whichever tab is open when cropping finishes, not when the photo was
     * taken; a null bitmap is ignored.
     */
    public void showCropImage(final Uri uriFile) {
        Log.i("CHAT", "showCropImage");
        HandlePopup.showCropImageScreen(getSupportFragmentManager(), uriFile, null, new CropImageScreen.OnCropImage() {
            @Override
            public void onSuccess(Bitmap bmp) {
                if (bmp != null) {
                    mPresenter.uploadImage(bmp, isModeratorChatOpen);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 comes from getImage. The camera starts only if at least two results came back
        // and the first two, camera and read storage in getImage's order, were granted; for
        // example [denied, granted, granted] shows the toast instead.
        if (requestCode == 100) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
                startActivityForResult(intent, 103);
            } else {
                ToastUtils.showToast(this, "You need allow permission \n if you want use device camera !", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                // Whitespace-only input is ignored, but the untrimmed text is what gets sent: "
                // hi " goes out as is, while "   " sends nothing. The field is cleared only by
                // messageSent, not here.
                if (editWriteMessage.getText().toString().trim().length() > 0) {
                    if (isModeratorChatOpen) {
                        mPresenter.sendMessageToModerator(editWriteMessage.getText().toString());
                    } else {
                        mPresenter.sendMessage(editWriteMessage.getText().toString());
                    }
                }
                break;

            case R.id.btn_get_img:
                mPresenter.takeImage();
                break;
        }
    }

    @Override
    public void setPresenter(ChatContract.Presenter presenter) {
        // A null presenter is ignored, so the one created in onCreate stays in place.
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            // The isShow checks keep repeated calls from showing the dialog twice or hiding it
            // when it is not shown.
            if (!loadingView.isShow()) {
                loadingView.showDialog();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            if (loadingView.isShow()) {
                loadingView.hideDialog();
            }
        }
    }

    @Override
    public void showTyping(String userName, boolean isVisible) {
        // The text is set even when hiding, so the label keeps the last user name.
        txtIsTyping.setText(String.format(getString(R.string.is_typing), userName));
        txtIsTyping.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessagesCountError() {
        ToastUtils.showToast(this, R.string.out_of_messages_error, Toast.LENGTH_SHORT);
    }

    @Override
    public void updateMessages(Message message) {
        // The message is added to the opponent conversation whichever tab is open. Scrolling
        // happens only when that tab is visible; otherwise the opponent tab is marked unread, with
        // no last-seen id check.
        conversation.add(message);
        adapter.notifyDataSetChanged();
        if (!isModeratorChatOpen) {
            linearLayoutManager.scrollToPosition(conversation.getLastPosition());
        }
        if (isModeratorChatOpen) {
            opponentRedDot.setVisibility(View.VISIBLE);
            opponentText.setBackgroundResource(R.drawable.background_for_unread_tab_switch);
        }
    }

    @Override
    public void updateModeratorMessages(Message message) {
        moderatorConversation.add(message);
        moderatorAdapter.notifyDataSetChanged();
        if (isModeratorChatOpen) {
            linearLayoutManager.scrollToPosition(moderatorConversation.getLastPosition());
        }
        // Unlike opponent messages, the moderator dot depends on an id comparison. With a stored
        // last-seen id of 40, a message with id 42 marks the tab unread, while ids of 40 or lower
        // leave it unmarked.
        if (!isModeratorChatOpen && SharedPrefsUtil.getInstance().getLong("last_message_with_moderator") < message.id) {
            moderatorRedDot.setVisibility(View.VISIBLE);
            moderatorText.setBackgroundResource(R.drawable.background_for_unread_tab_switch);
        }
    }

    @Override
    public void uploadImageError() {
        ToastUtils.showToast(this, R.string.upload_image_fail, Toast.LENGTH_SHORT);
    }

    @Override
    public void getImage() {
        // The camera opens at once only if all three permissions are already granted. Otherwise,
        // on Android 6.0 and later, they are requested with code 100 and the flow continues in
        // onRequestPermissionsResult; below that the else branch does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
            startActivityForResult(intent, 103);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
    }

    @Override
    public void messageSent() {
        // Setting empty text also fires the TextWatcher with length 0, so the presenter is told
        // typing has stopped.
        editWriteMessage.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Suppresses match and message notifications while the chat is in front and registers the
        // punishment receiver; onPause reverses both, so each registration has a matching
        // unregister.
        NotificationHandler.Companion.invoke().doNotShowType(NotificationType.START_FINISH_MATCH);
        NotificationHandler.Companion.invoke().doNotShowType(NotificationType.MESSAGE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("io.nta.ajax.PUNISHMENT_BROADCAST");
        this.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter's database listeners from this finished screen.
        mPresenter.stop();
        // Repeats onPause's re-enabling of both notification types when the screen is destroyed.
        NotificationHandler.Companion.invoke().showType(NotificationType.START_FINISH_MATCH);
        NotificationHandler.Companion.invoke().showType(NotificationType.MESSAGE);
    }
}
