package com.obtetro.sandboxdemo.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.obtetro.sandboxdemo.component.IAppInfo;

import java.io.File;
import java.util.List;

/**
 * Shares a file to one chosen app through that app's ACTION_SEND activity.
 */
public class ShareToBaseAction {
    private static final String TAG = "ShareToBaseAction";

    /**
     * The first installed ACTION_SEND target for mimeType whose package name contains packagePart,
     * or null when there is none.
     */
    public IAppInfo getCustomizeApp(Context context, String packagePart, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null) {
            return null;
        }
        for (ResolveInfo info : list) {
            if (info.activityInfo == null || info.activityInfo.packageName == null) {
                continue;
            }
            // Substring match: when several packages contain packagePart, the first in the
            // system's list wins.
            if (info.activityInfo.packageName.contains(packagePart)) {
                CharSequence label = info.loadLabel(pm);
                return new IAppInfo(info.activityInfo.packageName, info.activityInfo.name,
                        label == null ? "" : label.toString());
            }
        }
        return null;
    }

    /**
     * Sends the file at path to the app; type is a MIME type or its top-level part ("video").
     * Returns false when the file is missing or the app could not be started.
     */
    public boolean shareImageToCustomizeApp(Context context, IAppInfo appInfo, String path, String type) {
        if (appInfo == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        try {
            // The authority is the package name. It must match the FileProvider authority declared
            // in the manifest, and the file must lie under that provider's configured paths, or
            // this throws.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setClassName(appInfo.getPackageName(), appInfo.getActivityName());
            intent.setType(type != null && type.contains("/") ? type : (type == null ? "*" : type) + "/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the target open the content URI; NEW_TASK allows starting it
            // from a non-activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "share failed: " + e);
            return false;
        }
    }
}
