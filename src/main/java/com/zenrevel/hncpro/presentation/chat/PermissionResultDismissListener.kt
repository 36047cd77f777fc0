/*
 * Closes the permission-denied dialog on click; the dialog must be non-null.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object PermissionResultDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
