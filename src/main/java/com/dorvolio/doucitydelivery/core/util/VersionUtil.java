/*
 * Reads the version code and name of this or another installed package from PackageManager. They
 * come back as -1 or an empty name when the package is not found. Also flattens a dotted version
 * string into an integer.
 */
package com.dorvolio.doucitydelivery.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionUtil {

    public static int getVerCode(Context context) {
        return getVerCode(context, context.getPackageName());
    }

    public static int getVerCode(Context context, String packageName) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("版本号获取异常", e.getMessage());
        }
        return verCode;
    }

    public static String getVerName(Context context) {
        return getVerName(context, context.getPackageName());
    }

    /**
     * Joins the dot-separated parts and parses the result: "1.2.3" becomes "123", then 123; any
     * part that is not digits makes parseInt throw NumberFormatException.
     */
    public static Integer versionToInteger(String version) {
        String[] tempCodes = version.split("[.]");
        String resultCode = "";
        for (int i = 0; i < tempCodes.length; i++) {
            resultCode += tempCodes[i];
        }
        return Integer.parseInt(resultCode);
    }

    public static String getVerName(Context context, String packageName) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("版本名称获取异常", e.getMessage());
        }
        return verName;
    }

}
