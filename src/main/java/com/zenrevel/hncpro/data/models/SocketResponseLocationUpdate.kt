/*
 * Gson model for a location update keyed by user, chat type and message id, with the location sent
 * as one string.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseLocationUpdate(
    @SerializedName("user_id") var user_id: String,
    @SerializedName("chat_type") var chat_type: String,
    @SerializedName("message_id") var message_id: String,
    @SerializedName("location") var location: String,
    @SerializedName("end") var end: Boolean? = false
)
