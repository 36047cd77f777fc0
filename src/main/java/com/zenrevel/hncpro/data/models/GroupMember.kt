/*
 * Represents a group member that can be passed between Android components as a Parcelable. Any
 * group_role other than "normal" counts as admin. switchAdminRight flips the role in place, which
 * also flips rightToChange between "revoke" and "grant".
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.zenrevel.hncpro.presentation.utility.StringUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupMember(
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("public_key")
    var public_key: String? = "",
    @SerializedName("profile_pic")
    var profile_pic: String? = "",

    @SerializedName("group_role")
    var group_role: String? = ""

) : Parcelable {

    val ADMIN_RIGHT_GRANT = "grant"
    val ADMIN_RIGHT_REVOKE = "revoke"

    val rightToChange: String
        get() = if (isAdmin()) ADMIN_RIGHT_REVOKE else ADMIN_RIGHT_GRANT

    fun isAdmin(): Boolean = !StringUtils.equals(group_role, "normal")

    fun switchAdminRight() {
        group_role = if (isAdmin()) "normal" else "admin"
    }

    companion object {
        /**
         * Members built from a Chat or a User always start with the "normal" role.
         */
        fun fromChat(chat: Chat): GroupMember = GroupMember(chat.name, chat.id, chat.public_key, chat.profile_pic, "normal")

        fun fromUser(user: User): GroupMember = GroupMember(user.name, user.id, user.public_key, user.profile_pic, "normal")
    }
}
