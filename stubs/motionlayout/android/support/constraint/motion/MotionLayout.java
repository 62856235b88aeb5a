// Stand-in for android.support.constraint.motion.MotionLayout (constraint-layout 2.0 beta, support namespace),
// which no registry here serves (only constraint-layout 1.1.3, which has no MotionLayout). A ConstraintLayout
// that keeps the motion state the app drives: the current transition (start and end ConstraintSet ids) and
// whether it sits at the start (progress 0) or the end (progress 1). It reads no MotionScene, so its children
// keep the positions of the layout file.
package android.support.constraint.motion;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class MotionLayout extends ConstraintLayout {

    private int beginState = -1;
    private int endState = -1;
    private int currentState = -1;
    private float progress = 0f;

    public MotionLayout(Context context) {
        super(context);
    }

    public MotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Makes the transition from beginId to endId the current one, positioned at its start. */
    public void setTransition(int beginId, int endId) {
        beginState = beginId;
        endState = endId;
        currentState = beginId;
        progress = 0f;
    }

    public void transitionToStart() {
        progress = 0f;
        currentState = beginState;
    }

    public void transitionToEnd() {
        progress = 1f;
        currentState = endState;
    }

    public float getProgress() {
        return progress;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getStartState() {
        return beginState;
    }

    public int getEndState() {
        return endState;
    }
}
