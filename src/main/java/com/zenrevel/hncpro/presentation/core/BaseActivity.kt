/*
 * An abstract base for the app's activities that sets up shared state in onCreate and then reports
 * view-model errors as dialogs. onCreate stores the activity, takes the application's socket
 * manager, and creates the coroutine job and progress dialog. It also restores the saved user
 * profile from preferences, then observes the subclass's exception LiveData. Coroutines launched
 * in this scope run on the IO dispatcher under one job, which is cancelled in onDestroy. Location
 * sharing first checks location permissions through MayI, then posts start/stop events on EventBus
 * built from the chat, contact and socket-response fields held here.
 */
package com.zenrevel.hncpro.presentation.core

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import android.arch.lifecycle.Observer

import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.ChatGroup
import com.zenrevel.hncpro.data.models.ContactModel
import com.zenrevel.hncpro.data.models.SocketResponseMessageForChatRS
import com.zenrevel.hncpro.data.models.StartLiveLocationSharing
import com.zenrevel.hncpro.data.models.StartLocationSharing
import com.zenrevel.hncpro.data.models.StopLiveLocationSharing
import com.zenrevel.hncpro.data.models.User
import com.zenrevel.hncpro.domain.exceptions.MyException
import com.zenrevel.hncpro.presentation.chat.SocketManager
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.Helper
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.thanosfisherman.mayi.MayI
import com.thanosfisherman.mayi.PermissionBean
import com.thanosfisherman.mayi.PermissionToken

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus

/**
 * Subclasses must supply getBaseViewModel; because the class is a CoroutineScope, a bare launch
 * inside an activity runs in coroutineContext below.
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope {
    private var progress: CustomProgressDialog? = null
    private var toolbar : Toolbar? = null
    /**
     * Assigned in init, so coroutineContext must not be read before onCreate has run; cancelling
     * it in onDestroy cancels every coroutine started in this scope.
     */
    lateinit var job : Job
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
     var mSocketManager: SocketManager? = null
    lateinit var mActivity: BaseActivity
    var chatGroup: ChatGroup? = null
    var contactModel: ContactModel? = null
    var mChat: Chat? = null
    var mUser: User? = null
    var messageForChatRS: SocketResponseMessageForChatRS? = null
    /**
     * Kept in a field because the permission result arrives later in a callback;
     * startLocationSharing reads it from here.
     */
    var locationLimit:String?=""


    /*
    * This is called before any thing else
    * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        // init calls getBaseViewModel now, before a subclass's own onCreate body continues, so a
        // view model created later in that body returns null here and gets no error observer.
        init()
    }

    /**
     * Init the basic tasks
     */
    private fun init() {
        mSocketManager= MyApplication.socketManager
        job = Job()
        progress = CustomProgressDialog(this)
        // The empty-string default means no saved profile, and mUser then stays null; otherwise
        // the stored JSON is parsed into a User with Gson.
        val userStr = Prefs.getString("profile", "")
        if (userStr.isNotEmpty())
            mUser = Gson().fromJson(userStr, User::class.java)
        setupBaseObserver()
    }

    /**
     * Set the base view model to local view model
     */
    abstract fun getBaseViewModel(): BaseViewModel?

    /**
     *
     * This method set up the observer for exception and all
     *
     */
    private fun setupBaseObserver() {
        // The observer is bound to this activity's lifecycle; a null view model or null
        // exceptionLiveData means nothing is observed.
        getBaseViewModel()?.exceptionLiveData?.observe(this, Observer {
            // Any error ends the spinner first, so the dialog is not left behind a progress
            // overlay.
            hideProgress()
            if (it != null) {
                when (it) {
                    is MyException.InternetConnectionException -> {
                        showDialog(
                            message = getString(R.string.error_network), positiveClickListener =
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            }
                        )
                    }

                    is MyException.JsonException -> {
                        showDialog(
                            message = "Unparceble data found from server", positiveClickListener =
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            }
                        )
                    }

                    else -> {
                        // The fallback applies only to an empty message; a null message stays
                        // null, so the text becomes "Unknown error : null".
                        var msg=it.message
                        if(msg?.length==0){
                            msg=it.localizedMessage
                        }
                        showDialog(
                            message = "Unknown error : "+msg,
                            positiveClickListener =
                                DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                }
                        )
                    }
                }
            }
        })
    }


    /**
     * The toolbar layout must contain a txt_header view, because the lookup is assigned to a
     * non-null type.
     */
    fun setupToolbar(toolbar: Toolbar, title: String, needToShowBackButton: Boolean? = false) {
        this.toolbar=toolbar
        setSupportActionBar(toolbar)
        // The flag is nullable but forced with !!, so passing null throws; the default false
        // leaves the action bar's own title and buttons as they are.
        if (needToShowBackButton!!) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
            // The native title is hidden because the title is drawn in txt_header instead.
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        val txtTitle: XTextView = toolbar.findViewById(com.hncpro.android.R.id.txt_header)
        txtTitle.text = title
    }

