/*
 * Base activity that sends requests through a NetworkImpl built with itself as the callback, and
 * shows an indeterminate progress dialog while a request runs. postRequest shows the dialog before
 * it calls loadData, and parseJson hides it when the response comes back, so a subclass that
 * overrides parseJson has to call super or hideProgressBar itself. isLoading follows the dialog's
 * visibility. After onDestroy the dialog is null, so later show or hide calls only log a warning.
 * The toolbar's home item acts as the back button.
 */
package cn.brilelix.goa.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.NetworkCallback;
import cn.brilelix.goa.common.network.NetworkImpl;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements NetworkCallback {
	public final Gson gson = new Gson();
	public int nextPage = 0;
	public boolean isRefreshing = false;
	public boolean isLoading = false;

	public int typeId = -1;
	public String title;
	public String code = "";
	public int sendId;
	public int recFileId;

	private NetworkImpl networkImpl;
	private ProgressDialog mProgressDialog;
	private LinearLayout progressContainer;
	/**
	 * Built once, when the activity object is constructed, so the query value stays the same for
	 * the life of this instance.
	 */
	public String HOST_DATA = Global.HOST + "?etc="+ Util.getTimestamp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkImpl = new NetworkImpl(this, this);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		
		// Pretend there is no hardware menu key so the overflow menu is always shown
		try {  
            ViewConfiguration mconfig = ViewConfiguration.get(this);  
            // If this private field is not present, getDeclaredField throws, and the empty catch
            // keeps the default menu-key behaviour so the activity still starts.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");  
            if(menuKeyField != null){  
                menuKeyField.setAccessible(true);  
                menuKeyField.setBoolean(mconfig, false);  
            }  
        } catch (Exception e) {  
        }
	}

	public NetworkImpl getNetworkImpl() {
		// Created lazily for callers that run before onCreate has set the field.
		if (networkImpl == null) {
			networkImpl = new NetworkImpl(this, this);
		}
		return networkImpl;
	}

	public void postRequest(String headUrl, RequestParams params, String tag) {
		// The dialog is shown first so isLoading is already true while the request is in flight;
		// the matching hide happens in parseJson.
		showProgressBar(true);

		getNetworkImpl().loadData(headUrl, params, tag);
	}


	@Override
	public void getNetwork(String tag, String params) {

	}

	@Override
	public void parseJson(int statusCode, JSONObject response, String tag) {
		CloudOALog.v("");
		hideProgressBar();
	}

	protected void showProgressBar(boolean show) {
		showProgressBar(show, "加载中");
	}

	protected void showProgressBar(boolean show, String text) {
		// After onDestroy has nulled the dialog, late network callbacks land here and only log.
		if (mProgressDialog == null) {
			Log.w(CloudOALog.TAG, "showProgressBar: mProgressDialog is null");
			return;
		}
		if (show) {
			isLoading = true;
			mProgressDialog.setMessage(text);
			mProgressDialog.show();
		} else {
			isLoading = false;
			// hide rather than dismiss keeps the same dialog reusable for the next request; only
			// onDestroy dismisses it.
			mProgressDialog.hide();
		}
	}

	protected void hideProgressBar() {
		showProgressBar(false);
	}
	
	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			// Dismissed before super.onDestroy so a dialog that is still showing does not outlive
			// its window.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		super.onDestroy();
	}

	protected void showProgressBar(boolean show, int id) {
		showProgressBar(show, getString(id));
	}

	protected void showProgressBar(int id) {
		showProgressBar(true, getString(id));
	}

	protected void showButtomToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	protected void showButtomToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示一个屏幕中央的Toast提示，请仅在非常重要消息的时候使用
	 * 
	 * @param msg
	 */
	protected void showMiddleToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// 设置显示的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Must be called after setContentView with a layout that holds R.id.progressContainer; until
	 * then showProgressContainer and dismissProgressContainer do nothing.
	 */
	protected final void initProgressContainer() {
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
	}

	public void showProgressContainer() {
		if (progressContainer != null)
			progressContainer.setVisibility(View.VISIBLE);
	}

	public void dismissProgressContainer() {
		if (progressContainer != null)
			progressContainer.setVisibility(View.GONE);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CloudOALog.d("title = " + item.getTitle());
		switch (item.getItemId()) {
		// The toolbar's up arrow behaves like the back key; any other item goes to the superclass.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
