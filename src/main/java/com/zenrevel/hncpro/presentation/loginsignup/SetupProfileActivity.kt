/*
 * Collects a user's profile over two pager pages, can attach a picked photo, and uploads the
 * result as a multipart request through LoginSignupViewModel. On start it asks for the common
 * listing, loads the cached user from the "profile" preference, and wires the Next button. On page
 * 0 that button validates and copies fragment1's data, and on page 1 it validates fragment2 and
 * sends the update. Results arrive through two LiveData observers. A successful update overwrites
 * the cached profile, then either opens the signup-success screen or returns RESULT_OK, depending
 * on whether EXTRA_SETUP was in the launching intent.
 */
package com.zenrevel.hncpro.presentation.loginsignup

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.CommonListingRS
import com.zenrevel.hncpro.data.models.UpdateProfilePRQ
import com.zenrevel.hncpro.data.models.UpdateProfileRS
import com.zenrevel.hncpro.data.models.User
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.utility.Logger
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.showImagePicker
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.thanosfisherman.mayi.MayI
import com.thanosfisherman.mayi.PermissionBean
import com.thanosfisherman.mayi.PermissionToken
import gun0912.tedbottompicker.TedBottomPicker
import java.io.File
import kotlinx.android.synthetic.main.activity_setupprofile.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.viewmodel.ext.android.viewModel

class SetupProfileActivity : BaseActivity() {


    companion object {

        /**
         * Only the presence of this key is checked; its value is never read.
         */
        val EXTRA_SETUP="extra_setup"

    }

    private val loginSignupViewModel by viewModel<LoginSignupViewModel>()

    private lateinit var setupProfileViewPagerAdapter: SetupProfileViewPagerAdapter

    /**
     * Chooses the post-save path in the update observer: success screen when true, RESULT_OK back
     * to the caller when false.
     */
    private var isSetupProfile=false

    /**
     * Stays null unless the image picker returns a Uri, and while null no photo part is sent.
     */
    private var profileImageUri: Uri?=null



