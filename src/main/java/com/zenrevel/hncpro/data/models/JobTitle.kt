/*
 * Gson-mapped job title; the JSON name key fills title.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class JobTitle(
  @SerializedName("id")
  var id: String? = "",
  @SerializedName("name")
  var title: String? = ""
)
