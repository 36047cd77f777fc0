/*
 * Pairs a chat ID with a socket response message, and neither field can be null.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.SocketResponseMessage

data class SentMessageEvent(
    val chatId: String,
    val socketResponseMessage: SocketResponseMessage
)
