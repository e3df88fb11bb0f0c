/*
 * Base activity that registers an update check with PgyUpdateManager once the listed permissions
 * are held, and first asks for them when they are not. MyUpdateManagerListener stores the found
 * AppBean in appBean and may open the install-sources settings under INSTALL_PERMISS_CODE. When
 * that returns, onActivityResult starts the APK download from appBean. The permission answer is
 * also routed through onActivityResult, so registration happens there after the prompt. The
 * registration is released in onDestroy.
 */
package cn.brilelix.goa.common.network;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.javabean.AppBean;

/**
 * 蒲公英更新具体操作
 */
public class BasePgyerActivity extends AppCompatActivity {
    /**
     * These request codes are shared with BaseListFragment, which uses them for its own storage
     * prompts.
     */
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS = 1;
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;
    public AppBean appBean;
    //安装应用需要的权限请求码
    private int INSTALL_PERMISS_CODE = 10001;
    //请求sdcard权限码
    private int PERMISS_CODE = 10002;
    //读写SD卡要申请的权限，申请通过后才能正常更新
    private String[] pgyPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PermissionUtil.hasPermission(this, pgyPermissions)) {
            Log.d("pgyer", "register");
            new PgyUpdateManager.Builder().setForced(false)
                    .setUserCanRetry(false)
                    .setDeleteHistroyApk(false)
                    .setUpdateManagerListener(new MyUpdateManagerListener(this))
                    .register();
        } else {
            PermissionUtil.verifyPermission(this, pgyPermissions, PERMISS_CODE);
        }
    }

    /**
     * 安装权限回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener sets appBean before it opens the settings screen, so appBean is set when
        // this result arrives.
        if (resultCode == RESULT_OK && requestCode == INSTALL_PERMISS_CODE) {
            PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
        } else if (resultCode == RESULT_OK && requestCode == PERMISS_CODE) {
            Log.d("pgyer", "register");
            new PgyUpdateManager.Builder().setForced(false)
                    .setUserCanRetry(false)
                    .setDeleteHistroyApk(false)
                    .setUpdateManagerListener(new MyUpdateManagerListener(this))
                    .register();
        }
    }

    /**
     * The answer to verifyPermission arrives here; it is handed on as the RESULT_OK under
     * PERMISS_CODE that onActivityResult waits for, so the update check runs once the user has
     * answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not inspected, so registration follows whatever the user answered.
        if (requestCode == PERMISS_CODE) {
            onActivityResult(PERMISS_CODE, RESULT_OK, null);
        }
    }

    /**
     * MyUpdateManagerListener calls this when no update exists, when the check fails and when the
     * update dialog is dismissed. Here it only logs; a subclass can override it to carry on.
     */
    public void next() {
        Log.d("Pgyer -> ", "next called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in onCreate or onActivityResult.
        PgyUpdateManager.unRegister();
    }
}
