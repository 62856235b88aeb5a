/*
 * Gives coupon tour pages a layered slide during a swipe by shifting each known image and text
 * child sideways at one of four rates of the page's offset. Two groups of ids, the second named
 * with _2, are handled the same way. Any id missing from a page's layout is skipped, so a page
 * that lacks some of them still moves correctly.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.coupons

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R

class CouponPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val pageWidth: Int = page.width
        val pageWidthTimesPosition = pageWidth * position
        // Only pages on screen, strictly between -1 and 1, are moved; off-screen pages are left as
        // they were, and the settled page at 0 is reset.
        if (position <= -1.0f || position >= 1.0f) {
        } else {
            // For a 1080 px page at position -0.5 the offset is -540, giving shifts of -54, -486,
            // -756 and -1026 px. The sign follows the page's direction, so children with larger
            // factors leave the screen sooner.
            val shiftSmall = 0.1f * pageWidthTimesPosition
            val shiftNear = 0.9f * pageWidthTimesPosition
            val shiftLarge = 1.4f * pageWidthTimesPosition
            val shiftLarger = 1.9f * pageWidthTimesPosition

            page.findViewById<ImageView?>(R.id.back_coupon)?.translationX = shiftSmall
            page.findViewById<ImageView?>(R.id.front_coupon)?.translationX = shiftNear
            page.findViewById<ImageView?>(R.id.x2_img)?.translationX = shiftLarge
            page.findViewById<ImageView?>(R.id.ziggo_logo_img)?.translationX = shiftLarger

            // Text children reuse the image factors, so each moves in step with some image of its
            // group.
            page.findViewById<TextView?>(R.id.sponsored_by_text)?.translationX = shiftLarge
            page.findViewById<TextView?>(R.id.discount)?.translationX = shiftLarger
            page.findViewById<TextView?>(R.id.of_any_order_more_text)?.translationX = shiftLarge
            page.findViewById<TextView?>(R.id.expires_date_1)?.translationX = shiftNear
            page.findViewById<TextView?>(R.id.expires_date_2)?.translationX = shiftSmall

            // The second group draws on the same four factors but assigns them differently, so its
            // elements do not move in step with their first-group counterparts.
            page.findViewById<ImageView?>(R.id.front_coupon_2)?.translationX = shiftSmall
            page.findViewById<ImageView?>(R.id.x1_img)?.translationX = shiftNear
            page.findViewById<ImageView?>(R.id.logo_img_2)?.translationX = shiftLarger

            page.findViewById<TextView?>(R.id.sponsored_by_text_2)?.translationX = shiftNear
            page.findViewById<TextView?>(R.id.discount_2)?.translationX = shiftLarger
            page.findViewById<TextView?>(R.id.of_any_order_more_text_2)?.translationX = shiftNear
            page.findViewById<TextView?>(R.id.expires_date_1_2)?.translationX = shiftSmall
        }
    }
}
