/*
 * Holds one user's block status, professional flag and last-seen value, mapped from snake_case
 * JSON keys by Gson.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserBlock(
    @SerializedName("id") var id: String? = "",
    @SerializedName("name") var name: String? = "",
    @SerializedName("profile_pic") var profile_pic: String? = "",
    @SerializedName("is_blocked") var is_blocked: Boolean,
    @SerializedName("is_in_professional") var is_in_professional: Boolean,
    @SerializedName("last_seen") var last_seen: Long
): Parcelable
