/*
 * Carries one chat whose group rights changed, compared by value as a data class.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.Chat

data class GroupRightsChangedEvent(
    val chat: Chat,

    )
