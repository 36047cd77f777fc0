/*
 * Pairs a chat id with a saved message; neither field may be null.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.Message

data class MessageSavedEvent(
    val chatId:String,
    val message: Message
)
