/*
 * Shows a list of chat Message objects in a RecyclerView, one row per message, with a different
 * layout for each message type and for whether the current user sent it. getItemViewType maps a
 * message's type string and mine flag to one of fifteen view type ints. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it from the message at that
 * position. Audio rows each own an ExoPlayer built on the shared trackSelector, and
 * mCurrentlyPlayingPosition records the one row that is playing; the play click listeners, the
 * player event listeners, the detach callback and releasePlayer() all read or reset it. Taps on
 * image, video, document and location rows are passed to the OnChatMessageItemClickListener with
 * an event constant, while new messages go in at index 0 and older pages are appended through
 * setData.
 */
package com.zenrevel.hncpro.presentation.chat.adapter

import android.content.Context
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.presentation.chat.listener.OnChatMessageItemClickListener
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.Const
import com.zenrevel.hncpro.presentation.utility.getFormattedChatTime
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.loadImage
import com.zenrevel.hncpro.presentation.utility.loadImageClearMemory
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.visible
import com.zenrevel.hncpro.presentation.utility.Helper
import com.zenrevel.hncpro.presentation.utility.Logger
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * mArrayList may be null; getItemCount then reports 0, and the add, remove and update methods do
 * nothing because every access goes through a safe call.
 */
class ChatDataNewAdapter(
    val mContext: Context,
    val mArrayList: MutableList<Message>? = ArrayList(),
    val mIsGroup: Boolean,
    val listener: OnChatMessageItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built once from mContext and used only by onCreateViewHolder.
     */
    private var inflater: LayoutInflater =
        LayoutInflater.from(mContext)
    private val mWidth: Int = Helper.getDeviceWidthInPercentage(25)
    private val mWidthContent: Int = Helper.getDeviceWidthInPercentage(50)
    /**
     * Adapter position of the audio row that is playing, or -1 when none is. The play click
     * listeners set it, a second tap on the same row or a STATE_IDLE or STATE_ENDED event clears
     * it, and onViewDetachedFromWindow clears it when the playing row leaves the window.
     */
    var mCurrentlyPlayingPosition: Int = -1
    var selectedMessage: Message? = null

    /**
     * One selector is shared by every player this adapter creates, both in the audio holders' init
     * blocks and in renewPlayer. Being internal, it can be read anywhere in the module.
     */
    internal val trackSelector: DefaultTrackSelector
    private val mDataSourceFactory: DefaultDataSourceFactory

    /**
     * The adaptive selection factory reads bandwidth estimates from its own DefaultBandwidthMeter,
     * and trackSelector is built from that factory.
     */
    init {
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)

        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        mDataSourceFactory = DefaultDataSourceFactory(
            mContext,
            Util.getUserAgent(mContext, mContext.getString(R.string.app_name))
        )
    }

    /**
     * Each view type gets one layout. LOCATION and LIVE_LOCATION share the same layout and holder
     * class on each side, and onBindViewHolder tells them apart by item.type. The inflate calls
     * pass false for attachToRoot because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_SELF_TEXT) {
            val view = inflater.inflate(R.layout.cell_chat_own_item_text, parent, false)
            SelfTextViewHolder(view)
        } else if (viewType == TYPE_SELF_IMAGE) {
            val view = inflater.inflate(R.layout.cell_chat_own_item_image, parent, false)
            SelfImageViewHolder(view)
        } else if (viewType == TYPE_SELF_AUDIO) {
            val view = inflater.inflate(R.layout.cell_chat_own_item_audio, parent, false)
            SelfAudioViewHolder(view)
        } else if (viewType == TYPE_SELF_VIDEO) {
            val view = inflater.inflate(R.layout.cell_chat_own_item_video, parent, false)
            SelfVideoViewHolder(view)
        } else if (viewType == TYPE_SELF_LOCATION) {
            val view = inflater.inflate(R.layout.cell_chat_own_item_location, parent, false)
            SelfLocationViewHolder(view)
        } else if (viewType == TYPE_SELF_LIVE_LOCATION) {
            val view = inflater.inflate(R.layout.cell_chat_own_item_location, parent, false)
            SelfLocationViewHolder(view)
        } else if (viewType == TYPE_SELF_DOCUMENT) {
            val view = inflater.inflate(R.layout.cell_chat_own_item_document, parent, false)
            SelfDocumentViewHolder(view)
        } else if (viewType == TYPE_OPPONENTS_TEXT) {
            val view = inflater.inflate(R.layout.cell_chat_other_item_text, parent, false)
            OtherTextViewHolder(view)
        } else if (viewType == TYPE_OPPONENTS_IMAGE) {
            val view = inflater.inflate(R.layout.cell_chat_other_item_image, parent, false)
            OtherImageViewHolder(view)
        } else if (viewType == TYPE_OPPONENTS_AUDIO) {
            val view = inflater.inflate(R.layout.cell_chat_other_item_audio, parent, false)
            OtherAudioViewHolder(view)
        } else if (viewType == TYPE_OPPONENTS_VIDEO) {
            val view = inflater.inflate(R.layout.cell_chat_other_item_video, parent, false)
            OtherVideoViewHolder(view)
        } else if (viewType == TYPE_OPPONENTS_LOCATION) {
            val view = inflater.inflate(R.layout.cell_chat_other_item_location, parent, false)
            OtherLocationViewHolder(view)
        } else if (viewType == TYPE_OPPONENTS_LIVE_LOCATION) {
            val view = inflater.inflate(R.layout.cell_chat_other_item_location, parent, false)
            OtherLocationViewHolder(view)
        } else if (viewType == TYPE_OPPONENTS_DOCUMENT) {
            val view = inflater.inflate(R.layout.cell_chat_other_item_document, parent, false)
            OtherDocumentViewHolder(view)
        } else if (viewType == TYPE_STATUS) {
            val view = inflater.inflate(R.layout.cell_group_chat_status, parent, false)
            GroupStatusMessageViewHolder(view)
        } else {
            // getItemViewType only returns the fifteen companion constants, so this branch is
            // reached only if a constant is added or changed without a matching branch here.
            throw NullPointerException()
        }
    }

    /**
     * Text rows have no click listener; tapping one reports nothing to the listener.
     */
    inner class SelfTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessage: XTextView = itemView.findViewById(com.hncpro.android.R.id.tvMessage)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
    }

    /**
     * The click listener is created once per holder and reads the message at tap time through
     * adapterPosition, so it stays correct after rows shift.
     */
    inner class SelfImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivContentImage: AppCompatImageView = itemView.findViewById(R.id.ivContentImage)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)

        init {
            ivContentImage.setOnClickListener(SelfImageClickListener(this))
        }
    }

    /**
     * Each outgoing audio row owns one player. eventListener is created once and is added again to
     * every replacement player that renewPlayer builds.
     */
    inner class SelfAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val playerView: PlayerView = itemView.findViewById(R.id.player_view)
        var mSimpleExoPlayer: SimpleExoPlayer? = null
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val exo_play: AppCompatImageView = itemView.findViewById(R.id.exo_play)
        val exo_duration: AppCompatTextView = itemView.findViewById(R.id.exo_duration)
        val eventListener: Player.EventListener = SelfAudioEventListener(this)

        init {
            // Every audio holder builds its own player when it is created. That player is replaced
            // by a new one in onViewDetachedFromWindow and onViewRecycled, and bind code reaches it
            // through mSimpleExoPlayer.
            mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                DefaultRenderersFactory(mContext),
                trackSelector
            )
            // 100,000,000 ms is about 27.8 hours, so the player controls stay on screen for as
            // long as the row is in practice shown.
            playerView.setControllerShowTimeoutMs(100000000)

            exo_play.setOnClickListener(SelfAudioPlayClickListener(this))
        }
    }

    /**
     * Only the play icon is clickable; tapping the thumbnail does nothing.
     */
    inner class SelfVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivContentImage: AppCompatImageView = itemView.findViewById(R.id.ivContentImage)
        val ivPlayVideo: ImageView = itemView.findViewById(R.id.ivPlayVideo)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)

        init {
            ivPlayVideo.setOnClickListener(SelfVideoPlayClickListener(this))
        }
    }

    /**
     * Serves both plain and live location messages. The stop label gets a click listener here, but
     * the incoming location holder has none.
     */
    inner class SelfLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivContentImage: AppCompatImageView = itemView.findViewById(R.id.ivContentImage)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val tvStopLocation: XTextView = itemView.findViewById(R.id.tvStopLocation)

        init {
            ivContentImage.setOnClickListener(SelfLocationImageClickListener(this))
            tvStopLocation.setOnClickListener(SelfLocationStopClickListener(this))
        }
    }

    /**
     * Tapping the document icon reports DOCUMENT_OPEN; the file name text is not clickable.
     */
    inner class SelfDocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivContentImage: AppCompatImageView = itemView.findViewById(R.id.ivContentImage)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)
        val tvFileName: XTextView = itemView.findViewById(R.id.tvFileName)

        init {
            ivContentImage.setOnClickListener(SelfDocumentClickListener(this))
        }
    }

    /**
     * Same as the outgoing text row plus ivImage, which shows the sender's profile picture.
     */
    inner class OtherTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessage: XTextView = itemView.findViewById(com.hncpro.android.R.id.tvMessage)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val ivImage: AppCompatImageView = itemView.findViewById(com.hncpro.android.R.id.ivImage)
    }

    /**
     * Incoming image row; it adds the sender avatar in ivImage.
     */
    inner class OtherImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivContentImage: AppCompatImageView = itemView.findViewById(R.id.ivContentImage)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val ivImage: AppCompatImageView = itemView.findViewById(com.hncpro.android.R.id.ivImage)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)

        init {
            ivContentImage.setOnClickListener(OtherImageClickListener(this))
        }
    }

    /**
     * Incoming audio row; it adds the sender avatar but otherwise follows the same player
     * lifecycle as SelfAudioViewHolder.
     */
    inner class OtherAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val playerView: PlayerView = itemView.findViewById(R.id.player_view)
        var mSimpleExoPlayer: SimpleExoPlayer? = null
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val exo_play: AppCompatImageView = itemView.findViewById(R.id.exo_play)
        val exo_duration: AppCompatTextView = itemView.findViewById(R.id.exo_duration)
        val ivImage: AppCompatImageView = itemView.findViewById(com.hncpro.android.R.id.ivImage)
        val eventListener: Player.EventListener = OtherAudioEventListener(this)

        init {
            // Like the outgoing holder, it starts with its own player, and renewPlayer replaces
            // that player on detach and recycle.
            mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                DefaultRenderersFactory(mContext),
                trackSelector
            )
            playerView.setControllerShowTimeoutMs(100000000)

            exo_play.setOnClickListener(OtherAudioPlayClickListener(this))
        }
    }

    /**
     * Incoming video row; it adds the sender avatar.
     */
    inner class OtherVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivContentImage: AppCompatImageView = itemView.findViewById(R.id.ivContentImage)
        val ivPlayVideo: ImageView = itemView.findViewById(R.id.ivPlayVideo)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val ivImage: AppCompatImageView = itemView.findViewById(com.hncpro.android.R.id.ivImage)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)

        init {
            ivPlayVideo.setOnClickListener(OtherVideoPlayClickListener(this))
        }
    }

    /**
     * tvStopLocation only shows text on incoming rows, since no click listener is set on it here.
     */
    inner class OtherLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivContentImage: AppCompatImageView = itemView.findViewById(R.id.ivContentImage)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val ivImage: AppCompatImageView = itemView.findViewById(com.hncpro.android.R.id.ivImage)
        val tvStopLocation: XTextView = itemView.findViewById(R.id.tvStopLocation)

        init {
            ivContentImage.setOnClickListener(OtherLocationImageClickListener(this))
        }
    }

    /**
     * Incoming document row; it adds the sender avatar.
     */
    inner class OtherDocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: AppCompatImageView = itemView.findViewById(com.hncpro.android.R.id.ivImage)
        val ivContentImage: AppCompatImageView = itemView.findViewById(R.id.ivContentImage)
        val tvTime: XTextView = itemView.findViewById(R.id.tvTime)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)
        val tvFileName: XTextView = itemView.findViewById(R.id.tvFileName)

        init {
            ivContentImage.setOnClickListener(OtherDocumentClickListener(this))
        }
    }

    /**
     * Status rows show only a single title line with no time or avatar.
     */
    inner class GroupStatusMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: XTextView = itemView.findViewById(com.hncpro.android.R.id.tvTitle)
    }

    /**
     * Returns 0 when the list is null, so RecyclerView never binds or asks for view types in that
     * case.
     */
    override fun getItemCount(): Int {
        return mArrayList?.size ?: 0
    }

    /**
     * Each branch sets every view its row type uses, because holders are reused and would
     * otherwise keep the previous message's values.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = mArrayList?.get(position)
        message?.let { item ->
            when (holder) {
                is SelfTextViewHolder -> {
                    holder.tvMessage.text = item.content
                    holder.tvTime.text = item.formattedDateTime
                }
                is OtherTextViewHolder -> {
                    holder.tvMessage.text = item.content
                    holder.tvTime.text = item.formattedDateTime
                    // The sender and profile_pic are both nullable; an empty string is passed when
                    // either is missing, and loadImageRound decides what to show.
                    holder.ivImage.loadImageRound(item.sender?.profile_pic ?: "")
                }
                is SelfImageViewHolder -> {
                    holder.tvTime.text = item.formattedDateTime
                    // isStatic decides between the progress bar with loadImageClearMemory and no
                    // progress bar with plain loadImage. Both load item.content with the square
                    // placeholder.
                    if(item.isStatic) {
                        holder.progress.visible()
                        holder.ivContentImage.loadImageClearMemory(item.content ?: "", R.drawable.ic_placeholder_square)
                    } else {
                        holder.progress.gone()
                        holder.ivContentImage.loadImage(item.content ?: "", R.drawable.ic_placeholder_square)
                    }
                }
                is OtherImageViewHolder -> {
                    holder.tvTime.text = item.formattedDateTime
                    holder.ivImage.loadImageRound(item.sender?.profile_pic ?: "")
                    if(item.isStatic) {
                        holder.progress.visible()
                        holder.ivContentImage.loadImageClearMemory(item.content ?: "", R.drawable.ic_placeholder_square)
                    } else {
                        holder.progress.gone()
                        holder.ivContentImage.loadImage(item.content ?: "", R.drawable.ic_placeholder_square)
                    }
                }
                is SelfAudioViewHolder -> {
                    // Binding first stops whatever the reused player was doing, then prepares the
                    // new URL with playWhenReady false, so rows never start playing on bind. The
                    // !! holds because init and renewPlayer always assign mSimpleExoPlayer. This
                    // stop is also how notifyItemChanged on a playing row silences it.
                    releasePlayer(holder.mSimpleExoPlayer)
                    getMediaReady(holder.playerView, holder.mSimpleExoPlayer!!, item.content ?: "")
                    holder.tvTime.text = item.formattedDateTime
                    holder.mSimpleExoPlayer?.addListener(holder.eventListener)
                }
                is OtherAudioViewHolder -> {
                    // Same bind sequence as the outgoing audio row: stop, prepare paused, set the
                    // time, then attach the event listener.
                    releasePlayer(holder.mSimpleExoPlayer)
                    getMediaReady(holder.playerView, holder.mSimpleExoPlayer!!, item.content ?: "")
                    holder.tvTime.text = item.formattedDateTime
                    holder.ivImage.loadImageRound(item.sender?.profile_pic ?: "")
                    holder.mSimpleExoPlayer?.addListener(holder.eventListener)
                }
                is SelfVideoViewHolder -> {
                    holder.tvTime.text = item.formattedDateTime
                    if(item.isStatic) {
                        holder.progress.visible()
                        // For a static outgoing video, content is read as a local file path and a
                        // MICRO_KIND frame is pulled from it. That Bitmap goes to the Bitmap form
                        // of loadImageClearMemory.
                        val bitmap = ThumbnailUtils.createVideoThumbnail(item.content ?: "", MediaStore.Images.Thumbnails.MICRO_KIND)
                        holder.ivContentImage.loadImageClearMemory(bitmap, R.drawable.ic_placeholder_video)
                    } else {
                        holder.progress.gone()
                        holder.ivContentImage.loadImage(item.thumbnail ?: "", R.drawable.ic_placeholder_video)
                    }
                }
                is OtherVideoViewHolder -> {
                    // A static incoming video passes the content string itself to
                    // loadImageClearMemory. Non-static videos on both sides load item.thumbnail
                    // instead.
                    holder.tvTime.text = item.formattedDateTime
                    holder.ivImage.loadImageRound(item.sender?.profile_pic ?: "")
                    if(item.isStatic) {
                        holder.progress.visible()
                        holder.ivContentImage.loadImageClearMemory(item.content ?: "", R.drawable.ic_placeholder_video)
                    } else {
                        holder.progress.gone()
                        holder.ivContentImage.loadImage(item.thumbnail ?: "", R.drawable.ic_placeholder_video)
                    }
                }
                is SelfDocumentViewHolder -> {
                    // Documents always show the generic document drawable, whatever the file type.
                    holder.ivContentImage.loadImage(R.drawable.ic_placeholder_doc)
                    holder.tvTime.text = item.formattedDateTime
                    // Only the text after the last "_" is shown. For example, "1699_report.pdf"
                    // shows "report.pdf", and "a_b_c.pdf" shows "c.pdf". A filename with no "_"
                    // is shown whole.
                    if(item.filename.isNullOrEmpty().not()) {
                        if(item.filename?.contains("_") == true) {
                            val list: List<String>? = item.filename?.split("_")
                            list?.let {
                                holder.tvFileName.text = list.last() // Last index contains the original file name
                            }
                        } else holder.tvFileName.text = item.filename
                    }
                    // Static documents keep the progress bar visible; others hide it.
                    if(item.isStatic) {
                        holder.progress.visible()
                    } else {
                        holder.progress.gone()
                    }
                }
                is OtherDocumentViewHolder -> {
                    holder.ivContentImage.loadImage(R.drawable.ic_placeholder_doc)
                    holder.tvTime.text = item.formattedDateTime
                    holder.ivImage.loadImageRound(item.sender?.profile_pic ?: "")
                    // Same last-underscore rule for the displayed name as the outgoing document
                    // row above. For example, "42_notes_v2.txt" shows "v2.txt".
                    if(item.filename.isNullOrEmpty().not()) {
                        if(item.filename?.contains("_") == true) {
                            val list: List<String>? = item.filename?.split("_")
                            list?.let {
                                holder.tvFileName.text = list.last() // Last index contains the original file name
                            }
                        } else holder.tvFileName.text = item.filename
                    }
                    if(item.isStatic) {
                        holder.progress.visible()
                    } else {
                        holder.progress.gone()
                    }
                }
                is SelfLocationViewHolder -> {
                    holder.tvTime.text = item.formattedDateTime
                    // For live locations the label text depends on both conditions. If thumbnail
                    // is empty or timestamp is not above 0, the label is shown but its text is
                    // left from the last bind.
                    when (item.type) {
                        "live_location" -> {
                            holder.tvStopLocation.visible()
                            if (item.thumbnail.isNullOrEmpty().not() && item.timestamp!! > 0) {
                                // A null expiry counts as 0, so it always reads as ended. With
                                // expiry = now + 60000 the label offers to stop sharing; with
                                // expiry = now - 1 it shows the ended text.
                                if ((item.liveLocationExpiry ?: 0L) > System.currentTimeMillis()) {
                                    holder.tvStopLocation.visible()
                                    holder.tvStopLocation.text = mContext.getString(R.string.stop_sharing)
                                } else {
                                    holder.tvStopLocation.text = mContext.getString(R.string.live_location_ended)
                                }
                            }
                        }
                        else -> {
                            // Not a live location - hide the stop sharing option
                            holder.tvStopLocation.gone()
                        }
                    }
                    // The preview is always the static maps drawable; thumbnail only gates the
                    // label logic above.
                    holder.ivContentImage.loadImage(R.drawable.maps_static)
                }
                is OtherLocationViewHolder -> {
                    holder.tvTime.text = item.formattedDateTime
                    holder.ivImage.loadImageRound(item.sender?.profile_pic ?: "")
                    when (item.type) {
                        "live_location" -> {
                            holder.tvStopLocation.visible()
                            if (item.thumbnail.isNullOrEmpty().not() && item.timestamp!! > 0) {
                                // Incoming live locations cannot be stopped from this row, so
                                // while active the label shows the end-on text followed by the
                                // expiry formatted with getFormattedChatTime.
                                if ((item.liveLocationExpiry ?: 0L) > System.currentTimeMillis()) {
                                    holder.tvStopLocation.visible()
                                    holder.tvStopLocation.text = String.format(
                                        mContext.resources.getString(R.string.live_location_endOn) + " %s",
                                        item.liveLocationExpiry?.getFormattedChatTime()
                                    )
                                } else {
                                    holder.tvStopLocation.text = mContext.getString(R.string.live_location_ended)
                                }
                            }
                        }
                        else -> {
                            // Not a live location - hide the stop sharing option
                            holder.tvStopLocation.gone()
                        }
                    }
                    holder.ivContentImage.loadImage(R.drawable.maps_static)
                }
                is GroupStatusMessageViewHolder -> {
                    // Status rows show only the content string.
                    holder.tvTitle.text = item.content
                }
            }
        }
    }

    /**
     * "status" is checked before mine, so status rows use one view type whoever sent them. Any
     * unrecognised type falls back to a text row. For example, type "sticker" with mine = true
     * gives TYPE_SELF_TEXT (0), and the row shows the raw content.
     */
    override fun getItemViewType(position: Int): Int {
        val message = mArrayList?.get(position) as Message
        if (message.type == "status") {
            return TYPE_STATUS
        }
        val isMine = message.mine
        return when (message.type) {
            "text" -> {
                if (isMine) TYPE_SELF_TEXT else TYPE_OPPONENTS_TEXT
            }
            "image" -> {
                if (isMine) TYPE_SELF_IMAGE else TYPE_OPPONENTS_IMAGE
            }
            "audio" -> {
                if (isMine) TYPE_SELF_AUDIO else TYPE_OPPONENTS_AUDIO
            }
            "video" -> {
                if (isMine) TYPE_SELF_VIDEO else TYPE_OPPONENTS_VIDEO
            }
            "document" -> {
                if (isMine) TYPE_SELF_DOCUMENT else TYPE_OPPONENTS_DOCUMENT
            }
            "live_location" -> {
                if (isMine) TYPE_SELF_LIVE_LOCATION else TYPE_OPPONENTS_LIVE_LOCATION
            }
            "location" -> {
                if (isMine) TYPE_SELF_LOCATION else TYPE_OPPONENTS_LOCATION
            }
            else -> {
                if (isMine) TYPE_SELF_TEXT else TYPE_OPPONENTS_TEXT
            }
        }
    }

    /**
     * Before inserting, any row with the same non-empty filename is removed, so an outgoing media
     * message replaces the earlier row for that file. For example, with [A(file "x"), B], adding
     * M(file "x") removes A at 0 and then inserts M at 0, giving [M, B].
     */
    fun addNewOutGoingMessage(message: Message) {
        removeLastStaticMessage(message)
        mArrayList?.add(0, message)
        notifyItemInserted(0)
    }

    /**
     * Incoming messages are inserted at index 0 with no duplicate check, so index 0 always holds
     * the newest message.
     */
    fun addNewIncomingMessage(message: Message) {
        mArrayList?.add(0, message)
        notifyItemInserted(0)
    }

    /**
     * Matches by filename alone and ignores isStatic. It does nothing when the list is null or
     * empty, when message is null (the default), or when the filename is null or empty. find
     * returns the first match, which is the match nearest index 0.
     */
    fun removeLastStaticMessage(message: Message?=null) {
        if((mArrayList.isNullOrEmpty().not()) && (message != null)) {
            if((message.filename.isNullOrEmpty().not())) {
                val itemFound = mArrayList?.find { it.filename == message.filename }
                itemFound?.let {
                    val index = mArrayList?.indexOf(itemFound)
                    Logger.d("Message removed : $index")
                    // The list is changed before notifyItemRemoved, and RecyclerView needs that
                    // order to keep positions consistent.
                    mArrayList?.removeAt(index!!)
                    notifyItemRemoved(index!!)
                } ?: Logger.d("Message not found : ")
            }
        }
    }

    /**
     * Appends after the existing rows, away from index 0, which fits loading older pages. For
     * example, with 20 rows and 10 new ones, notifyItemRangeInserted(20, 10). An empty list
     * notifies a range of size 0.
     */
    fun setData(list: List<Message>) {
        val positionStart = mArrayList?.size ?: 0
        mArrayList?.addAll(list)
        notifyItemRangeInserted(positionStart, list.size)
    }

    /**
     * Only stops the player, so it can be prepared again right away; release() is left to
     * renewPlayer. Any exception from stop is printed and swallowed.
     */
    private fun releasePlayer(player: SimpleExoPlayer?) {
        player?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stops playback by asking for a rebind of the playing row, whose onBindViewHolder stops and
     * re-prepares its player. mCurrentlyPlayingPosition is not reset here; the stop moves the
     * player to STATE_IDLE, and the event listener resets it from that.
     */
    fun releasePlayer() {
        if (-1 != mCurrentlyPlayingPosition)
            notifyItemChanged(mCurrentlyPlayingPosition)
    }

    /**
     * Prepares the player paused and attaches it to the view; used on every bind of an audio row.
     */
    private fun getMediaReady(
        playerView: PlayerView,
        exoPlayer: SimpleExoPlayer,
        url: String
    ) {
        val uri = Uri.parse(url)
        val mediaSource = buildMediaSource(uri)
        exoPlayer.playWhenReady = false
        exoPlayer.prepare(mediaSource)
        playerView.player = exoPlayer
    }

    /**
     * Like getMediaReady, but playWhenReady is set to true after prepare, so playback starts as
     * soon as the player has buffered enough.
     */
    internal fun getMediaReadyPlay(
        playerView: PlayerView,
        exoPlayer: SimpleExoPlayer,
        url: String
    ) {
        val uri = Uri.parse(url)
        val mediaSource = buildMediaSource(uri)
        exoPlayer.prepare(mediaSource)
        playerView.player = exoPlayer
        exoPlayer.playWhenReady = true
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        Logger.d("Audio Uri : " + uri)
        return if (uri.toString().contains(mContext.packageName)) {
            ExtractorMediaSource(
                uri,
                DefaultDataSourceFactory(mContext, "ua"),
                DefaultExtractorsFactory(),
                null,
                null
            )
        } else {
            ExtractorMediaSource(
                uri,
                DefaultHttpDataSourceFactory("ua"),
                DefaultExtractorsFactory(),
                null,
                null
            )
        }
    }

    /**
     * The player is renewed before the position check. If the holder has no position (-1) and
     * nothing is playing, -1 == -1 and the assignment leaves the value at -1, which changes
     * nothing.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        renewPlayer(holder)
        if (this@ChatDataNewAdapter.mCurrentlyPlayingPosition == holder.adapterPosition) {
            this@ChatDataNewAdapter.mCurrentlyPlayingPosition = -1
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * A holder that scrolls off is usually detached and then recycled, so its player can be
     * replaced twice; each replacement releases the one before.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        renewPlayer(holder)
        super.onViewRecycled(holder)
    }

    /**
     * Releases an audio holder's player and gives the holder a new one with its event listener, so
     * that a tap after the holder is attached or bound again still plays.
     */
    private fun renewPlayer(holder: RecyclerView.ViewHolder) {
        if (holder is SelfAudioViewHolder) {
            // release() frees the old player for good, so a new one is needed. Listeners do not
            // carry over, so eventListener is added to the new instance.
            holder.mSimpleExoPlayer?.release()
            holder.mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(mContext), trackSelector)
            holder.mSimpleExoPlayer?.addListener(holder.eventListener)
        }
        if (holder is OtherAudioViewHolder) {
            holder.mSimpleExoPlayer?.release()
            holder.mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(mContext), trackSelector)
            holder.mSimpleExoPlayer?.addListener(holder.eventListener)
        }
    }

    /**
     * adapterPosition is -1 while the holder is not bound to a position, and getOrNull(-1) returns
     * null, so such taps are dropped. Static images report IMAGE_TAPPED; all others report
     * IMAGE_OPEN.
     */
    private inner class SelfImageClickListener(private val viewHolder: SelfImageViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let {
                    when {
                        it.isStatic -> listener.onMessageItemClicked(it, Const.EventListener.IMAGE_TAPPED)
                        else -> listener.onMessageItemClicked(it, Const.EventListener.IMAGE_OPEN)
                    }
                }
            }
        }
    }

    /**
     * Same rule as the outgoing image click: IMAGE_TAPPED for static messages, IMAGE_OPEN
     * otherwise.
     */
    private inner class OtherImageClickListener(private val viewHolder: OtherImageViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let {
                    when {
                        it.isStatic -> listener.onMessageItemClicked(it, Const.EventListener.IMAGE_TAPPED)
                        else -> listener.onMessageItemClicked(it, Const.EventListener.IMAGE_OPEN)
                    }
                }
            }
        }
    }

    /**
     * Reports VIDEO_PLAY whether or not the message is static; the listener has to check isStatic
     * itself if it cares.
     */
    private inner class SelfVideoPlayClickListener(private val viewHolder: SelfVideoViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let {
                    listener.onMessageItemClicked(it, Const.EventListener.VIDEO_PLAY)
                }
            }
        }
    }

    /**
     * Incoming video taps report VIDEO_PLAY on the same terms as outgoing ones.
     */
    private inner class OtherVideoPlayClickListener(private val viewHolder: OtherVideoViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let {
                    listener.onMessageItemClicked(it, Const.EventListener.VIDEO_PLAY)
                }
            }
        }
    }

    /**
     * Reports DOCUMENT_OPEN with the message at the tapped position.
     */
    private inner class SelfDocumentClickListener(private val viewHolder: SelfDocumentViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let { holder ->
                mArrayList?.getOrNull(holder.adapterPosition)?.let {
                    listener.onMessageItemClicked(it, Const.EventListener.DOCUMENT_OPEN)
                }
            }
        }
    }

    /**
     * Reports DOCUMENT_OPEN for incoming documents.
     */
    private inner class OtherDocumentClickListener(private val viewHolder: OtherDocumentViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let {
                mArrayList?.getOrNull(it.adapterPosition)?.let {
                    listener.onMessageItemClicked(it, Const.EventListener.DOCUMENT_OPEN)
                }
            }
        }
    }

    /**
     * Reports LOCATION_OPEN for both plain and live location rows.
     */
    private inner class SelfLocationImageClickListener(private val viewHolder: SelfLocationViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let {
                    listener.onMessageItemClicked(it, Const.EventListener.LOCATION_OPEN)
                }
            }
        }
    }

    /**
     * Reports LOCATION_OPEN for incoming location rows.
     */
    private inner class OtherLocationImageClickListener(private val viewHolder: OtherLocationViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let {
                    listener.onMessageItemClicked(it, Const.EventListener.LOCATION_OPEN)
                }
            }
        }
    }

    /**
     * Sends LOCATION_STOP_SHARING whatever the label shows, including after the live location has
     * ended.
     */
    private inner class SelfLocationStopClickListener(private val viewHolder: SelfLocationViewHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let {
                    listener.onMessageItemClicked(it, Const.EventListener.LOCATION_STOP_SHARING)
                }
            }
        }
    }

    /**
     * Toggles playback so that at most one audio row plays. headPosition holds the row that was
     * playing before the tap, and notifyItemChanged(headPosition) rebinds that row, which stops
     * its player.
     */
    private inner class SelfAudioPlayClickListener(private val viewHolder: SelfAudioViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            val headPosition: Int
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let {  message ->
                    headPosition = mCurrentlyPlayingPosition
                    with(viewHolder) {
                        when {
                            // Tapping the playing row stops it and clears the position. The rebind
                            // of headPosition here is this same row.
                            mCurrentlyPlayingPosition == viewHolder.adapterPosition -> {
                                exo_play.setImageResource(R.drawable.ic_play)
                                mSimpleExoPlayer?.stop()
                                mCurrentlyPlayingPosition = -1
                                notifyItemChanged(headPosition)
                            } mCurrentlyPlayingPosition == -1 -> {
                                mCurrentlyPlayingPosition = viewHolder.adapterPosition
                                exo_play.setImageResource(R.drawable.ic_stop)
                                getMediaReadyPlay(
                                    playerView,
                                    mSimpleExoPlayer!!,
                                    message.content ?: ""
                                )
                                notifyItemChanged(headPosition)
                            } else -> {
                                mCurrentlyPlayingPosition = viewHolder.adapterPosition
                                exo_play.setImageResource(R.drawable.ic_stop)
                                getMediaReadyPlay(
                                    playerView,
                                    mSimpleExoPlayer!!,
                                    message.content ?: ""
                                )
                                notifyItemChanged(headPosition)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same three-way toggle as the outgoing audio click, working on this holder's own player and
     * play icon.
     */
    private inner class OtherAudioPlayClickListener(private val viewHolder: OtherAudioViewHolder?) : View.OnClickListener {
        override fun onClick(view: View) {
            val headPosition: Int
            viewHolder?.let {
                mArrayList?.getOrNull(viewHolder.adapterPosition)?.let { message ->
                    headPosition = mCurrentlyPlayingPosition
                    with(viewHolder) {
                        when {
                            // A second tap on the playing row stops it and sets the position back
                            // to -1.
                            mCurrentlyPlayingPosition == viewHolder.adapterPosition -> {
                                exo_play.setImageResource(R.drawable.ic_play)
                                mSimpleExoPlayer?.stop()
                                mCurrentlyPlayingPosition = -1
                                notifyItemChanged(headPosition)
                            } mCurrentlyPlayingPosition == -1 -> {
                                mCurrentlyPlayingPosition = viewHolder.adapterPosition
                                exo_play.setImageResource(R.drawable.ic_stop)
                                getMediaReadyPlay(
                                    playerView,
                                    mSimpleExoPlayer!!,
                                    message.content ?: ""
                                )
                                notifyItemChanged(headPosition)
                            } else -> {
                                mCurrentlyPlayingPosition = viewHolder.adapterPosition
                                exo_play.setImageResource(R.drawable.ic_stop)
                                getMediaReadyPlay(
                                    playerView,
                                    mSimpleExoPlayer!!,
                                    message.content ?: ""
                                )
                                notifyItemChanged(headPosition)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * STATE_IDLE and STATE_ENDED both reset the button to play, copy tvTime into the duration
     * label, stop the player and clear the playing position when it is this row's. Other states
     * are ignored.
     */
    private inner class SelfAudioEventListener(private val viewHolder: SelfAudioViewHolder?) : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            viewHolder?.let {
                with(mArrayList?.getOrNull(viewHolder.adapterPosition)) {
                    when {
                        playbackState == Player.STATE_IDLE -> {
                            viewHolder.exo_play.setImageResource(R.drawable.ic_play)
                            // Putting tvTime's text back into exo_duration replaces the player's
                            // duration readout once playback stops.
                            viewHolder.exo_duration.text = viewHolder.tvTime.text
                            viewHolder.mSimpleExoPlayer?.stop()
                            // The position check keeps a stop on this row from clearing the
                            // playing position after the user has moved playback to another row.
                            if (mCurrentlyPlayingPosition == viewHolder.adapterPosition) mCurrentlyPlayingPosition = -1
                        } playbackState == Player.STATE_ENDED -> {
                            viewHolder.exo_play.setImageResource(R.drawable.ic_play)
                            viewHolder.exo_duration.text = viewHolder.tvTime.text
                            viewHolder.mSimpleExoPlayer?.stop()
                            if (mCurrentlyPlayingPosition == viewHolder.adapterPosition) mCurrentlyPlayingPosition = -1
                        }
                    }
                }
            }
        }

        /**
         * Only state changes are handled; this and the other callbacks below are empty.
         */
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onPlayerError(error: ExoPlaybackException?) {
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
        }
    }

    /**
     * Same handling as the outgoing audio listener: STATE_IDLE and STATE_ENDED reset the play icon
     * and the label, stop the player, and free the playing position if it belongs to this row.
     */
    private inner class OtherAudioEventListener(private val viewHolder: OtherAudioViewHolder?) : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            viewHolder?.let {
                with(mArrayList?.getOrNull(viewHolder.adapterPosition)) {
                    when {
                        playbackState == Player.STATE_IDLE -> {
                            viewHolder.exo_play.setImageResource(R.drawable.ic_play)
                            viewHolder.exo_duration.text = viewHolder.tvTime.text
                            viewHolder.mSimpleExoPlayer?.stop()
                            if (mCurrentlyPlayingPosition == viewHolder.adapterPosition) mCurrentlyPlayingPosition = -1
                        } playbackState == Player.STATE_ENDED -> {
                            viewHolder.exo_play.setImageResource(R.drawable.ic_play)
                            viewHolder.exo_duration.text = viewHolder.tvTime.text
                            viewHolder.mSimpleExoPlayer?.stop()
                            // Cleared only when this row holds the position, as in the outgoing
                            // listener.
                            if (mCurrentlyPlayingPosition == viewHolder.adapterPosition) mCurrentlyPlayingPosition = -1
                        }
                    }
                }
            }
        }

        override fun onTimelineChanged(
            timeline: Timeline,
            manifest: Any?,
            reason: Int
        ) {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onPlayerError(error: ExoPlaybackException?) {
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
        }
    }

    /**
     * Marks a live location as ended by setting its expiry to now. The next bind compares expiry >
     * now, which is false, so the ended text is shown. An id with no match does nothing.
     */
    fun updateLiveLocationEnded(messageId: String) {
        mArrayList?.find { it.id == messageId }?.let { item ->
            val index = mArrayList.indexOf(item)
            item.liveLocationExpiry = System.currentTimeMillis()
            // The item is changed in place; set puts back the same object, and notifyItemChanged
            // triggers the rebind.
            mArrayList.set(index, item)
            notifyItemChanged(index)
        }
    }

    /**
     * View type ids 0 to 14, each distinct. getItemViewType and onCreateViewHolder must agree on
     * them, and onCreateViewHolder throws for any other value.
     */
    companion object {
        private const val TYPE_SELF_TEXT = 0
        private var TYPE_SELF_IMAGE = 1
        private var TYPE_SELF_AUDIO = 2
        private var TYPE_SELF_VIDEO = 3
        private var TYPE_SELF_LOCATION = 4
        private var TYPE_SELF_LIVE_LOCATION = 5
        private var TYPE_SELF_DOCUMENT = 6
        private var TYPE_OPPONENTS_TEXT = 7
        private var TYPE_OPPONENTS_IMAGE = 8
        private var TYPE_OPPONENTS_AUDIO = 9
        private var TYPE_OPPONENTS_VIDEO = 10
        private var TYPE_OPPONENTS_LOCATION = 11
        private var TYPE_OPPONENTS_LIVE_LOCATION = 12
        private var TYPE_OPPONENTS_DOCUMENT = 13
        private var TYPE_STATUS = 14

        private const val TAG = "ChatAdapter"
    }
}

/**
 * The adapter that bound a holder, for the standalone click and player listeners in this package.
 */
internal val RecyclerView.ViewHolder.adapter: ChatDataNewAdapter
    get() = (itemView.parent as RecyclerView).adapter as ChatDataNewAdapter
