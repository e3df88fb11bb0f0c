/*
 * Receives the outcome of the update check that BasePgyerActivity registers. When there is no
 * update or the check fails, it hands control back through next. When there is an update, it
 * stores the AppBean on the activity and shows a cancelable dialog whose release notes have
 * tappable web links. Confirming downloads the APK directly, except on API 26 and later without
 * install permission. In that case it opens the unknown-sources settings under request code 10001,
 * and the activity's onActivityResult resumes the download.
 */
package cn.brilelix.goa.common.network;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.goa.R;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

public class MyUpdateManagerListener implements UpdateManagerListener {

    /**
     * Same value the activity checks in onActivityResult before it downloads.
     */
    private int INSTALL_PERMISS_CODE = 10001;
    private BasePgyerActivity mActivity;

    public MyUpdateManagerListener(BasePgyerActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onNoUpdateAvailable() {
        //当前已是最新版本
        Log.d("pgyer", "there is no new version");
        mActivity.next();
    }

    @Override
    public void onUpdateAvailable(AppBean appBean) {
        //发现新版本
        Log.d("pgyer", "there is new version can update" + "new versionCode is " + appBean.getVersionCode());
        // Stored first so the activity can still download after the settings round trip.
        mActivity.appBean = appBean;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        LinearLayout alert = (LinearLayout) inflater.inflate(R.layout.alert_dialog_content, null);
        TextView textView = alert.findViewById(R.id.message);
        SpannableString spannableString = new SpannableString(appBean.getReleaseNote());
        // Linkify turns web URLs in the notes into spans, and the LinkMovementMethod set below
        // makes them respond to taps.
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(mActivity)
                .setCancelable(true)
                .setOnDismissListener(dialog -> mActivity.next())
                .setTitle("更新")
                .setView(alert)
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    // canRequestPackageInstalls only exists from API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mActivity.getPackageManager().canRequestPackageInstalls()) {
                            //有安装apk文件的权限
                            PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                        } else {
                            //没有安装apk文件的权限
                            toInstallPermissionSettingIntent();
                        }
                    } else {
                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void checkUpdateFailed(Exception e) {
        //请求更新失败
        Log.e("pgyer", "check update failed ", e);
        mActivity.next();
    }

    /**
     * ACTION_MANAGE_UNKNOWN_APP_SOURCES requires API 26, matching the gate in the click handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        mActivity.startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }
}
