/*
 * Socket response listing the members added to a group, built on SocketResponseBase.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The members list is nullable, so code reading it must check for null.
 */
data class SocketResponseAddMembersToGroup(
    @SerializedName("members")
    var members: List<Member>? = ArrayList(),
    @SerializedName("group_id")
    var group_id: String
) : SocketResponseBase()
