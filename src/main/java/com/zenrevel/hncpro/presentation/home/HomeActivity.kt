/*
 * Hosts the four-tab home screen and routes socket and location events to its tabs and to the
 * location manager. Each bottom menu item clears every selection, then marks itself and its
 * indicator, creates its fragment once and swaps it into the container. The chat tab is chosen at
 * start. EventBus handlers are registered in init and dropped in onDestroy. They refresh the chat
 * lists of fragments that already exist, and they start or stop location updates. The sharing
 * handlers store the opponent id and chat type first, because the location listener reads those
 * fields whenever a fix arrives and sends it as a chat message.
 */
package com.zenrevel.hncpro.presentation.home

import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import java.util.Locale

import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.SendTurnOffLocationEvent
import com.zenrevel.hncpro.data.models.SocketResponseAddedToGroup
import com.zenrevel.hncpro.data.models.SocketResponseCheckLocation
import com.zenrevel.hncpro.data.models.SocketResponseGroupDeleted
import com.zenrevel.hncpro.data.models.SocketResponseProfessionalUpdate
import com.zenrevel.hncpro.data.models.StartLiveLocationSharing
import com.zenrevel.hncpro.data.models.StartLocationSharing
import com.zenrevel.hncpro.data.models.StopLiveLocationSharing
import com.zenrevel.hncpro.presentation.chat.location.MyLocationListener
import com.zenrevel.hncpro.presentation.chat.location.MyLocationManager
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.BaseFragment
import com.zenrevel.hncpro.presentation.home.fragment.HomeFragment
import com.zenrevel.hncpro.presentation.home.fragment.ProfessionalFragment
import com.zenrevel.hncpro.presentation.home.fragment.ProfileFragment
import com.zenrevel.hncpro.presentation.home.fragment.SettingFragment
import com.zenrevel.hncpro.presentation.utility.Logger
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.visible

import kotlinx.android.synthetic.main.activity_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.viewmodel.ext.android.viewModel

class HomeActivity : BaseActivity() {

    /**
     * These stay null until their tab is first tapped, and the same instance is reused after that;
     * event handlers reach them through ?., so a fragment that was never created is simply
     * skipped.
     */
    private var homeFragment: HomeFragment? = null
    private var professionalFragment: ProfessionalFragment? = null
    private var profileFragment: ProfileFragment? = null
    private var settingsFragment: SettingFragment? = null
    private var locationManager: MyLocationManager? = null

    private val homeViewModel: HomeViewModel by viewModel()

    override fun getBaseViewModel(): HomeViewModel {
        return homeViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        init()
    }

