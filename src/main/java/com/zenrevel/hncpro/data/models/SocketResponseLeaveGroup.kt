/*
 * Gson model for a socket reply that adds only a group id to the base reply fields.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseLeaveGroup(
    @SerializedName("group_id") var group_id: String? = ""
) : SocketResponseBase()
