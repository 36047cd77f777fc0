/*
 * Bundles a token, a group id and a Chat list, and turns them into one JSON string with Gson.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestAddMembersToGroup(

        @SerializedName("token")
        var token: String? = "",

        @SerializedName("group_id")
        var group_id: String? = "",

        @SerializedName("users")
        var users: List<Chat>? = ArrayList()
) {
    /**
     * A default Gson leaves out any field that is null.
     */
    internal val socketRequest: String
        get() = Gson().toJson(this)
}
