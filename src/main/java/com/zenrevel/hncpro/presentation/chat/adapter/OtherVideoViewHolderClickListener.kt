/*
 * Forwards the message at the holder's current adapter position to the adapter listener's
 * onMessageClick; the message list must be non-null.
 */
package com.zenrevel.hncpro.presentation.chat.adapter

import android.view.View

class OtherVideoViewHolderClickListener(val holder: ChatDataNewAdapter.OtherVideoViewHolder) : View.OnClickListener{

    override fun onClick(v: View?) {
        holder.adapter.listener.onMessageClick(holder.adapter.mArrayList!![holder.adapterPosition])
    }
}
