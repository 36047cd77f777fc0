package com.zenrevel.hncpro.presentation.core.models

/**
 * Model class for storing the information related to the FilterChanged event.
 * @property filter Filter value which has been changed
 */
data class FilterChangedEvent(
        val filter: Int
)
