/*
 * Socket reply whose data object wraps the chat list in SocketResponseChats.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseChatList(

    @SerializedName("data")
    var chatData: SocketResponseChats? = null

) : SocketResponseBase()
