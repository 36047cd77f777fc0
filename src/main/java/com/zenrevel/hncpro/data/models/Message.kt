/*
 * Holds one chat message that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. Besides the raw fields, it works out where a message's media is
 * stored on the device. getContents and getThumbnails first look for a downloaded copy, at a path
 * built from the media type's directory and getUniqueId. If no complete copy is there, they fall
 * back to the remote content or thumbnail value. Every timestamp-based helper requires timestamp
 * to be non-null.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import android.text.TextUtils
import com.zenrevel.hncpro.presentation.utility.DownloadManager
import com.zenrevel.hncpro.presentation.utility.Helper
import com.zenrevel.hncpro.presentation.utility.Logger
import com.zenrevel.hncpro.presentation.utility.StringUtils
import com.zenrevel.hncpro.presentation.utility.getFormattedChatDateTime
import com.zenrevel.hncpro.presentation.utility.getFormattedChatTime
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.File
import kotlinx.android.parcel.Parcelize

@Parcelize
open class Message(
        @SerializedName("media_type")
        var media_type: String? = "",
        @SerializedName("type")
        var type: String? = "",
        @SerializedName("content")
        var content: String? = "",
        @SerializedName("id")
        var id: String? = "",
        @SerializedName("thumbnail")
        var thumbnail: String? = "",
        @SerializedName("caption")
        var caption: String? = "",
        @SerializedName("name")
        var name: String? = "",
        @SerializedName("rawMessage")
        var rawMessage: String? = "",
        @SerializedName("profile_pic")
        var profile_pic: String? = "",
        @SerializedName("key")
        var key: String? = "",
        @SerializedName("timestamp")
        var timestamp: Long? = 0,
        @SerializedName("isStatic")
        @Expose
        var isStatic: Boolean = false,
        @SerializedName("mine")
        @Expose
        var mine: Boolean = false,
        @SerializedName("selected")
        @Expose
        var selected: Boolean = false,
        @SerializedName("isOffline")
        @Expose
        var isOffline: Boolean = false,
        @SerializedName("created_at")
        var created_at: String? = "",
        @SerializedName("sender")
        var sender: MessageSender? = null,
        @SerializedName("receiver")
        var receiver: String? = "",
        @SerializedName("filename")
        var filename: String? = "",
        @SerializedName("live_location_expiry")
        var liveLocationExpiry: Long? = 0) : Parcelable {

    // Builds the number used to name downloaded media files, so both local-path lookups depend on
    // it staying the same. It throws if timestamp is null. Example: a timestamp 5000 ms past the
    // offset and an id whose hashCode is 7 give 5007; a null id adds 0.
    fun getUniqueId(): Int {
        // Offset the timestamp by a fixed epoch so it fits into an Int
        val timeRef = (timestamp!! - 1533718000000L).toInt()
        return timeRef + (id?.hashCode() ?: 0)
    }

    // Both time formatters delegate to Long extension functions and throw when timestamp is null.
    fun getFormattedTime(): String {
      return timestamp!!.getFormattedChatTime()
    }

    val formattedDateTime: String get() {
        return timestamp!!.getFormattedChatDateTime()
    }

    fun getContents(): String {
        // Prefers the downloaded file path or paths. If none is complete on disk, it uses the
        // remote content, or an empty string when content is null.
        return getLocalContentPath() ?: content ?: ""
    }

    fun getThumbnails(): String {
        // Same order for thumbnails: local file first, then the remote thumbnail, then an empty
        // string.
        return getLocalThumbnailPath() ?: thumbnail ?: ""
    }


    fun getFirstName(): String {
        // Splits on single spaces and keeps the first piece, so "Ana Maria" gives "Ana". An empty
        // name gives an empty string.
        return name?.split(" ")?.get(0) ?: ""
    }


    fun hasMedia(): Boolean {
        // Any media_type other than "text" counts as media, including album, video and unknown
        // values.
        return !StringUtils.equals(media_type, "text")
    }

    private fun getLocalContentPath(): String? {
        Logger.d("getLocalContentPath :: message : $this")
        // Text messages never resolve to a local file, and neither does a non-text message whose
        // content is null.
        if (content != null && !StringUtils.equals(media_type, "text")) {
            if (StringUtils.equals(media_type, "album")) {
                val localUrls: ArrayList<String> = ArrayList()
                // Album content is a semicolon-separated URL list. dropLastWhile removes trailing
                // empty entries, so a trailing ";" adds no slot.
                val urls = (content?:"").split(";").dropLastWhile { it.isEmpty() }
                val rootPath = Helper.getDirectoryPath(media_type ?: "")
                // Each album gets its own folder, named by getUniqueId, inside the album
                // directory.
                val contentRoot = rootPath + File.separator +
                        getUniqueId() + File.separator
                urls.forEachIndexed { index, url ->
                    val extension = Helper.getExtension(url)
                    // Files are numbered from 1 in list order, so the second URL maps to "2"
                    // followed by that URL's extension.
                    val localUrl = "$contentRoot${index + 1}$extension"
                    if (!Helper.isValidFile(localUrl)) {
                        // One missing file makes the whole album count as not downloaded, and the
                        // caller falls back to the remote list.
                        return null
                    }
                    localUrls.add(localUrl)
                }
                // Joined with ";" in the same order, matching the format of content.
                return TextUtils.join(";", localUrls)
            } else {
                val url = content ?: ""
                val extension = Helper.getExtension(url)
                // Single media files sit directly in the type's directory, named as the unique id
                // plus the extension.
                val localUrl = Helper.getDirectoryPath(media_type ?: "") + File.separator +
                        getUniqueId() + extension
                if (Helper.isValidFile(localUrl)) {
                    Logger.d("getLocalContentPath :: $localUrl")
                    return localUrl
                }
                return null
            }
        }
        return null
    }

    private fun getLocalThumbnailPath(): String? {
        Logger.d("getLocalThumbnailPath :: message : $this")
        if (thumbnail != null && !StringUtils.equals(media_type, "text")) {
            // Video thumbnails live under THUMB_DIRECTORY. It is appended straight to the
            // directory path, with no separator before it.
            if (StringUtils.equals(media_type, "video")) {
                val extension = Helper.getExtension(thumbnail ?: "")
                val localUrl = Helper.getDirectoryPath(media_type ?: "") +
                        DownloadManager.THUMB_DIRECTORY + File.separator +
                        getUniqueId() + extension
                if (Helper.isValidFile(localUrl)) {
                    Logger.d("getLocalThumbnailPath :: $localUrl")
                    return localUrl
                }
                return null
            }
            // For other media types, the downloaded content file itself serves as the thumbnail.
            return getLocalContentPath()
        }
        return null
    }
}
