/*
 * Carries a user's profile fields, which Gson reads from the JSON object under the data key of
 * UserDetailRS.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with no default, so any key missing from the JSON stays null and
 * callers must check before use.
 */
data class UserDetail(
    @SerializedName("about")
    var about: String?,
    @SerializedName("company")
    var company: String?,
    @SerializedName("country")
    var country: String?,
    @SerializedName("created_at")
    var createdAt: String?,
    @SerializedName("email")
    var email: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("job_title")
    var jobTitle: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("profile")
    var profile: String?,
    @SerializedName("state")
    var state: String?
)
