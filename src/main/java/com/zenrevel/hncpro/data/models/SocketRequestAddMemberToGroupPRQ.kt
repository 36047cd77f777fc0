/*
 * Pairs an id with a list of member ids and renders both as JSON.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestAddMemberToGroupPRQ(
    @SerializedName("id")
    var id: String,
    @SerializedName("members")
    var members: List<String>
) {

    /**
     * Rebuilt on every read, with keys taken from the SerializedName values.
     */
    val sendMessageJson: String
        get() = Gson().toJson(this)
}
