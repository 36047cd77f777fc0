/*
 * Pairs a chat id with the message to share; both fields are required.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.Message

data class MessageReadyToShareEvent(
    val chatId: String,
    val message: Message
)
