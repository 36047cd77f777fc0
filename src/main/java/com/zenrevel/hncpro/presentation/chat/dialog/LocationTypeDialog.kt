package com.zenrevel.hncpro.presentation.chat.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import com.zenrevel.hncpro.R

/**
 * Asks how to share the location. The callback receives false for the current location and true
 * for a live location.
 */
class LocationTypeDialog(val mContext: Context, val locationType: (isLive: Boolean) -> Unit) {

    fun show() {
        val items = arrayOf(mContext.getString(R.string.share_current_location),
                mContext.getString(R.string.share_live_location))
        AlertDialog.Builder(mContext)
                .setTitle(R.string.location)
                .setItems(items) { _, which -> locationType(which == 1) }
                .show()
    }
}
