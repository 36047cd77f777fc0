/*
 * Pairs a chat ID with a message string, and data class equality compares both fields.
 */
package com.zenrevel.hncpro.presentation.core.models

data class UserDeletedEvent(val chatId: String, val message: String)
