/*
 * Moves the parts of a level tour page sideways at differing rates of the page's offset during a
 * swipe, producing a layered slide. Fixed factors cover the header circle, labels and info texts.
 * setSpeed scales the offset for seven paired circle and row views. Ids absent from a page are
 * skipped.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.level

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.ajax.nta.R

class LevelPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val pageWidth: Int = page.width
        val pageWidthTimesPosition = pageWidth * position
        // Only pages strictly between -1 and 1 are moved; off-screen pages keep their last values,
        // and the settled page at 0 is reset.
        if (position <= -1.0f || position >= 1.0f) {
        } else {
            // For a 1000 px page at position 0.2 the offset is 200, so the fixed shifts are 20,
            // 100, 200, 180, 380 and 460 px. The lvl_text label, on the 2.3 factor, moves fastest.
            val shiftSmall = 0.1f * pageWidthTimesPosition
            val shiftHalf = 0.5f * pageWidthTimesPosition
            // The background circle is shifted by exactly the page offset, so it travels twice as
            // far as the page the pager scrolls.
            val shiftFull = 1.0f * pageWidthTimesPosition
            val shiftNear = 0.9f * pageWidthTimesPosition
            val shiftLarge = 1.9f * pageWidthTimesPosition
            val shiftLarger = 2.3f * pageWidthTimesPosition

            page.findViewById<ImageView?>(R.id.background_circle)?.translationX = shiftFull
            page.findViewById<ImageView?>(R.id.progress_circle)?.translationX = shiftHalf
            page.findViewById<ImageView?>(R.id.nickname_img)?.translationX = shiftSmall
            page.findViewById<TextView?>(R.id.percent)?.translationX = shiftNear
            page.findViewById<TextView?>(R.id.level_number_text)?.translationX = shiftLarge
            page.findViewById<TextView?>(R.id.nickname_text)?.translationX = shiftLarge
            page.findViewById<TextView?>(R.id.lvl_text)?.translationX = shiftLarger
            page.findViewById<ImageView?>(R.id.top_circle_line)?.translationX = shiftNear
            page.findViewById<ImageView?>(R.id.bottom_circle_line)?.translationX = shiftNear
            page.findViewById<TextView?>(R.id.rank_info_text)?.translationX = shiftSmall
            page.findViewById<TextView?>(R.id.level_info_text)?.translationX = shiftSmall

            // Each circle is shifted 0.5 of the offset more than its paired row, and the pairs
            // slow toward the middle: 2.5 and 2.0 for rows 1 and 7, down to 1.1 and 0.6 for row 4.
            // At offset 200, circle1 moves 500 px and linearLayout1 moves 400 px.
            page.findViewById<ImageView?>(R.id.circle1)?.translationX = setSpeed(pageWidthTimesPosition, 2.5f)
            page.findViewById<LinearLayout?>(R.id.linearLayout1)?.translationX = setSpeed(pageWidthTimesPosition, 2.0f)

            page.findViewById<ImageView?>(R.id.circle2)?.translationX = setSpeed(pageWidthTimesPosition, 2.0f)
            page.findViewById<LinearLayout?>(R.id.linearLayout2)?.translationX = setSpeed(pageWidthTimesPosition, 1.5f)

            page.findViewById<ImageView?>(R.id.circle3)?.translationX = setSpeed(pageWidthTimesPosition, 1.5f)
            page.findViewById<LinearLayout?>(R.id.linearLayout3)?.translationX = setSpeed(pageWidthTimesPosition, 1.0f)

            // Row 4 has the smallest factors, so it gets the least extra displacement while the
            // rows above and below pull away faster.
            page.findViewById<ImageView?>(R.id.circle4)?.translationX = setSpeed(pageWidthTimesPosition, 1.1f)
            page.findViewById<LinearLayout?>(R.id.linearLayout4)?.translationX = setSpeed(pageWidthTimesPosition, 0.6f)

            page.findViewById<ImageView?>(R.id.circle5)?.translationX = setSpeed(pageWidthTimesPosition, 1.5f)
            page.findViewById<LinearLayout?>(R.id.linearLayout5)?.translationX = setSpeed(pageWidthTimesPosition, 1.0f)

            page.findViewById<ImageView?>(R.id.circle6)?.translationX = setSpeed(pageWidthTimesPosition, 2.0f)
            page.findViewById<LinearLayout?>(R.id.linearLayout6)?.translationX = setSpeed(pageWidthTimesPosition, 1.5f)

            page.findViewById<ImageView?>(R.id.circle7)?.translationX = setSpeed(pageWidthTimesPosition, 2.5f)
            page.findViewById<LinearLayout?>(R.id.linearLayout7)?.translationX = setSpeed(pageWidthTimesPosition, 2.0f)
        }
    }

    /**
     * Only multiplies the offset by the given factor; it sets nothing, and the caller assigns the
     * result.
     */
    private fun setSpeed(pageWidthTimesPosition: Float, speed: Float): Float {
        return pageWidthTimesPosition * speed
    }
}
