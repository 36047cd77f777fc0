/*
 * Envelope extending SocketResponseBase that reads a SocketResponseMessageForChat from the JSON
 * key data.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseMessageForChatRS(@SerializedName("data") var socketResponseMessageForChat: SocketResponseMessageForChat? = null):SocketResponseBase()
