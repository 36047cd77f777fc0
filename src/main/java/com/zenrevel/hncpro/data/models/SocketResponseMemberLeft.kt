/*
 * Gson model for a socket payload with a group id and a member id, both nullable and defaulting to
 * empty strings.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseMemberLeft(
    @SerializedName("group_id") var group_id: String? = "",
    @SerializedName("member_id") var member_id: String? = ""
)
