/*
 * Asks how long to share live location, offering 5, 10 or 15 minutes as radio buttons in a dialog
 * at the bottom of the screen. Submit stores the end time on MyApplication, passes the minutes as
 * a string to locationDuration, then closes. Submitting with nothing picked shows an alert and
 * leaves the dialog open so a choice can still be made.
 */
package com.zenrevel.hncpro.presentation.chat.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.RadioGroup
import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XButton
import com.zenrevel.hncpro.presentation.utility.showDialog

class LocationDurationDialog(val mContext: Context, val locationDuration: (duration: String) -> Unit) : AlertDialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_locationduration)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        init()
    }

    private fun init() {
        findViewById<XButton>(R.id.btnSubmit)!!.setOnClickListener {
            // checkedRadioButtonId is -1 when no button is checked, which falls through to the
            // else branch.
            when (findViewById<RadioGroup>(R.id.radioGroup)!!.checkedRadioButtonId) {
                R.id.rb5Min -> {
                    // The end time is in epoch milliseconds: 5 * 60 * 1000 = 300000 ms after now.
                    // It is stored before the callback runs, so the callback can already read it.
                    MyApplication.setLiveLocationEndTime(System.currentTimeMillis() + (5 * 60 * 1000))
                    locationDuration("5")
                    dismiss()
                }
                R.id.rb10Min -> {
                    MyApplication.setLiveLocationEndTime(System.currentTimeMillis() + (10 * 60 * 1000))
                    locationDuration("10")
                    dismiss()
                }
                R.id.rb15Min -> {
                    MyApplication.setLiveLocationEndTime(System.currentTimeMillis() + (15 * 60 * 1000))
                    locationDuration("15")
                    dismiss()
                }
                else ->
                    mContext.showDialog(mContext.resources.getString(R.string.app_name), "Please select duration for live location", mContext.getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            }
        }
    }
}
