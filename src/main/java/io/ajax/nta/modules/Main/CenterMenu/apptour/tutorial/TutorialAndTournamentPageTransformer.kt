/*
 * Gives ViewPager pages a parallax effect by sliding each child view sideways at its own multiple
 * of the page's offset, and by fading some of them as the page leaves the centre. Each view is
 * looked up by id on every call and may be absent, so one transformer can serve pages with
 * different layouts. Pages one full width or more away are left unchanged.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.tutorial

import android.annotation.SuppressLint
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R

class TutorialAndTournamentPageTransformer : ViewPager.PageTransformer {

    @SuppressLint("NewApi")
    override fun transformPage(page: View, position: Float) {
        // Position is measured in page widths, with 0 meaning centred; for a 1000 px page at
        // position 0.5 the offset is 500 px.
        val pageOffsetX = page.width * position
        // Only pages partly on screen are moved; each layer slides at its own speed
        if (position > -1.0f && position < 1.0f) {
            // Distance from centre without regard to side, so positions -0.25 and 0.25 both give
            // 0.25.
            val posOnScree = if (position < 0) -position else position
            // Factors below 1 make a view lag behind the page and factors above 1 make it run
            // ahead; with a 500 px offset the logo moves 50 px and the card 1300 px.
            val logoTranslation = .1f * pageOffsetX
            val fingerprintTranslation = .7f * pageOffsetX
            val messageTranslation = 1.3f * pageOffsetX
            val buttonTranslation = 1.8f * pageOffsetX
            val consoleTranslation = 2.1f * pageOffsetX
            val cardposition = pageOffsetX * 2.6f
            val logo = page.findViewById<ImageView>(R.id.logo)
            logo?.translationX = logoTranslation
            // Fully opaque when centred, and transparent once the page is half a width away.
            logo?.alpha = 1.0f - 2 * posOnScree
            val card = page.findViewById<ImageView>(R.id.card_img)
            card?.translationX = cardposition
            val message = page.findViewById<ImageView>(R.id.message)
            message?.translationX = messageTranslation
            val console = page.findViewById<ImageView>(R.id.console)
            console?.translationX = consoleTranslation
            val button = page.findViewById<ImageView>(R.id.button)
            button?.translationX = buttonTranslation
            val circle = page.findViewById<ImageView>(R.id.finger_print_circle)
            // The circle shares the message speed, so the two move as one layer.
            circle?.translationX = messageTranslation
            val fingerPrint = page.findViewById<ImageView>(R.id.finger_print)
            fingerPrint?.translationX = fingerprintTranslation
            val line = page.findViewById<View>(R.id.line)
            line?.translationX =  consoleTranslation
            val card_text = page.findViewById<TextView>(R.id.card_text)
            card_text?.translationX = messageTranslation
            card_text?.alpha = 1.0f - 2 * posOnScree
            val ajaxGamingACademy = page.findViewById<TextView>(R.id.ajax_gaming_academy_text)
            ajaxGamingACademy?.translationX = buttonTranslation
            // A factor of 6 removes this text after about a sixth of a page, at posOnScree 1/6,
            // well before the other layers.
            ajaxGamingACademy?.alpha = 1.0f - 6 * posOnScree
            val phoneBackground = page.findViewById<ImageView>(R.id.background_of_phone)
            phoneBackground?.translationX = fingerprintTranslation
            val phoneScreen = page.findViewById<ImageView>(R.id.screen)
            phoneScreen?.translationX = buttonTranslation
            phoneScreen?.alpha = 1.0f - posOnScree * 6
        }
    }
}
