/*
 * Pairs a token with a keyword under matching JSON keys, both required and non-null.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class HncSearchPRQ(
        @SerializedName("token") var token: String,
        @SerializedName("keyword") var keyword: String)
