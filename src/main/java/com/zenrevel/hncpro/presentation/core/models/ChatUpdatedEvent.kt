package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.Chat

/**
 * Model class for storing the information related to the Chat Updated.
 * @property chat Details of the chat
 */
data class ChatUpdatedEvent(
        val chat: Chat
)
