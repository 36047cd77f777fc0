/*
 * Closes the dialog on any button click; a null dialog makes !! throw.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object LeaveGroupDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
