/*
 * Shows one announcement's title and body. onCreate reads the "id", "receivedId", "code" and
 * "title" arguments and posts a "get_notice_show" request right away. parseJson then fills the
 * title and content TextViews, but only when the response tag equals the URL of that request. Any
 * exception from parsing or from looking up views is caught and printed, so a failed response
 * leaves the screen unchanged.
 */
package cn.brilelix.goa.notice;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.BaseFragment;
import cn.brilelix.goa.model.AnnounceItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class  AnnounceDetailFragment extends BaseFragment {

    int id;
    int receivedId;
    String code;
    String title;
    AnnounceItem.DataEntity data;

    public AnnounceDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The other arguments are read only when "id" is present; otherwise id stays 0, code stays
        // null, and the request below is still sent with those values.
        if (getArguments().containsKey("id")) {
            id = getArguments().getInt("id");
            receivedId = getArguments().getInt("receivedId");
            code = getArguments().getString("code");
            title = getArguments().getString("title");
        }
        // The request is sent from onCreate, before onCreateView has run, so the response handler
        // relies on getView() existing by the time the response arrives.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_annouce_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProgressContainer();
    }

    private void loadData() {
        CloudOALog.d(", id = " + id + ", code  = " + code + ", receivedId = " + receivedId);
        // This method never sets isLoading itself; it only reads the flag kept by BaseFragment.
        if (isLoading) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("action", "get_notice_show");
        params.put("pageIndex", "0");
        params.put("id", id);
        params.put("code", code);
        params.put("page_active", "notice_show");

        // The timestamp makes each URL distinct, and HOST_DATA doubles as the request tag, so
        // parseJson accepts only the response to the most recent request.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();

        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int actionId, JSONObject json, String TAG) throws JSONException {
        try {
            super.parseJson(actionId, json,  TAG);
            if (HOST_DATA.equals(TAG)) {
                // Nothing in this class sets isRefreshing; clearData resets it after dropping the
                // previous entity.
                if (isRefreshing) {
                    clearData();
                }

                AnnounceItem item = gson.fromJson(json.toString(), AnnounceItem.class);
                CloudOALog.d("data ->" + data);
                data = item.getData();
                if(data != null) {
                    CloudOALog.d("title ->" + data.getTitle());
                    CloudOALog.d("content ->" + data.getContent());

                    String content = data.getContent();

                    ((TextView)getView().findViewById(R.id.title)).setText(data.getTitle());
                    ((TextView)getView().findViewById(R.id.content)).setText(data.getCreatePersonName());

                    // Both branches overwrite the creator name written into the content view
                    // above. Blank or whitespace-only content shows the grey placeholder, and
                    // anything else is rendered as HTML.
                    if(content != null && !content.trim().isEmpty()){
                        ((TextView)getView().findViewById(R.id.content)).setText(Html.fromHtml(content));
                    }else {
                        ((TextView)getView().findViewById(R.id.content)).setText("无正文");
                        ((TextView)getView().findViewById(R.id.content)).setTextColor(getResources().getColor(R.color.md_grey_500));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the parsed entity and clears the refreshing flag so the next response starts from an
     * empty state.
     */
    void clearData() {
        isRefreshing = false;
        if (data != null) {
            data = null;
        }
    }
}
