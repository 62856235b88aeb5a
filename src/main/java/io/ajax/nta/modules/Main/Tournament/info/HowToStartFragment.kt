/*
 * Shows the how-to-start screen. Its start button works only while the stored
 * should_show_tour_of_the_app flag is false. A tap sets the flag to true and tells the hosting
 * activity, and once the flag is true the button is hidden.
 */
package io.ajax.nta.modules.Main.Tournament.info

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import io.ajax.nta.R
import io.ajax.nta.utils.SharedPrefsUtil

class HowToStartFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_how_to_start, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (!SharedPrefsUtil.getInstance().getBoolean("should_show_tour_of_the_app")) {
            view!!.findViewById<Button>(R.id.btn_start).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The flag is written before the callback, so it is already true for whatever
                    // the activity does next. The cast throws if the activity does not implement
                    // HowToStartFragmentEvents.
                    SharedPrefsUtil.getInstance().put("should_show_tour_of_the_app", true)
                    (activity as HowToStartFragmentEvents).startButtonClicked()
                }

            })
        } else {
            view!!.findViewById<Button>(R.id.btn_start).visibility = View.GONE
        }

    }

    interface HowToStartFragmentEvents {
        fun startButtonClicked()
    }

}
