/*
 * Animates badge tour pages during a swipe by shifting each known child sideways in proportion to
 * the page's offset, fading most of them and shrinking the badge. Each child is looked up by id
 * and skipped when absent, so a page missing some of them is still handled.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.badges

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R
import kotlin.math.abs

class BadgesPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val pageWidth: Int = page.width
        val pageWidthTimesPosition = pageWidth * position
        // Only pages on screen, strictly between -1 and 1, are touched; pages fully off screen
        // keep whatever values they were last given, and the settled page at 0 is reset.
        if (position <= -1.0f || position >= 1.0f) {
        } else {
            // Fades reach zero half a page away; at position 0.25, alpha is 1 - 0.5 = 0.5.
            val absPosition = abs(position)
            // Children move in the page's direction of travel by their own fraction or multiple of
            // the offset, giving a layered slide. For a 1000 px page at position 0.25 the offset
            // is 250, so the shifts are 25, 225, 350 and 475 px.
            val shiftSmall = 0.1f * pageWidthTimesPosition
            val shiftNear = 0.9f * pageWidthTimesPosition
            val shiftLarge = 1.4f * pageWidthTimesPosition
            val shiftLarger = 1.9f * pageWidthTimesPosition

            val backgroundForBadge = page.findViewById<ImageView?>(R.id.background_for_badge)
            backgroundForBadge?.translationX = shiftLarger
            backgroundForBadge?.alpha = 1 - 2 * absPosition
            val badge = page.findViewById<ImageView?>(R.id.badge)
            badge?.translationX = shiftSmall
            // Scale falls linearly to 0.2 at the edges; at position 0.25 the badge is drawn at 0.8
            // of its size.
            badge?.scaleX = 1 - abs(position) * 0.8f
            badge?.scaleY = 1 - abs(position) * 0.8f
            val title = page.findViewById<TextView?>(R.id.title)
            title?.translationX = shiftNear
            title?.alpha = 1 - 2 * absPosition
            val playText = page.findViewById<TextView?>(R.id.play_50_matches_to_become_legend_text)
            playText?.translationX = shiftLarge
            playText?.alpha = 1 - 2 * absPosition
            val badgeProgress = page.findViewById<ImageView?>(R.id.badge_progress)
            // The progress image uses its own factor of half the offset, which lies between the
            // small and near shifts.
            badgeProgress?.translationX = 0.5f * pageWidthTimesPosition
            badgeProgress?.alpha = 1 - 2 * absPosition
            val check = page.findViewById<ImageView?>(R.id.check)
            check?.translationX = shiftSmall
            check?.alpha = 1 - 2 * absPosition
        }
    }
}
