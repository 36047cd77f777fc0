/*
 * Wraps one socket group-event response as a single immutable value with value-based equality.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.SocketResponseGroupEvent

data class GroupEditedEvent(
    val groupEditedResponse: SocketResponseGroupEvent,
)
