// Stand-in for the Pgyer (蒲公英) update SDK's com.pgyersdk.update.UpdateManagerListener, which no
// registry serves: the outcome of an update check.
package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

public interface UpdateManagerListener {
    void onNoUpdateAvailable();

    void onUpdateAvailable(AppBean appBean);

    void checkUpdateFailed(Exception e);
}
