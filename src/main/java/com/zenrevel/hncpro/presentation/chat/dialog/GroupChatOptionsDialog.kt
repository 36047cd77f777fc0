/*
 * Shows a top-end pop-up menu for a group chat whose rows depend on isOwner. Owners get delete
 * group, manage members and edit group info, while others get leave group. Each tap calls its
 * callback with true and closes the dialog; the boolean never carries any other value.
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
import com.zenrevel.hncpro.presentation.utility.visible

class GroupChatOptionsDialog(val mContext: Context, val isOwner: Boolean, val leftGroup: (isClick: Boolean) -> Unit, val deleteGroup: (isClick: Boolean) -> Unit, val manageMembers: (isClick: Boolean) -> Unit, val editGroupInfo: (isClick: Boolean) -> Unit)
    : AlertDialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_group_chat_options)

        // A transparent window background lets the layout draw its own shape, and END keeps the
        // menu at the trailing edge in right-to-left layouts too.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setGravity(Gravity.END or Gravity.TOP)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        init()
    }

    private fun init() {
        if (isOwner)
            findViewById<XTextView>(R.id.tvLeftOrDeleteGroup)!!.text = mContext.resources.getString(R.string.delete_group)
        else
            findViewById<XTextView>(R.id.tvLeftOrDeleteGroup)!!.text = mContext.resources.getString(R.string.leftGroup)

        // The manage and edit rows are made visible only for owners. For others they keep their
        // layout visibility, though the listeners below are attached either way.
        if (isOwner) {
            findViewById<XTextView>(R.id.tvManageMembers)!!.visible()
            findViewById<XTextView>(R.id.tvEditGroupInfo)!!.visible()
            findViewById<XTextView>(R.id.tvManageMembers)!!.text = mContext.resources.getString(R.string.manage_members)
        }

        findViewById<XTextView>(R.id.tvManageMembers)!!.setOnClickListener {
            manageMembers(true)
            dismiss()
        }
        // One row serves both leave and delete, and it branches on isOwner just as its label does.
        findViewById<XTextView>(R.id.tvLeftOrDeleteGroup)!!.setOnClickListener {
            if (isOwner)
                deleteGroup(true)
            else
                leftGroup(true)
            dismiss()
        }
        findViewById<XTextView>(R.id.tvEditGroupInfo)!!.setOnClickListener {
            editGroupInfo(true)
            dismiss()
        }
    }
}
