/*
 * Shows one work log with its leader opinions and, when id2 is non-zero, a box for posting an
 * approval comment. onCreate reads the arguments and starts loading the detail. onViewCreated adds
 * the header and wires the send button. parseJson uses the tag to tell the two requests apart. A
 * detail response fills the header and the opinion list, and a comment response clears the input
 * and reloads the detail. HOST_DATA and HOST_COMMENT are rebuilt with a fresh timestamp for each
 * request, so only the latest response of each kind matches.
 */
package cn.brilelix.goa.record;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.model.RecordItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RecordDetailFragment extends RefreshBaseListFragment {

    /**
     * Work-log entity from the last detail response; it supplies the header text and the opinion
     * list.
     */
    RecordItem.WleoEntity data;

    /**
     * Placeholder until postComment sets the URL used for the real request and its tag.
     */
    String HOST_COMMENT = Global.HOST + "?etc=" + Util.getTimestamp();
    private LinearLayout header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as RecordDetailActivity does. id1 is the work-log id (wlId) and
        // id2 the type id.
        if (getArguments().containsKey("id1")) {
            id1 = getArguments().getInt("id1");
            id2 = getArguments().getInt("id2");
            title = getArguments().getString("title");
        }
        CloudOALog.d("title = " + title + " id + " + id1 + ", typeId = " + id2);
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // A type id of 0 selects the layout meant to show the log without a comment entry.
        if (id2 == 0)
            rootView = inflater.inflate(R.layout.fragment_record_detail_no_comment, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_record_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is added here, before parseJson calls setListAdapter. On older ListView
        // versions a header must be added before the adapter is set.
        header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_record_detail_header, null);
        getListView().addHeaderView(header);

        CloudOALog.d("typeId = " + id2);

        // The send wiring applies only when the inflated layout contains the comment entry root.
        if (view.findViewById(R.id.commonEnterRoot) != null) {
            view.findViewById(R.id.commonEnterRoot).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sendText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text that is empty after trimming shows a toast. Otherwise the untrimmed
                    // text is posted.
                    if (TextUtils.isEmpty(((TextView) getView().findViewById(R.id.comment)).getText().toString().trim())) {
                        ToastUtils.showShort("批示内容不能为空");
                    } else {
                        Global.hideSoftInput(getActivity());
                        postComment(((TextView) getView().findViewById(R.id.comment)).getText().toString());
                    }
                }
            });
        }

    }


    private void postComment(String comment) {
        // The progress bar stays until the tagged comment response arrives in parseJson.
        showProgressBar(true);
        RequestParams params = new RequestParams();
        params.put("pageSize", 10);
        params.put("action", "save_approve");
        params.put("wlId", id1);
        params.put("desc", comment);
        // A new timestamp gives each post a unique URL, which parseJson matches as the tag.
        HOST_COMMENT = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_COMMENT, params, HOST_COMMENT);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads only the detail and its opinions.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard that the comment field may have left open.
        Global.hideSoftInput(getActivity());
    }

    private void loadData() {
        CloudOALog.d(" id + " + id1);
        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("action", "get_worklog_show");
        params.put("wlId", id1);
        params.put("typeId", id2);
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int statusCode, JSONObject json, String tag) {
        try {
            // The base class handles the response first. Any exception thrown from here down is
            // caught below.
            super.parseJson(statusCode, json, tag);
            if (tag.equals(HOST_DATA)) {
                setRefreshing(false);
                // Concatenating with an empty string gives the same JSON text as toString.
                RecordItem record = gson.fromJson("" + json, RecordItem.class);
                CloudOALog.d("datas ->" + record.getData().getWleo());
                CloudOALog.d("datas ->" + this.data + "datas ->" + record.getData().getWleo().getTitle());
                this.data = record.getData().getWleo();
                // The opinion adapter is replaced on every detail load. Achievement text is
                // rendered from HTML, and links in it are made clickable through the auto-link
                // mask.
                setListAdapter(new LeadOptionListAdapter(getActivity(), this.data.getLeaderOpinion()));
                ((TextView) header.findViewById(R.id.title)).setText(this.data.getTitle());
                ((TextView) header.findViewById(R.id.name)).setText(this.data.getRecorder());
                ((TextView) header.findViewById(R.id.content)).setAutoLinkMask(Linkify.ALL);
                ((TextView) header.findViewById(R.id.content)).setText(Html.fromHtml(this.data.getAchievement()));
                ((TextView) header.findViewById(R.id.time)).setText(this.data.getCreateDate());
            } else if (tag.equals(HOST_COMMENT)) {
                // After a comment is saved, the input is cleared and the detail reloaded so the
                // new opinion shows.
                hideProgressBar();
                ((TextView) getView().findViewById(R.id.comment)).setText("");
                onRefresh();
            }
        } catch (Exception e) {
            // Parsing errors and missing fields are only printed, and the screen keeps what it
            // showed before.
            e.printStackTrace();
        }
    }

}
