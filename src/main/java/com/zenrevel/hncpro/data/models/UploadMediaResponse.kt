/*
 * Holds one uploaded media item as Gson maps it from JSON, with each mutable property bound to its
 * key through @SerializedName.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor. As a result, keys absent
 * from the JSON keep the empty-string or 0L default, while an explicit JSON null still sets null.
 */
data class UploadMediaResponse(
    @SerializedName("content")
    var content: String? = "",

    @SerializedName("thumbnail")
    var thumbnail: String? = "",

    @SerializedName("sendTo")
    var sendTo: String? = "",

    @SerializedName("type")
    var type: String? = "",

    @SerializedName("caption")
    var caption: String? = "",

    @SerializedName("publicKey")
    var publicKey: String? = "",

    @SerializedName("id")
    var id: String? = "",

    @SerializedName("timeStamp")
    var timeStamp: Long? = 0L
)
