/*
 * Gson fills these nullable fields from a socket payload's group_id and member_id keys; both
 * default to empty strings.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseRemovedFromGroup(
    @SerializedName("group_id")
    var group_id: String? = "",

    @SerializedName("member_id")
    var member_id: String? = "",
)
