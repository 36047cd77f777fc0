/*
 * Lets a user create a chat group or, when a ChatGroup parcelable arrives in the intent extras,
 * edit an existing one. init reads that extra, wires the click handlers and the observer, and
 * prefills the fields in edit mode. The submit button checks the name, and performCreateGroup then
 * builds multipart bodies for the view model's createGroup or updateGroup. The reply comes back
 * through createGroupRSLiveData, whose observer hides the progress indicator and shows the server
 * message. Choosing a photo first passes a storage permission check, then opens the bottom image
 * picker, which stores the chosen URI in profileImageUri for the next submit.
 */
package com.zenrevel.hncpro.presentation.creategroup

import android.Manifest
import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.content.DialogInterface

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.ChatGroup
import com.zenrevel.hncpro.data.models.CreateGroup
import com.zenrevel.hncpro.data.models.CreateGroupPRQ
import com.zenrevel.hncpro.data.models.UpdateGroupPRQ
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.showImagePicker
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.pixplicity.easyprefs.library.Prefs
import com.thanosfisherman.mayi.MayI
import com.thanosfisherman.mayi.PermissionBean
import com.thanosfisherman.mayi.PermissionToken

import gun0912.tedbottompicker.TedBottomPicker

import java.io.File

import kotlinx.android.synthetic.main.activity_create_group.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.viewmodel.ext.android.viewModel

class CreateGroupActivity : BaseActivity() {

    override fun getBaseViewModel(): CreateGroupViewModel {
        return createGroupViewModel
    }

    /**
     * Koin creates this lazily on first access and keeps it for this activity's lifecycle, so the
     * observer and both request calls share one instance.
     */
    private val createGroupViewModel: CreateGroupViewModel by viewModel()

