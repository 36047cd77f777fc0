/*
 * Shows a bottom-anchored dialog with a transparent window background that offers six attachment
 * choices and passes the user's pick to an OnAttachmentOptionSelectedListener. onCreate sets the
 * layout and window style, then init gives each option row a click handler. Each of those handlers
 * dismisses the dialog before calling the matching listener method, while the close icon only
 * dismisses.
 */
package com.zenrevel.hncpro.presentation.core.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.widget.LinearLayout
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.listener.OnAttachmentOptionSelectedListener

/**
 * SelectAttachment dialog for showing the available attachment options as dialog
 */

class SelectAttachmentDialog : AlertDialog {
    /**
     * Gets exactly one callback per option tap; tapping the close icon calls none.
     */
    val listener: OnAttachmentOptionSelectedListener

    constructor(mContext: Context, listener: OnAttachmentOptionSelectedListener) : super(mContext) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_attachment)
        // Clearing the window background leaves only what the inflated layout draws.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // init must run after setContentView, since findViewById searches the inflated layout;
        // before it each lookup returns null and the !! throws.
        init()
    }

    /**
     * Method to initialize the view and event handling
     */
    private fun init() {
        findViewById<AppCompatImageView>(R.id.tvClose)!!.setOnClickListener { v -> dismiss() }
        findViewById<LinearLayout>(R.id.llCamera)!!.setOnClickListener { view ->
            dismiss()
            listener.onCameraClick()
        }
        findViewById<LinearLayout>(R.id.llImage)!!.setOnClickListener { view ->
            dismiss()
            listener.onImageClick()
        }
        findViewById<LinearLayout>(R.id.llVideo)!!.setOnClickListener { view ->
            dismiss()
            listener.onVideoClick()
        }
        findViewById<LinearLayout>(R.id.llAudio)!!.setOnClickListener { view ->
            dismiss()
            listener.onAudioClick()
        }
        findViewById<LinearLayout>(R.id.llDocument)!!.setOnClickListener { view ->
            dismiss()
            listener.onDocumentClick()
        }
        findViewById<LinearLayout>(R.id.llLocation)!!.setOnClickListener { view ->
            dismiss()
            listener.onLocationClick()
        }
    }
}
