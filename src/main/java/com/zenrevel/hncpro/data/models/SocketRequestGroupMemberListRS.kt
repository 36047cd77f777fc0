/*
 * Parses a socket response, mapping its JSON data field into groupMemberList.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketRequestGroupMemberListRS(
    @SerializedName("data") var groupMemberList: GroupMemberList? = null,
) : SocketResponseBase()
