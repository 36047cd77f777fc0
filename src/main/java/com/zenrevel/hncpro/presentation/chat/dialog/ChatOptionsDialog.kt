/*
 * Shows a top-end pop-up menu for a chat with two actions: adding to or removing from professional
 * contacts, and blocking or unblocking. The caller sets isInProfessional and isBlock before
 * showing it. Labels are picked from these flags once, in onCreate, while the tap handlers read
 * them at tap time. Each accepted tap passes the opposite of the current state to its callback and
 * closes the dialog.
 */
package com.zenrevel.hncpro.presentation.chat.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.showToast

class ChatOptionsDialog(val mContext: Context, val addToProfessionalClick: (isPro: Boolean) -> Unit, val blockClick: (isBlock: Boolean) -> Unit) : AlertDialog(mContext) {

    /**
     * Labels follow these flags only as they stand at the first show, since AlertDialog runs
     * onCreate once per instance.
     */
    var isInProfessional = false
    var isBlock = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chat_options)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setGravity(Gravity.END or Gravity.TOP)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        init()
    }

    private fun init() {
        if (isBlock)
            findViewById<XTextView>(R.id.tvBlockContact)!!.text = mContext.resources.getString(R.string.unblock_contact)
        else
            findViewById<XTextView>(R.id.tvBlockContact)!!.text = mContext.resources.getString(R.string.block_contact)

        if (isInProfessional)
            findViewById<XTextView>(R.id.tvAddToProfessional)!!.text = mContext.resources.getString(R.string.remove_from_professional)
        else
            findViewById<XTextView>(R.id.tvAddToProfessional)!!.text = mContext.resources.getString(R.string.add_to_professional)

        findViewById<XTextView>(R.id.tvAddToProfessional)!!.setOnClickListener {
            // A blocked contact cannot be moved in or out of professional here: a toast is shown
            // and the dialog stays open.
            if (isBlock) {
                mContext.showToast("Please unblock for ${mContext.resources.getString(R.string.add_to_professional)}")
                return@setOnClickListener
            }
            // Passes the wanted new state, so when isInProfessional is false the callback gets
            // true, meaning add.
            addToProfessionalClick(!isInProfessional)
            dismiss()
        }

        findViewById<XTextView>(R.id.tvBlockContact)!!.setOnClickListener {
            blockClick(!isBlock)
            dismiss()
        }
    }
}
