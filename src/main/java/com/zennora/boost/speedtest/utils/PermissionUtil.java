/*
 * Reports a permission's grant state: granted below Android M, where permissions are granted at
 * install, and denied when the context is null or the permission name is empty.
 */
package com.zennora.boost.speedtest.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class PermissionUtil {

    public static int checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (context != null && !TextUtils.isEmpty(permission)) {
            return ContextCompat.checkSelfPermission(context, permission);
        }

        return PackageManager.PERMISSION_DENIED;
    }
}
