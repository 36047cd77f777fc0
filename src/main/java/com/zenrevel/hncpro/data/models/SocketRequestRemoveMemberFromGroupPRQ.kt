/*
 * Socket request naming a group and a member to remove from it, serialized with Gson.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestRemoveMemberFromGroupPRQ(
    @SerializedName("group_id")
    var group_id: String,
    @SerializedName("member_id")
    var member_id : String
) {
    fun getSendMessageJson(): String {
        // Uses the @SerializedName keys, giving {"group_id":…,"member_id":…}.
        return Gson().toJson(this)
    }

}
