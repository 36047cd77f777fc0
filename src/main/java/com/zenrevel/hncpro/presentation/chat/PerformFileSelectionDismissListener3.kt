/*
 * Closes the dialog when a button is tapped, requiring a non-null dialog.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object PerformFileSelectionDismissListener3 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
