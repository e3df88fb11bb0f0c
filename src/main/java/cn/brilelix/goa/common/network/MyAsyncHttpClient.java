/*
 * Builds a new AsyncHttpClient for each caller that marks requests as XMLHttpRequest, persists
 * cookies through a PersistentCookieStore on the given context, and sends a User-Agent made of
 * manufacturer, model, SDK level, device id and app version.
 */
package cn.brilelix.goa.common.network;

import android.content.Context;
import android.os.Build;

import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Locale;

public class MyAsyncHttpClient {
    private static final boolean DEBUG_COOKIE = false;
    private static final boolean DEBUG_USER_AGENT = false;

    public static AsyncHttpClient createClient(Context context) {
        CloudOALog.v("");
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Requested-With", "XMLHttpRequest");
        // The store is backed by the context's shared preferences, so cookies set through one
        // client are seen by the next.
        client.setCookieStore(new PersistentCookieStore(context));
        // Locale.CHINA fixes how the %d SDK level is formatted, giving for example "Android
        // <maker> <model> 28 <id> <version>".
        client.addHeader("User-Agent", String.format(Locale.CHINA, "Android %s %s %d %s %s",
                android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.SDK_INT, Util.getDeviceId(), Util.getAppVersionName(context)));
        return client;
    }
}
