/*
 * First step of profile setup: shows the shared user's name, email, job title and company, lets
 * job title and company be picked from lists held in the shared view model, and checks and stores
 * the entries. Fields are filled in onActivityCreated from loginSignupViewModel.user. Picking a
 * list item writes straight to that user, while name and email are copied only when
 * setInfoToProfile is called. The host is expected to call isValidInfo before setInfoToProfile.
 */
package com.zenrevel.hncpro.presentation.loginsignup.fragment

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseFragment
import com.zenrevel.hncpro.presentation.loginsignup.LoginSignupViewModel
import kotlinx.android.synthetic.main.fragment_profilesetup1.*
import org.koin.android.viewmodel.ext.android.sharedViewModel

class SetupStep1Fragment : BaseFragment() {

    //View Model
    private val loginSignupViewModel: LoginSignupViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout is kept in rootView and returned on later calls instead of inflating
        // a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profilesetup1, container, false)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here, after the view exists, because init reads and wires the synthetic view
        // fields.
        init()
    }

    private fun init() {
        val user = loginSignupViewModel.user
        // With no user, the fields keep whatever the layout gave them.
        user?.let {
            edtName.setText(user.name)
            edtEmail.setText(user.email)
            edtJobTitle.setText(user.jobTitle)
            edtCompany.setText(user.company)
        }

        // Job title and company are chosen from dialogs rather than typed.
        edtJobTitle.setOnClickListener {
            showJobTitleDialog()
        }

        edtCompany.setOnClickListener {
            showCompanyDialog()
        }

        // Email is shown read-only, so its value comes only from the user object.
        edtEmail.isEnabled = false
        edtEmail.isFocusable = false
        edtEmail.isFocusableInTouchMode = false


    }

    ///***** Dialog Functions *****///////
    private fun showJobTitleDialog() {
        val currentActivity = activity
        currentActivity?.let {
            val builder = AlertDialog.Builder(currentActivity)
            builder.setTitle("Select Option")
            var listItems = arrayOf<String>()

            // Without a loaded listing the array stays empty and the dialog shows only its title.
            // A listing of three job titles whose second title is null becomes first, empty
            // string, third.
            loginSignupViewModel.commonListingRsLiveData.value?.let {
                @Suppress("UNCHECKED_CAST")
                listItems = arrayOfNulls<String>(it.commonListing?.jobTitle?.size ?: 0) as Array<String>
                it.commonListing?.jobTitle?.forEachIndexed { index, jobTitle ->
                    listItems[index] = jobTitle.title ?: ""
                }
            }

            builder.setItems(listItems) { _, which ->
                currentActivity.edtJobTitle.setText(listItems[which])
                // The pick is stored on the user at once, which is why setInfoToProfile copies
                // only name and email.
                loginSignupViewModel.user?.jobTitle = listItems[which]
            }
            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun showCompanyDialog() {
        val currentActivity = activity
        currentActivity?.let {
            val builder = AlertDialog.Builder(currentActivity)
            builder.setTitle("Select Option")
            var listItems = arrayOf<String>()

            // Same flow as the job title dialog, built from the company listing.
            loginSignupViewModel.commonListingRsLiveData.value?.let {
                @Suppress("UNCHECKED_CAST")
                listItems = arrayOfNulls<String>(it.commonListing?.company?.size ?: 0) as Array<String>
                it.commonListing?.company?.forEachIndexed { index, company ->
                    listItems[index] = company.company ?: ""
                }
            }

            builder
                .setItems(listItems) { _, which ->
                    currentActivity.edtCompany.setText(listItems[which])
                    loginSignupViewModel.user?.company = listItems[which]
                }
            val dialog = builder.create()
            dialog.show()
        }
    }


    /**
     * @return boolean
     * Used for check validation for entered from user step 1 completion
     */

    fun isValidInfo(): Boolean {
        val name = edtName.text.toString()
        val email = edtEmail.text.toString()
        val jobTitle = edtJobTitle.text.toString()
        val company = edtCompany.text.toString()
        // Checks run in field order and stop at the first empty one: with a name but no email,
        // email gets the error and focus, and job title and company are not checked.
        if (name.isEmpty()) {
            edtName.error = getString(R.string.error_empty)
            edtName.requestFocus()
            return false
        } else if (email.isEmpty()) {
            edtEmail.error = getString(R.string.error_empty)
            edtEmail.requestFocus()
            return false
        } else if (jobTitle.isEmpty()) {
            edtJobTitle.error = getString(R.string.error_empty)
            edtJobTitle.requestFocus()
            return false
        } else if (company.isEmpty()) {
            edtCompany.error = getString(R.string.error_empty)
            edtCompany.requestFocus()
            return false
        } else return true
    }

    fun setInfoToProfile() {
        val user = loginSignupViewModel.user
        // Does nothing when there is no user.
        user?.let {
            user.name = edtName.text.toString()
            user.email = edtEmail.text.toString()

        }
    }


}
