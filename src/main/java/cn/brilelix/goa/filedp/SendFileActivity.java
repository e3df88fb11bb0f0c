/*
 * Composes and sends a file message. The user enters a title and body, picks receivers in a
 * SelectorFragment dialog, and attaches files or pictures. Each attachment is uploaded as soon as
 * it is picked. The entries the server returns accumulate in attachments, and their names are
 * listed in chooseFile. The send button turns the receivers, kept in a static list of
 * SelectorPersonListFragment, and the attachments into JSON array strings and posts them. Both
 * requests go to URLs built once per instance, and these URLs also serve as request ids so
 * parseJson can tell the two responses apart.
 */
package cn.brilelix.goa.filedp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.common.PictureProcess;
import cn.brilelix.goa.contacts.SelectorFragment;
import cn.brilelix.goa.contacts.SelectorPersonListFragment;
import cn.brilelix.goa.model.FileUploadReponse;
import cn.brilelix.goa.model.SelectorPersonItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.soulwolf.image.picturelib.PictureFrom;
import net.soulwolf.image.picturelib.listener.OnPicturePickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.activity_send_file)
public class SendFileActivity extends BaseActivity
        implements OnPicturePickListener,
		PopupMenu.OnMenuItemClickListener {

	/**
	 * Marks the result from the system file chooser; onActivityResult passes any other request
	 * code to the picture processor.
	 */
	public static final int REQUEST_CODE = 5733;
	/**
	 * Filled only by successful uploads; every entry is sent back as part of attachmentsStr.
	 */
	List<FileUploadReponse.DataEntity> attachments = new ArrayList<>();
	/**
	 * Built once when the instance is created, so each send from this screen uses the same string
	 * that parseJson matches against.
	 */
	String SEND_FILE_REQUEST_URL = Global.HOST + "?etc="
			+ Util.getTimestamp();

	String UPLOAD_FILE_REQUEST_URL = Global.HOST + "/uploadAttachment?etc="
			+ Util.getTimestamp();

	@ViewById
	TextView content;

	@ViewById
	TextView mailTitle;

	@ViewById
	TextView chooseFile;

	@Extra
	int id1;

	PictureProcess mPictureProcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the activity as its context, so it is created here; takePics, choosePics and
		// onActivityResult all depend on it.
		mPictureProcess = new PictureProcess(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selected receivers live in a static list, so it is emptied here to keep them from
		// carrying over to the next screen that uses it.
		SelectorPersonListFragment.sSortedSelectedUsers.clear();
	}

	@AfterViews
	public void setupViews() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Click(R.id.send)
	void sendFile() {
		Global.hideSoftInput(this);

		showProgressBar(true);
		String title = mailTitle.getText() != null ? mailTitle.getText()
				.toString() : "";
		String detailInfo = content.getText() != null ? content.getText()
				.toString() : "";
		JSONArray pList = new JSONArray();

		// Builds the array by hand. Two users give "[" + json1 + "," + json2 + "]", and the count
		// check keeps a comma off the last element. With no users the result is "[]".
		StringBuilder receiversBuilder = new StringBuilder("[");
		CloudOALog.v("size = "
				+ SelectorPersonListFragment.sSortedSelectedUsers.size());
		int count = 0;
		for (SelectorPersonItem.DataEntity user : SelectorPersonListFragment.sSortedSelectedUsers) {

			CloudOALog.v(", user = " + user.getName());

			CloudOALog.v(", value = " + gson.toJson(user));
			CloudOALog.v(", count = " + count);


			receiversBuilder.append(gson.toJson(user));

			count++;
			if (count < SelectorPersonListFragment.sSortedSelectedUsers.size()) {
				receiversBuilder.append(",");
			}


			pList.put(gson.toJson(user));
		}
		receiversBuilder.append("]");
		CloudOALog.v(", pList = " + pList.toString());
		CloudOALog.v(", builder = " + receiversBuilder.toString());
		StringBuilder attachmentsBuilder = new StringBuilder("[");
		// Uses the same join as for receivers; with no uploads the result is "[]".
		if (!attachments.isEmpty()) {
			count = 0;
			for (FileUploadReponse.DataEntity attachment : attachments) {
				attachmentsBuilder.append(gson.toJson(attachment));

				count++;
				if (count < attachments.size()) {
					attachmentsBuilder.append(",");
				}
			}
		}
		attachmentsBuilder.append("]");
		RequestParams params = new RequestParams();
		params.put("action", "send_file");
		params.put("fileTitle", title);
		params.put("detailInfo", detailInfo);
		params.put("attachmentsStr", attachmentsBuilder.toString());
		params.put("receiversStr", receiversBuilder.toString());
		// These three flags are always sent as 0.
		params.put("smsRemind", 0);
		params.put("recRange", 0);
		params.put("isExternalPlatform", 0);

		postRequest(SEND_FILE_REQUEST_URL, params, SEND_FILE_REQUEST_URL);

	}

	@Click(R.id.chooseFile)
	public void showChooseFileMenu(View v) {
		PopupMenu popupMenu = new PopupMenu(this, v);
		popupMenu.setOnMenuItemClickListener(this);
		popupMenu.inflate(R.menu.file_chooser_menu);
		popupMenu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.chooseFile:
				aChooseFile();
				return true;
			case R.id.takePics:
				takePics();
				return true;
			case R.id.choosePics:
				choosePics();
				return true;
			default:
				return false;
		}
	}

	@Override
	public void parseJson(int requestCode, JSONObject response,
						  String requestId) {
		try {
			showProgressBar(false);
			// A send reply with status 1 closes the screen. Otherwise the server's desc is shown,
			// or a default failure message when desc is empty.
			if (SEND_FILE_REQUEST_URL.equals(requestId)) {

				int status = response.optInt("status");

				if (status == 1) {
					showMiddleToast("发送成功");
					finish();
				} else {

					String error = response.optString("desc");
					showMiddleToast(error.isEmpty() ? "发送失败" : error);
				}
			} else if (UPLOAD_FILE_REQUEST_URL.equals(requestId)) {

				int status = response.optInt("status");

				if (status == 1) {
					showMiddleToast("上传成功");
					FileUploadReponse result = gson.fromJson(response + "",
							FileUploadReponse.class);
					// Uploads add to the list, so several picks build up one set of attachments.
					attachments.addAll(result.getData());
					for (FileUploadReponse.DataEntity file : result.getData()) {
						chooseFile.append(file.getFileName() + "\n");
					}

				} else {

					String error = response.optString("desc");
					showMiddleToast(error.isEmpty() ? "上传失败" : error);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Click(R.id.selectReceiver)
	void selectReceiver() {
		// Passes the receiver TextView to SelectorPersonListFragment through a static field before
		// the dialog is shown.
		SelectorPersonListFragment.sSelectedUsersView = (TextView) findViewById(R.id.selectReceiver);
		showSelectorFragment();

		SelectorPersonListFragment.setupChoosedUsers();
	}

	private void showSelectorFragment() {
		SelectorFragment selectorFragment = new SelectorFragment();
		selectorFragment.show(getSupportFragmentManager(), "selectors");
	}

	void takePics() {
		mPictureProcess.setPictureFrom(PictureFrom.CAMERA);
		mPictureProcess.setClip(false);
		// A camera pick is limited to one picture, while choosePics allows up to five from the
		// gallery.
		mPictureProcess.setMaxPictureCount(1);
		mPictureProcess.execute(this);
	}

	void choosePics() {
		mPictureProcess.setPictureFrom(PictureFrom.GALLERY);
		mPictureProcess.setClip(false);
		mPictureProcess.setMaxPictureCount(5);
		mPictureProcess.execute(this);
	}

	void aChooseFile() {
		// Use the GET_CONTENT intent from the utility class
		Intent target = FileUtils.createGetContentIntent();
		// Create the chooser Intent
		Intent intent = Intent.createChooser(target, "选择文件");
		try {
			// If no app can handle the chooser, the exception is caught and nothing happens.
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
		}

	}

	void uploadFiles(List<String> files) {
		try {
			RequestParams params = new RequestParams();

			for (String path : files) {
				// Each file is keyed by its path's hash code, so the same path picked twice in one
				// call maps to a single key.
				params.put("" + path.hashCode(), new File(path));
			}

			// Keeps the body as multipart form data rather than a JSON stream, and marks it as
			// repeatable.
			params.setHttpEntityIsRepeatable(true);
			params.setUseJsonStreamer(false);
			postRequest(UPLOAD_FILE_REQUEST_URL, params,
					UPLOAD_FILE_REQUEST_URL);
		} catch (Exception e) {
			// Putting a File fails when the file cannot be found; the upload is then skipped and a
			// failure toast is shown.
			e.printStackTrace();
			showMiddleToast("上传失败");
		}
	}

	@Override
	public void onSuccess(List<String> pathList) {
		for (String pic : pathList) {
			CloudOALog.e("pic = " + pic);
		}
		uploadFiles(pathList);
	}

	@Override
	public void onError(Exception e) {
		e.printStackTrace();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE:
				// If the file selection was successful
				if (resultCode == RESULT_OK) {
					// A cancelled chooser or an empty result uploads nothing.
					if (data != null) {
						// Get the URI of the selected file
						final Uri uri = data.getData();
						CloudOALog.d("Uri = " + uri.toString());
						try {
							// Get the file path from the URI
							final String path = FileUtils.getPath(this, uri);
							CloudOALog.d("path " + path);
							List<String> pathList = new ArrayList<>();
							pathList.add(path);
							uploadFiles(pathList);
						} catch (Exception e) {
							CloudOALog.e("File select error", e);
						}
					}
				}

				break;

			default:
				// The picture processor handles these results and reports back through onSuccess
				// or onError.
				mPictureProcess.onProcessResult(requestCode, resultCode, data);
				break;
		}
	}
}
