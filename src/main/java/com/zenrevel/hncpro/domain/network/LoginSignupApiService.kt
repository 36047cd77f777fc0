/*
 * Retrofit endpoints for the sign-up and login flow: registration, OTP check and sending, and the
 * auto-login check. It also declares the list lookup and profile update with the same paths and
 * parts as the post-login service, so both interfaces can reach those endpoints. Each call returns
 * a Deferred that the caller awaits for the parsed response.
 */
package com.zenrevel.hncpro.domain.network

import com.zenrevel.hncpro.data.models.AutoLoginPRQ
import com.zenrevel.hncpro.data.models.AutoLoginRS
import com.zenrevel.hncpro.data.models.CommonListingPRQ
import com.zenrevel.hncpro.data.models.CommonListingRS
import com.zenrevel.hncpro.data.models.RegisterPRQ
import com.zenrevel.hncpro.data.models.RegisterRS
import com.zenrevel.hncpro.data.models.ResendOtpPRQ
import com.zenrevel.hncpro.data.models.ResendOtpRS
import com.zenrevel.hncpro.data.models.UpdateProfileRS
import com.zenrevel.hncpro.data.models.VerifyOtpPRQ
import com.zenrevel.hncpro.data.models.VerifyOtpRS

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface LoginSignupApiService {

    @POST("authenticate")
    fun performRegistration(@Body registerPRQ:RegisterPRQ):Deferred<RegisterRS>

    @POST("verify_otp")
    fun verifyOtp(@Body verifyOtpPRQ:VerifyOtpPRQ):Deferred<VerifyOtpRS>

    /**
     * Despite the method name, the request goes to the send_otp path.
     */
    @POST("send_otp")
    fun resendOtp(@Body resendOtpPRQ:ResendOtpPRQ):Deferred<ResendOtpRS>

    @POST("auto_login")
    fun checkAutoLogin(@Body autoLoginPRQ:AutoLoginPRQ):Deferred<AutoLoginRS>

    @POST("list")
    fun getCommonListing(@Body commonListingPRQ: CommonListingPRQ):Deferred<CommonListingRS>

    /**
     * Field names and order match the post-login updateProfile, so both must change together if
     * the server form changes.
     */
    @POST("update_profile")
    @Multipart
    fun updateProfile(@Part("token") tokenBody: RequestBody,
                      @Part("name") nameBody: RequestBody,
                      @Part("job_title") job_titleBody: RequestBody,
                      @Part("company") companyBody: RequestBody,
                      @Part("state") stateBody: RequestBody,
                      @Part("country") countryBody: RequestBody,
                      @Part("about") aboutBody: RequestBody,
                      @Part profileBody: MultipartBody.Part?=null):Deferred<UpdateProfileRS>

}
