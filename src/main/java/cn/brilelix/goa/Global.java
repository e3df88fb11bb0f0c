/*
 * Holds process-wide settings and helpers: the server base addresses that request URLs are built
 * from, the page size, and the logged-in Person that login writes and the main screen reads. It
 * also offers logout, error logging, a connectivity check and hiding the soft keyboard. sPerson is
 * shared mutable static state, replaced after a successful login or department switch.
 */
package cn.brilelix.goa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.brilelix.goa.model.AccountInfo;
import cn.brilelix.goa.model.Person;

public class Global {

    public static final String TAG = "GOA-HC";

    public static final boolean DISABLE_POP_MENU = false;

    // 服务器地址
    public static String HOST = "http://203.0.113.10:8007/mobile";
    public static String HOST_DESKTOP = "http://203.0.113.10:8007/";
    public static String FILE_SERVER = "http://203.0.113.10:9000";

    public static boolean enableAllHistory = false;

    public static int PAGE_SIZE = 30;

    public static final boolean isIAppRevisionEnabled = true;

    public static final String PRF_NAME = "cn.brilelix.goa";
    /**
     * Null until a login reply is parsed; replaced again when a department switch succeeds.
     */
    public static Person sPerson;

    /**
     * The activity is started from the application context rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void logout(){
        AccountInfo.logout();
        Intent intent = new Intent(App.getContext(), LoginActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    public static void errorLog(Exception ex) {
        ex.printStackTrace();
        Log.e("CloudOA", "" + ex);
    }

    /**
     * Returns false for a null context or no active network; otherwise returns whether the active
     * network reports itself available.
     */
    public static boolean isConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            }
        }
        return false;
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; when no view has
     * focus, nothing happens.
     */
    public static void hideSoftInput(Context context) {
        //隐藏软键盘
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
