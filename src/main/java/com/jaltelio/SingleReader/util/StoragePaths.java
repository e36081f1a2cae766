/*
 * Picks the app's storage root by checking fixed paths in order: a writable /sdcard, then a
 * writable /mnt/sdcard. If external storage is mounted, it then tries /mnt/flash or the platform's
 * external storage directory, each with a QDReader subfolder. Otherwise it returns fallbackDir
 * plus a slash.
 */
package com.jaltelio.SingleReader.util;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {

    /**
     * Used only when no checked location qualifies, so callers should set it before relying on
     * that case.
     */
    public static String fallbackDir = "";

    public static String getStorageRoot() {

        File f = new File("/sdcard");
        String dir = "";
        if (f.exists() && f.canWrite()) {
            dir = "/sdcard/QDReader/";
        } else {
            f = new File("/mnt/sdcard");
            if (f.exists() && f.canWrite()) {
                dir = "/mnt/sdcard/QDReader/";
            } else {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File mntFlash = new File("/mnt/flash");
                    File externalDir = Environment
                            .getExternalStorageDirectory();
                    // When /mnt/flash exists it is chosen over the reported external directory,
                    // without any check for write access.
                    if (mntFlash.exists()) {
                        dir = "/mnt/flash/QDReader/";
                    } else if (externalDir.exists()) {
                        dir = externalDir.getAbsolutePath() + "/QDReader/";
                    } else {
                        dir = fallbackDir + "/";
                    }
                } else {
                    dir = fallbackDir + "/";
                }
            }
        }
        return dir;
    }

    /**
     * 存储根目录下的temp目录
     *
     * @return String
     */
    public static String getTempDir() {

        // Each call checks the file system again, so the temp path follows whichever root
        // currently qualifies; it always ends in "temp/" and is not created here.
        return StoragePaths.getStorageRoot() + "temp/";
    }
}
