/*
 * Shows the answers to one quiz question and animates the outcome once an answer is picked or time
 * runs out. State is shared across rows: isClicked locks out further answers, isRightAnswered and
 * userClickPos decide how each row is restyled on rebind, and rightAnswerPos lets the wrong-answer
 * path refresh the correct row. After the reveal animation, scrollToNexDelayed asks the listener
 * to move on, at most once per adapter. The constructor's flags let an already answered question
 * be shown in its final state.
 */
package io.ajax.nta.modules.Main.CenterMenu.quiz;

import android.graphics.Color;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.api.model.QuizData;
import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "AnswerAdapter";
    /**
     * Length in milliseconds of one shimmer sweep. The reveal waits two sweeps (1000 ms) and the
     * no-answer path waits one (500 ms).
     */
    private static final int SHIMMER_DURATION = 500;
    /**
     * Index of the correct answer. If several answers are flagged correct the last one wins, and
     * if none is, it stays 0.
     */
    private int rightAnswerPos;
    private int userClickPos;
    private List<QuizData.QuizQuestion.QuizAnswer> answerArrayList;
    private Boolean isClicked;
    private Boolean isRightAnswered;
    private AnswerClickListener clickListener;
    private boolean noAnswer = false;
    /**
     * Guards moveToNext so that several rows finishing their animations still trigger it only
     * once.
     */
    private boolean nextScheduled = false;

    public AnswerAdapter(List<QuizData.QuizQuestion.QuizAnswer> answerArrayList, Boolean isClicked, Boolean isRightAnswered, int positionOfAnswer, AnswerClickListener clickListener) {
        this.answerArrayList = answerArrayList;
        this.isClicked = isClicked;
        this.isRightAnswered = isRightAnswered;
        this.clickListener = clickListener;

        for (int i = 0; i < answerArrayList.size(); i++)
            if (answerArrayList.get(i).isCorrect()) rightAnswerPos = i;
        this.userClickPos = positionOfAnswer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_item_layout, parent, false);
        return new AnswerViewHolder(view);
    }

    /**
     * Marks the question as unanswered and rebinds all rows, which drives the noAnswer branch in
     * onBindViewHolder.
     */
    public void noAnswer() {
        noAnswer = true;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final QuizData.QuizQuestion.QuizAnswer answer = answerArrayList.get(position);
        final AnswerViewHolder holder = (AnswerViewHolder) viewHolder;
        holder.answerText.setText(answer.getAnswer());
        // The background is reset first so a recycled view starts neutral before the state checks
        // below restyle it.
        holder.background.setBackgroundResource(R.drawable.question_background_standard);
        // 97 is the character code of 'a', so positions 0, 1 and 2 are labelled a., b. and c.
        holder.answerIndicator.setText((char) (97 + position) + ".");


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first pick counts, and the listener hears of it before any animation
                // starts.
                if (!isClicked) {
                    clickListener.answerClicked(answer.isCorrect(), position);
                    if (answer.isCorrect()) {
                        isClicked = true;
                        isRightAnswered = true;
                        showThatThisIsCorrect(((AnswerViewHolder) viewHolder));
                        userClickPos = position;
                        // A right answer rebinds every row at once so the wrong ones turn
                        // disabled. A wrong answer instead waits for the delayed refresh of the
                        // correct row inside showThatThisIsIncorrect.
                        notifyDataSetChanged();
                    } else {
                        isClicked = true;
                        isRightAnswered = false;
                        userClickPos = position;
                        showThatThisIsIncorrect(((AnswerViewHolder) viewHolder));
                    }
                }
            }
        });
        // When time has run out, each incorrect row marks itself wrong on bind. Only the first one
        // bound reports to the listener, because isClicked is set right after.
        if (noAnswer && !answer.isCorrect()) {
            Log.i(TAG, "noAnswer");
            if (!isClicked) {
                clickListener.answerClicked(answer.isCorrect(), position);
                Log.i(TAG, "noAnswer, answering incorrect");
            }
            isClicked = true;
            isRightAnswered = false;
            userClickPos = position;
            showThatThisIsIncorrect(holder);

        }


        // Restyles rows from shared state. If the user was right, wrong rows are disabled and the
        // chosen row shows correct. If the user picked row 1 wrongly and row 2 is correct, row 2
        // gets the inactive green check and row 1 the cross, while other rows keep the neutral
        // background.
        if (isClicked) {
            if (isRightAnswered && !answer.isCorrect()) makeBackGroundInactive(holder);
            else if (answer.isCorrect() && position != userClickPos)
                showThatThisIsCorrectInactive(holder);
            else if (answer.isCorrect() && position == userClickPos) showThatThisIsCorrect(holder);
            else if (userClickPos == position) showThatThisIsIncorrect(holder);
        }
    }

    @Override
    public int getItemCount() {
        return answerArrayList.size();
    }

    /**
     * Shimmers on the selected background. After two sweeps it shows the white check, detaches the
     * click listener and schedules the move to the next question.
     */
    private void showThatThisIsCorrect(final AnswerViewHolder answerViewHolder) {
        answerViewHolder.background.setBackgroundResource(R.drawable.answer_back_ground_selected);
        answerViewHolder.shimmerEffect.startShimmerAnimation();
        answerViewHolder.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                answerViewHolder.background.setBackgroundResource(R.drawable.question_background_correct);
                answerViewHolder.imageOfCorrectness.setVisibility(View.VISIBLE);
                answerViewHolder.answerText.setTextColor(Color.WHITE);
                answerViewHolder.answerIndicator.setTextColor(Color.WHITE);
                answerViewHolder.imageOfCorrectness.setBackgroundResource(R.drawable.ic_white_check);
                answerViewHolder.itemView.setOnClickListener(null);
                answerViewHolder.shimmerEffect.stopShimmerAnimation();
                scrollToNexDelayed(answerViewHolder);
            }
        }, SHIMMER_DURATION * 2);
    }

    /**
     * Waits 1500 ms after the reveal before calling moveToNext. The flag is set before posting, so
     * a second caller during the wait returns at once.
     */
    private void scrollToNexDelayed(final AnswerViewHolder holder) {
        if (nextScheduled) return;
        nextScheduled = true;
        holder.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "noAnswer, moving to Next");
                clickListener.moveToNext();
            }
        }, 3000 / 2);
    }


    private void showThatThisIsIncorrect(final AnswerViewHolder answerViewHolder) {
        Log.i(TAG, "showThatThisIsIncorrect");
        answerViewHolder.background.setBackgroundResource(R.drawable.answer_back_ground_selected);
        // With no answer given there is no pick to animate, so the cross is shown at once. Only
        // the refresh of the correct row and the move on are delayed, by one sweep.
        if (noAnswer) {
            Log.i(TAG, "showThatThisIsIncorrect, noAnswer case");
            answerViewHolder.background.setBackgroundResource(R.drawable.question_background_wrong);
            answerViewHolder.imageOfCorrectness.setVisibility(View.VISIBLE);
            answerViewHolder.answerText.setTextColor(Color.WHITE);
            answerViewHolder.answerIndicator.setTextColor(Color.WHITE);
            answerViewHolder.imageOfCorrectness.setBackgroundResource(R.drawable.ic_cross);
            answerViewHolder.itemView.setOnClickListener(null);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "showThatThisIsIncorrect, calling scrollToNexDelayed");
                    // Rebinding the correct row makes the isClicked branch show it with the
                    // inactive green check.
                    notifyItemChanged(rightAnswerPos);
                    scrollToNexDelayed(answerViewHolder);
                }
            }, SHIMMER_DURATION);
        } else {
            answerViewHolder.shimmerEffect.startShimmerAnimation();
            answerViewHolder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerViewHolder.background.setBackgroundResource(R.drawable.question_background_wrong);
                    answerViewHolder.imageOfCorrectness.setVisibility(View.VISIBLE);
                    answerViewHolder.answerText.setTextColor(Color.WHITE);
                    answerViewHolder.answerIndicator.setTextColor(Color.WHITE);
                    answerViewHolder.imageOfCorrectness.setBackgroundResource(R.drawable.ic_cross);
                    answerViewHolder.itemView.setOnClickListener(null);
                    answerViewHolder.shimmerEffect.stopShimmerAnimation();
                    notifyItemChanged(rightAnswerPos);
                    scrollToNexDelayed(answerViewHolder);
                }
            }, SHIMMER_DURATION * 2);
        }
    }

    /**
     * Used for wrong answers once the right one was picked: greyed out, no indicator, not
     * clickable.
     */
    private void makeBackGroundInactive(AnswerViewHolder holder) {
        holder.background.setBackgroundResource(R.drawable.question_background_disable);
        holder.imageOfCorrectness.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);

    }

    /**
     * Marks the correct answer the user missed: greyed out but with the green check.
     */
    private void showThatThisIsCorrectInactive(AnswerViewHolder holder) {
        holder.background.setBackgroundResource(R.drawable.question_background_disable);
        holder.imageOfCorrectness.setVisibility(View.VISIBLE);
        holder.imageOfCorrectness.setBackgroundResource(R.drawable.ic_qreen_check);
        holder.itemView.setOnClickListener(null);

    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {
        TextView answerText;
        ShimmerLayout shimmerEffect;
        TextView answerIndicator;
        ImageView imageOfCorrectness;
        ConstraintLayout background;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.answer_text_view);
            shimmerEffect = itemView.findViewById(R.id.shimmer_effect);
            answerIndicator = itemView.findViewById(R.id.answer_identifier_textView);
            background = itemView.findViewById(R.id.back_ground_of_answer);
            imageOfCorrectness = itemView.findViewById(R.id.indicator_of_answer);
            // The shimmer is set up once per holder, and its duration equals SHIMMER_DURATION, so
            // the 1000 ms reveal spans two sweeps before it is stopped.
            shimmerEffect.setShimmerAngle(0);
            shimmerEffect.setShimmerColor(Color.parseColor("#FFFFFF"));
            shimmerEffect.setGradientCenterColorWidth(0.5f);
            shimmerEffect.setShimmerAnimationDuration(SHIMMER_DURATION);

        }
    }

    /**
     * Callbacks to the quiz screen: answerClicked reports each counted pick with its correctness
     * and row, and moveToNext asks for the next question after the reveal.
     */
    interface AnswerClickListener {

        void answerClicked(boolean isCorrect, int pos);

        void moveToNext();
    }
}
