/*
 * Outgoing chat message payload whose fields are all nullable and start as empty strings.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestSendMessage(
    @SerializedName("receiver")
    var receiver: String? = "",
    @SerializedName("content")
    var content: String? = "",
    @SerializedName("type")
    var type: String? = "",
    @SerializedName("chat_type")
    var chat_type: String? = "",
    @SerializedName("thumbnail")
    var thumbnail: String? = "",
    @SerializedName("limit")
    var limit: String? = "",
    @SerializedName("filename")
    var fileName : String? = ""
) {
    /**
     * Rebuilt with a new Gson on each read, so it reflects the current var values; Gson drops null
     * fields by default but keeps empty strings.
     */
    val sendMessageJson: String
        get() = Gson().toJson(this)
}
