/*
 * Holds a user account record parsed by Gson, tying each property to its JSON key and reading the
 * nested mobile number as a MobileNoModel.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Two property names differ from their keys: jobTitle reads job_title and profile_pic reads
 * profile. Absent keys keep their defaults, so to_notify starts true, is_profile_setup and
 * is_active start false, and mobile_no stays null.
 */
data class User(

  @SerializedName("id")
  var id: String? = "",

  @SerializedName("name")
  var name: String? = "",

  @SerializedName("email")
  var email: String? = "",

  @SerializedName("job_title")
  var jobTitle: String? = "",

  @SerializedName("company")
  var company: String? = "",

  @SerializedName("state")
  var state: String? = "",

  @SerializedName("country")
  var country: String? = "",

  @SerializedName("token")
  var token: String? = "",

  @SerializedName("about")
  var about: String? = "",

  @SerializedName("is_profile_setup")
  var is_profile_setup: Boolean? = false,

  @SerializedName("created_at")
  var created_at: String? = "",

  @SerializedName("to_notify")
  var to_notify: Boolean? = true,

  @SerializedName("mobile_no")
  var mobile_no: MobileNoModel? = null,

  @SerializedName("profile")
  var profile_pic: String? = "",

  @SerializedName("is_active")
  var is_active: Boolean? = false,

  @SerializedName("cdn_url")
  var cdn_url: String? = "",

  @SerializedName("public_key")
  var public_key:String? =""
)
