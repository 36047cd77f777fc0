/*
 * On a tap, reports the row's message to the adapter listener as a stopped location share. It then
 * relabels the button as ended and disables it, so later taps do nothing.
 */
package com.zenrevel.hncpro.presentation.chat.adapter

import android.view.View
import com.zenrevel.hncpro.R

class SelfLocationStopSharingClickListener (val holder: ChatDataNewAdapter.SelfLocationViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.listener.onStopSharingLocation(holder.adapter.mArrayList!![holder.adapterPosition])
        holder.tvStopLocation.text = holder.adapter.mContext.resources.getString(R.string.live_location_ended)
        holder.tvStopLocation.isEnabled = false
    }

}
