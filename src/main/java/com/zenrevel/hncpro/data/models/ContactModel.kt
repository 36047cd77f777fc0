/*
 * Holds one contact as a record that Gson can map from JSON and that can be passed between Android
 * components as a Parcelable.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The id, name and profilePicture fields have no defaults, so every caller must supply them; the
 * JSON key profile fills profilePicture.
 */
@Parcelize
data class ContactModel(

        @SerializedName("id")
        var id: String,

        @SerializedName("name")
        var name: String,

        @SerializedName("profile")
        var profilePicture: String,

        @SerializedName("country_code")
        @Expose
        var country_code: String? = "",

        @SerializedName("number")
        @Expose
        var number: String? = "",

        @SerializedName("photoId")
        @Expose
        var photoId: Long? = 0,

        @Expose
        @SerializedName("selected")
        var selected: Boolean? = false
) : Parcelable
