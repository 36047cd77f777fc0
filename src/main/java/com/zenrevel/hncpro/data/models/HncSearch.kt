/*
 * Holds one search result mapped by Gson from JSON, with nullable profile fields such as name,
 * company, job title, country and state.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only total_members has a default, an empty string, so every other argument must be passed when
 * built in code, even if null.
 */
data class HncSearch(
        @SerializedName("about") var about: String?,
        @SerializedName("company") var company: String?,
        @SerializedName("country") var country: String?,
        @SerializedName("email") var email: String?,
        @SerializedName("id") var id: String?,
        @SerializedName("job_title") var jobTitle: String?,
        @SerializedName("name") var name: String?,
        @SerializedName("profile") var profile: String?,
        @SerializedName("state") var state: String?,
        @SerializedName("total_members") var total_members: String? = ""
)
