/*
 * Retrofit endpoints used after login, all sent as POST to paths relative to the Retrofit base
 * URL. Plain calls serialize one request model as the JSON body through the configured converter.
 * Multipart calls send each text field as a named form part plus an optional file part. Every
 * method returns a Deferred, so the Retrofit instance needs a call adapter that produces Deferred,
 * and callers get the parsed response or the failure by awaiting it.
 */
package com.zenrevel.hncpro.domain.network

import com.zenrevel.hncpro.data.models.BaseResponse
import com.zenrevel.hncpro.data.models.CommonListingPRQ
import com.zenrevel.hncpro.data.models.CommonListingRS
import com.zenrevel.hncpro.data.models.ContactListPRQ
import com.zenrevel.hncpro.data.models.ContactListRS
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
import com.zenrevel.hncpro.data.models.UpdateProfileRS
import com.zenrevel.hncpro.data.models.UploadMediaRS
import com.zenrevel.hncpro.data.models.UserDetailPRQ
import com.zenrevel.hncpro.data.models.UserDetailRS

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface HomeApiService {

    /**
     * The file part has no name in the annotation, so its form name and filename come from the
     * MultipartBody.Part built by the caller. Retrofit skips a null part, so the default null
     * sends only token and name.
     */
    @POST("group/create")
    @Multipart
    fun createGroup(@Part("token") tokenBody: RequestBody,
                    @Part("name") nameBody: RequestBody,
                    @Part fileBody: MultipartBody.Part?=null):Deferred<CreateGroupRS>

    /**
     * Same form as group creation plus the id field; it shares the CreateGroupRS response type.
     */
    @POST("group/update")
    @Multipart
    fun updateGroup(@Part("id") idBody: RequestBody,
                    @Part("token") tokenBody: RequestBody,
                    @Part("name") nameBody: RequestBody,
                    @Part fileBody: MultipartBody.Part?=null):Deferred<CreateGroupRS>

    /**
     * Every text field is required and sent even when empty; only the picture part may be left
     * out.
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

    @POST("list")
    fun getCommonListing(@Body commonListingPRQ: CommonListingPRQ):Deferred<CommonListingRS>

    /**
     * Uses the same request model as searchProfessional; only the path differs.
     */
    @POST("search-normal")
    fun searchCommon(@Body hncSearchPRQ: HncSearchPRQ):Deferred<HncSearchRS>

    @POST("search-professional")
    fun searchProfessional(@Body hncSearchPRQ: HncSearchPRQ):Deferred<HncSearchRS>

    @POST("all_users")
    fun getAllUserList(@Body getContactListPRQ: ContactListPRQ):Deferred<ContactListRS>

    /**
     * The type part travels with the file, so the caller should fill it to match the file part it
     * attaches.
     */
    @POST("media-upload")
    @Multipart
    fun uploadMedia(@Part("token") tokenBody: RequestBody,
                    @Part("type") fileTypeBody: RequestBody,
                    @Part fileBody: MultipartBody.Part?=null):Deferred<UploadMediaRS>

    @POST("to_notify")
    fun changeStateOfPushNotification(@Body pushNotificationStatePRQ: PushNotificationStatePRQ):Deferred<PushNotificationStateRS>

    @POST("get_profile")
    fun getProfile(@Body getProfilePRQ: GetProfilePRQ):Deferred<GetProfileRS>

    @POST("user-detail")
    fun getUserDetail(@Body userDetailPRQ: UserDetailPRQ):Deferred<UserDetailRS>

    /**
     * Only the common status fields come back, with no extra payload.
     */
    @POST("logout")
    fun performLogout(@Body logoutPRQ: LogoutPRQ):Deferred<BaseResponse>

    @POST("cms")
    fun getCms(@Body getCmsPRQ: GetCmsPRQ):Deferred<GetCmsRS>
}
