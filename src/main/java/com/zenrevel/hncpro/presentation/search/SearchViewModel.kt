/*
 * Exposes search responses through a LiveData. getSearchResult builds one SearchResult from
 * constant field values, with a single image message and no group members. It then posts a
 * response holding that result twice. Observers receive the value on the main thread after
 * postValue, so the method may be called from any thread.
 */
package com.zenrevel.hncpro.presentation.search

import android.arch.lifecycle.MutableLiveData
import com.zenrevel.hncpro.data.models.GroupMember
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.MobileNoModel
import com.zenrevel.hncpro.data.models.SearchResult
import com.zenrevel.hncpro.data.models.SearchResultRS
import com.zenrevel.hncpro.presentation.core.BaseViewModel

class SearchViewModel : BaseViewModel() {

    /**
     * Holds the latest response. It has no value until getSearchResult posts one.
     */
    val searchResultRsLiveData = MutableLiveData<SearchResultRS>()

    fun getSearchResult(keyword: String) {


        val image = Message(
            type = "image", media_type = "image",
            content = "Lorem Ipsum is simply dummy text of the printing",
            id = "5b613fc3fc90ff0014e21dd7", profile_pic =
            "https://media.example/1533100945407nnksk0m174.jpg",
            key = "OL7DlIr9k46yPqtjCXLn3w==",
            name = "Sample User", receiver = "",
            thumbnail = "https://media.example/1533099998659zzoainb8y8.jpg",
            rawMessage = "Zq4+i8P9+KrsyAAX/aWTlV7dWNZK1nUKDTnsOqXHSvdF9A14DGYpY4ArX/VEurGh9gYVIDx6P8g4\n" +
                    "M5GN4cLQqarL481Alx72YrQ3DKXO3Io/bKpqCoyUsRPBnBxh+/ZRlJRem5DMUIGg1EXM1BXFExaW" +
                    "\nMcmygaJaHq0H+fStKPk=\n",
            timestamp = 1551432406
        )
        val mobileNoModel = MobileNoModel("")
        val imageList = arrayListOf(image)
        val emptyGroupMemberList = arrayListOf<GroupMember>()

        val sampleResult = SearchResult(
            id = "5ad5ed028e06d220a8a0dde3",
            name = "Sample User", public_key = "",
            type = "group", group_role = "", state = "myturn", profile_pic = "",
            last_message = 1551432406,
            mobile_no = mobileNoModel, messages = imageList, group_members =
            emptyGroupMemberList, selected = false,
            designation = "Senior Data Analyst | Example Company",
            lastMessage =
            "Lorem Ipsum is simply dummy text of the printing and typesetting industry Lorem Ipsum is simply dummy text of the printing and typesetting industry"

        )

        // Both positions hold the same SearchResult instance, so mutating a field through one
        // entry also changes the other.
        val result = SearchResultRS(arrayListOf(sampleResult, sampleResult))

        // postValue queues delivery to the main thread. If it is called twice before delivery,
        // observers see only the last value.
        searchResultRsLiveData.postValue(result)

    }
}
