/*
 * Gson-mapped member that is Parcelable, so it can travel in Intents or Bundles.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The JSON profile key fills profilePic, and is_admin fills isAdmin.
 */
@Parcelize
data class Member(
  @SerializedName("id")
  var id: String? = "",
  @SerializedName("name")
  var name: String? = "",
  @SerializedName("profile")
  var profilePic: String? = "",
  @SerializedName("is_admin")
  var isAdmin: Boolean? = false
) : Parcelable
