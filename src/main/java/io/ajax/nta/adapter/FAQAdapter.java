/*
 * Lists FAQ questions whose answers open and close when their header is tapped. The open state
 * lives in a SparseBooleanArray keyed by adapter position. Each tap updates both the visible
 * holder and that array, and onBindViewHolder reads the array back to set the answer's visibility
 * and the chevron's rotation. Rotations animate over 200 ms on a tap but are set directly on bind.
 */
package io.ajax.nta.adapter;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.api.model.FAQResponse;

import java.util.ArrayList;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.FAQViewHolder> {

    ArrayList<FAQResponse> listData = new ArrayList<>();
    private int mExpandedPosition = -1;
    /**
     * Positions never tapped read as false, so every question starts closed. The keys are
     * positions, so a state stays tied to its question only while the list order does not change.
     */
    private final SparseBooleanArray expandedItems = new SparseBooleanArray();
    private RecyclerView target;

    public FAQAdapter(ArrayList<FAQResponse> listData, RecyclerView target){
        this.listData = listData;
        this.target = target;
    }

    @NonNull
    @Override
    public FAQViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faq, viewGroup, false);
        return new FAQViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FAQViewHolder faqViewHolder, int i) {
        FAQResponse data = listData.get(i);
        faqViewHolder.tvAsk.setText(data.getAsk());
        faqViewHolder.tvAnswer.setText(data.getAnswer());
        // Bind takes the state from the array, not from the holder. For example, a holder last
        // used for an open question at position 3, now bound to untouched position 10, gets false,
        // a hidden answer and rotation 0.
        boolean expanded = expandedItems.get(i);
        faqViewHolder.isExpand = expanded;
        faqViewHolder.tvAnswer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        faqViewHolder.imgExpand.setRotation(expanded ? 45 : 0);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }



    public class FAQViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout btnExpand;
        TextView tvAsk;
        TextView tvAnswer;
        ImageView imgExpand;
        /**
         * The expand state is kept per position in the adapter, not in FAQResponse.
         * onBindViewHolder restores it, so a recycled holder shows the state of its new question.
         */
        Boolean isExpand = false;

        public FAQViewHolder(@NonNull View itemView) {
            super(itemView);

            btnExpand = itemView.findViewById(R.id.btn_expand);
            tvAsk = itemView.findViewById(R.id.tv_ask);
            tvAnswer = itemView.findViewById(R.id.tv_answer);
            imgExpand = itemView.findViewById(R.id.img_chevron);

            btnExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening animates the chevron from 0 to 45 degrees while the answer appears
                    // at once. The flag and the array entry are both set, so a later bind of this
                    // position restores the open state.
                    if(!isExpand){
                        final ValueAnimator animator = ValueAnimator.ofFloat(0, 45);
                        animator.setDuration(200);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // The animator was built from float values, so getAnimatedValue
                                // returns a Float here.
                                Float value = (Float) animation.getAnimatedValue();
                                imgExpand.setRotation(value);
                            }

                        });
                        animator.start();
                        tvAnswer.setVisibility(View.VISIBLE);
                        isExpand = true;
                        expandedItems.put(getAdapterPosition(), true);
                    }else{
                        // Closing animates the chevron from 45 to 90 degrees, hides the answer at
                        // once and stores false for this position.
                        final ValueAnimator animator = ValueAnimator.ofFloat(45, 90);
                        animator.setDuration(200);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Float value = (Float) animation.getAnimatedValue();
                                imgExpand.setRotation(value);
                            }

                        });
                        animator.start();
                        tvAnswer.setVisibility(View.GONE);
                        isExpand = false;
                        expandedItems.put(getAdapterPosition(), false);

                    }

                }
            });
        }
    }
}
