/*
 * Shows a coin balance header followed by the coin history entries in a RecyclerView. Position 0
 * is always the header, and each later position p maps to listCoinHistory.get(p - 1), so
 * getItemCount is the list size plus one. The header displays mCoinsCount, which setCoinsCount
 * must set before the header is bound, and animates it with CoinsAnimator; tapping it calls
 * showDialog. Each entry shows a signed, colored value, a description, a reformatted date and a
 * logo, and a tap passes these and its sub-elements to CoinHistoryOnClick only when sub-elements
 * exist.
 */
package io.ajax.nta.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.Profile.CoinHistory;
import io.ajax.nta.modules.Main.Account.coins.CoinsAnimator;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.ArrayList;
import java.util.List;

public class CoinHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CoinHistory> listCoinHistory;
    private CoinHistoryOnClick coinHistoryOnClick;
    /**
     * Shown as 0 until setCoinsCount is called; it is read only when the header is bound.
     */
    private int mCoinsCount = 0;

    private final int ITEM_TYPE_REGULAR = 0;
    private final int ITEM_TYPE_HEADER = 1;

    /**
     * Resolved in onCreateViewHolder, which always runs before any bind, so both colors are set
     * before onBindViewHolder uses them.
     */
    private int coinAddColor;
    private int coinMinusColor;


    public CoinHistoryAdapter(List<CoinHistory> listCoinHistory, CoinHistoryOnClick coinHistoryOnClick) {
        this.listCoinHistory = listCoinHistory;
        this.coinHistoryOnClick = coinHistoryOnClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        coinAddColor = ContextCompat.getColor(viewGroup.getContext(), R.color.coin_green);
        coinMinusColor = ContextCompat.getColor(viewGroup.getContext(), R.color.red);

        // The view type comes from getItemViewType, so only position 0 gets the header layout.
        if (viewType == ITEM_TYPE_REGULAR) {
            View mItemView = inflater.inflate(R.layout.item_coins_history, viewGroup, false);
            return new CoinHistoryViewHolder(mItemView);
        } else {
            View headerView = inflater.inflate(R.layout.item_coin_history_header, viewGroup, false);
            return new HeaderViewHolder(headerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (getItemViewType(i) == ITEM_TYPE_REGULAR) {
            // position 0 is the header, so list items are shifted by one
            final CoinHistory coinHistory = listCoinHistory.get(i - 1);

            CoinHistoryViewHolder holder = (CoinHistoryViewHolder) viewHolder;

            String value;
            // Positive values get a "+" and green; zero and negatives are red with no added sign,
            // so 5 shows "+5", -3 shows "-3" and 0 shows "0".
            if (coinHistory.getValue() > 0) {
                holder.value.setTextColor(coinAddColor);
                value = "+" + coinHistory.getValue();
                holder.value.setText(value);

            } else {
                holder.value.setTextColor(coinMinusColor);
                value = coinHistory.getValue() + "";
                holder.value.setText(value);
            }

            holder.title.setText(coinHistory.getDescription());
            holder.helpedText.setText("App coins");
            // Converts the creation timestamp from the ISO UTC pattern into the day.month.year
            // form used on screen.
            final String date = ConvertDateTime.fromTo(coinHistory.getCreateDateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd.MM.yyyy");
            holder.date.setText(date);

            // A null or empty logo URL falls back to the bundled white icon.
            if (coinHistory.getLogoURL() != null && !coinHistory.getLogoURL().isEmpty())
                Glide.with(App.self()).load(CommonActions.convertLinkImage(coinHistory.getLogoURL())).into(holder.logo);
            else
                holder.logo.setImageResource(R.drawable.ic_ajax_white);

            // The final copy lets the anonymous click listener capture the text as displayed, sign
            // included.
            final String finalValue = value;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // if there are no sub elements we should not show choices
                    if (coinHistory.getSubElements() != null && !coinHistory.getSubElements().isEmpty())
                        coinHistoryOnClick.onClickListener(coinHistory.getDescription(), finalValue, date, coinHistory.getLogoURL(), (ArrayList<CoinHistory>) coinHistory.getSubElements());
                }
            });
        } else {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            // Each header bind resets the animation speed and creates a new CoinsAnimator, so the
            // count animation replays whenever the header is rebound.
            holder.coinsAnimation.setSpeed(2.5f);
            holder.tvCoinsTotal.setText(String.valueOf(mCoinsCount));

            Log.i("CoinHistoryAdapter", "Coins count: " + mCoinsCount);

            CoinsAnimator animator = new CoinsAnimator(holder.tvCoinsTotal, mCoinsCount);
            animator.animate();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coinHistoryOnClick.showDialog();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header at position 0.
        return listCoinHistory.size() + 1;
    }

    /**
     * Only stores the value and does not notify the adapter, so a header already on screen keeps
     * the old total until it is rebound.
     */
    public void setCoinsCount(int coinsCount) {
        mCoinsCount = coinsCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Everything after position 0 is a regular entry, which is why onBindViewHolder subtracts
        // one from the position.
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_REGULAR;
    }

    /**
     * onClickListener gets an entry's displayed fields and sub-elements; showDialog is fired by
     * the header.
     */
    public interface CoinHistoryOnClick {
        void onClickListener(String title, String coinValue, String date, String logo, ArrayList<CoinHistory> subItems);
        void showDialog();
    }

    public class CoinHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView title, value, date, helpedText;
        private CircleImageView logo;

        private CoinHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
            date = itemView.findViewById(R.id.date);
            helpedText = itemView.findViewById(R.id.helpedText);
            logo = itemView.findViewById(R.id.logo);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCoinsTotal;
        private LottieAnimationView coinsAnimation;

        private HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCoinsTotal = itemView.findViewById(R.id.tv_total_coin);
            coinsAnimation = itemView.findViewById(R.id.coins_animation);
        }
    }
}
