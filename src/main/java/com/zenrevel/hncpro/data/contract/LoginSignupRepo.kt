/*
 * Declares the sign-in and registration operations. Each is a suspend call that takes one request
 * object and returns an Either of MyException or the matching response type. The methods mirror
 * LoginSignupDataSource one for one, by name and by request type.
 */
package com.zenrevel.hncpro.data.contract

import com.zenrevel.hncpro.data.Either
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

interface LoginSignupRepo {
    suspend fun checkAutoLogin(autoLoginPRQ: AutoLoginPRQ):Either<MyException, AutoLoginRS>
    suspend fun performRegistration(registerPRQ: RegisterPRQ):Either<MyException, RegisterRS>
    suspend fun verifyOtp(verifyOtpPRQ: VerifyOtpPRQ):Either<MyException, VerifyOtpRS>
    suspend fun resendOtp(resendOtpPRQ: ResendOtpPRQ):Either<MyException, ResendOtpRS>
    /**
     * Profile updates sit here with the sign-up calls, apart from HomeRepo's getProfile.
     */
    suspend fun updateProfile(updateProfilePRQ: UpdateProfilePRQ):Either<MyException, UpdateProfileRS>
    suspend fun getCommonListing(commonListingPRQ: CommonListingPRQ):Either<MyException, CommonListingRS>
}
