/*
 * Supplies a ViewPager with one inflated image page per TournamentIntro, showing that item's
 * drawable resource. Each page view is also the key object returned by instantiateItem, so
 * isViewFromObject compares by identity and destroyItem removes the object as a view.
 */
package io.ajax.nta.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import io.ajax.nta.R
import io.ajax.nta.modals.intro.TournamentIntro

class ImagePagerAdapter(private val mContext: Context, private val mItems: List<TournamentIntro>?) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.image_slider_dialog_item, null)
        val imageView = view.findViewById<ImageView>(com.hbb20.R.id.image)
        imageView.setImageDrawable(mContext.resources.getDrawable(getImageAt(position).image))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // A null list counts as zero pages.
        return mItems?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `object` === view
    }

    private fun getImageAt(position: Int): TournamentIntro {
        return mItems!![position]
    }
}
