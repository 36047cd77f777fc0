/*
 * Keeps the signed-in user's data across app runs, using only static methods and two stores. The
 * user profile and the register token go through the Prefs library. Keys, the notification token,
 * settings, the open count and help-popup ids go into a SharedPreferences file named from the app
 * name. The key pair is also cached in static fields, decoded lazily from Base64 on first read.
 * logOut empties the named file, except that it writes the notification token back, and cancels
 * notifications.
 */
package com.zenrevel.hncpro.presentation.utility;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.zenrevel.hncpro.MyApplication;
import com.zenrevel.hncpro.R;
import com.zenrevel.hncpro.data.models.User;
import com.zenrevel.hncpro.presentation.core.models.ProfileUpdateEvent;
import com.zenrevel.hncpro.presentation.utility.security.CipherMan;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class ProfileManager {
    private static final String TAG = "ProfileManager";
    /**
     * Re-fetched from the application instance on every accessor call, so no setup call is needed;
     * it holds only the most recent handle.
     */
    private static SharedPreferences sharedpreferences;
    private static PublicKey mPublicKey;
    private static PrivateKey mPrivateKey;
    /**
     * Evaluated once, when the class loads, so the application instance must already exist the
     * first time any member is touched.
     */
    private static String PREFERENCE = "pref_" + MyApplication.Companion.getAppInstance().getString(R.string.app_name);

    /**
     * Saves the Base64 of getEncoded() under pref_public_key; a null key throws before anything is
     * cached or stored.
     */
    public static void setPublicKey(PublicKey mPublicKey) {
        ProfileManager.mPublicKey = mPublicKey;
        setStringValue("pref_public_key",
                Base64.encodeToString(mPublicKey.getEncoded(), Base64.DEFAULT));
    }

    public static void setPrivateKey(PrivateKey mPrivateKey) {
        ProfileManager.mPrivateKey = mPrivateKey;
        setStringValue("pref_private_key",
                Base64.encodeToString(mPrivateKey.getEncoded(), Base64.DEFAULT));

    }

    /**
     * After the first read, the cache is returned and the store is not read again.
     * clearPreferences does not reset this field; only setPrivateKey replaces it.
     */
    public static PrivateKey getPrivateKey() {
        if (mPrivateKey == null) {
            mPrivateKey = CipherMan.getPrivateKey(getStringValue("pref_private_key"));
        }
        return mPrivateKey;
    }

    public static PublicKey getPublicKey() {
        if (mPublicKey == null) {
            mPublicKey = CipherMan.generatePublicKeyFromString(getStringValue("pref_public_key"));
        }
        return mPublicKey;
    }

    /**
     * Returns the literal "token" when the stored value fails StringUtils.isValid or the read
     * throws, so callers never see the value as missing.
     */
    public static String getNotificationToken() {
        String theToken = "token";
        try {
            theToken = getStringValue("pref_key_notification_token");
            Log.e(TAG, "theToken :: " + theToken);
            if (!StringUtils.isValid(theToken)) theToken = "token";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception e :: " + e.getMessage());
        }
        Log.e(TAG, "Firebase Token :: " + theToken);
        return theToken;
    }

    /**
     * Reads through Prefs, not the named file. Returns null when nothing valid is stored or when
     * the JSON fails to parse.
     */
    public static User getUser() {
        String serialized = Prefs.getString("profile", "");
        if (!StringUtils.isValid(serialized)) return null;
        try {
            Gson gson = new Gson();
            return gson.fromJson(serialized, User.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false when no user is stored; otherwise it parses the stored JSON twice.
     */
    public static boolean isSelf(String memberId) {
        return getUser() != null && StringUtils.equals(getUser().getId(), memberId);
    }

    public static void setToken(String token) {
        Prefs.putString("register_token", token);
    }

    public static String getToken() {
        return Prefs.getString("register_token", "");
    }

    /**
     * A null user is ignored. Otherwise the whole object is saved as JSON, replacing the previous
     * profile.
     */
    public static void setUser(User user) {
        if (user == null) return;
        try {
            Gson gson = new Gson();
            String jsonString = gson.toJson(user);
            Prefs.putString("profile", jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.Companion.d("e.printStackTrace() :: " + Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Copies only the name and profile picture onto the stored user; every other field of the
     * argument is dropped. With no stored user, nothing is saved and no event is posted. The
     * argument must be non-null.
     */
    public static void updateUser(User user) {
        User old = getUser();
        if (old == null) return;
        old.setName(user.getName());
        old.setProfile_pic(user.getProfile_pic());
        setUser(old);
        // Posted after setUser, so it fires only once the new values have been saved.
        EventBus.getDefault().post(new ProfileUpdateEvent());
    }

    /**
     * Logged in means the stored token holds a value that StringUtils.isValid accepts. No other
     * state is consulted.
     */
    public static boolean isLoggedIn() {
        return StringUtils.isValid(getToken());
    }

    public static void setStringValue(String key, String value) {
        sharedpreferences = MyApplication.Companion.getAppInstance().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.apply();

    }

    public static void setIntValue(String key, int value) {
        sharedpreferences = MyApplication.Companion.getAppInstance().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static String getStringValue(String key) {
        sharedpreferences = MyApplication.Companion.getAppInstance().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "");
    }

    public static int getIntValue(String key) {
        sharedpreferences = MyApplication.Companion.getAppInstance().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sharedpreferences.getInt(key, -1);
    }

    public static void setBoolValue(String key, boolean value) {
        sharedpreferences = MyApplication.Companion.getAppInstance().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolValue(String key) {
        sharedpreferences = MyApplication.Companion.getAppInstance().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sharedpreferences.getBoolean(key, false);
    }

    /**
     * Empties only the named file; the profile and register_token held by Prefs are left as they
     * were.
     */
    public static void clearPreferences() {
        sharedpreferences = MyApplication.Companion.getAppInstance().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        sharedpreferences.edit().clear().apply();
    }

    /**
     * The token is read before clearPreferences and written back after it; otherwise the clear
     * would erase it.
     */
    public static void logOut() {
        // cancel all notifications and logout, keeping the notification token
        String token = getNotificationToken();
        clearPreferences();
        NotificationManager manager = (NotificationManager) MyApplication.Companion.getAppInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.cancelAll();
        }
        setStringValue("pref_key_notification_token", token);
    }

    /**
     * Sets eight flags to true. getBoolValue returns false for a missing key, so each flag reads
     * false until this runs.
     */
    public static void setDefaultSettings() {
        setBoolValue("pref_key_notification_individual", true);
        setBoolValue("pref_key_notification_groups", true);

        setBoolValue("pref_key_notification_vibrate_individual", true);
        setBoolValue("pref_key_notification_vibrate_groups", true);

        setBoolValue("pref_key_notification_sound_individual", true);
        setBoolValue("pref_key_notification_sound_groups", true);

        setBoolValue("KEY_PREF_HELP_POPUPS", true);
        setBoolValue("KEY_PREF_HELP_POPUP_WAITING", true);
    }

    /**
     * Example: with no stored count, getIntValue gives -1, getOpenCount turns that into 0, and 1
     * is stored.
     */
    public static void updateOpenCount() {
        int count = getOpenCount();
        setIntValue("pref_key_open_count", count + 1);
    }

    public static int getOpenCount() {
        // -1 marks a missing key, so a missing count reads as 0.
        return -1 == getIntValue("pref_key_open_count") ? 0 : getIntValue("pref_key_open_count");
    }

    public static String getPublicKeyString() {
        return getStringValue("pref_public_key");
    }

    public static void logUser() {
        User user = getUser();
        if (user == null) return;
    }

    /**
     * Appends without removing duplicates. Example: stored ["a"] plus "b" gives ["a","b"]; adding
     * "a" again gives ["a","b","a"].
     */
    public static void setShowDialogForId(String id) {
        String storedIds = getStringValue("KEY_PREF_HELP_POPUP_FIRST_MESSAGE_IDS");
        ArrayList<String> ids = new ArrayList<>();
        if (StringUtils.isValid(storedIds)) {
            Gson gson = new Gson();
            ids = gson.fromJson(storedIds, ArrayList.class);
        }
        ids.add(id);
        setStringValue("KEY_PREF_HELP_POPUP_FIRST_MESSAGE_IDS", new Gson().toJson(ids));
    }

    /**
     * A linear search through the stored JSON list; with no valid stored list, the answer is
     * false.
     */
    public static boolean hasDialogId(String id) {
        String storedIds = getStringValue("KEY_PREF_HELP_POPUP_FIRST_MESSAGE_IDS");
        ArrayList<String> ids = new ArrayList<>();
        if (StringUtils.isValid(storedIds)) {
            Gson gson = new Gson();
            ids = gson.fromJson(storedIds, ArrayList.class);
        }

        for (String item : ids) {
            if (StringUtils.equals(item, id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMyNumber(String mobileNumber) {
        User user = ProfileManager.getUser();
        if (user == null) return false;

        // The stored user must have a non-null mobile number, or this line throws.
        return StringUtils.equals(user.getMobile_no().getNumber(), mobileNumber);
    }

    public static boolean isFirstTimeUser() {
        // True only when the count is exactly 1, that is, after the first updateOpenCount call and
        // before the second.
        return getOpenCount() == 1;
    }
}
