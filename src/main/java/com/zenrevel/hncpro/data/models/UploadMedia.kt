/*
 * Describes one uploaded media item as Gson maps it from the "file", "type" and "thumb" keys.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class UploadMedia(
    @SerializedName("file")
    var fileUrl: String? = "",
    @SerializedName("type")
    var type: String? = "",
    @SerializedName("thumb")
    var thumbnail: String? = ""
)
