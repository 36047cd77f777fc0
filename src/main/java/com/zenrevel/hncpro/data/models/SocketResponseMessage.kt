/*
 * Puts a Message under the JSON key data on top of SocketResponseBase, and the two setters change
 * that message in place.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SocketResponseMessage(@SerializedName("data") @Expose var data: Message? = null) :
    SocketResponseBase() {

    /**
     * If data is null, nothing is set.
     */
    fun updateChatType(chatType: String) {
        data?.type = chatType
    }

    fun setRawMessage(rawMessage: String) {
        data?.rawMessage = rawMessage
    }
}
