/*
 * Dialog-fragment version of the activity base. onCreate builds a NetworkImpl and an indeterminate
 * progress dialog on the host activity. postRequest shows that dialog and starts the load, and
 * parseJson hides it when the response arrives. The dialog window has no title bar. onDestroy
 * dismisses and nulls the progress dialog, and after that only hideProgressBar still tolerates
 * being called.
 */
package cn.brilelix.goa.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.brilelix.goa.common.network.NetworkCallback;
import cn.brilelix.goa.common.network.NetworkImpl;
import cn.brilelix.goa.utils.CloudOALog;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDialogFragment extends DialogFragment implements NetworkCallback {
    public Gson gson = new Gson();
    public boolean isRefreshing = false;
    public boolean isLoading = false;
    public boolean isPaused = false;
    public String title;
    protected NetworkImpl networkImpl;
    protected LayoutInflater mInflater;
    public int id;
    public int id2;
    public int id3;

    private ProgressDialog mProgressDialog;
    private LinearLayout progressContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        // getActivity() is available here because onCreate runs after the fragment is attached.
        networkImpl = new NetworkImpl(getActivity(), this);

        CloudOALog.d("networkImpl = " + networkImpl + ", mInflater = " + mInflater);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature must be requested before content is set; the fragment's view is
        // attached to this dialog only after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void postRequest(String headUrl, RequestParams params, String tag) {
        // Same flow as the activity base: show first, then load. The response's parseJson call
        // hides the dialog again.
        showProgressBar(true, "加载中");
        getNetworkImpl().loadData(headUrl, params, tag);
    }

    @Override
    public void onDestroy() {
        if (mProgressDialog != null) {
            // Dismissed before super.onDestroy so a dialog that is still showing is not left
            // behind its host.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    public NetworkImpl getNetworkImpl() {
        if (networkImpl == null) {
            // Rebuilt lazily against whatever activity the fragment is attached to at call time.
            networkImpl = new NetworkImpl(getActivity(), this);
        }

        return networkImpl;
    }

    @Override
    public void getNetwork(String tag, String params) {

    }

    @Override
    public void parseJson(int statusCode, JSONObject response, String tag) throws JSONException {
        // Overrides should call super so the dialog opened by postRequest closes.
        hideProgressBar();
    }

    protected void showProgressBar(boolean show) {
        showProgressBar(show, "");
    }

    /**
     * There is no null check, so showing after onDestroy throws NullPointerException. The false
     * branch leaves isLoading unchanged; only hideProgressBar clears it.
     */
    protected void showProgressBar(boolean show, String text) {
        if (show) {
            isLoading = true;
            mProgressDialog.setMessage(text);
            mProgressDialog.show();
        } else {
            mProgressDialog.hide();
        }
    }

    protected void hideProgressBar() {
        // Unlike the two-argument showProgressBar, this clears isLoading and checks for null, so
        // it is the call that works after onDestroy.
        isLoading = false;
        if (mProgressDialog != null) mProgressDialog.hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        CloudOALog.v("this = " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudOALog.v("this = " + this);
    }
}
