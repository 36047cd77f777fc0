/*
 * Parcelable Gson model of a group with a mutable member list; its profilePic reads the
 * "profile_pic" key, unlike Chat, which uses "profile".
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChatGroup(

    @SerializedName("id")
    var id: String?="",
    @SerializedName("members")
    var members: MutableList<Member>?= mutableListOf(),
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("profile_pic")
    var profilePic: String? = ""

):Parcelable
