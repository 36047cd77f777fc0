/*
 * Gson model for the "chats" array, and an absent key keeps the empty-list default.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class ChatRS(
    @SerializedName("chats")
    var chats: List<Chat>? = arrayListOf()
) : BaseResponse()
