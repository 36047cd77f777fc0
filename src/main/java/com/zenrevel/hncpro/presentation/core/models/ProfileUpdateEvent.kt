/*
 * The id is a var defaulting to "", so it can change after construction.
 */
package com.zenrevel.hncpro.presentation.core.models

data class ProfileUpdateEvent(
    var id: String? = ""
)
