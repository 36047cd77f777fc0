/*
 * Declares the low-level home calls, which HomeRemoteDS implements by handing each request to
 * HomeApiService. Every method is a suspend function that returns a Deferred, which is a pending
 * result. The caller must await it to get the response, and a failed request surfaces at that
 * await rather than at the call itself. Method names and request types match HomeRepo, which
 * differs only in wrapping results in an Either.
 */
package com.zenrevel.hncpro.data.datasource

import com.zenrevel.hncpro.data.models.BaseResponse
import com.zenrevel.hncpro.data.models.ContactListPRQ
import com.zenrevel.hncpro.data.models.ContactListRS
import com.zenrevel.hncpro.data.models.CreateGroupPRQ
import com.zenrevel.hncpro.data.models.CreateGroupRS
import com.zenrevel.hncpro.data.models.GetCmsPRQ
import com.zenrevel.hncpro.data.models.GetCmsRS
import com.zenrevel.hncpro.data.models.GetProfilePRQ
import com.zenrevel.hncpro.data.models.GetProfileRS
import com.zenrevel.hncpro.data.models.HncSearchPRQ
import com.zenrevel.hncpro.data.models.HncSearchRS
import com.zenrevel.hncpro.data.models.LogoutPRQ
import com.zenrevel.hncpro.data.models.PushNotificationStatePRQ
import com.zenrevel.hncpro.data.models.PushNotificationStateRS
import com.zenrevel.hncpro.data.models.UpdateGroupPRQ
import com.zenrevel.hncpro.data.models.UploadMediaPRQ
import com.zenrevel.hncpro.data.models.UploadMediaRS
import com.zenrevel.hncpro.data.models.UserDetailPRQ
import com.zenrevel.hncpro.data.models.UserDetailRS

import kotlinx.coroutines.Deferred

interface HomeDataSource {
    suspend fun getProfile(getProfilePRQ: GetProfilePRQ): Deferred<GetProfileRS>
    suspend fun changeStateOfPushNotification(pushNotificationStatePRQ: PushNotificationStatePRQ): Deferred<PushNotificationStateRS>
    suspend fun getCms(getCmsPRQ: GetCmsPRQ): Deferred<GetCmsRS>
    /**
     * In HomeRemoteDS this call goes to HomeApiService.getAllUserList, so the name differs across
     * layers and a rename must follow that mapping.
     */
    suspend fun getAllUsers(getContactListPRQ: ContactListPRQ): Deferred<ContactListRS>
    suspend fun uploadMedia(uploadMediaPRQ: UploadMediaPRQ): Deferred<UploadMediaRS>
    suspend fun createGroup(createGroupPRQ: CreateGroupPRQ): Deferred<CreateGroupRS>
    suspend fun updateGroup(updateGroupPRQ: UpdateGroupPRQ): Deferred<CreateGroupRS>
    suspend fun searchNormal(searchPRQ: HncSearchPRQ): Deferred<HncSearchRS>
    suspend fun searchProfessional(searchPRQ: HncSearchPRQ): Deferred<HncSearchRS>
    suspend fun performLogout(logoutPRQ: LogoutPRQ): Deferred<BaseResponse>
    suspend fun getUserDetail(userDetailPRQ: UserDetailPRQ): Deferred<UserDetailRS>
}
