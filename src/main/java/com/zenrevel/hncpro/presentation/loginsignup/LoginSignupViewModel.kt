/*
 * Sends the login and signup requests through LoginSignupRepo and hands each response to observers
 * through LiveData. Every request method starts a coroutine, builds a request object, calls the
 * matching repository method and passes the result and its LiveData to postValue. Four of the
 * requests read tokens stored in Prefs, so those tokens must be saved before the requests are
 * made.
 */
package com.zenrevel.hncpro.presentation.loginsignup

import android.arch.lifecycle.MutableLiveData
import com.zenrevel.hncpro.data.contract.LoginSignupRepo
import com.zenrevel.hncpro.data.models.AutoLoginPRQ
import com.zenrevel.hncpro.data.models.AutoLoginRS
import com.zenrevel.hncpro.data.models.CommonListingPRQ
import com.zenrevel.hncpro.data.models.CommonListingRS
import com.zenrevel.hncpro.data.models.Company
import com.zenrevel.hncpro.data.models.JobTitle
import com.zenrevel.hncpro.data.models.RegisterPRQ
import com.zenrevel.hncpro.data.models.RegisterRS
import com.zenrevel.hncpro.data.models.ResendOtpPRQ
import com.zenrevel.hncpro.data.models.ResendOtpRS
import com.zenrevel.hncpro.data.models.UpdateProfilePRQ
import com.zenrevel.hncpro.data.models.UpdateProfileRS
import com.zenrevel.hncpro.data.models.User
import com.zenrevel.hncpro.data.models.VerifyOtpPRQ
import com.zenrevel.hncpro.data.models.VerifyOtpRS
import com.zenrevel.hncpro.presentation.core.BaseViewModel
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.launch

/**
 * Each public method returns right away, so callers should observe the matching LiveData to get
 * the response.
 */
class LoginSignupViewModel (private val loginSignupRepo: LoginSignupRepo) : BaseViewModel() {

    /**
     * Starts at 1; nothing in this class changes it.
     */
    var profileSetupScreen = 1

    var user: User? = null

    /**
     * Unlike the other LiveData fields this one is a var, so assigning a new instance leaves
     * existing observers watching the old one.
     */
    var autoLoginRsLiveData: MutableLiveData<AutoLoginRS> = MutableLiveData()
    val registrationRsLiveData: MutableLiveData<RegisterRS> = MutableLiveData()
    val verifyOtpRsLiveData : MutableLiveData<VerifyOtpRS> = MutableLiveData()
    val resendOtpRsLiveData : MutableLiveData<ResendOtpRS> = MutableLiveData()
    val updateProfileRsLiveData : MutableLiveData<UpdateProfileRS> = MutableLiveData()
    val commonListingRsLiveData : MutableLiveData<CommonListingRS> = MutableLiveData()

    var jobTitleList : List<JobTitle> = arrayListOf()
    var companyList : List<Company> = arrayListOf()

    fun checkAutoLogin()
    {
        // Reads the token saved under register_token; if none is stored, the default value given
        // to getString is sent instead.
        launch {
            postValue(loginSignupRepo.checkAutoLogin(
                AutoLoginPRQ(Prefs.getString("register_token", ""))
            ),autoLoginRsLiveData)
        }
    }

    fun performRegistration(email : String)
    {
        launch {
            // The platform is always sent as "android", along with whatever push token is stored
            // under push_token.
            postValue(loginSignupRepo.performRegistration(
                RegisterPRQ (email
                    ,"android",Prefs.getString("push_token", ""))
            ),registrationRsLiveData)
        }
    }

    fun verifyOtp(otp : String)
    {
        launch {
            postValue(loginSignupRepo.verifyOtp(
                VerifyOtpPRQ (Prefs.getString("register_token", ""),otp)
            ),verifyOtpRsLiveData)
        }
    }

    fun resendOtp()
    {
        launch {
            postValue(loginSignupRepo.resendOtp(
                ResendOtpPRQ(Prefs.getString("register_token", ""))
            ),resendOtpRsLiveData)
        }
    }

    fun updateProfile(updateProfilePRQ : UpdateProfilePRQ)
    {
        // The caller's request is sent as given, with no stored token added to it.
        launch {
            postValue(loginSignupRepo.updateProfile(
                updateProfilePRQ
            ),updateProfileRsLiveData)
        }
    }

    fun getCommonListing() {
        launch {
            // The response only goes to commonListingRsLiveData; this method does not fill
            // jobTitleList or companyList.
            postValue(loginSignupRepo.getCommonListing(
                CommonListingPRQ(Prefs.getString("register_token", ""))
            ),commonListingRsLiveData)
        }
    }

}
