// Stand-in for ExoPlayer 2.9's SimpleExoPlayer and ExoPlayerFactory, not served at 2.9. A plain
// stand-in for a media renderer: no decoding. prepare() goes BUFFERING, then READY once the
// duration is known (read with MediaMetadataRetriever for local files and content Uris, else
// C.TIME_UNSET); while READY and playWhenReady the position advances with the clock and the player
// goes ENDED at the duration (or starts over under a repeat mode); stop() goes IDLE.
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.CopyOnWriteArraySet

class DefaultRenderersFactory(internal val context: Context)

class DefaultLoadControl

object ExoPlayerFactory {
    /**
     * The track selector and load control are ignored here and only the context is used, unlike in
     * ExoPlayer, where they choose the tracks and govern buffering.
     */
    @JvmStatic
    @JvmOverloads
    @Suppress("UNUSED_PARAMETER")
    fun newSimpleInstance(
        renderersFactory: DefaultRenderersFactory,
        trackSelector: DefaultTrackSelector,
        loadControl: DefaultLoadControl = DefaultLoadControl()
    ) = SimpleExoPlayer(renderersFactory.context.applicationContext ?: renderersFactory.context)
}

class SimpleExoPlayer internal constructor(private val context: Context) : Player {
    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<Player.EventListener>()
    private val endTask = Runnable { reachEnd() }
    private var generation = 0
    private var released = false
    private var positionMs = 0L
    private var playingSince = -1L

    override var playbackState = Player.STATE_IDLE
        private set
    override var duration = C.TIME_UNSET
        private set
    override val currentPosition: Long
        get() = positionMs + if (playingSince < 0) 0 else SystemClock.uptimeMillis() - playingSince

    override var playWhenReady = false
        set(value) {
            if (field == value) return
            hold()
            field = value
            run()
            notifyState()
        }

    override var repeatMode = Player.REPEAT_MODE_OFF
        set(value) {
            if (field == value) return
            field = value
            listeners.forEach { it.onRepeatModeChanged(value) }
        }

    override fun addListener(listener: Player.EventListener) {
        if (!released) listeners += listener
    }

    override fun removeListener(listener: Player.EventListener) {
        listeners -= listener
    }

    @JvmOverloads
    fun prepare(mediaSource: MediaSource, resetPosition: Boolean = true, resetState: Boolean = true) {
        if (released) return
        hold()
        val token = ++generation
        if (resetPosition) positionMs = 0
        if (resetState) duration = C.TIME_UNSET
        setState(Player.STATE_BUFFERING)
        handler.post { if (token == generation) load(mediaSource) }
    }

    override fun stop() {
        if (released) return
        hold()
        generation++
        setState(Player.STATE_IDLE)
    }

    override fun release() {
        hold()
        generation++
        released = true
        listeners.clear()
        playbackState = Player.STATE_IDLE
    }

    /**
     * Only the duration is read here, whereas ExoPlayer extracts, decodes and renders the media.
     */
    private fun load(source: MediaSource) {
        val uri = (source as? ExtractorMediaSource)?.uri
        try {
            duration = uri?.let(::readDuration) ?: C.TIME_UNSET
        } catch (e: Exception) {
            (source as? ExtractorMediaSource)?.reportLoadError(e)
            setState(Player.STATE_IDLE)
            listeners.forEach { it.onPlayerError(ExoPlaybackException(e)) }
            return
        }
        listeners.forEach { it.onTimelineChanged(Timeline(duration), null, Player.TIMELINE_CHANGE_REASON_PREPARED) }
        setState(Player.STATE_READY)
    }

    /** Throws if a local file is missing; gives null where the length cannot be read. */
    private fun readDuration(uri: Uri): Long? {
        val retriever = MediaMetadataRetriever()
        try {
            when (uri.scheme) {
                null, "file" -> {
                    val file = File(uri.path ?: "")
                    if (!file.isFile) throw FileNotFoundException(file.path)
                    retriever.setDataSource(file.path)
                }
                "content", "android.resource" -> retriever.setDataSource(context, uri)
                else -> return null
            }
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } finally {
            retriever.release()
        }
    }

    private fun setState(state: Int) {
        if (playbackState == state) return
        playbackState = state
        run()
        notifyState()
    }

    private fun notifyState() = listeners.forEach { it.onPlayerStateChanged(playWhenReady, playbackState) }

    /** Freezes the position and cancels the pending end. */
    private fun hold() {
        positionMs = currentPosition
        playingSince = -1
        handler.removeCallbacks(endTask)
    }

    /** Lets the position advance while ready and playing, with the end scheduled at the duration. */
    private fun run() {
        hold()
        if (released || playbackState != Player.STATE_READY || !playWhenReady) return
        playingSince = SystemClock.uptimeMillis()
        if (duration != C.TIME_UNSET) handler.postDelayed(endTask, (duration - positionMs).coerceAtLeast(0))
    }

    private fun reachEnd() {
        hold()
        if (repeatMode != Player.REPEAT_MODE_OFF) {
            positionMs = 0
            run()
        } else {
            positionMs = duration
            setState(Player.STATE_ENDED)
        }
    }
}
