/*
 * Shows a stage picker overlay that opens and closes by pairing a ConstraintSet transition of the
 * container with a 300 ms alpha fade of the close icon, title and stage list. The stage list, last
 * chosen position and current stage arrive as fragment arguments and are read in onAttach before
 * onActivityCreated builds the adapter. Picking a stage and dismissing follow the same order: fade
 * out, collapse the container at 300 ms, then report to the parent through FilterEvents at 600 ms.
 * events is assigned only when the parent fragment implements FilterEvents.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.filter

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R

class FilterFragment : Fragment() {

    /**
     * Callbacks the parent gets once the closing animation has run; a stage pick calls
     * onStageSelected and then setPositionChosen with that stage's index.
     */
    interface FilterEvents {
        fun onStageSelected(stage: String)
        fun setPositionChosen(newPosition: Int)
        fun close()
    }

    private lateinit var events: FilterEvents

    private lateinit var stages: ArrayList<String>
    /**
     * setAlphaValueAnimator rebuilds this before each start, so its fade direction is whatever the
     * last call set.
     */
    private lateinit var alphaValueAnimator: ValueAnimator
    /**
     * Falls back to -1 only when there is no arguments bundle; a bundle without the key gives 0
     * from getInt.
     */
    private var stagePosition = -1
    private var currentStage = ""

    companion object {
        private const val CURRENT_STAGE = "current stage"
        private const val LAST_CHOSEN_STAGE = "last chosen stage"
        private const val STAGE_LIST_TAG = "stages"

        /**
         * Puts the three values in the arguments bundle so onAttach can read them back, also when
         * the fragment is recreated.
         */
        fun newInstance(stages: ArrayList<String>, stagePosition: Int, currentStage: String): FilterFragment {
            return FilterFragment().apply {
                val args = Bundle()
                args.putStringArrayList(STAGE_LIST_TAG, stages)
                args.putInt(LAST_CHOSEN_STAGE, stagePosition)
                args.putString(CURRENT_STAGE, currentStage)
                arguments = args
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        if (parentFragment != null && parentFragment is FilterEvents) {
            events = parentFragment as FilterEvents
        }

        stages = arguments?.getStringArrayList(STAGE_LIST_TAG) ?: arrayListOf()
        stagePosition = arguments?.getInt(LAST_CHOSEN_STAGE) ?: -1
        currentStage = arguments?.getString(CURRENT_STAGE) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A stage click reverses the opening: fade from 1 to 0 over 300 ms, collapse to
        // fragment_filter over 300 ms from 300 ms, and notify at 600 ms when both are done.
        // indexOf returns the first match, so a repeated stage name reports its first position.
        var adapter = FilterAdapter(stages, FilterAdapter.MODE.STAGE, currentStage, object : FilterAdapter.StageEvents {
            override fun stageClicked(stage: String) {
                setAlphaValueAnimator(1f, 0f)
                alphaValueAnimator.start()
                Handler().postDelayed({
                    showComponents(R.layout.fragment_filter, 300)
                }, 300)
                Handler().postDelayed({
                    events.onStageSelected(stage)
                    events.setPositionChosen(stages.indexOf(stage))
                }, 600)
            }
        }, stagePosition)

        view!!.findViewById<RecyclerView>(R.id.stages_recycler_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.stages_recycler_view).adapter = adapter
        adapter.notifyDataSetChanged()

        // Only prepares the fade-in. The expansion to fragment_filter_open starts at 100 ms and
        // lasts 200 ms, so the fade starts at 300 ms, just as the expansion ends.
        setAlphaValueAnimator(0f, 1f)

        Handler().postDelayed({
            showComponents(R.layout.fragment_filter_open, 200)
        }, 100)
        Handler().postDelayed({
            alphaValueAnimator.start()
        }, 300)

        setupListeners()
    }

    // Animates the container to the constraints defined in the given layout
    internal fun showComponents(layoutId: Int, duration: Int) {
        // Takes the target constraints from the given layout's XML. It returns early when the
        // fragment is detached, because clone needs a context.
        var constraintSet = ConstraintSet()

        if (activity == null) return
        constraintSet.clone(activity, layoutId)
        val transition = ChangeBounds()
        transition.interpolator = AnticipateOvershootInterpolator(1.0f)
        transition.duration = duration.toLong()
        // The transition has to begin before applyTo so that ChangeBounds records the old bounds
        // and animates to the new ones.
        TransitionManager.beginDelayedTransition(view!!.findViewById<ConstraintLayout>(R.id.container_live), transition)
        constraintSet.applyTo(view!!.findViewById<ConstraintLayout>(R.id.container_live))
    }

    /**
     * The close icon and a tap on the container run the same sequence as a stage pick, but end in
     * close instead of a selection.
     */
    private fun setupListeners() {
        view!!.findViewById<ImageView>(R.id.close).setOnClickListener {
            setAlphaValueAnimator(1f, 0f)
            alphaValueAnimator.start()
            Handler().postDelayed({
                showComponents(R.layout.fragment_filter, 300)
            }, 300)
            Handler().postDelayed({
                events.close()
            }, 600)
        }

        view!!.findViewById<ConstraintLayout>(R.id.container_live).setOnClickListener {
            setAlphaValueAnimator(1f, 0f)
            alphaValueAnimator.start()
            Handler().postDelayed({
                showComponents(R.layout.fragment_filter, 300)
            }, 300)
            Handler().postDelayed({
                events.close()
            }, 600)
        }
    }

    /**
     * Each update writes the same animated value to all three views. Lookups through view? do
     * nothing once the fragment no longer has a view.
     */
    internal fun setAlphaValueAnimator(from: Float, to: Float) {
        alphaValueAnimator = ValueAnimator.ofFloat(from, to).apply {
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                view?.findViewById<ImageView>(R.id.close)?.let { it.alpha = animator.animatedValue as Float }
                view?.findViewById<TextView>(R.id.stage_text)?.let { it.alpha = animator.animatedValue as Float }
                view?.findViewById<RecyclerView>(R.id.stages_recycler_view)?.let { it.alpha = animator.animatedValue as Float }
            }
        }
    }
}
