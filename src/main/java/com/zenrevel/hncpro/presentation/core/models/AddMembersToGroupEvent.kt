package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.SocketResponseAddMembersToGroup

/**
 * Model class for storing the information related to the AddMembersToGroup event.
 * @property groupId Group id to which the members have been added
 * @property socketResponse Details of the success response
 */
data class AddMembersToGroupEvent (
        val groupId: String,
        val socketResponse: SocketResponseAddMembersToGroup
)
