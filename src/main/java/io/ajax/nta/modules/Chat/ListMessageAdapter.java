/*
 * Renders a chat conversation in a RecyclerView, picking one of two row layouts per message by
 * comparing its sender with the given user id. getItemViewType decides the type,
 * onCreateViewHolder inflates the matching layout into a holder, and onBindViewHolder fills the
 * avatar, the body and an HH:mm time label from the message at that position. Messages of type 20
 * show their content as an image loaded with Glide, and tapping that image opens
 * ViewImageDetailActivity with the content as its URL. Every call reads the messages through
 * conversation.getListMessageData(), and getItemCount returns that list's size.
 */
package io.ajax.nta.modules.Chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
    private Conversation conversation;
    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder to
     * choose the layout.
     */
    private static final int TYPE_MESSAGE_USER = 0;
    private static final int TYPE_MESSAGE_FRIEND = 1;
    /**
     * Compared with each message's senderId; a match renders the message with the user layout,
     * anything else with the friend layout.
     */
    private int userId;

    public ListMessageAdapter(Context context, Conversation conversation, int user) {
        this.context = context;
        this.conversation = conversation;
        this.userId = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        if (viewType == TYPE_MESSAGE_FRIEND) {
            View viewFriend = LayoutInflater.from(context).inflate(R.layout.rc_item_message_friend, parent, false);
            return new ItemMessageFriendHolder(viewFriend);
        } else if (viewType == TYPE_MESSAGE_USER) {
            View viewUser = LayoutInflater.from(context).inflate(R.layout.rc_item_message_user, parent, false);
            return new ItemMessageUserHolder(viewUser);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final StringBuilder hourse = new StringBuilder();
        final StringBuilder minutes = new StringBuilder();
        final StringBuilder decription = new StringBuilder();

        // Builds the time label from the message's create value: hour and minute are each padded
        // to two digits and joined with a trailing space, so 9 h 5 min gives "09:05 " and 14 h 30
        // min gives "14:30 ".
        Calendar createTime = ConvertDateTime
                .conventCETTimeToCalendar(conversation.getListMessageData().get(position).create);
        if (createTime.get(Calendar.HOUR_OF_DAY) < 10) {
            hourse.append("0" + createTime.get(Calendar.HOUR_OF_DAY));
        } else {
            hourse.append(createTime.get(Calendar.HOUR_OF_DAY));
        }
        if (createTime.get(Calendar.MINUTE) < 10) {
            minutes.append("0" + createTime.get(Calendar.MINUTE));
        } else {
            minutes.append(createTime.get(Calendar.MINUTE));
        }
        decription.append(hourse + ":" + minutes + " ");
        // The holder class was chosen by getItemViewType for this same position, so this check
        // follows the sender: own messages fill ItemMessageUserHolder, all others the friend
        // holder.
        if (holder instanceof ItemMessageUserHolder) {
            // An empty avatar string falls back to the bundled logo drawable; otherwise Glide
            // loads the avatar into the circular view.
            if (!conversation.getListMessageData().get(position).avatar.isEmpty()) {
                Glide.with(context).load(conversation.getListMessageData().get(position).avatar).into(((ItemMessageUserHolder) holder).avata);
            } else {
                ((ItemMessageUserHolder) holder).avata.setImageResource(R.drawable.ic_ajax_logo_home);
            }

            // type 20 marks an image message
            if (conversation.getListMessageData().get(position).type == 20L) {
                // Both branches set the visibility of the image and text views explicitly, because
                // holders are recycled between image and text rows and a stale visibility would
                // otherwise carry over to the next message.
                Glide.with(context).load(conversation.getListMessageData().get(position).content).into(((ItemMessageUserHolder) holder).imgChatUser);
                ((ItemMessageUserHolder) holder).imgChatUser.setVisibility(View.VISIBLE);
                ((ItemMessageUserHolder) holder).txtContent.setVisibility(View.GONE);
                ((ItemMessageUserHolder) holder).txtTimeContent.setText(decription);
            } else {
                ((ItemMessageUserHolder) holder).txtContent.setText(conversation.getListMessageData().get(position).content);
                ((ItemMessageUserHolder) holder).imgChatUser.setVisibility(View.GONE);
                ((ItemMessageUserHolder) holder).txtContent.setVisibility(View.VISIBLE);
                ((ItemMessageUserHolder) holder).txtTimeContent.setText(decription);
            }

            ((ItemMessageUserHolder) holder).imgChatUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A GONE image view gets no taps, so in practice this fires only for image
                    // messages; the URL is looked up with the position captured when the row was
                    // bound.
                    if (conversation != null) {
                        Intent intent = new Intent(context, ViewImageDetailActivity.class);
                        intent.putExtra("imageUrl", conversation.getListMessageData().get(position).content);
                        context.startActivities(new Intent[]{intent});
                    }
                }
            });
        } else {
            // Mirrors the user branch, using the friend holder's views and the same avatar
            // fallback.
            if (!conversation.getListMessageData().get(position).avatar.isEmpty()) {
                Glide.with(context).load(conversation.getListMessageData().get(position).avatar).into(((ItemMessageFriendHolder) holder).avata);
            } else {
                ((ItemMessageFriendHolder) holder).avata.setImageResource(R.drawable.ic_ajax_logo_home);
            }

            // Same image test as in the user branch; content is the image source here too.
            if (conversation.getListMessageData().get(position).type == 20L) {
                Glide.with(context).load(conversation.getListMessageData().get(position).content).into(((ItemMessageFriendHolder) holder).imgChatFriend);
                ((ItemMessageFriendHolder) holder).imgChatFriend.setVisibility(View.VISIBLE);
                ((ItemMessageFriendHolder) holder).txtContent.setVisibility(View.GONE);
                ((ItemMessageFriendHolder) holder).txtTimeContent.setText(decription);
            } else {
                ((ItemMessageFriendHolder) holder).txtContent.setText(conversation.getListMessageData().get(position).content);
                ((ItemMessageFriendHolder) holder).imgChatFriend.setVisibility(View.GONE);
                ((ItemMessageFriendHolder) holder).txtContent.setVisibility(View.VISIBLE);
                ((ItemMessageFriendHolder) holder).txtTimeContent.setText(decription);
            }
            ((ItemMessageFriendHolder) holder).imgChatFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same launch as for the user's own images, with the content passed under the
                    // "imageUrl" extra.
                    if (conversation != null) {
                        Intent intent = new Intent(context, ViewImageDetailActivity.class);
                        intent.putExtra("imageUrl", conversation.getListMessageData().get(position).content);
                        context.startActivities(new Intent[]{intent});
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A plain == on the ids: equal means the message is the user's own and gets
        // TYPE_MESSAGE_USER.
        if (conversation.getListMessageData().get(position).senderId == userId) {
            return TYPE_MESSAGE_USER;
        } else {
            return TYPE_MESSAGE_FRIEND;
        }
    }

    @Override
    public int getItemCount() {
        // One row per message in the conversation.
        return conversation.getListMessageData().size();
    }

    /**
     * Holder for messages from others, bound to the views of rc_item_message_friend.
     */
    class ItemMessageFriendHolder extends RecyclerView.ViewHolder {
        public TextView txtContent;
        public CircleImageView avata;

        public TextView txtTimeContent;
        public ImageView imgChatFriend;

        public ItemMessageFriendHolder(View itemView) {
            super(itemView);
            txtContent = (TextView) itemView.findViewById(R.id.textContentFriend);
            txtTimeContent = (TextView) itemView.findViewById(R.id.txt_time_Friend_content);
            avata = (CircleImageView) itemView.findViewById(R.id.img_opponent);
            imgChatFriend = (ImageView) itemView.findViewById(R.id.img_chat_friend);
        }
    }

    /**
     * Holder for the user's own messages, bound to the views of rc_item_message_user.
     */
    class ItemMessageUserHolder extends RecyclerView.ViewHolder {
        public TextView txtContent;
        public CircleImageView avata;

        public TextView txtTimeContent;
        public ImageView imgChatUser;

        public ItemMessageUserHolder(View itemView) {
            super(itemView);
            txtContent = (TextView) itemView.findViewById(R.id.textContentUser);
            txtTimeContent = (TextView) itemView.findViewById(R.id.txt_time_user_content);
            avata = (CircleImageView) itemView.findViewById(R.id.img_user);
            imgChatUser = (ImageView) itemView.findViewById(R.id.img_chat_user);
        }
    }
}
