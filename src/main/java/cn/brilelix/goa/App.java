package cn.brilelix.goa;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no activity at hand (toasts, logout, clients).
 */
public class App extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
