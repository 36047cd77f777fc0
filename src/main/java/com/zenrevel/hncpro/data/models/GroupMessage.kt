/*
 * Extends Message with a group's id, name and profile picture, each an empty string unless given.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class GroupMessage(
    @SerializedName("group_id") var group_id: String? = "",
    @SerializedName("group_name") var group_name: String? = "",
    @SerializedName("group_profile_pic") var group_profile_pic: String? = ""
): Message()
