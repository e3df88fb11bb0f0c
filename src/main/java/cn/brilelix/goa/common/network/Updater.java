package cn.brilelix.goa.common.network;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

/**
 * The update check asked for by hand (About screen): the same Pgyer check as at start, telling
 * the user what it found.
 */
public class Updater implements UpdateManagerListener {

    private Activity mActivity;

    public Updater(Activity activity) {
        this.mActivity = activity;
    }

    public void checkUpdate() {
        new PgyUpdateManager.Builder().setForced(false)
                .setUserCanRetry(false)
                .setDeleteHistroyApk(false)
                .setUpdateManagerListener(this)
                .register();
    }

    @Override
    public void onNoUpdateAvailable() {
        ToastUtils.showShort("已是最新版本");
    }

    @Override
    public void onUpdateAvailable(AppBean appBean) {
        new AlertDialog.Builder(mActivity)
                .setTitle("更新")
                .setMessage(appBean.getReleaseNote())
                .setPositiveButton("确定", (dialog, which) -> PgyUpdateManager.downLoadApk(appBean.getDownloadURL()))
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void checkUpdateFailed(Exception e) {
        CloudOALog.e("check update failed", e);
        ToastUtils.showShort("检查更新失败");
    }
}
