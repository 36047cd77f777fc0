/*
 * Click listener that only closes its dialog; the dialog passed in must be non-null.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

internal object DeleteGroupDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()

    }

}
