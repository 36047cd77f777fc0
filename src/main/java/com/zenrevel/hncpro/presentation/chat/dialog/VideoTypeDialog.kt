package com.zenrevel.hncpro.presentation.chat.dialog

import android.content.Context
import android.support.v7.app.AlertDialog
import com.zenrevel.hncpro.R

/**
 * Asks where the video comes from. The callback receives true to record one with the camera and
 * false to pick one from the gallery.
 */
class VideoTypeDialog(val mContext: Context, val videoType: (isCapture: Boolean) -> Unit) {

    fun show() {
        val items = arrayOf(mContext.getString(R.string.record_video),
                mContext.getString(R.string.select_from_gallery))
        AlertDialog.Builder(mContext)
                .setTitle(R.string.video)
                .setItems(items) { _, which -> videoType(which == 0) }
                .show()
    }
}
