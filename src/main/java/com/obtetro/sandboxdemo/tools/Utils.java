/*
 * Static helpers used across the app: screen size and dp-to-pixel conversion from the application
 * singleton's display metrics, small string utilities, saving images and videos to MediaStore
 * followed by a media-scanner broadcast, an installed-package lookup, share and email chooser
 * intents, and thin wrappers that send events and user properties to the application's Firebase
 * Analytics instance. The methods keep no state of their own. Those that take no Context reach
 * resources through SandBoxDemoApplication.getInstance(), so the application must already be
 * created when they run.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates. At density 3.0, 8
     * dp gives 24.0 + 0.5 = 24.5, which casts to 24.
     */
    public static int dip2px(float dpValue) {
        final float scale = SandBoxDemoApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //获取当前日期
    public static String getCurrentTime() {
        // A new formatter is built on each call, using the default locale and time zone. The
        // pattern's trailing space is part of the returned text.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd ");
        return format.format(date);
    }

    public static int getDeviceHeight() {
        DisplayMetrics metrics = SandBoxDemoApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getDeviceWidth() {
        DisplayMetrics metrics = SandBoxDemoApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    //通过Uri获取地址
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        String filePath = null;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        // The query asks only for the DATA column. A null cursor, an empty result or a missing
        // column gives null.
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (cursor.moveToFirst() && columnIndex >= 0) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    //获取调色板数据
    public static String getPalletColorFromAsset(Context context, String fileName) {
        // Reads the whole asset line by line, joins the lines with one space each, then trims both
        // ends. Lines "a" and "b" give "a b", and an empty asset gives an empty string. Any
        // IOException, including an asset that cannot be opened, returns null.
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append(" ");
            }
            String pallet = builder.toString().trim();
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return pallet;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getPriceFromString(String string) {
        // The character class keeps only digits and dots and removes everything else. For "$12.50
        // USD" the result is "12.50"; text with no digit or dot gives an empty string.
        Pattern pattern = Pattern.compile("[^0-9.0-9]");
        Matcher matcher = pattern.matcher(string);
        return matcher.replaceAll("").trim();
    }

    public static ViewGroup.LayoutParams getScaleLayoutParam(int width, int height, float deviceWidth, ViewGroup.LayoutParams params) {
        // Float division of height by width gives the aspect ratio, and the params are changed in
        // place and the same object is returned. For a 400x300 source and a deviceWidth of 1080,
        // scale is 0.75, so width becomes 1080 and height 810. A height of 0 gives a scale of 0,
        // which leaves params.height as it was.
        float scale = (float) height / width;
        params.width = (int) deviceWidth;
        if (scale > 0) {
            params.height = (int) (params.width * scale);
        }
        return params;
    }

    public static ContentValues getVideoContentValues(File videoFile, long timeMillis) {
        ContentValues values = new ContentValues();
        // These raw column names are the MediaStore keys for title, display name, MIME type, the
        // three dates, path and size. The one time value in milliseconds fills all three date
        // columns; the modified and added dates are kept in seconds.
        values.put("title", videoFile.getName());
        values.put("_display_name", videoFile.getName());
        values.put("mime_type", "video/3gp");
        values.put("datetaken", timeMillis);
        values.put("date_modified", timeMillis / 1000);
        values.put("date_added", timeMillis / 1000);
        values.put("_data", videoFile.getAbsolutePath());
        // File.length() gives 0 for a file that does not exist, so in that case the size column
        // holds 0.
        values.put("_size", videoFile.length());
        return values;
    }

    //app是否存在手机
    public static boolean isAppInstall(Context context, String packageName) {
        // Scans the full installed-package list, fetched with no extra flags, and compares names
        // ignoring case. An empty list or no match gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {
            if (packageInfoList.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    //保存图片到相册
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // The folder is named after the app_name string and sits directly under the external
        // storage root; mkdir creates only that last level.
        File appDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 100 and then recycled, so the caller must
            // not draw or reuse it after this call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bitmap.recycle();

            // The stream is flushed and closed before insertImage runs, so the file on disk is
            // complete when MediaStore reads it back from its path.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
            }
            //保存图片后发送广播通知更新数据库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The media scanner reads only file URIs, on every version.
        Uri uri = Uri.fromFile(file);
        // Because it comes after the try block, this broadcast is sent even when writing or
        // inserting the image failed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
    }

    public static void saveVideoToAlbum(Context context, String videoPath) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = getVideoContentValues(new File(videoPath), System.currentTimeMillis());
        // The row is inserted into the external video table, with values built from the file and
        // the current time. insert returns the new row's content URI, or null if the provider
        // refuses the row, and that URI is what the scan broadcast carries.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static void sendFirebaseBundle(String eventName, Bundle bundle) {
        // Both overloads and sendUserProperty go through the analytics instance held by the
        // application singleton, so that instance must exist before they are called.
        SandBoxDemoApplication.getInstance().getFireBaseAnalytics().logEvent(eventName, bundle);
    }

    public static void sendFirebaseBundle(String eventName, String key, String value) {
        Bundle bundle = new Bundle();
        // The bundle carries a single string parameter under the given key.
        bundle.putString(key, value);
        SandBoxDemoApplication.getInstance().getFireBaseAnalytics().logEvent(eventName, bundle);
    }

    public static void sendUserProperty(String property, String param) {
        SandBoxDemoApplication.getInstance().getFireBaseAnalytics().setUserProperty(property, param);
    }

    public static void shareWithLocal(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The chooser, not the inner intent, is what gets started, so it is the chooser's own
        // NEW_TASK flag that lets a non-activity context launch it.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        // The body is the share_more_text string, a newline, then the store page link for the
        // app's package.
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_more_text) + "\n" +
                "https://play.google.com/store/apps/details?id=colorpixel.poke.freeart");
        Intent chooser = Intent.createChooser(shareIntent, "Share via");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void startEmail(Context context, String subject, String htmlText, String toEmail, Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // A non-empty body marks the mail as HTML; with no body, the type falls back to a generic
        // binary stream.
        if (htmlText != null && !htmlText.equals("")) {
            intent.setType("text/html");
        } else {
            intent.setType("application/octet-stream");
        }
        if (toEmail != null && !toEmail.equals("")) {
            // EXTRA_EMAIL expects a string array, so the single address is wrapped in one. A null
            // or empty address leaves the recipients for the user to fill in.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // This runs even when htmlText is null or empty; a null body is sent as empty text.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlText != null ? htmlText : ""));
        if (fileUri != null && !TextUtils.isEmpty(fileUri.toString())) {
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }
        context.startActivity(Intent.createChooser(intent, "Please choose you client to send!"));
    }

}
