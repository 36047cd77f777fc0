/*
 * Shows the user held by the shared HomeViewModel and lets it be edited and sent to the server as
 * a multipart request. init wires the clicks, fills the fields and starts in read-only mode. The
 * ivAdd button toggles between read-only and edit mode; leaving edit mode first runs
 * updateProfile, which checks the fields and builds the request. Job title and company are picked
 * from the view model's common listing, written onto homeViewModel.user, and mapped back to ids
 * when sending. A new photo needs storage permission through MayI before the picker opens, and
 * LiveData observers handle the replies and hide the progress shown before each request.
 */
package com.zenrevel.hncpro.presentation.home.fragment

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.UpdateProfilePRQ
import com.zenrevel.hncpro.data.models.User
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.BaseFragment
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.utility.invisible
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.Logger
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.showImagePicker
import com.zenrevel.hncpro.presentation.utility.visible
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.thanosfisherman.mayi.MayI
import com.thanosfisherman.mayi.PermissionBean
import com.thanosfisherman.mayi.PermissionToken

import gun0912.tedbottompicker.TedBottomPicker

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.viewmodel.ext.android.sharedViewModel

class ProfileFragment : BaseFragment() {
    /**
     * sharedViewModel scopes the model to the host activity, so the user and the listing are
     * shared with anything else that uses HomeViewModel there.
     */
    private val homeViewModel: HomeViewModel by sharedViewModel()
    /**
     * A snapshot of homeViewModel.user taken in setupUi; when it is null, updateProfile sends
     * nothing and returns false.
     */
    private var editUser : User? = null
    /**
     * Starts false in init and only flips through the ivAdd click handler.
     */
    private var isEditMode: Boolean = false
    /**
     * Set by the image picker; when non-null, the next update attaches that file as the "profile"
     * part.
     */
    private var profileImageUri: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the inherited rootView, so the layout is inflated only on the first call and the
        // same view comes back after that.
        if (rootView === null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here and not in onCreateView because init casts activity to HomeActivity and
        // BaseActivity and reads view.
        init()
    }

