/*
 * Implements the HomeRepo contract by forwarding each request object to the matching
 * HomeDataSource call and passing that call's result to either(), inherited from BaseRepository.
 * Callers therefore receive an Either holding a MyException on the left or the typed response on
 * the right. The class declares no fields beyond the injected data source, so its methods need no
 * particular call order. Each method is a suspend function and suspends whenever the data source
 * call suspends.
 */
package com.zenrevel.hncpro.data.repository

import com.zenrevel.hncpro.data.BaseRepository
import com.zenrevel.hncpro.data.Either
import com.zenrevel.hncpro.data.contract.HomeRepo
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
import com.zenrevel.hncpro.domain.exceptions.MyException

/**
 * The data source arrives through the constructor and is the only dependency this class declares;
 * either() comes from BaseRepository.
 */
class HomeRepository(private val homeDataSource: HomeDataSource) : BaseRepository(), HomeRepo {
    override suspend fun getProfile(getProfilePRQ: GetProfilePRQ): Either<MyException, GetProfileRS> {
        // The data source call is evaluated as an argument before either() runs, so an exception
        // thrown by that call leaves this method without reaching either().
        return either(
            homeDataSource.getProfile(getProfilePRQ)
        )
    }

    override suspend fun changeStateOfPushNotification(pushNotificationStatePRQ: PushNotificationStatePRQ): Either<MyException, PushNotificationStateRS> {
        return either(
            homeDataSource.changeStateOfPushNotification(pushNotificationStatePRQ)
        )
    }

    override suspend fun getCms(getCmsPRQ: GetCmsPRQ): Either<MyException, GetCmsRS> {
        return either(
            homeDataSource.getCms(getCmsPRQ)
        )
    }

    override suspend fun getAllUsers(getContactListPRQ: ContactListPRQ): Either<MyException, ContactListRS> {
        return either(
            homeDataSource.getAllUsers(getContactListPRQ)
        )
    }

    override suspend fun uploadMedia(uploadMediaPRQ: UploadMediaPRQ): Either<MyException, UploadMediaRS> {
        return either(
            homeDataSource.uploadMedia(uploadMediaPRQ)
        )
    }

    override suspend fun createGroup(createGroupPRQ: CreateGroupPRQ): Either<MyException, CreateGroupRS> {
        return either(
            homeDataSource.createGroup(createGroupPRQ)
        )
    }

    /**
     * Updating reuses CreateGroupRS as its response type, so callers read the same shape after
     * creating or after updating a group.
     */
    override suspend fun updateGroup(updateGroupPRQ: UpdateGroupPRQ): Either<MyException, CreateGroupRS> {
        return either(
            homeDataSource.updateGroup(updateGroupPRQ)
        )
    }

    override suspend fun searchNormal(searchPRQ: HncSearchPRQ): Either<MyException, HncSearchRS> {
        return either(
            homeDataSource.searchNormal(searchPRQ)
        )
    }

    /**
     * Shares request and response types with searchNormal, and only the data source method
     * differs, so the same HncSearchPRQ can be sent to either search.
     */
    override suspend fun searchProfessional(searchPRQ: HncSearchPRQ): Either<MyException, HncSearchRS> {
        return either(
            homeDataSource.searchProfessional(searchPRQ)
        )
    }

    /**
     * Logout yields a plain BaseResponse with no typed payload.
     */
    override suspend fun performLogout(logoutPRQ: LogoutPRQ): Either<MyException, BaseResponse> {
        return either(
            homeDataSource.performLogout(logoutPRQ)
        )
    }

    override suspend fun getUserDetail(userDetailPRQ: UserDetailPRQ): Either<MyException, UserDetailRS> {
        return either(
            homeDataSource.getUserDetail(userDetailPRQ)
        )
    }
}
