/*
 * Closes the dialog it is attached to on click, with a non-null dialog required.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object InitDismissListener1 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
