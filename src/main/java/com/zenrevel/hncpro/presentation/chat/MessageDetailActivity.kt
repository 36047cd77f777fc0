/*
 * Shows one chat message full screen, using the Message parcelable from the launch intent. The
 * message's type decides whether an image view or a video player is shown. For video, an ExoPlayer
 * is built once in init and toggles playWhenReady as the activity pauses and resumes. It is
 * released in onDestroy.
 */
package com.zenrevel.hncpro.presentation.chat

import android.net.Uri
import android.os.Bundle
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.utility.CacheDataSourceFactory
import com.zenrevel.hncpro.presentation.utility.loadImage
import com.zenrevel.hncpro.presentation.utility.visible
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity : BaseActivity() {

    // No view model backs this screen.
    override fun getBaseViewModel(): Nothing? {
        return null
    }

    private var message: Message? = null

    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        init()
    }

    private fun init() {
        setupToolbar(this.toolbar, getString(R.string.app_name), true)

        if (intent != null) {
            if (intent.extras != null) {
                // The message is stored under its class's simple name; if that key is missing,
                // message stays null.
                if (intent.extras!!.containsKey(Message::class.java.simpleName)) {
                    message = intent.extras!!.getParcelable(Message::class.java.simpleName)
                }
            }
        }

        // Types other than video and image, and a null message, leave both sections hidden.
        when (message?.type) {
            "video" -> {
                llVideo.visible()
                setupVideoPlayer()
            }
            "image" -> {
                llImage.visible()
                ivMessageImage.loadImage(message?.content ?: "")
            }
        }
    }

    private fun setupVideoPlayer() {
        player = ExoPlayerFactory.newSimpleInstance(
            DefaultRenderersFactory(this),
            DefaultTrackSelector(),
            DefaultLoadControl()
        )
        player?.repeatMode = Player.REPEAT_MODE_OFF
        playerView.player = player
        player?.addListener(object : Player.DefaultEventListener() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // Controls are hidden only once playback has really started, so they stay visible
                // while buffering or paused.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    // media actually playing
                    playerView.hideController()
                }
            }
        })
        // The content field is used as the media URI, with an empty string when it is absent.
        // Setting playWhenReady right after means playback starts as soon as the player is ready.
        player?.prepare(buildMediaSource(Uri.parse(message?.content ?: "")), false, false)
        player?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        // For image messages player is null, so this and onResume do nothing.
        player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        player?.playWhenReady = true
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // Media bytes are read through CacheDataSourceFactory, and the extractor source detects
        // the container format from the data itself.
        return ExtractorMediaSource.Factory(
            CacheDataSourceFactory(
                this
            )
        ).createMediaSource(
            uri
        )
    }

    override fun onDestroy() {
        // Frees the player's decoders and threads; the player must not be used after this.
        player?.release()
        super.onDestroy()
    }
}
