// Stand-in for ExoPlayer 2.9's media sources (com.google.android.exoplayer2.source), not served at
// 2.9. A source here only names the media Uri and where it is read from; the stand-in
// SimpleExoPlayer reads what it needs (the duration) itself.
package com.google.android.exoplayer2.source

import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource
import java.io.IOException

interface MediaSource

class ExtractorMediaSource(
    val uri: Uri,
    val dataSourceFactory: DataSource.Factory,
    val extractorsFactory: ExtractorsFactory,
    private val eventHandler: Handler?,
    private val eventListener: EventListener?
) : MediaSource {

    interface EventListener {
        fun onLoadError(error: IOException)
    }

    internal fun reportLoadError(error: Exception) {
        val listener = eventListener ?: return
        val io = error as? IOException ?: IOException(error)
        eventHandler?.post { listener.onLoadError(io) } ?: listener.onLoadError(io)
    }

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri) = ExtractorMediaSource(uri, dataSourceFactory, DefaultExtractorsFactory(), null, null)
    }
}

/** The track groups of a source; this stand-in exposes none. */
class TrackGroupArray
