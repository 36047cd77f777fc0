/*
 * Serves the login and signup flow (auto-login, registration, OTP verification and resend, profile
 * update and common listings) by handing each request object unchanged to LoginSignupDataSource.
 * Each method wraps what the data source returns with the either helper from BaseRepository, so
 * callers get an Either with MyException on the left and the response on the right. The class
 * holds no state besides the data source.
 */
package com.zenrevel.hncpro.data.repository

import com.zenrevel.hncpro.data.BaseRepository
import com.zenrevel.hncpro.data.Either
import com.zenrevel.hncpro.data.contract.LoginSignupRepo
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
import com.zenrevel.hncpro.domain.exceptions.MyException

/**
 * The data source comes in through the constructor, so tests can pass in a substitute.
 */
class LoginSignupRepository(
    private val loginSignupDataSource: LoginSignupDataSource
) : BaseRepository(), LoginSignupRepo {
    /**
     * The data source call runs first, and only its return value reaches either.
     */
    override suspend fun checkAutoLogin(autoLoginPRQ: AutoLoginPRQ): Either<MyException, AutoLoginRS> {
        return either(
            loginSignupDataSource.checkAutoLogin(autoLoginPRQ)
        )
    }

    override suspend fun performRegistration(registerPRQ: RegisterPRQ): Either<MyException, RegisterRS> {
        return either(
            loginSignupDataSource.performRegistration(registerPRQ)
        )
    }

    /**
     * Verification and resend both go straight to the data source.
     */
    override suspend fun verifyOtp(verifyOtpPRQ: VerifyOtpPRQ): Either<MyException, VerifyOtpRS> {
        return either(
            loginSignupDataSource.verifyOtp(verifyOtpPRQ)
        )
    }

    override suspend fun resendOtp(resendOtpPRQ: ResendOtpPRQ): Either<MyException, ResendOtpRS> {
        return either(
            loginSignupDataSource.resendOtp(resendOtpPRQ)
        )
    }

    override suspend fun updateProfile(updateProfilePRQ: UpdateProfilePRQ): Either<MyException, UpdateProfileRS> {
        return either(
            loginSignupDataSource.updateProfile(updateProfilePRQ)
        )
    }

    /**
     * The listing call follows the same forwarding as the others.
     */
    override suspend fun getCommonListing(commonListingPRQ: CommonListingPRQ): Either<MyException, CommonListingRS> {
        return either(
            loginSignupDataSource.getCommonListing(commonListingPRQ)
        )
    }

}
