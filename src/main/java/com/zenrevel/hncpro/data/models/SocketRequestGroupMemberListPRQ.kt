/*
 * Serializes id, page and keyword to JSON; page is sent as a string, not a number.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestGroupMemberListPRQ(
    @SerializedName("id") var id: String,
    @SerializedName("page") var page: String,
    @SerializedName("keyword") var keyword: String
) {
    val sendMessageJson: String
        get() = Gson().toJson(this)
}
