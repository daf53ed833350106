/*
 * Reads device and app facts from the platform: device id, screen size, density-based sizes,
 * package version and storage state. It also checks text against a phone-number pattern. If
 * package info is not found, the version lookups fall back to 0 or an empty name.
 */
package org.brataza.wx11507449.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

public class AppUtils {

    /** 设备标识，作为未登录时的 sessionID */
    public static String getPhoneId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 版本号 versionCode */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 是否手机号：1 开头的 11 位数字 */
    public static boolean isMobileNO(String phone) {
        // The second digit must be 3 to 9, so an 11-digit number starting 12 fails. null returns
        // false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
