/*
 * Shows an animated overlay listing tournament sectors, lets the user pick one and reports the
 * choice to its parent fragment. Arguments from newInstance are read in onAttach, and the list and
 * entry animation are set up in onActivityCreated. Every exit path fades the controls out,
 * collapses the constraint layout, then calls the parent. Timing relies on Handler delays matched
 * to the 300 ms alpha animation and the ChangeBounds durations, and the parent fragment must
 * implement SectorFilterEvents.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.sector_filter

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintSet
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator

import io.ajax.nta.R
import io.ajax.nta.modules.Main.Tournament.tournament_info.filter.FilterAdapter
import kotlinx.android.synthetic.main.fragment_sector_filter.*

class SectorFilterFragment : Fragment() {

    companion object {
        /**
         * Bundle keys shared by newInstance and onAttach; changing one side alone loses that
         * argument.
         */
        private const val SECTOR_LIST_TAG = "sectors"
        private const val LAST_CHOSEN_SECTOR = "last chosen stage"
        private const val CURRENT_SECTOR = "current sector"

        /**
         * Creates new instance of fragment
         *
         * @param sectors - list of sectors to choose from
         * @param sectorPosition - last position of list of [SectorFilterFragment#sectors]
         * @param currentSector - currently selected sector
         */
        fun newInstance(sectors: ArrayList<String>, sectorPosition: Int, currentSector: String): SectorFilterFragment {
            val fragment = SectorFilterFragment()

            val bundle = Bundle().apply {
                putStringArrayList(SECTOR_LIST_TAG, sectors)
                putInt(LAST_CHOSEN_SECTOR, sectorPosition)
                putString(CURRENT_SECTOR, currentSector)
            }

            fragment.arguments = bundle

            return fragment
        }
    }

    // Set only in onAttach when the parent fragment implements SectorFilterEvents; otherwise it
    // stays uninitialized and the first delayed call to it throws.
    lateinit var events: SectorFilterEvents

    lateinit var sectors: ArrayList<String>
    private var sectorPosition: Int = -1
    private var currentSector: String = ""

    /** Animates [close], [sectors_text] and [sectors_recycler_view] appearance */
    lateinit var alphaValueAnimator: ValueAnimator

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fragment events
        if (parentFragment is SectorFilterEvents) {
            events = parentFragment as SectorFilterEvents
        }

        sectors = arguments?.getStringArrayList(SECTOR_LIST_TAG) ?: arrayListOf()
        // Bundle.getInt returns 0 for a missing key, so -1 is used only when there are no
        // arguments at all.
        sectorPosition = arguments?.getInt(LAST_CHOSEN_SECTOR) ?: -1
        currentSector = arguments?.getString(CURRENT_SECTOR) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sector_filter, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val adapter = FilterAdapter(
            sectors,
            FilterAdapter.MODE.SECTOR,
            currentSector,
            object : FilterAdapter.StageEvents {
                override fun stageClicked(stage: String) {
                    // Exit sequence: fade out over 0–300 ms, collapse to the closed layout over
                    // 300–600 ms, and only then report the stage to the parent.
                    setAlphaValueAnimator(1f, 0f)

                    alphaValueAnimator.start()
                    Handler().postDelayed({
                        showComponents(R.layout.fragment_sector_filter, 300)
                    }, 300)

                    Handler().postDelayed({
                        events.onSectorSelected(stage)
                        // indexOf gives -1 if the stage is not in the list.
                        events.setSectorPositionChosen(sectors.indexOf(stage))
                    }, 600)
                }
            },
            sectorPosition
        )

        sectors_recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        sectors_recycler_view.adapter = adapter
        adapter.notifyDataSetChanged()

        // The animator must be created here because the delayed start below reads the lateinit
        // field.
        setAlphaValueAnimator(0f, 1f)

        // Entry sequence: expand to the open layout over 100–300 ms, then fade the controls in
        // over 300–600 ms.
        Handler().postDelayed({
            showComponents(R.layout.fragment_sector_filter_open, 200)
        }, 100)

        Handler().postDelayed({
            alphaValueAnimator.start()
        }, 300)

        setupListeners()
    }

    /**
     * Shows animation and components of sector filter
     */
    internal fun showComponents(layout: Int, duration: Int) {
        val updatedConstraints = ConstraintSet()
        // Skipped when the fragment is detached, since the constraint set is cloned from a layout
        // resource using the activity as context.
        if (activity != null) {
            updatedConstraints.clone(activity, layout)

            val changeBoundsTransition = ChangeBounds()

            // A tension of 1.0 makes the bounds change pull back slightly before moving and
            // overshoot at the end.
            changeBoundsTransition.interpolator = AnticipateOvershootInterpolator(1.0f)
            changeBoundsTransition.duration = duration.toLong()
            TransitionManager.beginDelayedTransition(container_live, changeBoundsTransition)
            updatedConstraints.applyTo(container_live)
        }
    }

    // region setupListeners

    /**
     * Set listeners for close
     */
    private fun setupListeners() {

        // Close button and backdrop taps run the same timed exit as a stage pick but end with
        // events.close().
        close.setOnClickListener {

            setAlphaValueAnimator(1f, 0f)

            alphaValueAnimator.start()
            Handler().postDelayed({
                showComponents(R.layout.fragment_sector_filter, 300)
            }, 300)

            Handler().postDelayed({
                events.close()
            }, 600)
        }

        container_live.setOnClickListener {

            setAlphaValueAnimator(1f, 0f)

            alphaValueAnimator.start()
            Handler().postDelayed({
                showComponents(R.layout.fragment_sector_filter, 300)
            }, 300)

            Handler().postDelayed({
                events.close()
            }, 600)

        }
    }

    // endregion

    // region setAlphaValueAnimator

    /**
     * Set alpha value animation of components from startValue to endValue
     */
    internal fun setAlphaValueAnimator(startValue: Float, endValue: Float) {
        // Each call replaces the stored animator, so callers set the direction right before
        // start().
        alphaValueAnimator = ValueAnimator.ofFloat(startValue, endValue)
        alphaValueAnimator.duration = 300
        alphaValueAnimator.interpolator = AccelerateDecelerateInterpolator()
        // Each view is null-checked before use, so a frame that runs without the synthetic view
        // present just skips it.
        alphaValueAnimator.addUpdateListener { animation ->
            close?.let {
                close.alpha = animation.animatedValue as Float
            }
            sectors_text?.let {
                sectors_text.alpha = animation.animatedValue as Float
            }
            sectors_recycler_view?.let {
                sectors_recycler_view.alpha = animation.animatedValue as Float
            }
        }
    }
    // endregion

    interface SectorFilterEvents {
        /**
         * Callbacks to the parent: the picked sector name, its index in the list, and closing
         * without a pick.
         */
        fun onSectorSelected(section: String)
        fun setSectorPositionChosen(position: Int)
        fun close()
    }
}
