/*
 * Holds one group as Gson reads it from snake_case JSON keys, including its members as a list of
 * User objects.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so the class also has a no-argument constructor.
 */
data class GroupData(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("admin")
    val admin: String? = "",
    @SerializedName("created_at")
    val created_at: String? = "",

    @SerializedName("profile_pic")
    val profile_pic: String? = "",

    @SerializedName("group_role")
    val group_role: String? = "",

    @SerializedName("group_limit")
    val group_limit:  Int = 0,

    @SerializedName("users")
    val users: List<User>? = arrayListOf()
)
