/*
 * Only groupId has a default (""); message must always be supplied.
 */
package com.zenrevel.hncpro.presentation.core.models

data class RemoveGroupEvent(
    val groupId: String? = "",
    val message: String
)
