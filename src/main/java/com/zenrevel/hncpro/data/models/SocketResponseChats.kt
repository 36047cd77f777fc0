/*
 * Inner data object of the chat list reply, where chats holds Chat entries.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseChats(

    @SerializedName("chats")
    var chatList: List<Chat>? = ArrayList()

)
