/*
 * Same shape as ChatRS: a nullable chat list read from the "chats" key.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class ChatsResponse(

    @SerializedName("chats")
    var chats: List<Chat>? = arrayListOf()

):BaseResponse()
