/*
 * Closes the permission error dialog when its button is tapped; the dialog must be non-null.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object InCaseOfErrorDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
