/*
 * Shows one dispatched file's detail. A list header holds the title, recipients, sender, date and
 * HTML-formatted info, and the attachments are the list rows. The "params" argument is parsed for
 * the ids and also sent as the load request. Forward and reply menu actions post their own
 * requests. All three kinds of response come back through parseJson, which tells them apart by
 * comparing the request URL with the timestamped URL field set just before each post. Forward
 * recipients are read from the static selection in SelectorPersonListFragment, which the selector
 * dialog fills.
 */
package cn.brilelix.goa.filedp;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.contacts.SelectorFragment;
import cn.brilelix.goa.contacts.SelectorPersonListFragment;
import cn.brilelix.goa.model.FileDpInboxItemDetail;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.NetworkUtils;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;

/**
 * A fragment representing a single FileDpItem detail screen.
 */
@EFragment
public class InboxDetailFragment extends RefreshBaseListFragment {

    /**
     * The timestamp makes each URL distinct, so the URL doubles as the key parseJson uses to route
     * a response. It is set again just before each post.
     */
    String HOST_FORWARD = Global.HOST + "?etc=" + Util.getTimestamp();

    String HOST_REPLY = Global.HOST + "?etc=" + Util.getTimestamp();

    private LinearLayout header;
     /**
      * The detail from the last successful load; clearData drops it when a refreshed response
      * arrives.
      */
     FileDpInboxItemDetail data;
    @FragmentArg
    String params;

    /**
     * Read from params in init. recFileId is the reply target, sendId the forward source, and
     * typeId picks the menu.
     */
    int recFileId;
    int sendId ;
    int typeId ;
    Menu actionMenu;

    @AfterViews
    void init() {
        setHasOptionsMenu(true);
        header = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_recfile_detail_header, null);
        // The header is added here, before parseJson sets any adapter.
        getListView().addHeaderView(header);
        initRefreshLayout();

        // params must be a JSON object string. fastjson's getIntValue gives 0 for a missing key,
        // so an absent typeId counts as the received-file case.
        JSONObject object = JSONObject.parseObject(params);
        recFileId = object.getIntValue("recFileId");
        sendId = object.getIntValue("sendId");
        typeId = object.getIntValue("typeId");
        CloudOALog.d("recFileId = "+recFileId);
        CloudOALog.d("sendId = "+sendId);
        CloudOALog.d("typeId = "+typeId);