    override fun getBaseViewModel(): LoginSignupViewModel
        = loginSignupViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setupprofile)
        init()
    }

    /**
     * Observers are attached before the listing request starts, so its result reaches the observer
     * that hides the progress shown by getCompanyListing.
     */
    private fun init() {
        attachObserver()

        getCompanyListing()

        if(intent!=null)
            if (intent.extras!=null)
                if(intent.extras!!.containsKey(EXTRA_SETUP))
                    isSetupProfile=true

        // Gson returns null for the empty default string, so with no cached profile the user is
        // null and updateProfile later does nothing.
        loginSignupViewModel.user=Gson().fromJson(Prefs.getString("profile", ""),User::class.java)



        // A non-empty stored picture URL is shown and the upload prompt hidden; an empty one
        // leaves the prompt visible.
        loginSignupViewModel.user?.profile_pic?.let {
            if(it.isNotEmpty()){
                ivProfileImage.loadImageRound(it)
                rlUpload.gone()
            }
        }

        setupViewPager()

        // Page 0 copies fragment1's data into the user before moving on and relabelling the button
        // Save; page 1 copies fragment2's data and sends the request.
        btnNext.setOnClickListener {
            if(viewPager.currentItem==0){
                if(setupProfileViewPagerAdapter.fragment1.isValidInfo()){
                    setupProfileViewPagerAdapter.fragment1.setInfoToProfile()
                    // Only forward steps increment this counter; onBackPressed never decrements
                    // it.
                    loginSignupViewModel.profileSetupScreen++
                    viewPager.currentItem=1
                    btnNext.text=getString(R.string.save)
                }
            }else{
                if(setupProfileViewPagerAdapter.fragment2.isValidInfo()){
                    setupProfileViewPagerAdapter.fragment2.setInfoToProfile()
                    updateProfile()
                }
            }

        }

        rlUpload.setOnClickListener {
            checkForStoragePermission()
        }

        ivProfileImage.setOnClickListener {
            // Tapping the image reuses the upload handler, so both paths go through the permission
            // check.
            rlUpload.performClick()
        }



    }


    private fun attachObserver() {

        loginSignupViewModel.updateProfileRsLiveData.observe(this, Observer<UpdateProfileRS> {
            it?.let {
                hideProgress()
                // Any status other than 1, including a missing one, counts as failure, and the
                // server message (or an empty string) is shown.
                if (it.status == null  || it.status!=1) {
                    showDialog(getString(R.string.app_name), it.message?:"",getString(R.string.ok),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()

                        })
                }else{
                    // The returned user replaces the cached JSON that init parses on the next
                    // launch.
                    Prefs.putString("profile",Gson().toJson(it.user))
                    if(isSetupProfile){
                        startActivityCustom(UiHelper.getSignupSuccessActivityIntent(this))
                        finish()
                    }else{
                        setResult(Activity.RESULT_OK,Intent())
                        finish()
                    }

                }
            }
        })

        // The listing response only ends the progress here; updateProfile reads its value later
        // straight from the LiveData.
        loginSignupViewModel.commonListingRsLiveData.observe(this, Observer<CommonListingRS> {
            hideProgress()
        })

    }

    private fun getCompanyListing() {
        showProgress()
        loginSignupViewModel.getCommonListing()
    }

    private fun setupViewPager() {
        setupProfileViewPagerAdapter= SetupProfileViewPagerAdapter(supportFragmentManager)

        viewPager.adapter=setupProfileViewPagerAdapter

        // With clipping off and side padding applied, neighbouring pages show at the edges of the
        // current one.
        viewPager.setClipToPadding(false)

        viewPager.setPadding(resources.getDimensionPixelOffset(R.dimen._20sdp),0,resources.getDimensionPixelOffset(R.dimen._20sdp),0)

        pagerIndicator.setPager(viewPager)

    }

    private fun updateProfile() {

        Logger.d("Profile: ${loginSignupViewModel.user}")

        loginSignupViewModel.user?.let {

            // Map the selected job title and company names to their listing ids
            val jobTitleId= loginSignupViewModel.commonListingRsLiveData.value?.commonListing?.jobTitle?.find {jobTitle->
                jobTitle.title==it.jobTitle
            }?.id?.toString()?:""


            val companyId= loginSignupViewModel.commonListingRsLiveData.value?.commonListing?.company?.find {company->
                company.company==it.company
            }?.id?.toString()?:""


            // Each field is sent as a text part; a job title or company with no match, or no
            // listing loaded yet, is sent as an empty id string.
            val registerToken=RequestBody.create(MediaType.parse("multipart/form-data"),Prefs.getString("register_token", ""))
            val name=RequestBody.create(MediaType.parse("multipart/form-data"),it.name)
            val jobTitle=RequestBody.create(MediaType.parse("multipart/form-data"),jobTitleId)
            val company=RequestBody.create(MediaType.parse("multipart/form-data"),companyId)
            val state=RequestBody.create(MediaType.parse("multipart/form-data"),it.state)
            val country=RequestBody.create(MediaType.parse("multipart/form-data"),it.country)
            val about=RequestBody.create(MediaType.parse("multipart/form-data"),it.about?:"")
            var profileImage : MultipartBody.Part?=null
            // The Uri's path is used directly as a file path, and the "profile" part is added only
            // when an image was picked.
            profileImageUri?.let {uri->
                val imageFile = File(uri.path)
                profileImage = MultipartBody.Part.createFormData("profile", imageFile.name, RequestBody.create(MediaType.parse("image/*"), imageFile))
            }

            val prq=UpdateProfilePRQ(registerToken,name,jobTitle,company,state,country,about,profileImage)

            // This progress is hidden by the update observer when a response arrives.
            showProgress()
            loginSignupViewModel.updateProfile(prq)
        }

    }

    override fun onBackPressed() {
        // On the second page, Back returns to the first and restores the Next label instead of
        // closing the screen.
        if(viewPager?.currentItem==1){

            viewPager?.currentItem=0
            btnNext.text=getString(R.string.next)
            return

        }
        super.onBackPressed()

       }

    private fun checkForStoragePermission() {
        // All three permissions are requested together, and permissionResultMulti opens the picker
        // only when every one is granted.
        MayI.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
            .onRationale(::permissionRationaleMulti)
            .onResult(::permissionResultMulti)
            .onErrorListener(::inCaseOfError)
            .check()
    }


    private fun permissionResultMulti(permissions: Array<PermissionBean>) {
        if (permissions.all { it.isGranted }) {
            showImagePicker(TedBottomPicker.OnImageSelectedListener {
                profileImageUri=it
                profileImageUri?.let { uri->
                    ivProfileImage.loadImageRound(uri)
                    rlUpload.gone()
                }
            })

        }
        else {
            showDialog(getString(R.string.app_name), getString(R.string.permission_error),getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })
        }
    }

    private fun permissionRationaleMulti(permissions: Array<PermissionBean>, token: PermissionToken) {

        showDialog(
            getString(R.string.app_name),
            getString(R.string.permission_storage),getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // The pending permission request resumes only after the user dismisses the
                // rationale dialog.
                token.continuePermissionRequest()
            })
    }

    /**
     * Shows the exception's message from the permission library in a dismiss-only dialog.
     */
    private fun inCaseOfError(throwable: Exception) {
        showDialog(getString(R.string.app_name), "Error for permission : ${throwable.message}",getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
    }
}
