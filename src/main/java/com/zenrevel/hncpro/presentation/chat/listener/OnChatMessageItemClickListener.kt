package com.zenrevel.hncpro.presentation.chat.listener

import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.presentation.utility.Const

/**
 * Taps on the cells of ChatDataNewAdapter, handled by the chat screen.
 */
interface OnChatMessageItemClickListener {
    fun onTouchItem()
    fun onMessageSelected(message: Message, isSelected: Boolean)
    fun onItemLongClick(position: Int, message: Message)
    fun onMessageClick(message: Message)
    fun onStopSharingLocation(message: Message)

    /**
     * The adapter reports which part of which cell was tapped.
     */
    fun onMessageItemClicked(message: Message, event: Const.EventListener)
}
