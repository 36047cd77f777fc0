/*
 * Holds one search result entry that Gson fills from JSON by each field's key and that can be
 * passed between Android components as a Parcelable. Every field has a default, so keys missing
 * from the JSON leave those defaults in place. Note that "last_message" (a Long) and "lastMessage"
 * (a String) are separate JSON keys.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SearchResult (

    @SerializedName("id")var id: String = "",
    @SerializedName("name")var name: String = "",
    @SerializedName("profile_pic")var profile_pic: String = "",
    @SerializedName("group_role")var group_role: String = "",
    @SerializedName("type")var type: String = "",
    @SerializedName("state")var state: String = "",
    @SerializedName("public_key")var public_key: String = "",
    @SerializedName("last_message")var last_message: Long = 0,
    @SerializedName("mobile_no") var mobile_no: MobileNoModel? = null,
    @SerializedName("messages")var messages: List<Message>? = arrayListOf(),
    @SerializedName("group_members")var group_members: List<GroupMember>? = arrayListOf(),
    @SerializedName("selected")var selected: Boolean = false,
    @SerializedName("designation")var designation: String? = "",
    @SerializedName("lastMessage")var lastMessage: String? = "",

    ) : Parcelable
