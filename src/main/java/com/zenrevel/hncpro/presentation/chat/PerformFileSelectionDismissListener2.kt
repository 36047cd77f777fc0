/*
 * Click listener that only closes its non-null dialog, whichever button was tapped.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object PerformFileSelectionDismissListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
