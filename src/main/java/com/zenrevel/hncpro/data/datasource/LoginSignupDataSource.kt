/*
 * Declares the login and sign-up calls that LoginSignupRemoteDS forwards to LoginSignupApiService.
 * Each returns a Deferred that the caller must await to get either the response or the request's
 * failure. Names and request types match LoginSignupRepo one for one.
 */
package com.zenrevel.hncpro.data.datasource

import com.zenrevel.hncpro.data.models.AutoLoginPRQ
import com.zenrevel.hncpro.data.models.AutoLoginRS
import com.zenrevel.hncpro.data.models.CommonListingPRQ
import com.zenrevel.hncpro.data.models.CommonListingRS
import com.zenrevel.hncpro.data.models.RegisterPRQ
import com.zenrevel.hncpro.data.models.RegisterRS
import com.zenrevel.hncpro.data.models.ResendOtpPRQ
import com.zenrevel.hncpro.data.models.ResendOtpRS
import com.zenrevel.hncpro.data.models.UpdateProfilePRQ
import com.zenrevel.hncpro.data.models.UpdateProfileRS
import com.zenrevel.hncpro.data.models.VerifyOtpPRQ
import com.zenrevel.hncpro.data.models.VerifyOtpRS

import kotlinx.coroutines.Deferred

interface LoginSignupDataSource {
    suspend fun checkAutoLogin(autoLoginPRQ: AutoLoginPRQ): Deferred<AutoLoginRS>
    suspend fun performRegistration(registerPRQ: RegisterPRQ): Deferred<RegisterRS>
    suspend fun verifyOtp(verifyOtpPRQ: VerifyOtpPRQ): Deferred<VerifyOtpRS>
    suspend fun resendOtp(resendOtpPRQ: ResendOtpPRQ): Deferred<ResendOtpRS>
    /**
     * The implementation unpacks this request into eight separate fields instead of passing the
     * object whole.
     */
    suspend fun updateProfile(updateProfilePRQ: UpdateProfilePRQ): Deferred<UpdateProfileRS>
    suspend fun getCommonListing(commonListingPRQ: CommonListingPRQ): Deferred<CommonListingRS>
}