////// overlaod for set title and have back button and easy to centered

    fun setupToolbar(toolbar: Toolbar, title: String?, needToShowBackButton: Boolean? = false,gravity : Int) {
        this.toolbar=toolbar
        setSupportActionBar(toolbar)
        if (needToShowBackButton!!) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        val headerLayout=toolbar.findViewById<LinearLayout>(R.id.llHeaderContainer)
        val paramLayout=Toolbar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        paramLayout.gravity=Gravity.START
        headerLayout.layoutParams=paramLayout
        val txtTitle: XTextView = toolbar.findViewById(com.hncpro.android.R.id.txt_header)
        val imgHeader: ImageView? = toolbar.findViewById(com.hncpro.android.R.id.img_header)
        txtTitle.text = title

        // img_header is optional in the layout; when present it is made visible and the caller's
        // gravity (for example Gravity.CENTER) is applied to the header row.
        if (imgHeader!=null){
            imgHeader.visibility=View.VISIBLE
            headerLayout.setGravity(gravity)

        }


    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item!=null) {
            when (item.itemId) {
                // The up arrow enabled in setupToolbar acts as a back press; the result is still
                // whatever super returns.
                android.R.id.home -> {
                    onBackPressed()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops all coroutines started in this scope once the activity is gone.
        job.cancel()
    }

    /**
     * The fragment is added without a back stack entry, so Back does not remove it on its own.
     */
    protected fun addFragment(@IdRes containerViewId: Int,fragment: Fragment,fragmentTag: String) {
        supportFragmentManager
            .beginTransaction()
            .add(containerViewId, fragment, fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    protected fun replaceFragment(@IdRes containerViewId: Int,fragment: Fragment,fragmentTag: String,addToBackStack : Boolean? = false) {
        val transaction = supportFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment, fragmentTag)
        // Only a true flag pushes the transaction onto the back stack, named after the fragment's
        // class.
        if (addToBackStack!!)
            transaction.addToBackStack(fragment.javaClass.simpleName).commit()
        else
            transaction.commit()
    }

    protected fun replaceFragmentWithPop(@IdRes containerViewId: Int,
                                         fragment: Fragment, fragmentTag: String,addToBackStack : Boolean? = false) {
        // Always replaces without a back stack entry, whatever flag is passed.
        val tran = supportFragmentManager.beginTransaction().replace(containerViewId, fragment, fragmentTag)
        tran.disallowAddToBackStack().commit()
    }


    fun showProgress() {
        // A dialog is not shown while the activity is finishing, because its window is going away.
        if (!isFinishing) {
            progress?.run {
                show()
            }
        }
    }

    fun hideProgress() {
        if (!isFinishing) {
            // Dismiss is called only on a dialog that is currently showing.
            if (progress?.isShowing == true) {
                progress?.run {
                    dismiss()
                }
            }
        }
    }

    fun toast(toastMsg: String): Toast {
        return Helper.toast(toastMsg)
    }


    /**
     *  Here socket start emitting location
     */
    fun sendLocationEvent(location: Location) {
       // Does nothing when no socket manager was available at init.
       mSocketManager?.sendLocation(location)
    }

    private fun startLocationSharing() {
        // The target id is the contact's id when contactModel is set, else the chat's id, else "";
        // for example contactModel null and mChat.id "g1" gives "g1".
        EventBus.getDefault().post(StartLocationSharing(locationLimit,
            if (contactModel != null) contactModel?.id ?: "" else mChat?.id ?: "",
            mChat?.type ?: ""))
    }

    private fun startLiveLocationSharing() {
        // The first id comes from the last socket response's userBlock, or "" when any link in
        // that chain is null.
        EventBus.getDefault().post(StartLiveLocationSharing(
            messageForChatRS?.socketResponseMessageForChat?.userBlock?.id ?: "",
            if (contactModel != null) contactModel?.id ?: "" else mChat?.id ?: "",
            mChat?.type ?: ""))
    }

    fun stopLiveLocationSharing() {
        EventBus.getDefault().post(StopLiveLocationSharing(
            messageForChatRS?.socketResponseMessageForChat?.userBlock?.id ?: "",
            if (contactModel != null) contactModel?.id ?: "" else mChat?.id ?: "",
            mChat?.type ?: ""))
    }

    /**
     * Below API 23, location permissions are granted at install, so sharing starts at once; from
     * API 23 both fine and coarse location are checked and the result goes to
     * permissionResultMulti.
     */
    fun checkLocationPermissionAndShareLocation(limit: String?="") {
        locationLimit=limit
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MayI.withActivity(this)
                .withPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .onRationale { _, token -> permissionRationaleMulti(token) }
                .onResult { permission -> permissionResultMulti(permission) }
                .onErrorListener { e -> inCaseOfError(e) }
                .check()
        } else
            startLocationSharing()
    }

    /**
     * Same flow as above, but a full grant leads to the live-sharing event.
     */
    fun checkLocationPermissionAndShareLocationLive(limit: String?="") {
        locationLimit=limit
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MayI.withActivity(this)
                .withPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .onRationale { _, token -> permissionRationaleMulti(token) }
                .onResult { permission -> permissionResultMultiLive(permission) }
                .onErrorListener { e -> inCaseOfError(e) }
                .check()
        } else
            startLiveLocationSharing()
    }

    fun sendLocationMessage(oponentId: String, chatType: String,content : String,type: String,limit: String?="") {
        // A non-empty limit is sent in both of the last two arguments, for example "30" gives
        // ("30", "30"); otherwise "" and the raw limit (null or "") are sent.
        if (!limit.isNullOrEmpty()){
            mSocketManager?.sendTextMessage(oponentId, type, chatType, content, limit, limit)
        }else {
            mSocketManager?.sendTextMessage(oponentId, type, chatType, content ,
                "", limit)
        }
    }

    private fun permissionResultMulti(permission: Array<PermissionBean>) {
        // Every requested permission must be granted; denying either fine or coarse location shows
        // the permission error instead.
        if (permission.all { it.isGranted })
            startLocationSharing()
        else
            showDialog(
                getString(R.string.app_name),
                getString(R.string.permission_error), getString(R.string.ok),
                positiveClickListener = DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }
            )
    }

    private fun permissionResultMultiLive(permission: Array<PermissionBean>) {
        if (permission.all { it.isGranted })
            startLiveLocationSharing()
        else
            showDialog(
                getString(R.string.app_name),
                getString(R.string.permission_error), getString(R.string.ok),
                positiveClickListener = DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }
            )
    }

    private fun permissionRationaleMulti(token: PermissionToken) {
        showDialog(
            getString(R.string.app_name),
            getString(R.string.permission_location), getString(R.string.ok),
            positiveClickListener = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // The paused permission request resumes only after the user dismisses the
                // rationale dialog.
                token.continuePermissionRequest()
            }
        )
    }

    /**
     * The exception message from the permission library is shown as-is, and is "null" when absent.
     */
    private fun inCaseOfError(e: Exception) {
        showDialog(
            getString(R.string.app_name),
            "Error for permission : " + e.message, getString(R.string.ok),
            positiveClickListener = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }
        )
    }

    companion object{
        /**
         * Held in the companion, so it is one flag shared by all activities in the process.
         */
        var dialogShowing=false
    }
}
