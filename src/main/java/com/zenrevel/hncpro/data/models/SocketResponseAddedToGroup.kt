/*
 * Gson model of a socket payload describing a group chat the user has been added to.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseAddedToGroup(

    @SerializedName("id")
    var id: String? = "",

    @SerializedName("last_message")
    var lastMessage: String? = "",

    @SerializedName("last_message_at")
    var lastMessageAt: Long? = 0L,

    @SerializedName("name")
    var name: String? = "",

    @SerializedName("profile")
    var profile: String? = "",

    @SerializedName("type")
    var type: String? = ""
)
