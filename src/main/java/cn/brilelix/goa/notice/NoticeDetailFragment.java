/*
 * Shows one notice's detail screen: onCreate reads the notice's ids, code, title and list item
 * from the arguments and posts the detail request, and onViewCreated adds a header whose body text
 * opens the document file. Responses come back through parseJson, which tells detail, reply and
 * forward responses apart by comparing the tag with the URL last built for each kind of request,
 * then fills the header and attachment list. The options menu leads to reply or forward. A reply
 * first checks the list item's flags, and a meeting notice asks about attendance before asking for
 * reply text. Forwarding reads the recipients kept in static fields of SelectorPersonListFragment.
 */
package cn.brilelix.goa.notice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.contacts.SelectorFragment;
import cn.brilelix.goa.contacts.SelectorPersonListFragment;
import cn.brilelix.goa.model.NoticeItem;
import cn.brilelix.goa.model.NoticeThreadItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class NoticeDetailFragment extends RefreshBaseListFragment {

	int id;
	int receivedId;
	String code;// Notice_personal:个人通知,Notice_unit:单位通知
	LinearLayout header;
	/**
	 * The list row passed in as the "notice" argument; when it is null, the reply checks on its
	 * flags are skipped.
	 */
	NoticeThreadItem.DataEntity.Item item;
	/**
	 * Detail from the last detail response; it stays null until that response is parsed, and the
	 * header click and reply menu do nothing while it is null.
	 */
	NoticeItem.DataEntity data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		id = getArguments().getInt("id");
		receivedId = getArguments().getInt("receivedId");
		code = getArguments().getString("code");
		title = getArguments().getString("title");
		item = (NoticeThreadItem.DataEntity.Item) getArguments()
				.getSerializable("notice");

		// The request is sent before the view exists; its response is handled in parseJson, which
		// fills the header built in onViewCreated.
		loadData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_notice_detail_header, null);
		header.findViewById(R.id.content).setOnClickListener(
				v -> {
					if (data != null) {
						// The document path is joined to the file server root with a slash, e.g. a
						// path "a/b.doc" gives FILE_SERVER + "/a/b.doc".
						downloadFile(Global.FILE_SERVER + "/"
								+ data.getDocPath());
					}
				});

		getListView().addHeaderView(header);

		initRefreshLayout();
		initProgressContainer();
	}

	/**
	 * Also the tag of reply responses; postReply rebuilds it with the action path and a fresh
	 * timestamp before each post, so parseJson matches the latest reply request.
	 */
	String HOST_REPLY = Global.HOST + "?etc=" + Util.getTimestamp();

	private void postReply(String replyDesc) {
		RequestParams params = new RequestParams();
		// Meeting notices (noticeType 0) post to the meeting reply action with the attendance
		// answer; all other types use the generic reply action.
		String action = "/notice/otherReply";
		if (data.getNoticeType() == 0) {
			action = "/notice/meetingReply";
			// isAttend is 1 when the last answer to the attend dialog was to attend.
			params.put("isAttend", isAttend);
		}
		params.put("receivedId", receivedId);
		params.put("replyDesc", replyDesc);

		HOST_REPLY = Global.HOST + action + "?etc=" + Util.getTimestamp();
		postRequest(HOST_REPLY, params, HOST_REPLY);
	}

	void prepareShowReplyDialog() {
		// The reply needs the loaded detail, so a tap before it has loaded does nothing.
		if (data == null) {
			return;
		}
		// Personal notices refuse a reply when the reply deadline has passed, the notice is
		// invalid or taken back, or a meeting notice was already answered; a forward flag of 3
		// needs no reply, and notices from the meeting module must be answered there.
		if (code.equals("Notice_personal")) {
			if (item != null) {
				if ((item.getHasReplyLimit() == 1 && item.getIsTimeOut() == 1)
						|| item.getIsInvalid() == 1
						|| item.getIsTakeBack() == 1
						|| (item.getNoticeType() == 0 && item.getIsReply() == 1)) {
					ToastUtils.showShort("回复按钮不可操作");
					return;
				} else if (item.getIsForward() == 3) {
					ToastUtils.showShort("无需回复");
					return;
				} else if (item.getIsByHw() == 1) {
					ToastUtils.showLong("该通知由会务管理模块生成，请到会务管理模块反馈");
					return;
				}
			}
		} else if (code.equals("Notice_unit") && item != null) {
			// Unit notices apply the same deadline, invalid and taken-back checks, but not the
			// already-replied or forward checks.
			if (item.getIsInvalid() == 1
					|| item.getIsTakeBack() == 1
					|| (item.getHasReplyLimit() == 1 && item.getIsTimeOut() == 1)) {
				ToastUtils.showShort("回复按钮不可操作");
				return;
			} else if (item.getIsByHw() == 1) {
				ToastUtils.showLong("该通知由会务管理模块生成，请到会务管理模块反馈");
				return;
			}
		}
		if (data.getNoticeType() == 0) {
			showAttendMeetingDialog();
		} else {
			showReplyDialog();
		}
	}

	int isAttend = 0;

	void showAttendMeetingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Attending posts at once with empty reply text; declining opens the reply dialog, whose
		// hint asks for the reason.
		builder.setPositiveButton("参加", (dialog, which) -> {
            isAttend = 1;
            postReply("");
        });
		builder.setNegativeButton("不参加", (dialog, which) -> {
            isAttend = 0;
            showReplyDialog();
        });
		builder.setTitle("是否参加会议?");
		builder.show();
	}

	void showReplyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_reply, null);
		@SuppressWarnings("ConstantConditions")
		EditText reply = (EditText) v.findViewById(R.id.reply);
		if (data.getNoticeType() == 0) {
			reply.setHint("请填写不参加会议原因");
		}
		builder.setView(v);
		builder.setPositiveButton("回复", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The length counts characters in the field, so 400 is accepted and 401 is refused
				// with a message.
				if (reply.length() > 400) {
					ToastUtils.showLong("回复内容不能超过400字");
				} else if (reply.length() <= 0) {
					ToastUtils.showLong("回复内容不能为空");
				} else {
					postReply(reply.getText().toString());
				}
			}
		});
		builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_forward) {
			showForwardDialog();
			return true;
		} else if (item.getItemId() == R.id.action_reply) {
			prepareShowReplyDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showSelectorFragment() {
		SelectorFragment dialog = new SelectorFragment();
		if (code.equals("Notice_unit")) {
			dialog.setIsOrgan(false);
		}
		dialog.show(getChildFragmentManager(), "datePicker");
	}

	private void showForwardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton("转发", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postForward();
			}
		});
		builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_forward, null);
		builder.setView(v);
		v.findViewById(R.id.selected).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectorFragment();
			}
		});
		// The forward dialog's selected-users view is stored in SelectorPersonListFragment's
		// static field before setupChoosedUsers is called; onDestroy sets it back to null.
		SelectorPersonListFragment.sSelectedUsersView = (TextView) v
				.findViewById(R.id.selected);
		SelectorPersonListFragment.setupChoosedUsers();

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		loadData();
	}

	String NOTICE_FORWARD_API = "/notice/personalForward";
	/**
	 * Built once when the fragment is created, so every forward from this screen uses the same URL
	 * and tag.
	 */
	String HOST_NOTICE_FORWARD = Global.HOST + NOTICE_FORWARD_API + "?etc="
			+ Util.getTimestamp();

	private void postForward() {
		// With a null or empty shared selection nothing is posted.
		if (SelectorPersonListFragment.sSortedSelectedUsers == null
				|| SelectorPersonListFragment.sSortedSelectedUsers.size() == 0) {
			ToastUtils.showShort("请选择接收人");
			return;
		}
		StringBuilder builder = getSelectedUsers();
		CloudOALog.v(", builder = " + builder.toString());
		RequestParams params = new RequestParams();
		params.put("pageSize", "10");
		params.put("receivedId", receivedId);
		params.put("personVOList", builder.toString());
		postRequest(HOST_NOTICE_FORWARD, params, HOST_NOTICE_FORWARD);
		// The selection is emptied right after postRequest returns, so the next forward needs a
		// new choice.
		SelectorPersonListFragment.sSortedSelectedUsers.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared selection and lets go of this screen's forward dialog view, so neither
		// carries over to the next screen that uses the selector.
		SelectorPersonListFragment.sSortedSelectedUsers.clear();
		SelectorPersonListFragment.sSelectedUsersView = null;
	}

	private void loadData() {
		CloudOALog.d(", id = " + id + ", code  = " + code
				+ ", receivedId = " + receivedId);

		if (isLoading) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("pageSize", "10");
		params.put("action", "get_notice_show");
		params.put("pageIndex", "0");
		params.put("id", id);
		params.put("code", code);
		// Audit and approval notices send the id under their own key, and every other code sends
		// it as receivedId; NoticeListAdapter fills receivedId from whichever of these ids the row
		// has.
		if ("Notice_audit".equals(code)) {
			params.put("auditId", receivedId);
		} else if ("Notice_Approve".equals(code)) {
			params.put("approveId", receivedId);
		} else {
			params.put("receivedId", receivedId);
		}
		params.put("page_active", "notice_show");

		HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
		postRequest(HOST_DATA, params, HOST_DATA);
	}

	@Override
	public void parseJson(int statusCode, JSONObject response, String tag) {
		super.parseJson(statusCode, response, tag);
		setRefreshing(false);

		try {
			String responseStr = "" + response;
			CloudOALog.d("responseStr = " + responseStr);

			if (HOST_REPLY.equals(tag)) {
				CloudOALog.d("HOST_REPLY ->" + responseStr);
				// Status 1 means success; otherwise the server's desc is shown, or a default
				// failure text when desc is missing or empty.
				if (response.optInt("status") == 1) {
					ToastUtils.showShort("回复成功");
				} else {
					String desc = response.optString("desc");
					if (desc == null || desc.length() == 0) {
						desc = "回复失败";
					}
					ToastUtils.showShort(desc);
				}
			} else if (HOST_NOTICE_FORWARD.equals(tag)) {
				CloudOALog.d("HOST_NOTICE_FORWARD ->" + responseStr);
				// A refusal's desc has already been shown by NetworkImpl.
				if (response.optInt("status") == 1) {
					ToastUtils.showShort("转发成功");
				}
			} else if (HOST_DATA.equals(tag)) {
				// Any exception while mapping the detail or filling the header is caught and
				// printed below, and the content already on screen stays.
				NoticeItem item = gson.fromJson(responseStr, NoticeItem.class);
				CloudOALog.d("data ->" + item.getData());
				CloudOALog.d("datas ->" + data + "data ->"
						+ item.getData().getTitle());
				data = item.getData();

				if (data != null) {
					((TextView) header.findViewById(R.id.title)).setText(data
							.getTitle());
					((TextView) header.findViewById(R.id.createPersonName))
							.setText(data.getCreatePersonName());
					((TextView) header.findViewById(R.id.createUnitName))
							.setText(data.getCreateUnitName());
					((TextView) header.findViewById(R.id.createOrganName))
							.setText(data.getCreateOrganName());
					// Without a document (hasDoc other than 1) the body shows a grey placeholder
					// and is made unclickable, so tapping it starts no download.
					if(data.getHasDoc()!=1){
						((TextView) header.findViewById(R.id.content)).setText("无正文");
						header.findViewById(R.id.content).setClickable(false);
						((TextView) header.findViewById(R.id.content)).setTextColor(getResources().getColor(R.color.md_grey_500));
					}
					// Attachments fill the list under the header; when the detail has none, any
					// earlier adapter stays in place.
					if (data.getAttachs() != null) {
						setListAdapter(new AttachListAdapter(getActivity(),
								this, data.getAttachs()));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
