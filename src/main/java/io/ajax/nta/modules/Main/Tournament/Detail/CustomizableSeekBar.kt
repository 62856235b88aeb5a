/*
 * Display-only progress bar built from seek_bar_custom, whose icon, label, label visibility,
 * animation flag and duration come from XML attributes. Callers set the maximum with setUpperBound
 * and then a value with setProgress. The value either counts up with an animation or is applied at
 * once. A value above the maximum raises the maximum instead. The bar and its text labels are
 * always updated together.
 */
package io.ajax.nta.modules.Main.Tournament.Detail

import android.animation.ValueAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import io.ajax.nta.R

class CustomizableSeekBar(context: Context,attrs: AttributeSet):ConstraintLayout(context,attrs){

    private var view = inflate(context, R.layout.seek_bar_custom,this)

    /**
     * Defaults apply when an attribute is missing, and init replaces them with the attribute
     * values.
     */
    private var animatedUpdate = true
    private var animDuration = 1000

    init{
        context.obtainStyledAttributes(attrs,R.styleable.CustomizableSeekBar).run {
            view.findViewById<ImageView>(R.id.left_drawable).setImageDrawable(getDrawable(4))
            view.findViewById<TextView>(R.id.label).text = getString(2)
            // The label shows unless attribute 3 is explicitly false.
            view.findViewById<TextView>(R.id.label).visibility = if(getBoolean(3,true)) View.VISIBLE else View.GONE
            animatedUpdate = getBoolean(1,true)
            animDuration = getInteger(0,1000)
            // The bar only displays progress, so touches are swallowed
            view.findViewById<SeekBar>(R.id.seek_bar).setOnTouchListener(object:OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return true
                }
            })
            view.findViewById<SeekBar>(R.id.seek_bar).setPadding(0,0,0,0)
            recycle()
        }
    }


    fun setUpperBound(bound: Int){
        view.findViewById<SeekBar>(R.id.seek_bar).max = bound
        // Changes only the maximum and its label; the current progress stays as it is.
        view.findViewById<TextView>(R.id.upper_bound).text = "$bound"
    }

    fun setTitleText(text:String){
        view.findViewById<TextView>(R.id.label).text = text
    }

    /**
     * An animated update always counts from 0, not from the current value; setting 40 after 30
     * runs 0 to 40 over animDuration ms.
     */
    fun setProgress(progress : Int){
        // A value equal to the maximum counts as in range.
        if(view.findViewById<SeekBar>(R.id.seek_bar).max >= progress) {
            if(animatedUpdate) {
                ValueAnimator.ofInt(0, progress).apply {
                    duration = animDuration.toLong()
                    addUpdateListener {
                        view.findViewById<SeekBar>(R.id.seek_bar).progress = animatedValue as Int
                        view.findViewById<TextView>(R.id.progress).text = "${animatedValue as Int}"
                    }
                    start()
                }
            }
            else{
                view.findViewById<SeekBar>(R.id.seek_bar).progress = progress
                view.findViewById<TextView>(R.id.progress).text = "$progress"
            }
        }else{
            // With max 100 and progress 120, the maximum and both labels become 120 and the bar
            // shows full, with no animation.
            view.findViewById<SeekBar>(R.id.seek_bar).max = progress
            view.findViewById<SeekBar>(R.id.seek_bar).progress = progress
            view.findViewById<TextView>(R.id.upper_bound).text = "$progress"
            view.findViewById<TextView>(R.id.progress).text = "$progress"
        }
    }
}
