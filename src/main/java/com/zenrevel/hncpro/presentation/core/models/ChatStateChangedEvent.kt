package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.Chat

/**
 * Model class for storing the information related to the ChatStateChanged.
 * @property chat Details of the chat
 */
data class ChatStateChangedEvent(
        val chat: Chat
)
