/*
 * Serializes one group_id field into a JSON request string.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestGroupDetailPRQ(
    @SerializedName("group_id") var group_id: String
) {
    /**
     * Recomputed on every read.
     */
    val sendMessageJson: String
        get() = Gson().toJson(this)
}
