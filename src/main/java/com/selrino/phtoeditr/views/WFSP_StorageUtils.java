/*
 * Builds file paths under the app's external files directory and creates the named folder first.
 */
package com.selrino.phtoeditr.views;

import android.content.Context;

import java.io.File;

public class WFSP_StorageUtils {

    Context context;

    public WFSP_StorageUtils(Context context) {
        this.context = context;
    }

    /**
     * The file folder/fileName under the app's own external files directory; the folder is made
     * if it is missing.
     */
    public File storeToPackageDirectory(String folder, String fileName) {
        // getExternalFilesDir(null) is private to the app and, from API 19, needs no storage
        // permission.
        File dir = new File(context.getExternalFilesDir(null), folder);
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
