/*
 * Event object carrying only a chatId, which has no default and must be given.
 */
package com.zenrevel.hncpro.data.models

data class SendTurnOffLocationEvent(
    var chatId: String,
)
