/*
 * Parcelable phone number mapped by Gson, kept as separate digits and country code, with a helper
 * that builds a display string from both.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.zenrevel.hncpro.presentation.utility.StringUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MobileNoModel(
    @SerializedName("number")
    var number: String? = "",
    @SerializedName("country_code")
    var country_code: String? = ""
) : Parcelable {
    /**
     * Joins the country code with a leading plus and the StringUtils-formatted number using one
     * space, so code 44 gives "+44 " followed by the formatted digits.
     */
    fun getFormattedNumber(): String {
        return String.format(
            "%s %s", "+" + country_code,
            StringUtils.formatNumber(country_code, number)
        )
    }
}
