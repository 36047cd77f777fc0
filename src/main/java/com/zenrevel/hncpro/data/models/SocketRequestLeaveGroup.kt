/*
 * Serializes the group_id of a leave request to JSON.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestLeaveGroup(
    @SerializedName("group_id") var group_id: String? = ""
) {
    /**
     * A null group_id leaves the key out.
     */
    val sendMessageJson: String
        get() = Gson().toJson(this)
}