    /**
     * Only the image picker callback sets this. It stays null when no photo was chosen, and then
     * no file part is sent.
     */
    private var profileImageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)

        init()
    }

    private fun init() {
        setupToolbar(toolbar, getString(R.string.new_group), true)
        // The ChatGroup extra is keyed by the class's simple name. If it is present and non-null,
        // the title changes to the edit text and the screen works in edit mode.
        if (intent != null && intent.extras != null && intent?.extras!!.containsKey(ChatGroup::class.java.simpleName)) {
            chatGroup = intent?.extras!!.getParcelable(ChatGroup::class.java.simpleName) as ChatGroup?
            if (chatGroup != null) {
                setupToolbar(toolbar, getString(R.string.edit_group), true)
            }
        }
        createGroupViewModel.updateProfile()
        // The observer is attached before any click can submit, so a response to a submit made
        // from this screen reaches the dialog handler.
        attachObserver()
        btnCreateGroup.setOnClickListener {

            // Only a zero-length name is rejected: the error shows on the field and nothing is
            // sent. A name made only of spaces passes this check.
            if (edtGroupName.text.toString().isEmpty()) {
                edtGroupName.error = getString(R.string.error_empty)
                edtGroupName.requestFocus()
                return@setOnClickListener
            }

            performCreateGroup()
        }
        tvGroupPersonal.setOnClickListener {
            // Clearing both buttons first keeps at most one of the two type buttons selected and
            // white.
            resetGroupTypeButton()
            tvGroupPersonal.isSelected = true
            tvGroupPersonal.setTextColor(ContextCompat.getColor(this,R.color.white))
        }
        tvGroupProfessional.setOnClickListener {
            resetGroupTypeButton()
            tvGroupProfessional.isSelected = true
            tvGroupProfessional.setTextColor(ContextCompat.getColor(this,R.color.white))
        }
        rlUpload.setOnClickListener {
            checkForStoragePermission()
        }
        setupForEditGroup()
    }

    private fun setupForEditGroup() {
        if (chatGroup != null) {
            // Edit mode prefills the image and name from the passed group, falling back to empty
            // strings, and hides the upload hint.
            ivImageProfile.loadImageRound(chatGroup?.profilePic?:"")
            edtGroupName.setText(chatGroup?.name?:"")
            llupload.gone()
            btnCreateGroup.setText(getString(R.string.update_group))
        }
    }

    private fun resetGroupTypeButton() {
        tvGroupPersonal.isSelected = false
        tvGroupProfessional.isSelected = false
        tvGroupPersonal.setTextColor(ContextCompat.getColor(this,R.color.text_heading))
        tvGroupProfessional.setTextColor(ContextCompat.getColor(this,R.color.text_heading))
    }

    private fun attachObserver() {
        createGroupViewModel.createGroupRSLiveData.observe(this, Observer {

            it?.let {

                // This pairs with showProgress in performCreateGroup. The let skips null
                // emissions, so they neither hide progress nor show a dialog.
                hideProgress()
                showDialog(
                    getString(R.string.app_name),
                    it.message ?: "",
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        dialogInterface.dismiss()

                        // Status 1 is the success branch. A new group moves on to user selection
                        // carrying the returned CreateGroup, while an edited group just closes.
                        // Any other status leaves the screen open after the dialog.
                        if (it.status != null && it.status == 1) {
                            if (chatGroup == null) {
                                startActivityCustom(UiHelper.getSelectUsersForGroupActivityIntent(this).apply {
                                    putExtras(Bundle().apply {
                                        putParcelable(CreateGroup::class.java.simpleName, it.createGroup)
                                    })
                                })
                            }
                            finish()
                        }
                    })
            }
        })
    }

    private fun performCreateGroup() {
        val groupName = edtGroupName.text.toString()
        // Each text field goes as its own multipart body. The token comes from stored prefs and is
        // empty if it was never saved.
        val regToken = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            Prefs.getString("register_token", "")
        )
        val groupNameBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            groupName
        )

        var uploadFile: MultipartBody.Part? = null

        if (profileImageUri != null) {
            // The URI's path is used directly as a file path. The part is sent under the form name
            // profile with the file's own name.
            val file = File(profileImageUri!!.path)

            val requestImageFile = RequestBody.create(
                MediaType.parse("image/*"),
                file
            )

            uploadFile = MultipartBody.Part.createFormData(
                "profile",
                file.name,
                requestImageFile
            )
        }

        showProgress()
        // For example, a screen opened with a group whose id is 42 sends that id, then the token,
        // name and optional image, as UpdateGroupPRQ. Without a group, the id is left out and
        // CreateGroupPRQ is used.
        if(chatGroup != null){
            val groupIdBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                chatGroup?.id?:""
            )
             val updateGroupPRQ = UpdateGroupPRQ(groupIdBody,regToken,groupNameBody,uploadFile)
            createGroupViewModel.updateGroup(updateGroupPRQ)
        }else {
            val createGroupPRQ = CreateGroupPRQ(regToken, groupNameBody, uploadFile)
            createGroupViewModel.createGroup(createGroupPRQ)
        }
    }

    private fun checkForStoragePermission() {
        // Both storage permissions are requested together. MayI calls the rationale, result or
        // error handler below, and only the result handler can lead to the picker.
        MayI.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .onRationale(::permissionRationaleMulti)
            .onResult(::permissionResultMulti)
            .onErrorListener(::inCaseOfError)
            .check()
    }


    private fun showImagePicker() {
        showImagePicker(TedBottomPicker.OnImageSelectedListener {
            // A null selection is still stored but leaves the preview unchanged.
            this.profileImageUri = it
            if (profileImageUri != null) {
                showSelectedFile()
            }

        })
    }

    private fun showSelectedFile() {
        // Called only after the URI is checked non-null. It loads the chosen image with
        // ic_placeholder_profile passed as its placeholder and hides the upload hint.
        ivImageProfile.loadImageRound(profileImageUri!!, R.drawable.ic_placeholder_profile)
        llupload.gone()
    }

    private fun permissionResultMulti(permissions: Array<PermissionBean>) {
        // the picker opens only when every requested permission was granted
        if (permissions.all { it.isGranted }) {
            showImagePicker()
        } else {
            showDialog(
                getString(R.string.app_name),
                getString(R.string.permission_error),
                getString(R.string.ok),
                DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
        }
    }

    private fun permissionRationaleMulti(
        permissions: Array<PermissionBean>,
        token: PermissionToken
    ) {
        showDialog(
            getString(R.string.app_name),
            getString(R.string.permission_storage),
            getString(R.string.ok),
            DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The permission request resumes only from this OK button.
                token.continuePermissionRequest()
            })
    }

    private fun inCaseOfError(exception: Exception) {
        // The exception message goes into the text as-is, so a null message appears as the word
        // null.
        showDialog(
            getString(R.string.app_name),
            "Error for permission : ${exception.message}",
            getString(R.string.ok),
            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
    }
}
