/*
 * Checks, requests and classifies groups of Android runtime permissions for one activity, and
 * reports each outcome to a subclass through permissionGranted with a request code and one of
 * three results. Each init method first tests every permission in its group. If all are held, it
 * reports GRANTED at once. If any is denied through its app op, it reports NEVER_ASK. Otherwise it
 * shows the system dialog with the caller's code. The owner must forward its
 * onRequestPermissionsResult here; that method sorts the answer by request code and calls
 * permissionGranted again. So one init call may get an answer at once, or only after the dialog
 * closes.
 */
package com.zenrevel.hncpro.presentation.utility;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenrevel.hncpro.presentation.core.BaseFragment;

import java.util.Arrays;

public abstract class PermissionHelper {
    /**
     * Request codes are also the callback codes handed back to permissionGranted.
     * onRequestPermissionsResult branches on their exact values and on the range 1001–1008, so
     * renumbering one changes which permissions are checked for it.
     */
    public static final int REQUEST_CONTACT = 1000;
    public static final int REQUEST_CAMERA_AND_FILE_TED_PICKER = 1001;
    public static final int REQUEST_CAMERA_PICKER = 1002;
    public static final int REQUEST_GALLERY_PICKER = 1003;
    public static final int REQUEST_DOCUMENT = 1006;
    public static final int REQUEST_AUDIO = 1007;
    public static final int REQUEST_ALBUM_PICKER = 1008;
    public static final int REQUEST_READ_SMS = 1009;
    public static final int REQUEST_SAVE_MESSAGE = 1010;
    public static final int REQUEST_SHARE_MESSAGE = 1011;
    private static final String TAG = "PermissionHelper";
    /**
     * Sent by requestCameraAndFilePermissions. initCameraAndFilePermissionsCallback checks the
     * same four by hand, so any change here needs the matching change there.
     */
    private final String[] CAMERA_AND_FILE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private final String[] FILE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * READ_CONTACTS is part of this group, so the REQUEST_READ_SMS branch of
     * onRequestPermissionsResult checks contacts too.
     */
    private final String[] SMS_PERMISSIONS = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS,
    };

    private final String[] AUDIO_RECORDING_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private final String[] CONTACTS = new String[]{
            Manifest.permission.READ_CONTACTS
    };
    /**
     * Serves as the Context for every check and as the host of the system dialog, so its
     * onRequestPermissionsResult receives the answers.
     */
    private AppCompatActivity mActivity;

    public PermissionHelper(AppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * Example: CAMERA is held, storage is not, and no app op is denied. isAllGranted is false, so
     * all four permissions are requested under callbackCode, and permissionGranted runs only once
     * the owner forwards the result.
     */
    public void initCameraAndFilePermissionsCallback(int callbackCode) {
        boolean isAllGranted = (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        if (isAllGranted) {
            permissionGranted(callbackCode, PERMISSION_RESULTS.RESULT_GRANTED);
        } else {
            // PermissionChecker tells an app-op denial apart from an ordinary one. A single app-op
            // denial anywhere in the group yields NEVER_ASK without any dialog.
            if (PermissionChecker.checkSelfPermission(mActivity,
                    Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                    PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                    PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                    PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP
                    ) {
                Log.d(TAG, "permissionGranted(REQUEST_CAMERA_AND_FILE_TED_PICKER, PERMISSION_RESULTS.RESULT_NEVER_ASK)");
                permissionGranted(callbackCode, PERMISSION_RESULTS.RESULT_NEVER_ASK);
            } else {
                Log.d(TAG, "permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED)");
                requestCameraAndFilePermissions(callbackCode);
            }
        }
        // Runs after any synchronous permissionGranted call, so the log shows the outcome after
        // the callback has already happened.
        Log.d(TAG, "initCameraAndFilePermissionsCallback() :: " + isAllGranted);
    }

    /**
     * Follows the same grant, app-op, request flow for the SMS trio, but logs nothing.
     */
    public void initSmsPermission(int callbackCode) {
        boolean isAllGranted = (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        if (isAllGranted) {
            permissionGranted(callbackCode, PERMISSION_RESULTS.RESULT_GRANTED);
        } else {
            if (PermissionChecker.checkSelfPermission(mActivity,
                    Manifest.permission.READ_SMS) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                    PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.RECEIVE_SMS) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                    PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_DENIED_APP_OP
                    ) {
                permissionGranted(callbackCode, PERMISSION_RESULTS.RESULT_NEVER_ASK);
            } else {
                requestSmsPermissions(callbackCode);
            }
        }
    }

    /**
     * Follows the same flow for the storage pair alone; the request sends FILE_PERMISSIONS.
     */
    public void initFilePermissionsCallback(int callbackCode) {
        boolean isAllGranted = (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (isAllGranted) {
            permissionGranted(callbackCode, PERMISSION_RESULTS.RESULT_GRANTED);
        } else {
            if (PermissionChecker.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                    PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP
                    ) {
                Log.d(TAG, "permissionGranted(REQUEST_CAMERA_AND_FILE_TED_PICKER, PERMISSION_RESULTS.RESULT_NEVER_ASK)");
                permissionGranted(callbackCode, PERMISSION_RESULTS.RESULT_NEVER_ASK);
            } else {
                Log.d(TAG, "permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED)");
                requestFilePermissions(callbackCode);
            }
        }
        Log.d(TAG, "initCameraAndFilePermissionsCallback() :: " + isAllGranted);
    }

    /**
     * The checks list the three permissions in a different order from AUDIO_RECORDING_PERMISSIONS,
     * but the && chain needs every one granted, so the order does not change the result.
     */
    public void initAudioRecordingPermissionsCallback(int callbackCode) {
        boolean isAllGranted = (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED);
        if (isAllGranted) {
            permissionGranted(callbackCode, PERMISSION_RESULTS.RESULT_GRANTED);
        } else {
            if (PermissionChecker.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                    PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                    PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP
                    ) {
                Log.d(TAG, "permissionGranted(REQUEST_CAMERA_AND_FILE_TED_PICKER, PERMISSION_RESULTS.RESULT_NEVER_ASK)");
                permissionGranted(callbackCode, PERMISSION_RESULTS.RESULT_NEVER_ASK);
            } else {
                Log.d(TAG, "permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED)");
                requestAudioRecorderPermissions(callbackCode);
            }
        }
        Log.d(TAG, "initCameraAndFilePermissionsCallback() :: " + isAllGranted);
    }

    /**
     * Only initAudioRecordingPermissionsCallback calls this; the answer comes back under the same
     * callbackCode.
     */
    private void requestAudioRecorderPermissions(int callbackCode) {
        Log.d(TAG, "requestAudioRecorderPermissions()");
        ActivityCompat.requestPermissions(mActivity, AUDIO_RECORDING_PERMISSIONS,
                callbackCode);
    }

    /**
     * Always reports under REQUEST_CONTACT and never shows a dialog: an ordinary denial is
     * reported as RESULT_DENIED at once.
     */
    public void initContactsCallback(BaseFragment fragment) {
        boolean isAllGranted = (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        if (isAllGranted) {
            permissionGranted(REQUEST_CONTACT, PERMISSION_RESULTS.RESULT_GRANTED);
        } else {
            if (PermissionChecker.checkSelfPermission(mActivity,
                    Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                permissionGranted(REQUEST_CONTACT, PERMISSION_RESULTS.RESULT_NEVER_ASK);
            } else {
                permissionGranted(REQUEST_CONTACT, PERMISSION_RESULTS.RESULT_DENIED);
            }
        }
        Log.d(TAG, "initContactsCallback :: " + isAllGranted);
    }

    /**
     * On an ordinary denial it reports RESULT_DENIED first and then shows the dialog. If the owner
     * forwards the answer, the subclass gets a second callback under REQUEST_CONTACT with the
     * final outcome.
     */
    public void initContactsCallback() {
        boolean isAllGranted = (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        if (isAllGranted) {
            permissionGranted(REQUEST_CONTACT, PERMISSION_RESULTS.RESULT_GRANTED);
        } else {
            if (PermissionChecker.checkSelfPermission(mActivity,
                    Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                permissionGranted(REQUEST_CONTACT, PERMISSION_RESULTS.RESULT_NEVER_ASK);
            } else {
                permissionGranted(REQUEST_CONTACT, PERMISSION_RESULTS.RESULT_DENIED);
                requestContactsPermissions();
            }
        }
        Log.d(TAG, "initContactsCallback :: " + isAllGranted);
    }

    /**
     * Public so callers can prompt with no pre-check; the answer returns through
     * onRequestPermissionsResult under callbackCode.
     */
    public void requestCameraAndFilePermissions(int callbackCode) {
        Log.d(TAG, "requestCameraAndFilePermissions()");
        ActivityCompat.requestPermissions(mActivity, CAMERA_AND_FILE_PERMISSIONS,
                callbackCode);
    }

    public void requestFilePermissions(int callbackCode) {
        Log.d(TAG, "requestFilePermissions()");
        ActivityCompat.requestPermissions(mActivity, FILE_PERMISSIONS,
                callbackCode);
    }

    private void requestSmsPermissions(int callbackCode) {
        ActivityCompat.requestPermissions(mActivity, SMS_PERMISSIONS,
                callbackCode);
    }

    public void requestContactsPermissions() {
        Log.d(TAG, "requestCameraAndFilePermissions()");
        ActivityCompat.requestPermissions(mActivity, CONTACTS,
                REQUEST_CONTACT);
    }

    /**
     * Requesting through the fragment sends the answer to the fragment's
     * onRequestPermissionsResult, which must forward it here for any callback to happen.
     */
    public void requestContactsPermissions(BaseFragment fragment) {
        Log.d(TAG, "requestCameraAndFilePermissions()");
        fragment.requestPermissions(CONTACTS,
                REQUEST_CONTACT);
    }

    /**
     * When every result is granted, GRANTED is reported whatever the code. Otherwise the code
     * picks which permissions are checked for an app-op denial: 1006 the storage pair, 1000
     * contacts, 1009 the SMS trio, and the other codes from 1001 to 1008 the camera-and-file set.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult(" + requestCode + ", " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults));
        if (isAllGranted(grantResults)) {
            permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_GRANTED);
        } else {
            // REQUEST_DOCUMENT is matched first; 1006 lies inside the range tested further down
            // and would otherwise get the four-permission check.
            if (requestCode == REQUEST_DOCUMENT) {
                if (PermissionChecker.checkSelfPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                        PermissionChecker.checkSelfPermission(mActivity,
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP
                        ) {
                    Log.d(TAG, "permissionGranted(REQUEST_CAMERA_AND_FILE_TED_PICKER, PERMISSION_RESULTS.RESULT_NEVER_ASK)");
                    permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_NEVER_ASK);
                } else {
                    Log.d(TAG, "permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED)");
                    permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED);
                }
            } else {
                if (requestCode == REQUEST_CONTACT) {
                    if (PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                        permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_NEVER_ASK);
                    } else {
                        permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED);
                    }
                } else if (requestCode == REQUEST_READ_SMS) {
                    if (PermissionChecker.checkSelfPermission(mActivity,
                            Manifest.permission.READ_SMS) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                            PermissionChecker.checkSelfPermission(mActivity,
                                    Manifest.permission.RECEIVE_SMS) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                            PermissionChecker.checkSelfPermission(mActivity,
                                    Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                        permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_NEVER_ASK);
                    } else {
                        permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED);
                    }
                } else {
                    // This covers codes 1001 to 1008, except 1006. For example, a denial under
                    // REQUEST_AUDIO (1007) lands here. Denials under 1010 and above, or below
                    // 1000, produce no callback.
                    if (requestCode > REQUEST_CONTACT && requestCode < REQUEST_READ_SMS) {
                        // All four camera-and-file permissions are tested even when the request
                        // asked for fewer. For example, REQUEST_AUDIO never asks for CAMERA, yet
                        // an app-op denial on CAMERA still gives NEVER_ASK here.
                        if (PermissionChecker.checkSelfPermission(mActivity,
                                Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                                PermissionChecker.checkSelfPermission(mActivity,
                                        Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                                PermissionChecker.checkSelfPermission(mActivity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP ||
                                PermissionChecker.checkSelfPermission(mActivity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED_APP_OP
                                ) {
                            Log.d(TAG, "permissionGranted(REQUEST_CAMERA_AND_FILE_TED_PICKER, PERMISSION_RESULTS.RESULT_NEVER_ASK)");
                            permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_NEVER_ASK);
                        } else {
                            Log.d(TAG, "permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED)");
                            permissionGranted(requestCode, PERMISSION_RESULTS.RESULT_DENIED);
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty array counts as not granted, so an interrupted request is reported as a denial.
     * Example: {GRANTED, DENIED} returns false at the second element.
     */
    private boolean isAllGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called for every outcome, denials included. The init methods pass the caller's code, or
     * REQUEST_CONTACT for contacts; onRequestPermissionsResult passes the request code it
     * received.
     */
    protected abstract void permissionGranted(int callbackCode, PERMISSION_RESULTS result);

    /**
     * GRANTED means every permission in the group is held. NEVER_ASK means an app-op denial was
     * found. DENIED covers the remaining refusals.
     */
    public enum PERMISSION_RESULTS {
        RESULT_GRANTED,
        RESULT_DENIED,
        RESULT_NEVER_ASK
    }
}
