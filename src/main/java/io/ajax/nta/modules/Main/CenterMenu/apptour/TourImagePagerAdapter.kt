/*
 * Supplies a ViewPager with one image page per drawable resource id in the list. The pager reads
 * getCount, builds and attaches each page through instantiateItem, and detaches it through
 * destroyItem. The inflated view itself is returned as the page key.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.ajax.nta.R

class TourImagePagerAdapter(private val mContext: Context,
                            private val mItems: List<Int>?) : PagerAdapter() {

    /**
     * Pages are keyed by their own view, so an identity check is enough to match them.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `object` === view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_image, null)
        val imageView = view.findViewById<ImageView>(R.id.image)
        imageView.setImageDrawable(mContext.resources.getDrawable(getImageAt(position)))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        // A null list counts as zero pages, so the pager never calls instantiateItem and the
        // non-null assertion in getImageAt is never reached.
        return mItems?.size ?: 0
    }

    private fun getImageAt(position: Int): Int {
        return mItems!![position]
    }
}
