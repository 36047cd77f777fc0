/*
 * On a tap, builds a new player for the audio row and records the row as the adapter's currently
 * playing position. It then hands the player, the row's view and the message content to the
 * adapter to prepare.
 */
package com.zenrevel.hncpro.presentation.chat.adapter

import android.view.View
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory

class SelfAudioViewHolderClickListener(val holder: ChatDataNewAdapter.SelfAudioViewHolder): View.OnClickListener{

    override fun onClick(v: View?) {
        holder.mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(holder.adapter.mContext), holder.adapter.trackSelector)
        holder.adapter.mCurrentlyPlayingPosition = holder.adapterPosition
        // The content becomes an empty string when the list or the item is null.
        holder.adapter.getMediaReadyPlay(holder.playerView, holder.mSimpleExoPlayer!!,  holder.adapter.mArrayList?.get(holder.adapterPosition)?.content ?: "")
    }
}
