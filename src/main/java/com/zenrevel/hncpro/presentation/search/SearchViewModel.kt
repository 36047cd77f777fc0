package com.zenrevel.hncpro.presentation.search

import android.arch.lifecycle.MutableLiveData
import com.zenrevel.hncpro.data.models.GroupMember
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.data.models.MobileNoModel
import com.zenrevel.hncpro.data.models.SearchResult
import com.zenrevel.hncpro.data.models.SearchResultRS
import com.zenrevel.hncpro.presentation.core.BaseViewModel

/**
 * Supplies search results through LiveData so observers get them on the main thread.
 */
class SearchViewModel : BaseViewModel() {

    val searchResultRsLiveData = MutableLiveData<SearchResultRS>()

    /**
     * keyword is not read. Every call posts the same result built from the fixed values below.
     */
    fun getSearchResult(keyword: String) {


        val image = Message(
            type = "image", attachmentName = "image",
            content = "Lorem Ipsum is simply dummy text of the printing",
            _id = "5b613fc3fc90ff0014e21dd7", profileImg =
            "https://media.example/1533100945407nnksk0m174.jpg",
            senderId = "OL7DlIr9k46yPqtjCXLn3w==",
            senderName = "Sample User", to = "",
            senderImg = "https://media.example/1533099998659zzoainb8y8.jpg",
            attachmentPayload = "Zq4+i8P9+KrsyAAX/aWTlV7dWNZK1nUKDTnsOqXHSvdF9A14DGYpY4ArX/VEurGh9gYVIDx6P8g4\n" +
                    "M5GN4cLQqarL481Alx72YrQ3DKXO3Io/bKpqCoyUsRPBnBxh+/ZRlJRem5DMUIGg1EXM1BXFExaW" +
                    "\nMcmygaJaHq0H+fStKPk=\n",
            date = 1551432406
        )
        val mobileNoModel = MobileNoModel("")
        val imageList = arrayListOf(image)
        val emptyGroupMemberList = arrayListOf<GroupMember>()

        val data1 = SearchResult(
            _id = "5ad5ed028e06d220a8a0dde3",
            chatName = "Sample User", channel_Id = "",
            type = "group", tag = "", circle = "myturn", videoDescription = "",
            lastChat = 1551432406,
            mobileNoModel = mobileNoModel, media = imageList, groupMemberList =
            emptyGroupMemberList, live = false,
            designation = "Senior Data Analyst | Example Company",
            about =
            "Lorem Ipsum is simply dummy text of the printing and typesetting industry Lorem Ipsum is simply dummy text of the printing and typesetting industry"

        )

        // The same entry is added twice, so observers receive two identical rows.
        val result = SearchResultRS(arrayListOf(data1, data1))

        // postValue is safe off the main thread. If several posts land before dispatch, only the
        // last is delivered.
        searchResultRsLiveData.postValue(result)

    }
}
