/*
 * Gson-mapped status update holding a numeric status, a Long last-seen value and the user id.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketRequestStatusUpdate(
    @SerializedName("status")
    val status: Int,
    @SerializedName("last_seen")
    val last_seen: Long,
    @SerializedName("id")
    val userId: String
)
