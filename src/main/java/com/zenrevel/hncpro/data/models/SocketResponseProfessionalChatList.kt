/*
 * Envelope extending SocketResponseBase whose data key holds a SocketResponseProfessionalChats
 * wrapper.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseProfessionalChatList(@SerializedName("data") var chatData: SocketResponseProfessionalChats? = null) : SocketResponseBase()
