/*
 * Carries a forward-message payload whose JSON keys come from the Gson annotations.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only sendTo and content may be null; the other fields default to empty strings.
 */
data class SocketRequestForwardMessage(
    @SerializedName("sendTo") var sendTo: MutableList<Recipient>? = arrayListOf(),
    @SerializedName("content") var content: String? = "",
    @SerializedName("thumbnail") var thumbnail: String = "",
    @SerializedName("caption") var caption: String = "",
    @SerializedName("type") var type: String = "",
)
