/*
 * Shows one user's profile by id. onCreate reads the id from the intent. init sets up the toolbar,
 * subscribes to the view model's user-detail LiveData and only then starts the request with a
 * progress indicator. When a response arrives, the observer hides the progress and either shows
 * the server message in a dialog or copies the fields into the form.
 */
package com.zenrevel.hncpro.presentation

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.UserDetail
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.showDialog

import org.koin.android.viewmodel.ext.android.viewModel

class UserDetailActivity : BaseActivity() {

    /**
     * Resolved lazily by Koin, and also handed to BaseActivity through getBaseViewModel.
     */
    private val homeViewModel: HomeViewModel by viewModel()
    override fun getBaseViewModel(): HomeViewModel = homeViewModel

    /**
     * Stays empty when the extra is missing, so the request then goes out with an empty id.
     */
    var userId:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail)
        // The id is read only when the extras bundle exists and has the key, because getString on
        // a missing bundle would throw.
        if(intent.extras!=null&&intent.extras.containsKey("extra_title"))
        {
            userId=intent.extras.getString("extra_title")
        }
        init()
    }

    private fun init() {
        //setup toolbar
        val toolbar=findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, getString(R.string.userdetail), true)
        attachObserver()
        getUserDetail()
    }

    private fun attachObserver() {
        homeViewModel.userDetailRSLiveData
            .observe(this, Observer {
                // A null emission is ignored, which leaves the progress indicator showing.
                if(it!=null)
                {
                    hideProgress()
                    // Any status other than 1 counts as failure; a missing message shows an empty
                    // dialog body.
                    if(it.status != 1)
                    {
                        showDialog(getString(R.string.app_name), it.message?:"", getString(R.string.ok), DialogInterface.OnClickListener{ dialog, which ->
                            dialog.dismiss()
                        })
                    }
                    else
                    {
                        setupUi(it.userDetail)
                    }
                }
            })
    }

    private fun getUserDetail() {
        showProgress()
        homeViewModel.getUserDetail(userId)
    }

    /**
     * A null detail leaves the form untouched; a null profile URL becomes an empty string, and the
     * placeholder drawable goes with it to loadImageRound.
     */
    private fun setupUi(userDetail: UserDetail?) {
        if(userDetail!=null)
        {
            findViewById<AppCompatImageView>(R.id.ivImageProfile).loadImageRound(userDetail.profile?:"", R.drawable.ic_placeholder_profile)
            findViewById<XEditText>(R.id.edtName).setText(userDetail.name)
            findViewById<XEditText>(R.id.edtEmail).setText(userDetail.email)
            findViewById<XEditText>(R.id.edtJobTitle).setText(userDetail.jobTitle)
            findViewById<XEditText>(R.id.edtCompany).setText(userDetail.company)
            findViewById<XEditText>(R.id.edtState).setText(userDetail.state)
            findViewById<XEditText>(R.id.edtCountry).setText(userDetail.country)
            findViewById<XEditText>(R.id.edtAbout).setText(userDetail.about)
        }
    }
}