        loadData();
    }

    @Override
    public void onRefresh() {
        // With isRefreshing set, the data response calls clearData before applying the new detail.
        isRefreshing = true;
        loadData();
    }

    /**
     * Resets the refresh flag and drops the old detail. The adapter and header keep showing it
     * until new data is applied.
     */
    private void clearData() {
        isRefreshing = false;
        if (data != null) {
            data = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // typeId 0 gets the menu with both reply and forward; any other value offers forward only.
        if (typeId == 0) {
            inflater.inflate(R.menu.menu_forward_reply_pop, menu);
        } else {
            inflater.inflate(R.menu.menu_forward_pop, menu);
        }
        actionMenu = menu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A forward given up leaves its picks in the shared selection; they go with this screen.
        SelectorPersonListFragment.sSortedSelectedUsers.clear();
    }

    //发送转发请求
    private void postForward() {
        // The receivers string is built from the current shared selection before that selection is
        // cleared below.
        StringBuilder members = getSelectedUsers();
        RequestParams rp = new RequestParams();
        rp.put("pageSize", "10");
        rp.put("action", "forwardFile");
        rp.put("sendId", sendId);
        rp.put("receivers", members.toString());//members
        // A fresh URL is set just before posting, so parseJson matches only this request's
        // response as a forward.
        HOST_FORWARD = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_FORWARD, rp, HOST_FORWARD);
        // Cleared right after posting so the next forward dialog starts with no recipients.
        SelectorPersonListFragment.sSortedSelectedUsers.clear();

    }

    //弹出转发框
    @OptionsItem(R.id.action_forward)
    void showForwardDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button gets no listener here and a view listener after show(). A tap with
        // no recipients then shows a toast and leaves the dialog open instead of closing it.
        builder.setPositiveButton("转发", null);
        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_forward, null);
        builder.setView(dialogView);
        //获得找到选的人的视图
        SelectorPersonListFragment.sSelectedUsersView = (TextView) dialogView.findViewById(R.id.selected);
        //点击后选择收件人的页面出现
        SelectorPersonListFragment.sSelectedUsersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorFragment();
            }
        });
        // Fills the text view with any recipients already selected.
        SelectorPersonListFragment.setupChoosedUsers();
        
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show() has created the dialog, so this must come
        // after show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Forwarding needs at least one selected recipient; an empty or null selection
                // only shows the toast.
                if (SelectorPersonListFragment.sSortedSelectedUsers != null && SelectorPersonListFragment.sSortedSelectedUsers.size() > 0) {
                    postForward();
                    dialog.dismiss();
                } else {
                    ToastUtils.showShort("收件人不能为空");
                }

            }

        });
    }

    //发送回复请求
    private void postReply(String reply) {
        RequestParams rp = new RequestParams();
        rp.put("action", "recReply");
        rp.put("recFileId", recFileId);
        rp.put("replyContent", reply);
        HOST_REPLY = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_REPLY, rp, HOST_REPLY);
    }

    //弹出回复框
    @OptionsItem(R.id.action_reply)
    void showReplyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_reply, null);
        final EditText reply = (EditText) dialogView.findViewById(R.id.reply);
       
        builder.setView(dialogView);
        builder.setPositiveButton("回复", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reply must be 1 to 400 characters. This positive button closes the dialog on
                // any tap, so a rejected reply is lost after its toast.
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
        builder.create().show();
    }

    //选择收件人页面
    private void showSelectorFragment() {
        SelectorFragment dialog = new SelectorFragment();
        dialog.show(getChildFragmentManager(), "selectors");
    }

    /**
     * Non-empty detail info is parsed as HTML. Null or empty text is set as it is.
     */
    private void refreshHeader(FileDpInboxItemDetail data) {
        ((TextView) header.findViewById(R.id.title)).setText(data.getFileTitle());
        ((TextView) header.findViewById(R.id.recPersonNames)).setText(data.getRecPersonNames());
        ((TextView) header.findViewById(R.id.sendPersonName)).setText(data.getCreatePersonName());
        ((TextView) header.findViewById(R.id.sendDate)).setText(data.getSendDate());
        CharSequence detailInfo;
        if(data.getDetailInfo() != null && !data.getDetailInfo().isEmpty()) {
            detailInfo = Html.fromHtml(data.getDetailInfo());
        } else {
            detailInfo = data.getDetailInfo();
        }
        ((TextView) header.findViewById(R.id.detailInfo)).setText(detailInfo);
    }

    private void loadData() {
        CloudOALog.d("recFileId = "+recFileId);
        // Skipped while a load is already running, so a second refresh during a load sends
        // nothing.
        if (!isLoading) {
            showProgressBar(true);
            // The same params string parsed in init becomes the request body.
            RequestParams rp = NetworkUtils.toRequestParams(params);
            HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
            //发送请求
            postRequest(HOST_DATA, rp, HOST_DATA);
        }
    }

    @Override
    public void parseJson(int statusCode, org.json.JSONObject response, String requesturl) {
        super.parseJson(statusCode, response, requesturl);
        // Any response stops the refresh spinner, whichever request it answers.
        setRefreshing(false);

        try {

            // Each branch compares against the URL stored at post time. If two replies are posted
            // quickly, the first response no longer equals HOST_REPLY and matches no branch.
            if (HOST_REPLY.equals(requesturl)) {
                CloudOALog.d("HOST_REPLY ->" + response);

                // status 1 means success. Otherwise the server's desc is shown, or a default
                // message when desc is absent.
                if (response.getInt("status") == 1) {
                    ToastUtils.showShort("回复成功!");
                } else {
                    String desc = response.optString("desc", null);
                    if (desc == null) {
                        desc = "回复失败!";
                    }
                    ToastUtils.showShort(desc);
                }
            } else if(HOST_FORWARD.equals(requesturl)) {

                CloudOALog.d("HOST_FORWARD ->" + response);
                if (response.getInt("status") == 1) {
                    ToastUtils.showShort("转发成功!");
                } else {
                    String desc = response.optString("desc", null);
                    if (desc == null) {
                        desc = "转发失败!";
                    }
                    ToastUtils.showShort(desc);
                }
            }  else if (requesturl.equals(HOST_DATA)) {
                // A refresh clears the old detail only when its response arrives, so the old
                // detail stays on screen while loading.
                if (isRefreshing) {
                    clearData();
                }

                if (response.getInt("status") == 1) {
                    org.json.JSONObject res = response.getJSONObject("data");
                    // The org.json object is turned into its string form so gson can map it onto
                    // the detail model.
                    FileDpInboxItemDetail data = gson.fromJson("" + res, FileDpInboxItemDetail.class);
                    this.data = data;
                    // A new adapter is set for every successful load, with this fragment as the
                    // one that downloads tapped attachments.
                    setListAdapter(new AttachListAdapter(getActivity(),  this, this.data.getAttachs()));
                    CloudOALog.v("title = " + data.getFileTitle());

                    refreshHeader(data);
                } else {
                    String desc = response.optString("desc", null);
                    if (desc == null) {
                        desc = "加载失败!";
                    }
                    ToastUtils.showShort(desc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
