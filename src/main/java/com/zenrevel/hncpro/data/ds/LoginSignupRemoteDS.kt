/*
 * Implements LoginSignupDataSource by forwarding each request to the injected
 * LoginSignupApiService and returning the service's Deferred as is. Awaiting and error handling
 * are left to the caller. Every method except updateProfile passes its request object through
 * whole.
 */
package com.zenrevel.hncpro.data.ds

import com.zenrevel.hncpro.data.datasource.LoginSignupDataSource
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
import com.zenrevel.hncpro.domain.network.LoginSignupApiService

import kotlinx.coroutines.Deferred

/**
 * Holds no state besides the service, so each call is independent of the others.
 */
class LoginSignupRemoteDS(private val loginSignupApiService: LoginSignupApiService) : LoginSignupDataSource {
    override suspend fun checkAutoLogin(autoLoginPRQ: AutoLoginPRQ): Deferred<AutoLoginRS> {
        return loginSignupApiService.checkAutoLogin(autoLoginPRQ)
    }

    override suspend fun performRegistration(registerPRQ: RegisterPRQ): Deferred<RegisterRS> {
        return loginSignupApiService.performRegistration(registerPRQ)
    }

    override suspend fun verifyOtp(verifyOtpPRQ: VerifyOtpPRQ): Deferred<VerifyOtpRS> {
        return loginSignupApiService.verifyOtp(verifyOtpPRQ)
    }

    override suspend fun resendOtp(resendOtpPRQ: ResendOtpPRQ): Deferred<ResendOtpRS> {
        return loginSignupApiService.resendOtp(resendOtpPRQ)
    }

    override suspend fun updateProfile(updateProfilePRQ: UpdateProfilePRQ): Deferred<UpdateProfileRS> {
        // The eight fields go in by position: token, name, job title, company, state, country,
        // about, then profile. This order must match the service method's parameters; a swap
        // between fields of the same type would compile and send values under the wrong parts.
        return loginSignupApiService.updateProfile(
            updateProfilePRQ.tokenBody, updateProfilePRQ.nameBody,
            updateProfilePRQ.job_titleBody, updateProfilePRQ.companyBody, updateProfilePRQ.stateBody,
            updateProfilePRQ.countryBody, updateProfilePRQ.aboutBody, updateProfilePRQ.profileBody
        )
    }

    override suspend fun getCommonListing(commonListingPRQ: CommonListingPRQ): Deferred<CommonListingRS> {
        // The common listing request passes through whole, like the other calls apart from
        // updateProfile.
        return loginSignupApiService.getCommonListing(commonListingPRQ)
    }
}
