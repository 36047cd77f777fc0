/*
 * Fetches the CMS record through HomeViewModel and shows one of its fields as HTML. onCreate reads
 * the page key, and init sets the toolbar title from it, registers the observer, shows the
 * progress spinner and then requests the CMS. The observer hides the spinner, and then either
 * renders the field that matches the key or shows the server's message in a dialog. The same key
 * picks both the title and the field, so the two always match.
 */
package com.zenrevel.hncpro.presentation.core

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.utility.AppConstant
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.showHtmlText
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Shows one CMS page (about, terms or privacy policy), picked by the key passed in EXTRA_TITLE.
 */
class CommonTitleSubtitleActivity : BaseActivity() {

    companion object {
        const val EXTRA_TITLE = "extra_title"
    }

    private val homeViewModel: HomeViewModel by viewModel()
    override fun getBaseViewModel(): HomeViewModel = homeViewModel

    /**
     * An unknown or missing key falls to the else branches: the app name as title and empty
     * content.
     */
    private var screen = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_title_subtitle)
        // A missing extra becomes "", so the when branches below never see null.
        screen = intent.getStringExtra(EXTRA_TITLE) ?: ""
        init()
    }

    private fun init() {
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), getTitleFor(screen), true)
        attachObserver()
        // Shown before the request and hidden only by the observer once a response arrives.
        showProgress()
        homeViewModel.getCms()
    }

    private fun getTitleFor(screen: String): String =
        when (screen) {
            AppConstant.ScreenAboutUs -> getString(R.string.about_us)
            AppConstant.ScreenTOC -> getString(R.string.terms_conditions)
            AppConstant.ScreenPrivacy -> getString(R.string.privacy_policy)
            else -> getString(R.string.app_name)
        }

    private fun attachObserver() {
        homeViewModel.getCmsRsLiveData.observe(this, Observer {
            // A null value is skipped and leaves the spinner up.
            it ?: return@Observer
            hideProgress()
            // A status of 1 means success; any other status shows it.message instead of the page.
            if (it.status == 1) {
                val text = when (screen) {
                    AppConstant.ScreenAboutUs -> it.cmsModel?.about
                    AppConstant.ScreenTOC -> it.cmsModel?.terms
                    AppConstant.ScreenPrivacy -> it.cmsModel?.privacy_policy
                    else -> null
                }
                // A missing field renders as empty text, not an error.
                findViewById<XTextView>(R.id.tvContent).showHtmlText(text ?: "")
            } else {
                // showDialog returns without showing anything if another dialog is already up, so
                // this message can be lost.
                showDialog(getString(R.string.app_name), it.message ?: "", getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
            }
        })
    }
}
