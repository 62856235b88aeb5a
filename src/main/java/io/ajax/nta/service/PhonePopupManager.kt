package io.ajax.nta.service

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.hbb20.CountryCodePicker
import io.ajax.nta.R
import io.ajax.nta.utils.ToastUtils

/**
 * Asks for the user's phone number (country picker plus number). Save hands the full number, in
 * "+<country code><number>" form, to onSave and closes the popup; an invalid number only shows a
 * toast. Cancel closes it and calls onCancel.
 */
object PhonePopupManager {

    fun show(context: Context, onSave: (String) -> Int, onCancel: () -> Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_phone_popup)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)

        val picker = dialog.findViewById<CountryCodePicker>(R.id.phone_popup_country)
        val number = dialog.findViewById<EditText>(R.id.phone_popup_number)
        picker.registerCarrierNumberEditText(number)

        dialog.findViewById<Button>(R.id.phone_popup_save).setOnClickListener {
            if (picker.isValidFullNumber) {
                dialog.dismiss()
                onSave(picker.fullNumberWithPlus)
            } else {
                ToastUtils.showToast(context, R.string.invalid_phone_number, Toast.LENGTH_SHORT)
            }
        }
        dialog.findViewById<Button>(R.id.phone_popup_cancel).setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        dialog.show()
    }
}
