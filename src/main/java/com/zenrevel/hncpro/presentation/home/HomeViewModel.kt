/*
 * Runs the home screen's server requests on coroutines and sends each result to its own
 * MutableLiveData. Most calls read the stored "register_token" preference at call time and build a
 * request object from it plus any arguments. They then await the repository's Either result and
 * pass it, with the target live data, to the inherited postValue. The no-argument updateProfile()
 * instead reloads the cached user from the "profile" preference JSON. Observers must watch the
 * matching live data to receive each outcome.
 */
package com.zenrevel.hncpro.presentation.home

import android.arch.lifecycle.MutableLiveData
import com.zenrevel.hncpro.data.Either
import com.zenrevel.hncpro.data.contract.HomeRepo
import com.zenrevel.hncpro.data.contract.LoginSignupRepo
import com.zenrevel.hncpro.data.models.BaseResponse
import com.zenrevel.hncpro.data.models.CommonListingPRQ
import com.zenrevel.hncpro.data.models.CommonListingRS
import com.zenrevel.hncpro.data.models.GetCmsPRQ
import com.zenrevel.hncpro.data.models.GetCmsRS
import com.zenrevel.hncpro.data.models.GetProfilePRQ
import com.zenrevel.hncpro.data.models.GetProfileRS
import com.zenrevel.hncpro.data.models.HncSearchPRQ
import com.zenrevel.hncpro.data.models.HncSearchRS
import com.zenrevel.hncpro.data.models.LogoutPRQ
import com.zenrevel.hncpro.data.models.PushNotificationStatePRQ
import com.zenrevel.hncpro.data.models.PushNotificationStateRS
import com.zenrevel.hncpro.data.models.UpdateProfilePRQ
import com.zenrevel.hncpro.data.models.UpdateProfileRS
import com.zenrevel.hncpro.data.models.User
import com.zenrevel.hncpro.data.models.UserDetailPRQ
import com.zenrevel.hncpro.data.models.UserDetailRS
import com.zenrevel.hncpro.presentation.core.BaseViewModel
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.launch

class HomeViewModel(private val homeRepo: HomeRepo, private val loginSignupRepo: LoginSignupRepo) : BaseViewModel() {

    /**
     * Null until updateProfile() finds a non-empty "profile" preference. An empty preference
     * leaves the previous value in place rather than clearing it.
     */
    var user : User? = null

    val getProfileRsLiveData = MutableLiveData<GetProfileRS>()
    val changeStatePushNotificationRsLiveData = MutableLiveData<PushNotificationStateRS>()
    val getCmsRsLiveData = MutableLiveData<GetCmsRS>()
    val updateProfileRsLiveData = MutableLiveData<UpdateProfileRS>()
    val commonListingRsLiveData = MutableLiveData<CommonListingRS>()
    /**
     * Both searches use the same request and response types but post to separate live data, so
     * observers can tell which search an answer belongs to.
     */
    val normalSearchRSLiveData  = MutableLiveData<HncSearchRS>()
    val professionalSearchRSLiveData  = MutableLiveData<HncSearchRS>()
    /**
     * Logout's answer is typed only as the plain BaseResponse.
     */
    val logutRSLiveData = MutableLiveData<BaseResponse>()
    val userDetailRSLiveData = MutableLiveData<UserDetailRS>()

    /**
     * Synchronous and local: no request is made. Gson throws on malformed JSON, and nothing here
     * catches it.
     */
    fun updateProfile() {
        val profileJson = Prefs.getString("profile", "")
        if (profileJson.isNotEmpty()) {
            user = Gson().fromJson<User>(profileJson, User::class.java)
        }
    }

    fun getProfile() {
        launch {
            // The token is read inside each launch rather than cached in a field, so a token saved
            // after this view model was created is used by the next call.
            val authToken = Prefs.getString("register_token", "")
            val getProfilePRQ = GetProfilePRQ(authToken)
            val response: Either<Exception, GetProfileRS> = homeRepo.getProfile(getProfilePRQ)
            postValue(response, getProfileRsLiveData)
        }
    }

    /**
     * Takes a request the caller has already built, so no token is read here. The call goes
     * through loginSignupRepo, and a successful update does not refresh user; call the no-argument
     * overload to reload it.
     */
    fun updateProfile(updateProfilePRQ: UpdateProfilePRQ) {
        launch {
            val response: Either<Exception, UpdateProfileRS> = loginSignupRepo.updateProfile(updateProfilePRQ)
            postValue(response, updateProfileRsLiveData)
        }
    }

    /**
     * Uses loginSignupRepo rather than homeRepo, unlike the other token-based calls in this class.
     */
    fun getCommonListing() {
        launch {
            val authToken = Prefs.getString("register_token", "")
            val request = CommonListingPRQ(authToken)
            val response: Either<Exception, CommonListingRS> = loginSignupRepo.getCommonListing(request)
            postValue(response, commonListingRsLiveData)
        }
    }


    /**
     * The requested on or off value is sent as given. The server's answer arrives on
     * changeStatePushNotificationRsLiveData, not as a local flag.
     */
    fun changePushNotificationState(state: Boolean) {
        launch {
            val authToken = Prefs.getString("register_token", "")
            val changePushNotificationStatePRQ = PushNotificationStatePRQ(authToken, state)
            val response: Either<Exception, PushNotificationStateRS> = homeRepo.changeStateOfPushNotification(changePushNotificationStatePRQ)
            postValue(response, changeStatePushNotificationRsLiveData)
        }
    }

    fun getCms() {
        launch {
            val authToken = Prefs.getString("register_token", "")
            val getCmsPRQ = GetCmsPRQ(authToken)
            val response: Either<Exception, GetCmsRS> = homeRepo.getCms(getCmsPRQ)
            postValue(response, getCmsRsLiveData)
        }
    }

    fun performNormalSearch(keyword : String) {
        launch {
            val authToken = Prefs.getString("register_token", "")
            val searchPRQ = HncSearchPRQ(
                token = authToken,
                keyword = keyword
            )
            val response: Either<Exception, HncSearchRS> = homeRepo.searchNormal(searchPRQ)
            postValue(response, normalSearchRSLiveData)
        }
    }

    fun performProfessionalSearch(keyword : String) {
        launch {
            val authToken = Prefs.getString("register_token", "")
            val searchPRQ = HncSearchPRQ(
                token = authToken,
                keyword = keyword
            )
            val response: Either<Exception, HncSearchRS> = homeRepo.searchProfessional(searchPRQ)
            postValue(response, professionalSearchRSLiveData)
        }
    }

    /**
     * This method only sends the request and posts the answer. It does not remove "register_token"
     * or "profile" from Prefs itself.
     */
    fun performLogout() {
        launch {
            val authToken = Prefs.getString("register_token", "")
            val logoutPRQ = LogoutPRQ(
                token = authToken
            )
            val response: Either<Exception, BaseResponse> = homeRepo.performLogout(logoutPRQ)
            postValue(response, logutRSLiveData)
        }
    }

    /**
     * The caller's own token is sent together with otherUserId as userId, so the lookup targets
     * another user while being authorised as the current one.
     */
    fun getUserDetail(otherUserId: String) {
        launch {
            val authToken = Prefs.getString("register_token", "")
            val userDetailPRQ = UserDetailPRQ(
                token = authToken,
                userId = otherUserId
            )
            val response : Either<Exception, UserDetailRS> = homeRepo.getUserDetail(userDetailPRQ)
            postValue(response , userDetailRSLiveData)
        }
    }

}
