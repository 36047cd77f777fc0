// Stand-in for ExoPlayer 2.9's Player API (com.google.android.exoplayer2), not served at 2.9 (the
// served versions lack ExoPlayerFactory, ExtractorMediaSource and the 2.9 listener defaults).
// Part of a plain stand-in for a media renderer: player state and listeners, no decoding.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

object C {
    /** An unknown time or duration. */
    const val TIME_UNSET = Long.MIN_VALUE + 1
}

interface Player {
    var playWhenReady: Boolean
    var repeatMode: Int
    val playbackState: Int
    /** The media's duration in ms, or C.TIME_UNSET while unknown. */
    val duration: Long
    val currentPosition: Long

    fun addListener(listener: EventListener)
    fun removeListener(listener: EventListener)
    fun stop()
    fun release()

    interface EventListener {
        fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
        fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
        fun onLoadingChanged(isLoading: Boolean) {}
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        fun onRepeatModeChanged(repeatMode: Int) {}
        fun onPlayerError(error: ExoPlaybackException?) {}
    }

    abstract class DefaultEventListener : EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
        const val REPEAT_MODE_OFF = 0
        const val REPEAT_MODE_ONE = 1
        const val REPEAT_MODE_ALL = 2
        const val TIMELINE_CHANGE_REASON_PREPARED = 0
    }
}

/** The prepared media: one item of the given duration (C.TIME_UNSET if unknown). */
class Timeline internal constructor(val durationMs: Long)

class ExoPlaybackException internal constructor(cause: Throwable) : Exception(cause)
