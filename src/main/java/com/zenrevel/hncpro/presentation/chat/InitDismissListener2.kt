/*
 * Dialog button listener whose only action is to dismiss its non-null dialog.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object InitDismissListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
