/*
 * Inner payload that reads the JSON chats array into a nullable list of Chat.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseProfessionalChats(@SerializedName("chats") var chatList: List<Chat>? = mutableListOf())
