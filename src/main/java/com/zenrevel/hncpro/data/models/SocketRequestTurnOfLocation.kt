/*
 * Socket request pairing a message id with a location string, serialized with Gson.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestTurnOfLocation(
    @SerializedName("message_id")
    var message_id: String,
    @SerializedName("location")
    var location: String
) {
    fun getSendMessageJson(): String {
        // A new Gson is built on each call, so the output tracks the current var values.
        return Gson().toJson(this)
    }

}
