/*
 * Groups company and job-title lists from the "company" and "job_title" keys, both nullable.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class CommonListing(
    @SerializedName("company")
    var company: List<Company>? = arrayListOf(),
    @SerializedName("job_title")
    var jobTitle: List<JobTitle>? = arrayListOf()
)
