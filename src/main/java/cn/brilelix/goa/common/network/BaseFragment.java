/*
 * Base fragment that sends POST requests through a NetworkImpl and receives the replies itself as
 * that NetworkImpl's NetworkCallback, keeping a modal progress dialog up while a request runs.
 * postRequest raises the dialog and starts the load, and the parseJson override lowers it, so
 * subclasses that override parseJson need the super call to close it. The dialog lives from
 * onCreate to onDestroy. Paging counters, refresh/loading/paused flags and an optional in-layout
 * progress container are exposed as state for subclasses.
 */
package cn.brilelix.goa.common.network;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements NetworkCallback {
    public final Gson gson = new Gson();
    public int nextPage = 0;
    public PageInfo pageInfo = new PageInfo();
    /**
     * The timestamp is read once, when the fragment object's fields are initialised, so every
     * request built from this instance's HOST_DATA carries the same etc value.
     */
    public String HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
    public boolean isRefreshing = false;
    public boolean isLoading = false;
    public boolean isPaused = false;
    protected LayoutInflater mInflater;
    protected NetworkImpl networkImpl;
    public LinearLayout footer;
    private ProgressDialog mProgressDialog;

    /**
     * The empty-string concatenation turns the exception into its toString text, and into "null"
     * when exc is null, so the log call always gets a string.
     */
    public static void errorLog(Exception exc) {
        Log.e("GOA", "" + exc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These objects are built from the host activity, which getActivity returns by the time
        // onCreate runs.
        mInflater = LayoutInflater.from(getActivity());
        this.networkImpl = new NetworkImpl(getActivity(), this);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
    }

    public void postRequest(String url, RequestParams params, String tag) {
        // NetworkImpl calls parseJson on its response and failure paths, and the super
        // implementation of parseJson hides this dialog again.
        this.showProgressBar(true);
        this.getNetworkImpl().loadData(url, params, tag);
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

    /**
     * Lazily rebuilds the NetworkImpl, with this fragment as callback, if onCreate has not set it
     * yet.
     */
    public NetworkImpl getNetworkImpl() {
        if (networkImpl == null) {
            networkImpl = new NetworkImpl(getActivity(), this);
        }
        return networkImpl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CloudOALog.d("");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CloudOALog.d("");
    }

    @Override
    public void getNetwork(String tag, String params) {

    }

    @CallSuper
    @Override
    public void parseJson(int statusCode, JSONObject response, String tag) throws JSONException {
        hideProgressBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        CloudOALog.d("");
    }

    protected void showProgressBar(boolean visible) {
        showProgressBar(visible, "");
    }

    /**
     * The dialog is created in onCreate, so showing must run between onCreate and onDestroy.
     * isLoading follows the dialog's visibility.
     */
    protected void showProgressBar(boolean visible, String msg) {
        if (visible) {
            isLoading = true;
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        } else {
            isLoading = false;
            // The null check lets hiding run even after onDestroy has released the dialog.
            if (mProgressDialog != null) mProgressDialog.hide();
        }
    }

    protected void hideProgressBar() {
        showProgressBar(false);
    }

    private View progressContainer;

    /**
     * Call only once the view exists, since getView is dereferenced. If the layout has no
     * R.id.progressContainer, findViewById gives null and both show and hide below do nothing.
     */
    protected final void initProgressContainer() {
        progressContainer = getView().findViewById(R.id.progressContainer);
    }

    public void showProgressContainer() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressContainer() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }
}
