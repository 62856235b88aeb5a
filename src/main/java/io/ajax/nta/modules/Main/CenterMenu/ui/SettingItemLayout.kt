/*
 * Compound settings row that inflates settings_item_view into itself and fills the icon and label
 * from its XML attributes. whoAreYou returns the label currently shown, so callers can tell rows
 * apart by text.
 */
package io.ajax.nta.modules.Main.CenterMenu.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R

class SettingItemLayout(context: Context,attrs: AttributeSet):ConstraintLayout(context,attrs){
    private var view =  inflate(context,R.layout.settings_item_view,this)
    init{

        context.obtainStyledAttributes(attrs,R.styleable.SettingItemLayout).run {
            // Indices 0 and 1 are positions in the R.styleable.SettingItemLayout array.
            view.findViewById<ImageView>(R.id.icon).setImageDrawable(getDrawable(0))
            view.findViewById<TextView>(R.id.item_text).text = getString(1)
            // The TypedArray must not be read after recycle, so all reads come first.
            recycle()
        }
    }

    fun whoAreYou(): String{
        return view.findViewById<TextView>(R.id.item_text).text.toString()
    }

}
