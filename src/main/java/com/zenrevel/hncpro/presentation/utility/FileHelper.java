/*
 * Returns the path of a folder named after the app under the public Pictures directory, creating
 * the folder if it is missing.
 */
package com.zenrevel.hncpro.presentation.utility;

import android.os.Environment;
import android.util.Log;

import com.zenrevel.hncpro.MyApplication;
import com.zenrevel.hncpro.R;

import java.io.File;

public class FileHelper {
    private static final String TAG = "FileHelper";

    public static String getOutputDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MyApplication.Companion.getAppInstance().getString(R.string.app_name));
        if (!dir.exists()) {
            // Returns null when the folder is missing and cannot be created, so callers must check
            // the result.
            if(!dir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        return dir.getPath();
    }

}
