// Stand-in for the Pgyer (蒲公英) update SDK's com.pgyersdk.update.PgyUpdateManager, which no
// registry serves. Instead of asking Pgyer's service, it knows the newest published build it has
// been told of (setNewestBuild) and compares it with the running app's version code.
package com.pgyersdk.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.update.javabean.AppBean;

public class PgyUpdateManager {

    private static AppBean sNewestBuild;
    private static UpdateManagerListener sListener;

    /**
     * Tells the manager of the newest published build; null: none.
     */
    public static void setNewestBuild(AppBean appBean) {
        sNewestBuild = appBean;
    }

    /**
     * Downloads the build's APK with the system download manager; its finished notification opens
     * the installer.
     */
    public static void downLoadApk(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) application().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Drops the listener: a check still pending answers nobody.
     */
    public static void unRegister() {
        sListener = null;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void check(UpdateManagerListener listener) {
        if (listener != sListener) {
            return;
        }
        AppBean newest = sNewestBuild;
        int current;
        try {
            Context context = application();
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            listener.checkUpdateFailed(e);
            return;
        }
        if (newest != null && newest.getVersionCode() > current) {
            listener.onUpdateAvailable(newest);
        } else {
            listener.onNoUpdateAvailable();
        }
    }

    public static class Builder {
        private UpdateManagerListener listener;

        // The next three shape the SDK's own update dialog and APK cache, which this stand-in
        // does not have: they change nothing here.
        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistroyApk) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Starts the check; the listener hears its outcome on the main thread, after this returns.
         */
        public void register() {
            final UpdateManagerListener listener = this.listener;
            sListener = listener;
            new Handler(Looper.getMainLooper()).post(() -> check(listener));
        }
    }
}
