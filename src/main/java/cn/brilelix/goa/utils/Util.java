package cn.brilelix.goa.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.brilelix.goa.App;

/**
 * Small helpers shared by the screens and the models.
 */
public class Util {

    private static final java.util.concurrent.atomic.AtomicLong sLastTimestamp = new java.util.concurrent.atomic.AtomicLong();

    /**
     * The current time in milliseconds as a bare number, appended to request urls after "?etc=".
     * Each call gets a larger one, so that urls built as request tags never equal each other.
     */
    public static String getTimestamp() {
        return String.valueOf(sLastTimestamp.accumulateAndGet(System.currentTimeMillis(), (last, now) -> Math.max(last + 1, now)));
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId() {
        Context context = App.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Text for display: null becomes "", and the "null" the server or a concatenation leaves in
     * place of a missing value is dropped.
     */
    public static String formattedStr(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("null", "").trim();
    }

    /**
     * True when str is a decimal number such as "12", "-3" or "12.50".
     */
    public static boolean isFloatPointNumber(String str) {
        return str != null && str.trim().matches("[-+]?\\d+(\\.\\d+)?");
    }
}
