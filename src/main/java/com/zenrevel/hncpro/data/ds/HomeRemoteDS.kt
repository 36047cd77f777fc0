/*
 * Implements HomeDataSource by delegating each call to the injected HomeApiService and returning
 * its Deferred unchanged, with no awaiting, caching or error handling. Most requests pass through
 * whole. uploadMedia, createGroup and updateGroup instead unpack the request object into its
 * separate body fields and pass them by position. Some methods forward to service methods with
 * different names, so a rename across layers has to follow the mapping in this class.
 */
package com.zenrevel.hncpro.data.ds

import com.zenrevel.hncpro.data.datasource.HomeDataSource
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
import com.zenrevel.hncpro.domain.network.HomeApiService

import kotlinx.coroutines.Deferred

/**
 * The service is the only state and is supplied by the caller; nothing here ties one call to
 * another.
 */
class HomeRemoteDS(private val homeApiService: HomeApiService) : HomeDataSource {
    override suspend fun getProfile(getProfilePRQ: GetProfilePRQ): Deferred<GetProfileRS> {
        return homeApiService.getProfile(getProfilePRQ)
    }

    override suspend fun changeStateOfPushNotification(pushNotificationStatePRQ: PushNotificationStatePRQ): Deferred<PushNotificationStateRS> {
        return homeApiService.changeStateOfPushNotification(pushNotificationStatePRQ)
    }

    override suspend fun getCms(getCmsPRQ: GetCmsPRQ): Deferred<GetCmsRS> {
        return homeApiService.getCms(getCmsPRQ)
    }

    override suspend fun getAllUsers(getContactListPRQ: ContactListPRQ): Deferred<ContactListRS> {
        // getAllUsers maps to the service's getAllUserList.
        return homeApiService.getAllUserList(getContactListPRQ)
    }

    override suspend fun uploadMedia(uploadMediaPRQ: UploadMediaPRQ): Deferred<UploadMediaRS> {
        // Fields are passed by position: token, then type, then file. This order must match the
        // service method's parameter order, because a swap between fields of the same type would
        // still compile.
        return homeApiService.uploadMedia(
            uploadMediaPRQ.tokenBody, uploadMediaPRQ.typeBody,
            uploadMediaPRQ.fileBody
        )
    }

    override suspend fun createGroup(createGroupPRQ: CreateGroupPRQ): Deferred<CreateGroupRS> {
        // Uses the same positional pattern as uploadMedia, with the name field in place of the
        // type field.
        return homeApiService.createGroup(
            createGroupPRQ.tokenBody, createGroupPRQ.nameBody,
            createGroupPRQ.fileBody
        )
    }

    override suspend fun updateGroup(updateGroupPRQ: UpdateGroupPRQ): Deferred<CreateGroupRS> {
        // The id field comes first, ahead of the token, unlike in createGroup, so the two calls do
        // not share an argument order.
        return homeApiService.updateGroup(
            updateGroupPRQ.idBody, updateGroupPRQ.tokenBody, updateGroupPRQ.nameBody,
            updateGroupPRQ.fileBody
        )
    }

    override suspend fun searchNormal(searchPRQ: HncSearchPRQ): Deferred<HncSearchRS> {
        // searchNormal maps to the service's searchCommon, while searchProfessional keeps its own
        // name.
        return homeApiService.searchCommon(searchPRQ)
    }

    override suspend fun searchProfessional(searchPRQ: HncSearchPRQ): Deferred<HncSearchRS> {
        return homeApiService.searchProfessional(searchPRQ)
    }

    override suspend fun performLogout(logoutPRQ: LogoutPRQ): Deferred<BaseResponse> {
        return homeApiService.performLogout(logoutPRQ)
    }

    override suspend fun getUserDetail(userDetailPRQ: UserDetailPRQ): Deferred<UserDetailRS> {
        return homeApiService.getUserDetail(userDetailPRQ)
    }
}
