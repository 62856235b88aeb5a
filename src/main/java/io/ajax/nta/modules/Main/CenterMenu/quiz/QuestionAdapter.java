/*
 * Binds each quiz question into a page that holds its number, image, text and a nested
 * RecyclerView of answers run by an AnswerAdapter. Answer callbacks from that nested adapter
 * record the choice on the QuizQuestion itself and report to the QuestionClickListener, which
 * moves the pager on. The last question is reported through onLastQuestion instead of
 * onUserAnswer. Each bound AnswerAdapter is kept by position so that a timeout can be passed on
 * with noAnswer.
 */
package io.ajax.nta.modules.Main.CenterMenu.quiz;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.R;
import io.ajax.nta.api.model.QuizData.QuizQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<QuizQuestion> questions;
    private QuestionClickListener clickListener;
    /**
     * Holds the most recent AnswerAdapter for each adapter position, written at the end of each
     * bind. A rebind of the same position replaces the entry, and noAnswer reads it.
     */
    private java.util.Map<Integer, AnswerAdapter> adapters = new HashMap<>();
    private boolean noAnswer = false;

    public QuestionAdapter(ArrayList<QuizQuestion> questions, QuestionClickListener clickListener) {
        this.questions = questions;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item_layout, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        Log.i("onBindViewHolder", position + "");
        // The QuizQuestion holds the answer state: the callbacks below write to it, and the next
        // bind reads it back.
        final QuizQuestion question = questions.get(position);
        ((QuestionViewHolder) viewHolder).bind();
        Glide.with(viewHolder.itemView.getContext()).load(question.getImageUrl()).into(((QuestionViewHolder) viewHolder).mainImage);
        ((QuestionViewHolder) viewHolder).question.setText(question.getQuestion());

        // A new AnswerAdapter is built on every bind and given the clicked flag, correctness and
        // chosen position saved earlier, so a page that is bound again receives its previous
        // answer.
        final AnswerAdapter adapter = new AnswerAdapter(question.getQuizAnswers(), question.isClicked(),
                question.isRightAnswered(), question.getUserClickPosition(), new AnswerAdapter.AnswerClickListener() {
            @Override
            public void answerClicked(boolean isRight, int position) {
                question.setClicked(true);
                question.setRightAnswered(isRight);
                question.setUserClickPosition(position);
                // onUserAnswer is sent for every question except the last. With 10 questions, an
                // answer at position 9 fails 9 < 9, so it is reported only when moveToNext calls
                // onLastQuestion.
                if (viewHolder.getAdapterPosition() < questions.size() - 1) {
                    clickListener.onUserAnswer(question);
                }
            }

            @Override
            public void moveToNext() {
                // On the last page onLastQuestion is sent first, and scrollToPos still follows
                // with position + 1 (for example, 3 leads to 4).
                if (viewHolder.getAdapterPosition() == questions.size() - 1) {
                    clickListener.onLastQuestion(question);
                }
                Log.i("QuestionAdapter", "noAnswer, answering incorrect");
                clickListener.scrollToPos(viewHolder.getAdapterPosition() + 1);
            }
        });
        LinearLayoutManager entriesLayoutManager = new LinearLayoutManager(viewHolder.itemView.getContext(),
                LinearLayoutManager.VERTICAL, false);
        ((QuestionViewHolder) viewHolder).answerRecyclerView.setLayoutManager(entriesLayoutManager);
        ((QuestionViewHolder) viewHolder).answerRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        runLayoutAnimation(((QuestionViewHolder) viewHolder).answerRecyclerView);
        adapters.put(position,adapter);

    }

    public void noAnswer(int position) {
        Log.i("QuestionAdapter", "noAnswer to position: " + position);
        // A position that was never bound, such as -1, has no entry, so nothing happens.
        if (adapters.containsKey(position)) {
            adapters.get(position).noAnswer();
        }
    }

    //region run animation
    private void runLayoutAnimation(RecyclerView recyclerView) {
        Log.i("QuestionAdapter", "runLayoutAnimation");
        // Replaces the layout manager and loads the answers layout animation. The adapter must
        // already be set, because getAdapter() is dereferenced before scheduleLayoutAnimation
        // makes the rows animate on the next layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.answers_layout_animation);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    //endregion

    @Override
    public int getItemCount() {
        return questions.size();
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView numOfQuestion;
        TextView amountOfQuestion;
        TextView question;
        ImageView mainImage;
        RecyclerView answerRecyclerView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            numOfQuestion = itemView.findViewById(R.id.number_of_question_text_view);
            amountOfQuestion = itemView.findViewById(R.id.amount_of_question);
            question = itemView.findViewById(R.id.question_text_view);
            mainImage = itemView.findViewById(R.id.question_image_view);
            answerRecyclerView = itemView.findViewById(R.id.answer_recycler_view);
        }

        private void bind() {
            // Uses the holder's current adapter position: position 2 in a list of 10 shows
            // "Question 3" and "/10".
            numOfQuestion.setText("Question " + (getAdapterPosition() + 1));
            amountOfQuestion.setText("/" + getItemCount());
        }
    }

    /**
     * Implemented by QuizFragment, which passes answers to the presenter, stops the countdown and
     * scrolls to a given page.
     */
    public interface QuestionClickListener {
        void onUserAnswer(QuizQuestion question);

        void scrollToPos(int position);

        void startTimer();

        void onLastQuestion(QuizQuestion question);

    }
}
