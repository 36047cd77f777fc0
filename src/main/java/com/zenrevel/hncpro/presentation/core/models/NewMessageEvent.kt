/*
 * Both fields have defaults, so NewMessageEvent() yields id "" and message null.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.Message

data class NewMessageEvent(
    val id: String? = "",
    val message: Message? = null
)
