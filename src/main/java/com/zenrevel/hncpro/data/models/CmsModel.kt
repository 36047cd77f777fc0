/*
 * Holds three text fields mapped from the about, terms and privacy_policy keys, each nullable and
 * defaulted.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class CmsModel (
    @SerializedName("about")
    var about: String? = "",
    @SerializedName("terms")
    var terms: String? = "",
    @SerializedName("privacy_policy")
    var privacy_policy: String? = "")
