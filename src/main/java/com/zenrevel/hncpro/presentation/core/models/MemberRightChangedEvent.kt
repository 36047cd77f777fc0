/*
 * Bundles a group id, the affected member and the socket response into one immutable value; all
 * three are required and non-null.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.GroupMember
import com.zenrevel.hncpro.data.models.SocketResponseBase

data class MemberRightChangedEvent(
    val groupId: String,
    val member: GroupMember,
    val messageResponse: SocketResponseBase
)
