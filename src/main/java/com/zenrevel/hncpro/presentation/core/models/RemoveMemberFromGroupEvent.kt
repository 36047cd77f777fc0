/*
 * Pairs a group ID and user ID with a socket response, which may be null.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.SocketResponseBase

data class RemoveMemberFromGroupEvent(
    val groupId: String,
    val userId: String,
    val messageResponse: SocketResponseBase?
)
