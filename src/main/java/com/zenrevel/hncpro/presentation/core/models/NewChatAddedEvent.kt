/*
 * Wraps one added chat as an immutable value with value-based equality and copy.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.Chat

data class NewChatAddedEvent(
    val chat:Chat
)
