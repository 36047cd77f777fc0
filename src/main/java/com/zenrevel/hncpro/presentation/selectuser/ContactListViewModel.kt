/*
 * Loads contacts from HomeRepo inside the base class's launch and passes the result to
 * contactListRSLiveData through postValue, which the select-user screen observes.
 */
package com.zenrevel.hncpro.presentation.selectuser

import android.arch.lifecycle.MutableLiveData

import com.zenrevel.hncpro.data.contract.HomeRepo
import com.zenrevel.hncpro.data.models.ContactListPRQ
import com.zenrevel.hncpro.data.models.ContactListRS
import com.zenrevel.hncpro.presentation.core.BaseViewModel

import kotlinx.coroutines.launch

class ContactListViewModel(private val homeRepo: HomeRepo) : BaseViewModel() {

    val contactListRSLiveData = MutableLiveData<ContactListRS>()

    fun getContactList(contactListPRQ: ContactListPRQ) {
        launch {
            postValue(homeRepo.getAllUsers(contactListPRQ), contactListRSLiveData)
        }
    }
}
