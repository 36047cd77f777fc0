/*
 * When the rationale dialog's button is tapped, closes the dialog and resumes the paused MayI
 * permission request through the stored token.
 */
package com.zenrevel.hncpro.presentation.chat

import android.content.DialogInterface

import com.thanosfisherman.mayi.PermissionToken

internal class PermissionRationaleListener(private val token: PermissionToken) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        token.continuePermissionRequest()
    }

}
