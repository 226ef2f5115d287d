/*
 * Checks for and writes files in the app's private files directory through Context, reporting the
 * outcome as a boolean instead of an exception.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Describe:文件操作工具类
 */
public class FileUtils {

    /**
     * 判断文件是否存在
     * @param context
     * @param fileName
     * @return
     */
    public static boolean isFileExist(Context context, String fileName) {
        boolean flag = false;
        FileInputStream fis = null;

        try {
            // Existence is tested by opening the file, so any failure to open it, not only
            // absence, reports false.
            fis = context.openFileInput(fileName);
            if (fis != null) {
                fis.close();
            }

            flag = true;
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * @return false when the file could not be opened or written
     */
    public static boolean writeData2File(Context context,String fileName, String data) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier content; getBytes uses the platform default
            // charset, which is UTF-8 on Android.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }
}
