/*
 * Parcelable sender details carried in Message.sender: a display name and a profile picture, both
 * read by Gson and defaulting to empty strings.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MessageSender(@SerializedName("name")
                         var name: String? = "",
                         @SerializedName("profile_pic")
                         var profile_pic: String? = "") : Parcelable
