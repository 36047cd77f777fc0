/*
 * String key constants for preferences, covering the register and push tokens, the user profile,
 * currencies and the current currency.
 */
package com.zenrevel.hncpro.presentation.utility

class PrefKey {
    companion object {
        const val RegisterToken = "register_token"
        const val PushToken = "push_token"
        const val UserProfile = "profile"
        const val Currencies = "currencies"
        const val currentCurrency = "currentCurrency"
    }
}
