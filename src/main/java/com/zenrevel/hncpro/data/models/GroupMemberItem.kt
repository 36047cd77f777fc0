/*
 * Holds one group member mapped from JSON by Gson, with a nullable selection flag defaulting to
 * false.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class GroupMemberItem(
        @SerializedName("profile") var profile: String,
        @SerializedName("id") var id: String,
        @SerializedName("name") var name: String,
        @SerializedName("isSelected") var isSelected: Boolean? = false
)
