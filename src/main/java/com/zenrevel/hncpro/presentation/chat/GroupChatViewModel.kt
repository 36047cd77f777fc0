/*
 * Runs the repository's media upload inside BaseViewModel's coroutine launch and posts the
 * returned UploadMediaRS to uploadMediaRsLiveData for the screen to observe.
 */
package com.zenrevel.hncpro.presentation.chat

import android.arch.lifecycle.MutableLiveData
import com.zenrevel.hncpro.data.contract.HomeRepo
import com.zenrevel.hncpro.data.models.UploadMediaPRQ
import com.zenrevel.hncpro.data.models.UploadMediaRS
import com.zenrevel.hncpro.presentation.core.BaseViewModel
import kotlinx.coroutines.launch

class GroupChatViewModel(private val homeRepo: HomeRepo) : BaseViewModel() {
    val uploadMediaRsLiveData: MutableLiveData<UploadMediaRS> = MutableLiveData()

    fun uploadMedia(uploadMediaPRQ: UploadMediaPRQ){
        launch {
            postValue(homeRepo.uploadMedia(uploadMediaPRQ), uploadMediaRsLiveData)
        }
    }
}
