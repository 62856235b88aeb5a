/*
 * Shows a list of GameAccount rows in a RecyclerView and reports row taps and delete taps to a
 * ConsoleOnClick callback. onBindViewHolder chooses the console label, account text and icon from
 * the account's console code. It marks the current account with a visible check image and turns
 * swiping off for it. Each ConsoleViewHolder looks up its views once and sends both clickable
 * views through one onClick, which maps the holder's adapter position back to an item in the list
 * the adapter shares with its caller.
 */
package io.ajax.nta.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import io.ajax.nta.R;
import io.ajax.nta.api.model.GameAccount;

import java.util.ArrayList;
import java.util.List;

public class ConsoleAdapter extends RecyclerView.Adapter<ConsoleAdapter.ConsoleViewHolder> {
    /**
     * The constructor replaces this with the caller's list, which the adapter holds by reference,
     * so edits the caller makes show after a notify call.
     */
    private List<GameAccount> listGameAccount = new ArrayList<>();
    private ConsoleOnClick consoleOnClick;
    /**
     * Used only for the console names; the PlayStation account label reads its string through the
     * item view's own context instead.
     */
    private Context context;
    public ConsoleAdapter(List<GameAccount> listItemCounsole, ConsoleOnClick consoleOnClick, Context context) {
        this.listGameAccount = listItemCounsole;
        this.consoleOnClick = consoleOnClick;
        this.context = context;
    }

    @Override
    public ConsoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_console, parent, false);
        return new ConsoleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConsoleViewHolder holder, int position) {
        // A console code other than 1 or 2 matches no case, so nothing is set and a recycled
        // holder keeps the text, icon and swipe state it showed before.
        GameAccount consoleItem = listGameAccount.get(position);
        switch (consoleItem.getConsole()) {
            // PlayStation
            case 1:
                holder.txtConsole.setText(context.getString(R.string.playstation_4));
                // PlayStation rows put the gamer tag label, two spaces, then the number; Xbox rows
                // below show the number alone.
                holder.txtAccount.setText(holder.itemView.getContext().getResources().getString(R.string.gamer_tag) + "  " + consoleItem.getXboxOrPlayerNum());
                // The current account gets the check image, one icon variant and no swiping; every
                // other account gets the other icon and a working swipe. Both branches set all
                // three values, which a recycled holder needs.
                if (consoleItem.getCurrentGameAccount()) {
                    holder.imgChoose.setVisibility(View.VISIBLE);
                    holder.imgConsole.setImageResource(R.drawable.ic_ps);
                    holder.mSwipeLayout.setSwipeEnabled(false);
                } else {
                    holder.imgChoose.setVisibility(View.INVISIBLE);
                    holder.imgConsole.setImageResource(R.drawable.ps_white);
                    holder.mSwipeLayout.setSwipeEnabled(true);
                }
                break;
            // Xbox
            case 2:
                holder.txtConsole.setText(context.getString(R.string.xbox_one));
                holder.txtAccount.setText(consoleItem.getXboxOrPlayerNum());
                if (consoleItem.getCurrentGameAccount()) {
                    holder.imgChoose.setVisibility(View.VISIBLE);
                    holder.mSwipeLayout.setSwipeEnabled(false);
                    holder.imgConsole.setImageResource(R.drawable.xbox_red);
                } else {
                    holder.imgChoose.setVisibility(View.INVISIBLE);
                    holder.mSwipeLayout.setSwipeEnabled(true);
                    holder.imgConsole.setImageResource(R.drawable.ic_xbox);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listGameAccount.size();
    }

    /**
     * Implemented by the screen that owns the list; both calls receive the item and its current
     * adapter position.
     */
    public interface ConsoleOnClick {
        void onClickListener(GameAccount consoleItem, int pos);
        void onDeleteClickListener(GameAccount consoleItem, int pos);
    }

    public class ConsoleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout item;
        private TextView txtConsole;
        private ImageView imgChoose;
        private ImageView imgConsole;
        private TextView txtAccount;
        private SwipeLayout mSwipeLayout;
        private ConstraintLayout btnDelete;

        public ConsoleViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_console);
            txtConsole = itemView.findViewById(R.id.txt_name_console);
            imgChoose = itemView.findViewById(R.id.img_choose);
            imgConsole = itemView.findViewById(R.id.img_console);
            txtAccount = itemView.findViewById(R.id.txt_account);
            mSwipeLayout = itemView.findViewById(R.id.swipe_horizontal);
            btnDelete = itemView.findViewById(R.id.view_item_console_delete);
            // The row and the delete view share this holder as their listener, and onClick tells
            // them apart by view id.
            item.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row and the delete button share this listener, and the view id picks the
            // callback. getAdapterPosition() returns NO_POSITION (-1) while a holder is being
            // removed, and such clicks are ignored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.item_console:
                    consoleOnClick.onClickListener(listGameAccount.get(pos), pos);
                    break;
                case R.id.view_item_console_delete:
                    consoleOnClick.onDeleteClickListener(listGameAccount.get(pos), pos);
                    break;
            }
        }
    }
}
