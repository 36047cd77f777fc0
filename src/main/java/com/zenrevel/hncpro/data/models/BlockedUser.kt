/*
 * Gson model of a blocked user; its id reads the "_id" key, and every field is nullable.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class BlockedUser(

    @SerializedName("_id")
    var id: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("profile")
    var profile: String?
)
