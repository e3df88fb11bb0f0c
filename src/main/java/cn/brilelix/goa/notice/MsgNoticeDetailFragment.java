/*
 * Shows one notice's detail in a list screen and lets the user reply to it or forward it. onCreate
 * reads id, receivedId and code from a JSON string argument and starts the detail request at once.
 * Every request is posted with its own URL as the tag, so parseJson tells the detail, reply and
 * forward responses apart by comparing the tag with the URL fields. The loaded data and item
 * fields fill the header and decide which reply dialog, if any, is shown. Selected forward
 * recipients live in static fields of SelectorPersonListFragment, which this class fills, reads
 * and clears.
 */
package cn.brilelix.goa.notice;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import cn.brilelix.goa.utils.NetworkUtils;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

public class MsgNoticeDetailFragment extends RefreshBaseListFragment {
    String params;
    int receivedId;
    int id;
    String code;
    NoticeItem.DataEntity data;
    NoticeThreadItem.DataEntity.Item item;
    /**
     * Rebuilt with the reply path and a new timestamp on every postReply, so parseJson only
     * recognises the latest reply's response.
     */
    String HOST_REPLY = Global.HOST + "?etc=" + Util.getTimestamp();
    /**
     * Set by the meeting dialog's buttons and read by the next postReply; 1 means attending, 0
     * means not.
     */
    int isAttend = 0;
    String NOTICE_FORWARD_API = "/notice/personalForward";
    /**
     * Built once per fragment, so every forward response carries this same tag.
     */
    String HOST_NOTICE_FORWARD = Global.HOST + NOTICE_FORWARD_API
            + "?etc=" + Util.getTimestamp();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The argument must hold a JSON object string; the ids fall back to 0 when a key is
        // missing.
        params = getArguments().getString("params");
        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(params);
        id = obj.getIntValue("id");
        receivedId = obj.getIntValue("receivedId");
        code = obj.getString("code");
        CloudOALog.d("id = "+ id);
        CloudOALog.d("receivedId = "+ receivedId);
        CloudOALog.d("code = "+ code);
        title = getArguments().getString("title");
        // Started before the view exists, so the response may be parsed while the header is still
        // unset.
        loadData();
    }

    LinearLayout header;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header goes onto the ListView before parseJson sets any adapter.
        header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notice_detail_header, null);
        // Tapping the body downloads the document from the file server, but only once the detail
        // has loaded.
        header.findViewById(R.id.content).setOnClickListener(v -> {
            if (data != null) {
                downloadFile(Global.FILE_SERVER + "/" + data.getDocPath());
            }

        });
        getListView().addHeaderView(header);
        initRefreshLayout();
        initProgressContainer();

    }

    /**
     * Meeting notices (noticeType 0) go to the meeting endpoint and carry isAttend; every other
     * type goes to the general endpoint. Both send receivedId and the text.
     */
    private void postReply(String replyDesc) {
        RequestParams requestParams = new RequestParams();
        String REPLY_API;
        if (data.getNoticeType() == 0) {
            REPLY_API = "/notice/meetingReply";
            requestParams.put("isAttend", isAttend);
        } else {
            REPLY_API = "/notice/otherReply";
        }

        requestParams.put("receivedId", receivedId);
        requestParams.put("replyDesc", replyDesc);
        // The same string is used as URL and tag, which keeps the tag matching the check in
        // parseJson.
        HOST_REPLY = Global.HOST + REPLY_API + "?etc=" + Util.getTimestamp();
        postRequest(HOST_REPLY, requestParams, HOST_REPLY);
    }

    void prepareShowReplyDialog() {
        // The reply needs the loaded detail (data and item), so a tap before it has loaded does
        // nothing.
        if (data == null) {
            return;
        }
        // code	通知通告类型
        //      Notice_unit单位内
        //      Notice_personal个人
        if (code.equals("Notice_personal")) {
            if (item != null) {
                // && binds tighter than ||, so this reads as (limit and timed out) or invalid or
                // taken back or (meeting and already replied). For example, limit 1 with timeout 0
                // and everything else 0 passes this test and goes on to the later checks.
                if (item.getHasReplyLimit() == 1 && item.getIsTimeOut() == 1 ||
                        item.getIsInvalid() == 1 || item.getIsTakeBack() == 1 ||
                        (item.getNoticeType() == 0 && item.getIsReply() == 1)) { //不可回复
                    ToastUtils.showShort("回复按钮不可操作");
                    return;
                } else if (item.getIsForward() == 3) { // 无需回复
                    ToastUtils.showShort("无需回复");
                    return;
                } else if (item.getIsByHw() == 1) {
                    ToastUtils.showLong("该通知由会务管理模块生成，请到会务管理模块反馈");
                    return;
                }
            }
        } else if (code.equals("Notice_unit")) {
            // hasReplyLimit	是否有回复限制0无，1有
            //isTimeOut	是否超时	0未超时，1超时
            if (item.getIsInvalid() == 1 || item.getIsTakeBack() == 1 ||
                    (item.getHasReplyLimit() == 1 && item.getIsTimeOut() == 1)) {
                ToastUtils.showShort("回复按钮不可操作");
                return;
            } else if (item.getIsByHw() == 1) {
                ToastUtils.showLong("该通知由会务管理模块生成，请到会务管理模块反馈");
                return;
            }
        }
        // Meeting notices ask about attending first; other notices go straight to the text reply.
        if (item.getNoticeType() == 0) {
            showAttendMeetingDialog();
        } else {
            showReplyDialog();
        }
    }

    //noticeType	int	0-会议通知;1-公文通知
    void showAttendMeetingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Attending posts an empty reply at once without asking for text.
        builder.setPositiveButton("参加", (dialog, which) -> {
            isAttend = 1;
            postReply("");

        });
        builder.setNegativeButton("不参加", (dialog, which) -> {
            // Declining sets isAttend to 0 before the text dialog, so the reason is sent along
            // with a refusal.
            isAttend = 0;
            showReplyDialog();
        });
        builder.setTitle("是否参加会议?");
        builder.show();
    }

    void showReplyDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_reply, null);
        EditText reply = (EditText) view.findViewById(R.id.reply);

        // For meetings this dialog is only reached after declining, so the hint asks for the
        // reason.
        if (item.getNoticeType() == 0)
            reply.setHint("请填写不参加会议原因");

        builder.setView(view);
        builder.setPositiveButton("回复", (dialog, which) -> {
            // Accepts 1 to 400 characters. For example, 401 characters or an empty box shows a
            // toast and posts nothing.
            if (reply.length() > 400) {
                ToastUtils.showLong("回复内容不能超过400字");
                return;
            } else if (reply.length() <= 0) {
                ToastUtils.showLong("回复内容不能为空");
                return;
            }
            postReply(reply.getText().toString());

        });

        builder.setNegativeButton("放弃", ((dialog, which) -> {
            dialog.dismiss();
        }));

        builder.create().show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Forward and reply are offered for the two notice codes, as in NoticeDetailActivity.
        if ("Notice_personal".equals(code) || "Notice_unit".equals(code)) {
            inflater.inflate(R.menu.menu_forward_reply_pop, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the notice id field within this method.
        int id = item.getItemId();
        if (id == R.id.action_forward) {
            showForwardDialog();
            return true;
        } else if (id == R.id.action_reply) {
            prepareShowReplyDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSelectorFragment() {
        SelectorFragment selectorFragment = new SelectorFragment();

        // Unit notices open the selector with setIsOrgan(false); other codes keep its default.
        if (code.equals("Notice_unit"))
            selectorFragment.setIsOrgan(false);
        selectorFragment.show(getChildFragmentManager(), "datePicker");
    }

    private void showForwardDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("转发", (dialog, which) -> postForward());
        builder.setNegativeButton("放弃", ((dialog, which) -> {
        }));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_forward, null);
        builder.setView(view);
        view.findViewById(R.id.selected).setOnClickListener((v) -> {
            showSelectorFragment();
        });
        // The static view lets the selector write the chosen names into this dialog;
        // setupChoosedUsers then shows any selection already held.
        SelectorPersonListFragment.sSelectedUsersView = (TextView) view.findViewById(R.id.selected);
        SelectorPersonListFragment.setupChoosedUsers();

        builder.create().show();
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        loadData();
    }

    private void postForward() {
        // Forwarding needs at least one selected recipient.
        if (SelectorPersonListFragment.sSortedSelectedUsers == null
                || SelectorPersonListFragment.sSortedSelectedUsers.size() == 0) {
            ToastUtils.showShort("请选择接收人");
            return;
        }
        StringBuilder builder = getSelectedUsers();
        CloudOALog.v(", builder = " + builder.toString());

        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("receivedId", this.receivedId);
        params.put("personVOList", builder.toString());
        postRequest(HOST_NOTICE_FORWARD, params, HOST_NOTICE_FORWARD);
        // Cleared right after posting, so the next forward starts with no recipients.
        SelectorPersonListFragment.sSortedSelectedUsers.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection and the forward dialog's view are static, so they are let go here to keep
        // them from carrying over to the next screen.
        SelectorPersonListFragment.sSortedSelectedUsers.clear();
        SelectorPersonListFragment.sSelectedUsersView = null;
    }

    private void loadData() {
        CloudOALog.d(", id = " + id + ", code  = " + code + ", receivedId = " + receivedId);
        // A request already in flight blocks a second one, for example from a pull-to-refresh.
        if (!isLoading) {
            isLoading = true;
            showProgressContainer();
            // Sends the same argument JSON that onCreate parsed as the request parameters.
            RequestParams requestParams = NetworkUtils.toRequestParams(params);
            HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
            postRequest(HOST_DATA, requestParams, HOST_DATA);
        }

    }

    @Override
    public void parseJson(int requestCode, org.json.JSONObject json, String tag) {
        try {
            // Loading state, the refresh spinner and the progress view are reset for every
            // response, whichever request it answers.
            super.parseJson(requestCode, json, tag);
            isLoading = false;
            setRefreshing(false);
            dismissProgressContainer();
            String responseStr = "" + json;
            CloudOALog.d("responseStr = " + responseStr);
            if (HOST_REPLY.equals(tag)) {
                CloudOALog.d("HOST_REPLY ->" + responseStr);
                // status 1 means success; otherwise the server's desc is shown, or a fixed text
                // when desc is empty.
                if (json.optInt("status") == 1) {
                    ToastUtils.showShort("回复成功");
                } else {
                    String desc = json.optString("desc");
                    if (desc == null || desc.isEmpty()) desc = "回复失败";
                    ToastUtils.showShort(desc);
                }
            } else if (HOST_NOTICE_FORWARD.equals(tag)) {
                CloudOALog.d("HOST_NOTICE_FORWARD ->" + responseStr);
                if (json.optInt("status") == 1) {
                    ToastUtils.showShort("转发成功");
                } else {
                    String desc = json.optString("desc");
                    if (desc == null || desc.isEmpty()) desc = "转发失败";
                    ToastUtils.showShort(desc);
                }
            } else if (HOST_DATA.equals(tag)) {
                // The same data object is parsed twice: once into the detail shown in the header,
                // and once into item, whose flags drive prepareShowReplyDialog.
                NoticeItem resultObj = gson.fromJson(responseStr, NoticeItem.class);
                CloudOALog.d("data ->" + resultObj.getData());
                CloudOALog.d("datas ->" + data + "data ->" + resultObj.getData().getTitle());
                data = resultObj.getData();
                // The detail carries the reply flags too; they stand in for the list row.
                item = gson.fromJson(json.optString("data"), NoticeThreadItem.DataEntity.Item.class);
                if (data != null) {
                    ((TextView) header.findViewById(R.id.title)).setText(data.getTitle());
                    ((TextView) header.findViewById(R.id.createPersonName)).setText(data.getCreatePersonName());
                    ((TextView) header.findViewById(R.id.createUnitName)).setText(data.getCreateUnitName());
                    ((TextView) header.findViewById(R.id.createOrganName)).setText(data.getCreateOrganName());

                    // Without a document, the body shows a placeholder in grey and tapping it does
                    // nothing.
                    if (data.getHasDoc() != 1) {
                        ((TextView) header.findViewById(R.id.content)).setText("无正文");
                        header.findViewById(R.id.content).setClickable(false);
                        ((TextView) header.findViewById(R.id.content)).setTextColor(getResources().getColor(R.color.md_grey_500));
                    }
                    // Attachments fill the list below the header; without them no adapter is set.
                    if (data.getAttachs() != null) {
                        setListAdapter(new AttachListAdapter(getActivity(), this, data.getAttachs()));
                    }
                }
            }

        } catch (Exception e) {
            // Any parse or view error is only printed, so a failed response leaves the screen as
            // it was.
            e.printStackTrace();
        }
    }

}
