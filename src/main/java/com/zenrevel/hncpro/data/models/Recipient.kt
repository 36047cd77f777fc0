/*
 * Gson-mapped id and type pair, nullable, defaulting to empty strings.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class Recipient(
    @SerializedName("id")
    val id: String? = "",

    @SerializedName("type")
    val type: String? = ""
)
