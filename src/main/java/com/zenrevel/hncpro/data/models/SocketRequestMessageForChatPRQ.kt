/*
 * Gson-mapped socket request payload carrying a type, an id and a page, all as strings.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketRequestMessageForChatPRQ(
    @SerializedName("type")
    var type: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("page")
    var page : String
)
