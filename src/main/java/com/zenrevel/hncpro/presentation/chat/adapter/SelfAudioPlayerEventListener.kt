/*
 * On each player state change, writes the holder's player duration as a time string into the row's
 * duration label, then stops and releases that player.
 */
package com.zenrevel.hncpro.presentation.chat.adapter

import android.support.v7.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.Util
import java.util.Formatter
import java.util.Locale

class SelfAudioPlayerEventListener (val holder: RecyclerView.ViewHolder) : Player.DefaultEventListener() {

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        val formatBuilder = StringBuilder()
        val formatter = Formatter(StringBuilder(), Locale.getDefault())
        // The holder must be a SelfAudioViewHolder or this cast throws; a missing player gives a
        // duration of 0.
        val stringForTime = Util.getStringForTime(formatBuilder, formatter, (holder as ChatDataNewAdapter.SelfAudioViewHolder).mSimpleExoPlayer?.duration?: 0L)
        holder.exo_duration.text = stringForTime

        holder.mSimpleExoPlayer?.stop()
        holder.mSimpleExoPlayer?.release()
    }
}
