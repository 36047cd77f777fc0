/*
 * Gson-mapped search response carrying entries, grouped entries, a message and a status.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so readers must null-check it.
 */
data class HncSearchRS(
    @SerializedName("list") var list: MutableList<HncSearch>? = mutableListOf(),
    @SerializedName("group_list") var groupList: MutableList<HncSearch>? = mutableListOf(),
    @SerializedName("message") var message: String?,
    @SerializedName("status") var status: Int?
)
