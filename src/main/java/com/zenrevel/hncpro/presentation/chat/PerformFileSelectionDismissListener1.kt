/*
 * Dismisses its dialog on click and does nothing else; the dialog must be non-null.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object PerformFileSelectionDismissListener1 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
