/*
 * Gson model for one chat page, holding the user block, its messages, whether a next page exists,
 * and two boolean flags.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseMessageForChat(
    @SerializedName("user") var userBlock: UserBlock,
    @SerializedName("messages") var messages: List<Message>? = mutableListOf(),
    @SerializedName("is_next") var isNext: Boolean? = false,
    @SerializedName("am_i_blocked") var am_i_blocked: Boolean? = false,
    @SerializedName("is_admin") var is_admin: Boolean? = false
)
