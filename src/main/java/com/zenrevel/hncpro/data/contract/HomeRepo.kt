/*
 * Declares the home-screen data operations as suspend calls. Each takes a single request object
 * and returns an Either that holds either a MyException or the typed response, so callers branch
 * on the result rather than catching. Each method mirrors a method of HomeDataSource by name and
 * request type; the difference is that HomeDataSource hands back a Deferred instead of an Either.
 */
package com.zenrevel.hncpro.data.contract

import com.zenrevel.hncpro.data.Either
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
import com.zenrevel.hncpro.domain.exceptions.MyException

interface HomeRepo {
    suspend fun getProfile(getProfilePRQ: GetProfilePRQ):Either<MyException, GetProfileRS>
    suspend fun changeStateOfPushNotification(pushNotificationStatePRQ: PushNotificationStatePRQ):Either<MyException, PushNotificationStateRS>
    suspend fun getCms(getCmsPRQ: GetCmsPRQ):Either<MyException, GetCmsRS>
    suspend fun getAllUsers(getContactListPRQ: ContactListPRQ):Either<MyException, ContactListRS>
    suspend fun uploadMedia(uploadMediaPRQ: UploadMediaPRQ):Either<MyException, UploadMediaRS>
    suspend fun createGroup(createGroupPRQ: CreateGroupPRQ):Either<MyException, CreateGroupRS>
    /**
     * updateGroup reuses CreateGroupRS, so code that reads a create result can read an update
     * result the same way.
     */
    suspend fun updateGroup(updateGroupPRQ: UpdateGroupPRQ):Either<MyException, CreateGroupRS>
    /**
     * searchNormal and searchProfessional take the same HncSearchPRQ and return the same
     * HncSearchRS; only the method called tells the two searches apart.
     */
    suspend fun searchNormal(searchPRQ: HncSearchPRQ):Either<MyException, HncSearchRS>
    suspend fun searchProfessional(searchPRQ: HncSearchPRQ):Either<MyException, HncSearchRS>
    /**
     * Logout yields only the shared BaseResponse, with no call-specific response body.
     */
    suspend fun performLogout(logoutPRQ: LogoutPRQ):Either<MyException, BaseResponse>
    suspend fun getUserDetail(userDetailPRQ: UserDetailPRQ):Either<MyException, UserDetailRS>
}
