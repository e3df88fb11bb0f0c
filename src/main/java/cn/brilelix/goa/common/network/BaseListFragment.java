/*
 * List-screen base fragment that posts requests through NetworkImpl with itself as callback, shows
 * a modal "loading" dialog while they run and hides it in parseJson. On API 23 and later, onCreate
 * asks for storage read access, and the permission callback chains a write request after the
 * answer. downloadFile fetches a URL into a temporary file in the public Downloads folder behind a
 * horizontal progress dialog, then renames and opens it. getSelectedUsers serialises the person
 * selector's static sorted selection into a JSON array string.
 */
package cn.brilelix.goa.common.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.brilelix.goa.App;
import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.contacts.SelectorPersonListFragment;
import cn.brilelix.goa.model.SelectorPersonItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.FileUtils;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONObject;

public class BaseListFragment extends ListFragment implements NetworkCallback {
    public final Gson gson = new Gson();
    public int nextPage = 0;
    public PageInfo pageInfo = new PageInfo();
    public int id1;
    public int id2;
    public String title;
    protected LayoutInflater mInflater;
    public LinearLayout footer;
    protected NetworkImpl networkImpl;
    public String code = "";
    /**
     * Read once per fragment instance, when fields are initialised.
     */
    public String HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
    public boolean isRefreshing = false;
    public boolean isLoading = false;
    public boolean isPaused = false;
    //进度条
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        this.networkImpl = new NetworkImpl(getActivity(), this);
        CloudOALog.d("networkImpl = " + networkImpl + ", mInflater = " + mInflater);
        // checkSelfPermission on Context only exists from API 23, hence the version gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Only read access is checked, and write access is asked once the read answer is
                // in (a request made while another is pending is refused), so both are asked for
                // only when read is missing.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BasePgyerActivity.REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS);
            }
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Results are matched by the request codes defined on BasePgyerActivity. Each permission in
     * the answer gets one toast saying whether it was granted or denied.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case BasePgyerActivity.REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showShort("允许读存储！");
                    } else {
                        ToastUtils.showShort("未允许读存储！");
                    }
                }
                // This runs whether read access was granted or denied.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BasePgyerActivity.REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                break;
            case BasePgyerActivity.REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showShort("允许写存储！");
                    } else {
                        ToastUtils.showShort("未允许写存储！");
                    }
                }
                break;
            default:
                // Any other request code goes to the default Fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout attributes are not resolved against a container,
        // and the view is not attached here; the framework adds the returned view.
        View view = inflater.inflate(R.layout.fragment_base_list, null);
        return view;
    }

    public NetworkImpl getNetworkImpl() {
        if (networkImpl == null) {
            networkImpl = new NetworkImpl(getActivity(), this);
        }
        return networkImpl;
    }

    public void postRequest(String url, RequestParams params, String tag) {
        showProgressBar(true);
        getNetworkImpl().loadData(url, params, tag);
    }

    protected void showProgressBar(boolean visible) {
        // Requests made through postRequest show this default message.
        showProgressBar(visible, "加载中...");
    }

    //显示进度条
    protected void showProgressBar(boolean visible, String msg) {
        if (visible) {
            isLoading = true;
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        } else {
            // This path leaves isLoading unchanged; hideProgressBar is the one that clears it.
            mProgressDialog.hide();
        }
    }

    //隐藏进度条
    protected void hideProgressBar() {
        // The flag is cleared before the null check, so it resets even after onDestroy has
        // released the dialog.
        isLoading = false;
        if (mProgressDialog != null) mProgressDialog.hide();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * 子类实现
     */
    @Override
    public void getNetwork(String tag, String params) {
    }

    @CallSuper
    @Override
    public void parseJson(int statusCode, JSONObject response, String tag) {
        // On failure, NetworkImpl passes NETWORK_ERROR as statusCode and a null response, so
        // overrides must handle a null response. Calling super lowers the dialog.
        hideProgressBar();
    }

    private View progressContainer;

    protected final void initProgressContainer() {
        // Needs the view from onCreateView. Without R.id.progressContainer in the layout the field
        // stays null, and showing and dismissing do nothing.
        progressContainer = getView().findViewById(R.id.progressContainer);
    }

    public void showProgressContainer() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also clears isLoading, which showProgressContainer leaves alone.
     */
    public void dismissProgressContainer() {
        isLoading = false;
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A usable name becomes the saved file's name. Otherwise the file is named from the url hash
     * plus the extension.
     */
    public void downloadFile(String url, @Nullable String name) {

        Uri uri = Uri.parse(url);
        // Splits the url's last path segment at its last dot only. "x/a.report.pdf?v=1" gives ext
        // "pdf". With no dot, there is one element and ext becomes "unknown".
        String[] split = String.valueOf(uri.getLastPathSegment()).split("\\.(?=[^\\.]+$)");
        final String ext = split.length == 2 ? split[1] : "unknown";
        // Equal urls map to the same temp name, so a leftover from an earlier download is deleted
        // just below. hashCode can be negative, giving names such as documentNo-1234.
        final String tempName = "documentNo" + url.hashCode();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getPath() + "/" + tempName;
        File tempFile = new File(path);
        if (tempFile.exists()) {
            CloudOALog.d("exists");
            tempFile.delete();
        }

        CloudOALog.d("uri ->"
                + uri + "\n"
                + "url -> " + url + "\n"
                + " filepath ->" + tempFile.getAbsolutePath());

        // Each download gets its own client, with the shared headers and persistent cookie store.
        AsyncHttpClient client = MyAsyncHttpClient.createClient(App.getContext());
        // This dialog is separate from the request dialog so it can show a percentage. It is
        // dismissed on both success and failure.
        final ProgressDialog mDownloadProgressDialog = new ProgressDialog(getActivity());
        mDownloadProgressDialog.setTitle("下载中");
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadProgressDialog.setMax(100);
        mDownloadProgressDialog.show();
        client.get(url, new FileAsyncHttpResponseHandler(tempFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  File file) {
                mDownloadProgressDialog.dismiss();
                // Removes the partly written temp file.
                file.delete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                mDownloadProgressDialog.dismiss();
                String tempFileName = tempName + "." + ext;
                // getName keeps only the last path component, so "a/../b.pdf" becomes "b.pdf".
                // Blank, "." and ".." fall back to the generated temp name.
                String baseName = name != null ? new File(name).getName() : "";
                String fileName = baseName.trim().length() > 0 && !".".equals(baseName) && !"..".equals(baseName)
                        ? baseName : tempFileName;
                File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getPath() + "/" + fileName);
                // A file already holding the target name is replaced.
                if (dest.exists()) {
                    dest.delete();
                }
                // If renameTo fails, the download stays under its temp name and nothing is opened.
                if (response.renameTo(dest)) {
                    response.delete();
                    FileUtils.openFile(dest, getActivity());
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Skipped when totalSize is not positive, as with a missing length. The product is
                // computed in long before dividing: 50 of 200 bytes gives 100*50/200 = 25.
                if (totalSize > 0) mDownloadProgressDialog.setProgress((int) ((100 * bytesWritten) / totalSize));
                // The logged percentage is -1 when the size is unknown.
                Log.d("CloudOA", String.format("Progress %d from %d (%2.0f%%)",
                        bytesWritten, totalSize, (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1));
            }
        });
    }

    public void downloadFile(String url) {
        downloadFile(url, null);
    }

    @NonNull
    public StringBuilder getSelectedUsers() {
        // A null or empty selection yields "[]". Two entries yield "[{...},{...}]": counter j adds
        // a comma after every element except the last.
        StringBuilder stringBuilder = new StringBuilder("[");
        if (SelectorPersonListFragment.sSortedSelectedUsers != null
                && !SelectorPersonListFragment.sSortedSelectedUsers.isEmpty()) {
            int j = 0;
            // 这里用排序后的 已经选择的人员的列表
            for (SelectorPersonItem.DataEntity dataEntity : SelectorPersonListFragment.sSortedSelectedUsers) {
                stringBuilder.append(gson.toJson(dataEntity));
                j++;
                if (j < SelectorPersonListFragment.sSortedSelectedUsers.size()) {
                    stringBuilder.append(",");
                }
            }
        }
        stringBuilder.append("]");
        return stringBuilder;
    }
}
