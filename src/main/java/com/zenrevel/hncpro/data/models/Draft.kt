/*
 * Pairs a chat id with its text content.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

 data class Draft(
     @SerializedName("chatId") var chatId : String? = "",
     @SerializedName("content") var content : String? = ""
 )
