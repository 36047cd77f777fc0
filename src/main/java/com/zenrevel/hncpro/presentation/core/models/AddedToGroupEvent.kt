package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.SocketResponseAddedToGroup

/**
 * Model class for storing the information related to the AddedToGroup event.
 * @property response Details of the success response
 */
data class AddedToGroupEvent (
        val response: SocketResponseAddedToGroup
)
