// Stand-in for the Pgyer (蒲公英) update SDK's com.pgyersdk.update.javabean.AppBean, which no
// registry serves: a published build of the app.
package com.pgyersdk.update.javabean;

public class AppBean {
    private final int versionCode;
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(int versionCode, String releaseNote, String downloadURL) {
        this.versionCode = versionCode;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
