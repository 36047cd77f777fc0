/*
 * Socket reply to a group deletion, adding the deleted group's id.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseDeleteGroup(
    @SerializedName("group_id")
    var group_id: String? = ""
): SocketResponseBase()
