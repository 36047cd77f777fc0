/*
 * Gson model for a socket reply whose "data" object holds a chat group.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseGroupDetail(
    @SerializedName("data") var chatGroup: ChatGroup? = null
) : SocketResponseBase()