    private fun init() {
        // Resets to read mode each time init runs, so a recreated view never opens with the fields
        // enabled.
        isEditMode = false

        attachObserver()

        view!!.findViewById<AppCompatImageView>(R.id.ivAdd).setOnClickListener {
            // In edit mode, a tap submits before the mode flips. The mode stays while a field is
            // left empty and nothing is sent.
            if(isEditMode && !updateProfile()) return@setOnClickListener
            isEditMode = !isEditMode
            updateUiAccordingToMode()
        }

        view!!.findViewById<AppCompatImageView>(R.id.ivUpdateImage).setOnClickListener {
            checkForStoragePermission()
        }

        view!!.findViewById<XEditText>(R.id.edtJobTitle).setOnClickListener {
            showJobTitleDialog()
        }

        view!!.findViewById<XEditText>(R.id.edtCompany).setOnClickListener {
            showCompanyDialog()
        }

        // Requested before the fields are filled so that the dialogs and the id lookup in
        // updateProfile have data; the progress shown there is hidden by the commonListing
        // observer.
        getCompanyListing()
        // Fills the fields first; updateUiAccordingToMode then disables them for read mode.
        setupUi()
        updateUiAccordingToMode()

        view!!.findViewById<XEditText>(R.id.edtAbout).setOnTouchListener { v, event ->
            // Keeps the parent from intercepting touches while the about field has focus
            if (view!!.findViewById<XEditText>(R.id.edtAbout).hasFocus()) {
                // While focused, the field asks its parent not to intercept moves, so a long about
                // text can scroll inside the field.
                v.parent.requestDisallowInterceptTouchEvent(true)
                // ACTION_MASK strips the pointer index bits, so the action can be compared with a
                // plain constant.
                when (event.action and MotionEvent.ACTION_MASK) {
                    // A scroll event hands interception back to the parent and is consumed here.
                    MotionEvent.ACTION_SCROLL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false lets the edit text handle the touch itself.
            false
        }
    }

    private fun checkForStoragePermission() {
        // Both storage permissions are checked together; MayI then calls the rationale, result or
        // error handler below.
        MayI.withActivity(activity!!)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .onRationale(::permissionRationaleMulti)
            .onResult(::permissionResultMulti)
            .onErrorListener(::inCaseOfError)
            .check()
    }

    private fun showImagePicker() {
        (activity as HomeActivity).showImagePicker(TedBottomPicker.OnImageSelectedListener { uri ->
            profileImageUri = uri
            // Only a non-null uri updates the preview.
            if (profileImageUri != null) {
                showSelectedFile()
            }
        })
    }

    private fun showSelectedFile() {
        // Updates the preview only; the file is uploaded on the next save.
        view!!.findViewById<AppCompatImageView>(R.id.ivImageProfile).loadImageRound(profileImageUri!!,R.drawable.ic_placeholder_profile)
    }

    private fun attachObserver() {
        // Bound to viewLifecycleOwner, so the observers are removed together with the fragment's
        // view.
        homeViewModel.updateProfileRsLiveData.observe(viewLifecycleOwner, Observer{ updateProfileRS ->
            if (updateProfileRS != null) {
                (activity as BaseActivity).hideProgress()
                // Status 1 stores the returned user; any other status shows the server message, or
                // an empty text when that message is null.
                if (updateProfileRS.status == 1) {
                    // Saves the user as JSON under "profile". The no-argument updateProfile then
                    // runs, and setupUi re-reads homeViewModel.user into the fields.
                    Prefs.putString("profile", Gson().toJson(updateProfileRS.user))
                    homeViewModel.updateProfile()
                    setupUi()
                } else {
                    activity?.showDialog(getString(R.string.app_name), updateProfileRS.message
                            ?: "", getString(R.string.ok), DialogInterface.OnClickListener { p0, _ ->
                        p0.dismiss()
                    })
                }
                // Handled once: a kept reply would write its user again each time the tab is added.
                homeViewModel.updateProfileRsLiveData.value = null
            }
        })

        // Only hides the progress. The dialogs and updateProfile read the listing straight from
        // this LiveData's value.
        homeViewModel.commonListingRsLiveData.observe(viewLifecycleOwner, Observer { commonListingRS ->
            (activity as BaseActivity).hideProgress()
        })
    }

    private fun setupUi() {
        // When the model has no user, the fields keep whatever text they already had.
        editUser = homeViewModel.user
        editUser?.let { profile ->
            view!!.findViewById<AppCompatImageView>(R.id.ivImageProfile).loadImageRound(profile.profile_pic ?: "",R.drawable.ic_placeholder_profile)
            view!!.findViewById<XEditText>(R.id.edtName).setText(profile.name)
            view!!.findViewById<XEditText>(R.id.edtEmail).setText(profile.email)
            view!!.findViewById<XEditText>(R.id.edtJobTitle).setText(profile.jobTitle)
            view!!.findViewById<XEditText>(R.id.edtCompany).setText(profile.company)
            view!!.findViewById<XEditText>(R.id.edtState).setText(profile.state)
            view!!.findViewById<XEditText>(R.id.edtCountry).setText(profile.country)
            view!!.findViewById<XEditText>(R.id.edtAbout).setText(profile.about)
        }
    }

    private fun getProfile() {
        activity?.let {
            (it as BaseActivity).showProgress()
        }
        homeViewModel.getProfile()
    }

    private fun getCompanyListing() {
        // Fetches only when the LiveData holds no value yet, so coming back to the tab reuses the
        // earlier listing.
        if(homeViewModel.commonListingRsLiveData.value == null) {
            (activity as BaseActivity).showProgress()
            homeViewModel.getCommonListing()
        }
    }

    /**
     * Returns whether the update was sent.
     */
    private fun updateProfile(): Boolean {
        Logger.d("Profile: ${homeViewModel.user}")

        val name = view!!.findViewById<XEditText>(R.id.edtName).text.toString()
        val state = view!!.findViewById<XEditText>(R.id.edtState).text.toString()
        val country = view!!.findViewById<XEditText>(R.id.edtCountry).text.toString()
        val about = view!!.findViewById<XEditText>(R.id.edtAbout).text.toString()

        // Checks run in the order name, state, country, about, and only the first empty field gets
        // the error and the focus. For example, name "A" with an empty state flags state, skips
        // country and about, and returns false. Job title and company are not checked.
        when{
            name.isEmpty() -> {
                view!!.findViewById<XEditText>(R.id.edtName).error = getString(R.string.error_empty)
                view!!.findViewById<XEditText>(R.id.edtName).requestFocus()
            }

            state.isEmpty() -> {
                view!!.findViewById<XEditText>(R.id.edtState).error = getString(R.string.error_empty)
                view!!.findViewById<XEditText>(R.id.edtState).requestFocus()
            }

            country.isEmpty() -> {
                view!!.findViewById<XEditText>(R.id.edtCountry).error = getString(R.string.error_empty)
                view!!.findViewById<XEditText>(R.id.edtCountry).requestFocus()
            }

            about.isEmpty() -> {
                view!!.findViewById<XEditText>(R.id.edtAbout).error = getString(R.string.error_empty)
                view!!.findViewById<XEditText>(R.id.edtAbout).requestFocus()
            }

            else -> {
                // With a null editUser the whole block is skipped and the method falls through to
                // return false.
                editUser?.let {
                    val jobTitle = it.jobTitle
                    // Maps the chosen title text back to its listing id. For a listing entry
                    // titled "Engineer" with id 7, a user jobTitle of "Engineer" sends "7". No
                    // match, or no listing loaded, sends an empty string.
                    val jobTitleId = homeViewModel.commonListingRsLiveData.value?.commonListing?.jobTitle?.find { job ->
                        job.title.equals(jobTitle)
                    }?.let { job -> job.id.toString() } ?: ""

                    val company = it.company
                    // Same text-to-id lookup as for the job title, matched on the company name.
                    val companyId = homeViewModel.commonListingRsLiveData.value?.commonListing?.company?.find { comp ->
                        comp.company.equals(company)
                    }?.let { comp -> comp.id.toString() } ?: ""

                    // The token is read from the "register_token" preference, and each text value
                    // becomes its own multipart part.
                    val apiToken = RequestBody.create(MediaType.parse("multipart/form-data"), Prefs.getString("register_token", ""))
                    val nameStr = RequestBody.create(MediaType.parse("multipart/form-data"), name)
                    val jobStr = RequestBody.create(MediaType.parse("multipart/form-data"), jobTitleId)
                    val companyStr = RequestBody.create(MediaType.parse("multipart/form-data"), companyId)
                    val stateStr = RequestBody.create(MediaType.parse("multipart/form-data"), state)
                    val countryStr = RequestBody.create(MediaType.parse("multipart/form-data"), country)
                    val aboutStr = RequestBody.create(MediaType.parse("multipart/form-data"), about)

                    var imageReqBody: RequestBody? = null
                    var imageMultiPart: MultipartBody.Part? = null
                    if (profileImageUri != null) {
                        // The file is built from the uri's path and sent with the part name
                        // "profile" and its own file name.
                        val imgFile = File(profileImageUri!!.path)
                        imageReqBody = RequestBody.create(MediaType.parse("image/*"), imgFile)
                        imageMultiPart = MultipartBody.Part.createFormData("profile", imgFile.name, imageReqBody)
                    }
                    val prq = UpdateProfilePRQ(apiToken, nameStr, jobStr, companyStr, stateStr, countryStr, aboutStr, imageMultiPart)

                    (activity as BaseActivity).showProgress()
                    // The reply comes through the updateProfileRsLiveData observer. Returning true
                    // lets the click handler switch to read mode before that reply arrives.
                    homeViewModel.updateProfile(prq)
                    return true
                }
            }
        }
        // Reached when a field is empty or editUser is null, so the click handler stays in edit
        // mode.
        return false
    }

    private fun showJobTitleDialog() {

        //Declaring AlertDialog.Builder
        activity?.let { activity ->
            val mDialogBuilder = AlertDialog.Builder(activity)
            //Setting the title of Alert Dialog
            mDialogBuilder.setTitle("Select Option")
            //Initializing the array of items
            var mItems = Array(0, { "" })
            // Stays an empty array when the listing is not loaded or has no titles, so the dialog
            // shows only its title. Null titles become empty strings so the indexes still match
            // listing positions.
            homeViewModel.commonListingRsLiveData.value?.let {
                mItems = it.commonListing?.jobTitle?.map {
                    it.title ?: ""
                }?.toTypedArray() ?: Array(0, { "" })
            }

            //Setting the items of the AlertDialog
            mDialogBuilder.setItems(mItems, DialogInterface.OnClickListener { _, i ->
                activity.findViewById<XEditText>(R.id.edtJobTitle).setText(mItems[i])
                // The choice is stored on homeViewModel.user, and updateProfile later maps the
                // text back to an id. The field is looked up through the activity's view tree.
                homeViewModel.user?.jobTitle = mItems[i]
            })

            val mAlertDialog = mDialogBuilder.create()
            mAlertDialog.show()
        }
    }

    private fun showCompanyDialog() {

        //Declaring AlertDialog.Builder
        activity?.let {activity->
            val mDialogBuilder = AlertDialog.Builder(activity)
            //Setting the title of Alert Dialog
            mDialogBuilder.setTitle("Select Option")
            //Initializing the array of items
            var mItems = Array(0, { "" })
            // Same fallback as the job title dialog: without a listing the dialog shows no items.
            homeViewModel.commonListingRsLiveData.value?.let {
                mItems = it.commonListing?.company?.map {
                    it.company ?: ""
                }?.toTypedArray() ?: Array(0, { "" })
            }

            //Setting the items of the AlertDialog
            mDialogBuilder.setItems(mItems, DialogInterface.OnClickListener { _, i ->
                activity.findViewById<XEditText>(R.id.edtCompany).setText(mItems[i])
                // Stored on homeViewModel.user for the id lookup in updateProfile.
                homeViewModel.user?.company = mItems[i]
            })

            val mAlertDialog = mDialogBuilder.create()
            mAlertDialog.show()
        }
    }

    private fun updateUiAccordingToMode() {
        // All six editable fields are switched together. edtEmail is not touched here, so its
        // enabled state comes from the layout.
        if (isEditMode) {
            view!!.findViewById<XEditText>(R.id.edtName).isEnabled = true
            view!!.findViewById<XEditText>(R.id.edtJobTitle).isEnabled = true
            view!!.findViewById<XEditText>(R.id.edtCompany).isEnabled = true
            view!!.findViewById<XEditText>(R.id.edtState).isEnabled = true
            view!!.findViewById<XEditText>(R.id.edtCountry).isEnabled = true
            view!!.findViewById<XEditText>(R.id.edtAbout).isEnabled = true

            view!!.findViewById<AppCompatImageView>(R.id.ivUpdateImage).visible()

            // The same ivAdd button shows a save icon in edit mode and an edit icon in read mode,
            // matching what its click does.
            view!!.findViewById<AppCompatImageView>(R.id.ivAdd).setImageResource(R.drawable.ic_action_save)
        } else {
            view!!.findViewById<XEditText>(R.id.edtName).isEnabled = false
            view!!.findViewById<XEditText>(R.id.edtJobTitle).isEnabled = false
            view!!.findViewById<XEditText>(R.id.edtCompany).isEnabled = false
            view!!.findViewById<XEditText>(R.id.edtState).isEnabled = false
            view!!.findViewById<XEditText>(R.id.edtCountry).isEnabled = false
            view!!.findViewById<XEditText>(R.id.edtAbout).isEnabled = false

            view!!.findViewById<AppCompatImageView>(R.id.ivUpdateImage).invisible()

            view!!.findViewById<AppCompatImageView>(R.id.ivAdd).setImageResource(R.drawable.ic_action_edit)
        }
    }

    //======================To Check for Permissions=============================//
    private fun permissionResultMulti(permissions: Array<PermissionBean>) {
        // ANDs every grant, so a single denied permission blocks the picker. An empty array leaves
        // the result true.
        var isOkay = true
        for (permissionBean in permissions) {
            isOkay = isOkay && permissionBean.isGranted
        }

        if (isOkay) {
            showImagePicker()
        } else {
            activity?.let {
                it.showDialog(getString(R.string.app_name), getString(R.string.permission_error), getString(R.string.ok), DialogInterface.OnClickListener { p0, _ ->
                    p0.dismiss()
                })
            }
        }
    }

    private fun permissionRationaleMulti(permissions: Array<PermissionBean>, token: PermissionToken) {
        activity?.showDialog(getString(R.string.app_name), getString(R.string.permission_storage), getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            // The request continues only after the user taps OK in the rationale dialog.
            token.continuePermissionRequest()
        })
    }

    private fun inCaseOfError(error: Exception) {
        // Shows the exception's message in a dialog and goes no further.
        activity?.showDialog(getString(R.string.app_name), "Error for permission : " + error.message, getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK refreshes the user and refills the fields; any
        // other result is ignored.
        if(requestCode==100) {
            if(resultCode==Activity.RESULT_OK) {
                homeViewModel.updateProfile()
                setupUi()
            }
        }
    }
}
