/*
 * Loads the saved user profile and creates or updates groups. Both group calls launch a coroutine
 * that asks the repository and passes the result to postValue. Both post into the same LiveData,
 * so an observer gets create and update responses alike.
 */
package com.zenrevel.hncpro.presentation.creategroup

import android.arch.lifecycle.MutableLiveData
import com.zenrevel.hncpro.data.contract.HomeRepo
import com.zenrevel.hncpro.data.models.CreateGroupPRQ
import com.zenrevel.hncpro.data.models.CreateGroupRS
import com.zenrevel.hncpro.data.models.UpdateGroupPRQ
import com.zenrevel.hncpro.data.models.User
import com.zenrevel.hncpro.presentation.core.BaseViewModel
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.launch

class CreateGroupViewModel(private val homeRepo: HomeRepo) : BaseViewModel() {

    /**
     * Shared by createGroup and updateGroup, so one observer handles both results.
     */
    val createGroupRSLiveData = MutableLiveData<CreateGroupRS>()
    var user: User? = null

    fun updateProfile() {
        val prof: String = Prefs.getString("profile", "")
        // An empty string means no profile was stored, and user then keeps its current value,
        // which starts as null.
        if (prof.isNotEmpty()) {
            user = Gson().fromJson(prof, User::class.java)
        }
    }

    fun createGroup(createGroupPRQ: CreateGroupPRQ) {
        launch {
            postValue(homeRepo.createGroup(createGroupPRQ), createGroupRSLiveData)
        }
    }

    fun updateGroup(updateGroupPRQ: UpdateGroupPRQ) {
        launch {
            postValue(homeRepo.updateGroup(updateGroupPRQ), createGroupRSLiveData)
        }
    }
}
