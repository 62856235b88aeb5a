/*
 * Supplies a view pager with a caller-supplied list of fragments, in list order, so the page count
 * always equals the list size.
 */
package io.ajax.nta.modules.Main.Tournament.JoinTournament.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

class RulesAdapter(fm: FragmentManager, private val listOfFragments : ArrayList<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getCount() = listOfFragments.size

    override fun getItem(position: Int) = listOfFragments[position]
}
