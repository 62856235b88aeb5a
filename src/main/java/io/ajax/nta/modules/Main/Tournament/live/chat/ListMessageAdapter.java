/*
 * Shows a Conversation's messages as chat rows. getItemViewType picks the user layout (0) when a
 * message's senderId equals the id passed to the constructor, and the friend layout (1) otherwise.
 * onBindViewHolder fills the nickname, the avatar, either the text or the image, and an HH:mm
 * time. Every method reads conversation.getListMessageData() live, so the adapter reflects the
 * list only when it is notified after changes.
 */
package io.ajax.nta.modules.Main.Tournament.live.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ajax.nta.R;
import io.ajax.nta.modals.ChatModel.Conversation;
import io.ajax.nta.modals.ChatModel.Message;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.ViewImageDetailActivity;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.Calendar;

public class ListMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Held by reference. Positions index directly into its message list, so that list must not
     * change between a notification and the binds that follow it.
     */
    private Conversation conversation;

    /**
     * Compared with each message's senderId to choose between the user and friend layouts.
     */
    private int userId;

    public ListMessageAdapter(Context ctx, Conversation obj, int id) {
        context = ctx;
        this.conversation = obj;
        this.userId = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // getItemViewType only returns 0 or 1, so the null holder at the end is not reached
        // through it.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.rc_item_message_friend, parent, false);
            holder = new ItemMessageFriendHolder(view);
            return holder;

        } else if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.rc_item_message_user, parent, false);
            holder = new ItemMessageUserHolder(view);
            return holder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        StringBuilder strDay = new StringBuilder();
        StringBuilder strMonth = new StringBuilder();
        StringBuilder timeMessage = new StringBuilder();
        // ConvertDateTime parses the message's create string into a Calendar. Only the hour and
        // minute are shown.
        Calendar cal = ConvertDateTime.convertDateForMessage(conversation.getListMessageData().get(position).create);


        Log.i("ListMessageAdapter","onBindViewHolder,bindging message:  "+conversation.getListMessageData().get(position).content+" date:"+conversation.getListMessageData().get(position).create);
        // Pads to two digits: strDay receives the hour and strMonth the minute. Example: 9:05
        // becomes "09:05 ", including the trailing space added below.
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            strDay.append("0");
            strDay.append(cal.get(Calendar.HOUR_OF_DAY));
        } else {
            strDay.append(cal.get(Calendar.HOUR_OF_DAY));
        }

        if (cal.get(Calendar.MINUTE) < 10) {
            strMonth.append("0");
            strMonth.append(cal.get(Calendar.MINUTE));
        } else {
            strMonth.append(cal.get(Calendar.MINUTE));
        }

        timeMessage.append(strDay);
        timeMessage.append(":");
        timeMessage.append(strMonth);
        timeMessage.append(" ");
        if (holder instanceof ItemMessageUserHolder) {
            String avatarUrl = conversation.getListMessageData().get(position).avatar;
            ((ItemMessageUserHolder) holder).userNickName.setText(conversation.getListMessageData().get(position).senderNickname);

            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                // An avatar without "http" is treated as a relative path and prefixed with the
                // fixed server base, so "/a.png" becomes base + "/a.png".
                if (!avatarUrl.contains("http")) {
                    avatarUrl = "https://api.chat-server.example" + avatarUrl;
                }
                Glide.with(context).load(avatarUrl).into(((ItemMessageUserHolder) holder).avatar);
            } else {
                // The default is loaded explicitly so that a recycled holder does not keep the
                // previous sender's avatar.
                Glide.with(context).load(R.drawable.default_avatar).into(((ItemMessageUserHolder) holder).avatar);
            }

            // 20 is the image message type
            if (conversation.getListMessageData().get(position).type == 20L) {
                Glide.with(context).load(conversation.getListMessageData().get(position).content)
                        .into(((ItemMessageUserHolder) holder).imgChatUser);
                ((ItemMessageUserHolder) holder).imgChatUser.setVisibility(View.VISIBLE);
                ((ItemMessageUserHolder) holder).txtContent.setVisibility(View.GONE);
                ((ItemMessageUserHolder) holder).txtTimeContent.setText(timeMessage);
            } else {
                ((ItemMessageUserHolder) holder).txtContent.setText(conversation.getListMessageData().get(position).content);
                ((ItemMessageUserHolder) holder).imgChatUser.setVisibility(View.GONE);
                ((ItemMessageUserHolder) holder).txtContent.setVisibility(View.VISIBLE);
                ((ItemMessageUserHolder) holder).txtTimeContent.setText(timeMessage);
            }

            ((ItemMessageUserHolder) holder).imgChatUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conversation != null){
                        Intent imagePopup = new Intent(context, ViewImageDetailActivity.class);
                        imagePopup.putExtra("imageUrl", conversation.getListMessageData().get(position).content);
                        // startActivities with a one-element array starts that single intent.
                        context.startActivities(new Intent[]{imagePopup});
                    }
                }
            });

        }else{
            String avatarUrl = conversation.getListMessageData().get(position).avatar;

            ((ItemMessageFriendHolder) holder).userNickName.setText(conversation.getListMessageData().get(position).senderNickname);
            if (avatarUrl != null && !avatarUrl.isEmpty()) {
                if (!avatarUrl.contains("http")) {
                    avatarUrl = "https://api.chat-server.example" + avatarUrl;
                }
                Glide.with(context).load(avatarUrl).into(((ItemMessageFriendHolder) holder).avatar);
            } else {
                Glide.with(context).load(R.drawable.default_avatar).into(((ItemMessageFriendHolder) holder).avatar);
            }

            // Same type 20 rule as the user branch. The visibilities are reset here too, because
            // friend holders are recycled as well.
            if (conversation.getListMessageData().get(position).type == 20L) {
                Glide.with(context).load(conversation.getListMessageData().get(position).content)
                        .into(((ItemMessageFriendHolder) holder).imgChatFriend);

                ((ItemMessageFriendHolder) holder).imgChatFriend.setVisibility(View.VISIBLE);
                ((ItemMessageFriendHolder) holder).txtContent.setVisibility(View.GONE);
                ((ItemMessageFriendHolder) holder).txtTimeContent.setText(timeMessage);

            } else {
                ((ItemMessageFriendHolder) holder).txtContent.setText(conversation.getListMessageData().get(position).content);
                ((ItemMessageFriendHolder) holder).imgChatFriend.setVisibility(View.GONE);
                ((ItemMessageFriendHolder) holder).txtContent.setVisibility(View.VISIBLE);
                ((ItemMessageFriendHolder) holder).txtTimeContent.setText(timeMessage);
            }

            ((ItemMessageFriendHolder) holder).imgChatFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conversation != null){
                        Intent imagePopup = new Intent(context, ViewImageDetailActivity.class);
                        imagePopup.putExtra("imageUrl", conversation.getListMessageData().get(position).content);
                        context.startActivities(new Intent[]{imagePopup});
                    }
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        int user = 1;
        // senderId is a Long and is unboxed for the comparison. Example: userId 7 and senderId 7
        // give 0, the user layout; any other sender gives 1.
        if (conversation.getListMessageData().get(position).senderId == userId) {
            user = 0;
        }
        return user;
    }

    @Override
    public int getItemCount() {

        // Counts the live list, so items added to the conversation show only once the adapter is
        // notified.
        return conversation.getListMessageData().size();
    }

    class ItemMessageFriendHolder extends RecyclerView.ViewHolder {

        public TextView txtContent, txtTimeContent, userNickName;
        public CircleImageView avatar;
        public ImageView imgChatFriend;

        public ItemMessageFriendHolder(View itemView) {
            super(itemView);

            txtContent = (TextView) itemView.findViewById(R.id.textContentFriend);
            txtTimeContent = (TextView) itemView.findViewById(R.id.txt_time_Friend_content);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_opponent);
            imgChatFriend = itemView.findViewById(R.id.img_chat_friend);
            // Both holder classes look up the nickname under the same view id, each within its own
            // inflated layout.
            userNickName = itemView.findViewById(R.id.user_nick);
        }
    }

    class ItemMessageUserHolder extends RecyclerView.ViewHolder {

        public TextView txtContent, txtTimeContent, userNickName;
        public CircleImageView avatar;
        public ImageView imgChatUser;

        public ItemMessageUserHolder(View itemView) {
            super(itemView);

            txtContent = itemView.findViewById(R.id.textContentUser);
            txtTimeContent = itemView.findViewById(R.id.txt_time_user_content);
            avatar = itemView.findViewById(R.id.img_user);
            imgChatUser = itemView.findViewById(R.id.img_chat_user);
            userNickName = itemView.findViewById(R.id.user_nick);
        }
    }
}
