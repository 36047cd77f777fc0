/*
 * Describes the group returned by a create-group call, which CreateGroupRS carries under its data
 * key.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so CreateGroup() with no arguments is valid.
 */
@Parcelize
data class CreateGroup(

    @SerializedName("created_at"        ) var createdAt          : Long?    = 0       ,
    @SerializedName("id"                ) var id                 : String?  = ""      ,
    @SerializedName("name"              ) var name               : String?  = ""
): Parcelable
