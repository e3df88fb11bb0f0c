package cn.brilelix.goa.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brilelix.goa.App;
import cn.brilelix.goa.Global;

import com.loopj.android.http.PersistentCookieStore;

/**
 * The saved login account, kept in the app's SharedPreferences.
 */
public class AccountInfo {

    private static final String UID = "uid";
    private static final String PASSWORD = "password";
    private static final String REMEMBER_PASSWORD = "rememberPassword";

    public String uid;
    public String password;

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(Global.PRF_NAME, Context.MODE_PRIVATE);
    }

    public static AccountInfo getAccount() {
        AccountInfo account = new AccountInfo();
        account.uid = prefs().getString(UID, "");
        account.password = prefs().getString(PASSWORD, "");
        return account;
    }

    public static boolean rememberPassword() {
        return prefs().getBoolean(REMEMBER_PASSWORD, false);
    }

    /**
     * Not remembering any more drops the saved password.
     */
    public static void rememberPassword(boolean remember) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean(REMEMBER_PASSWORD, remember);
        if (!remember) {
            editor.remove(PASSWORD);
        }
        editor.apply();
    }

    public static void saveAccount(String uid, String password) {
        prefs().edit().putString(UID, uid).putString(PASSWORD, password).apply();
    }

    /**
     * Ends the session on this side: the session cookies go, and so does the password unless it is
     * remembered.
     */
    public static void logout() {
        new PersistentCookieStore(App.getContext()).clear();
        if (!rememberPassword()) {
            prefs().edit().remove(PASSWORD).apply();
        }
    }
}
