/*
 * Wraps a list of group members from the users key, plus the is_next flag for whether more remain.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class GroupMemberList(
        @SerializedName("users") var groupMemberList: List<GroupMemberItem>? = ArrayList(),
        @SerializedName("is_next") var haveMore: Boolean
)
