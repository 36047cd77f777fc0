/*
 * Socket payload holding just the id of a deleted group.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseGroupDeleted(
    @SerializedName("group_id")
    var group_id: String? = ""
)