    private fun init() {
        // This must come before attachOberver, because setuplocationObserver attaches the listener
        // through a null-safe call and would silently skip it if the manager did not exist yet.
        locationManager = MyLocationManager(this);

        MyApplication.initSocket()
        mSocketManager = MyApplication.socketManager
        homeViewModel.updateProfile()
        attachOberver()
        setupViews()

        mSocketManager?.checkForLocation()

        EventBus.getDefault().register(this)

        // When the launching intent carries a Chat parcel, a chat screen is started on top of the
        // home screen with that chat.
        handleNotification(intent?.extras)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun attachOberver() {
        setuplocationObserver()
    }


    private fun setupViews() {
        llChat.setOnClickListener {
            unSelectAllMenu()
            llChat.isSelected = true
            viewChat.visible()
            if (homeFragment == null) {
                homeFragment = HomeFragment()
            }
            updateFragment(homeFragment)
        }
        llProfessional.setOnClickListener {
            unSelectAllMenu()
            llProfessional.isSelected = true
            viewProfessional.visible()
            if (professionalFragment == null) {
                professionalFragment = ProfessionalFragment()
            }
            updateFragment(professionalFragment)
        }
        llProfile.setOnClickListener {
            unSelectAllMenu()
            llProfile.isSelected = true
            viewProfile.visible()
            if (profileFragment == null) {
                profileFragment = ProfileFragment()
            }
            updateFragment(profileFragment)
        }

        llSettings.setOnClickListener {
            unSelectAllMenu()
            llSettings.isSelected = true
            viewSettings.visible()
            if (settingsFragment == null) {
                settingsFragment = SettingFragment()
            }
            updateFragment(settingsFragment)
        }
        // Selects the chat tab on start by running the same handler as a tap, so the first
        // fragment is shown.
        llChat.performClick()
    }

    /**
     * Resets all four menu items and hides every indicator, so only the item that the tapped
     * handler sets next stays selected.
     */
    private fun unSelectAllMenu() {
        llChat.isSelected = false
        llProfessional.isSelected = false
        llProfile.isSelected = false
        llSettings.isSelected = false

        viewChat.gone()
        viewProfessional.gone()
        viewProfile.gone()
        viewSettings.gone()
    }

    private fun updateFragment(fragment: BaseFragment?) {
        fragment?.let {
            // A fragment that has not been added yet has no tag, so the empty string is passed the
            // first time it is shown.
            replaceFragmentWithPop(R.id.flContainer, fragment, it.tag ?: "", false)
        }
    }

    private fun handleNotification(bundle: Bundle?) {
        // When the extras lack the Chat key, nothing happens and the screen stays on the home
        // tabs.
        if (bundle != null && bundle.containsKey(Chat::class.java.simpleName)) {
            val chatData = intent.extras.getParcelable<Parcelable>(Chat::class.java.simpleName) as Chat

            val intent = UiHelper.getStartChatActivityIntent(this)
            val bundle = Bundle().apply {
                putParcelable(Chat::class.java.simpleName, chatData)
            };
            intent.putExtras(bundle);
            startActivityCustom(intent)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfessionalUpdateReceived(professionalUpdate: SocketResponseProfessionalUpdate) {
        // Only a visible list is reloaded; a hidden or never-created fragment is left as it is.
        if (homeFragment?.isVisible == true) {
            homeFragment?.getChatList()
        }
        if (professionalFragment?.isVisible == true) {
            professionalFragment?.getChatList()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckLocationUpdate(checkLocation: SocketResponseCheckLocation) {
        // A reply with location off changes nothing here.
        if (checkLocation.isLocationOn) {
            MyApplication.setLiveLocation(true);
            checkLocationPermissionAndShareLocationLive();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAddedToGroup(socketResponseAddedToGroup: SocketResponseAddedToGroup) {
        // This is ignored until the professional tab has been opened once, since that fragment is
        // created lazily.
        professionalFragment?.addedToGroup(socketResponseAddedToGroup)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupDeleted(groupDeleted: SocketResponseGroupDeleted) {
        // Unlike the professional update handler, this reloads the list whether or not the
        // fragment is visible, as long as it exists.
        professionalFragment?.getChatList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startLocationSharing(startLocationSharing: StartLocationSharing) {
        // These are stored before updates start, because the listener reads both fields for every
        // fix it sends; null values become empty strings.
        oponentId = startLocationSharing.oponentId ?: ""
        chatType = startLocationSharing.chatType ?: ""
        startLocationSharing(startLocationSharing.locationLimit);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startLiveLocationSharing(startLiveLocationSharing: StartLiveLocationSharing) {
        oponentId = startLiveLocationSharing.oponentId ?: ""
        chatType = startLiveLocationSharing.chatType ?: ""
        startLiveLocationSharing(startLiveLocationSharing.userId ?: "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopLiveLocationSharing(stopLiveLocationSharing: StopLiveLocationSharing) {
        // Cleared so that later fixes are not addressed to the previous chat.
        oponentId = ""
        chatType = ""
        stopLiveLocationSharing(stopLiveLocationSharing.userId ?: "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendTurnOffLiveLocationEvent(sendTurnOffLocationEvent: SendTurnOffLocationEvent) {
        // When no last known fix exists, nothing is sent.
        locationManager?.lastLocation?.let { currentLocation ->
            mSocketManager?.sendOffLocation(sendTurnOffLocationEvent.chatId, currentLocation)
        }
    }

    var oponentId: String? = "";
    var chatType: String? = "";

    private fun setuplocationObserver() {
        locationManager?.setMyLocationManager(locationListener)
    }

    /**
     * Initialized at construction, so it already exists when init attaches it during onCreate.
     */
    private var locationListener = object : MyLocationListener() {
        override fun onLocationReceived(location: Location) {
            // Locale.US keeps a dot as the decimal mark on any device, so the comma stays the only
            // separator; for example, latitude 12.5 and longitude 77.25 give 12.500000,77.250000.
            val locationString = String.format(Locale.US, "%f,%f", location.latitude, location.longitude)
            // A non-empty limit set by startLocationSharing sends the fix as a live_location
            // message carrying that limit; a null or empty limit sends a plain location message.
            if (!locationLimit.isNullOrEmpty()) {
                sendLocationMessage(oponentId ?: "", chatType ?: "", locationString, "live_location", locationLimit)
            }else{
                sendLocationMessage(oponentId ?: "", chatType ?: "", locationString, "location")
            }
        }

        override fun onLiveLocationReceived(location: Location) {
            Logger.d("LiveLocationGet in Base");
            // An end time of 0 means live sharing has no end
            if (MyApplication.liveLocationEndTime != 0L && System.currentTimeMillis() > MyApplication.liveLocationEndTime!!) {
                // Once the end time has passed, the user list is emptied and updates are stopped,
                // but the current fix is still sent below.
                locationManager?.liveLocationList?.clear();
                locationManager?.stopLocation()
                Logger.d("LiveLocationGet Stop");
            }

            sendLocationEvent(location);
        }
    }

    private fun startLocationSharing(locationLimit: String?) {
        // Kept so that the listener can pick the message type when the fix arrives.
        this.locationLimit = locationLimit
        locationManager?.startLocation();
    }

    private fun startLiveLocationSharing(fromId: String) {
        // Users build up in the manager's list, and stopLiveLocationSharing removes them one at a
        // time.
        locationManager?.addLiveLocationUser(fromId);
        locationManager?.startLocationLive()
    }

    /**
     * Updates stop only once no user is left to share with.
     */
    private fun stopLiveLocationSharing(fromId: String) {
        locationManager?.removeLiveLocationUser(fromId);
        // isNullOrEmpty also returns true for a null manager, and in that case the ?. call does
        // nothing.
        if (locationManager?.liveLocationList.isNullOrEmpty()) locationManager?.stopLocation();
    }
}
