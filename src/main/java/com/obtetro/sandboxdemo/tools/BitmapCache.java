/*
 * Creates nested cache directories under the external storage root and, separately, a video save
 * directory, skipping any that already exist. Each directory is made with mkdir, which creates one
 * level only, so every parent is made before its child.
 */
package com.obtetro.sandboxdemo.tools;

import android.os.Environment;

import com.obtetro.sandboxdemo.constants.FilePathConstants;

import java.io.File;

public class BitmapCache {

    /**
     * init cache directories
     */
    public static void initBitmapCache() {
        // Any exception ends the method quietly and leaves the later directories uncreated.
        try {
            File sdIFile = Environment.getExternalStorageDirectory();
            {
                // The blocks go from the outermost level down; reordering them would make mkdir
                // fail for a child whose parent is not there yet.
                String sdPath = sdIFile + "/Android/";
                File f = new File(sdPath);
                if (!f.exists()) {
                    f.mkdir();
                }
            }
            {
                String sdPath = sdIFile + "/Android/data/";
                File f = new File(sdPath);
                if (!f.exists()) {
                    f.mkdir();
                }
            }
            {
                String sdPath = sdIFile + "/Android/data/com.gpowers.starcoloring/";
                File f = new File(sdPath);
                if (!f.exists()) {
                    f.mkdir();
                }
            }
            {
                String sdPath = sdIFile + "/Android/data/com.gpowers.starcoloring/cache/";
                File f = new File(sdPath);
                if (!f.exists()) {
                    f.mkdir();
                }
            }
            {
                String sdPath = sdIFile + "/Android/data/com.gpowers.starcoloring/cache/video/";
                File f = new File(sdPath);
                if (!f.exists()) {
                    f.mkdir();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void initVideoSavePath(){
        try {
            File sdIFile = Environment.getExternalStorageDirectory();
            // The constant is joined to the root by plain string concatenation, and its parent
            // directories must already exist for mkdir to succeed.
            File f = new File(sdIFile + FilePathConstants.VIDEO_SAVE_PATH);
            if (!f.exists()) {
                f.mkdir();
            }
        } catch (Exception e) {
        }
    }
}
