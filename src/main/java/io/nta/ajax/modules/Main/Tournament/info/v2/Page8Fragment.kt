/*
 * Final page of a walkthrough that inflates page8_fragment and wires its next button. On click,
 * the button sets "should_show_tour_of_the_app" to true through SharedPrefsUtil and then tells the
 * host activity that start was pressed.
 */
package io.nta.ajax.modules.Main.Tournament.info.v2

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import io.ajax.nta.R
import io.ajax.nta.modules.Main.Tournament.info.HowToStartFragment
import io.ajax.nta.utils.SharedPrefsUtil

class Page8Fragment : Fragment() {

    companion object {
        fun newInstance() = Page8Fragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.page8_fragment, container, false)
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        // onActivityCreated runs after onCreateView, so view is set here. The cast needs a host
        // activity that implements HowToStartFragment.HowToStartFragmentEvents, or the click
        // throws ClassCastException.
        view!!.findViewById<Button>(R.id.next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SharedPrefsUtil.getInstance().put("should_show_tour_of_the_app", true)
                (activity as HowToStartFragment.HowToStartFragmentEvents).startButtonClicked()
            }
        })
    }
}
