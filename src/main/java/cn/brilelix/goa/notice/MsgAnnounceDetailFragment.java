/*
 * Shows an announcement opened from a message. Its arguments arrive as a JSON string "params" and
 * a "title". onCreate parses the id, receivedId and code for logging, then sends the whole params
 * string as the request. The fragment manages isLoading and the progress container itself, and
 * parseJson fills the title and body once the response tag matches the last request's URL.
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
import cn.brilelix.goa.utils.NetworkUtils;
import cn.brilelix.goa.utils.Util;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class  MsgAnnounceDetailFragment extends BaseFragment {

    int id;
    int receivedId;
    String code;
    String title;
    String params;
    AnnounceItem.DataEntity data;

    public MsgAnnounceDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The raw string is kept in a field because loadData later turns it into the request body.
        params = getArguments().getString("params");

        JSONObject jsonObject = JSONObject.parseObject(params);

        // fastjson's getIntValue returns 0 for a missing key, so an absent id or receivedId
        // becomes 0.
        id = jsonObject.getIntValue("id");
        receivedId = jsonObject.getIntValue("receivedId");
        code = jsonObject.getString("code");

        CloudOALog.d("id = " + id);
        CloudOALog.d("receivedId = " + receivedId);
        CloudOALog.d("code = " + code);
        title = getArguments().getString("title");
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

        if(isLoading){
            return;
        }

        // Setting the flag before posting makes repeated calls return early until the matching
        // response clears it.
        isLoading = true;

        showProgressContainer();

        // The request body comes entirely from the params string, so the action and every other
        // field are set by whoever built the arguments. The local variable shadows the field,
        // hence this.params.
        RequestParams params = NetworkUtils.toRequestParams(this.params);

        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();

        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int actionId, org.json.JSONObject json, String TAG) throws JSONException {
        try {
            super.parseJson(actionId, json, TAG);
            if (HOST_DATA.equals(TAG)) {
                if (isRefreshing) {
                    clearData();
                }

                // Loading state and progress are cleared before parsing, so a parse failure caught
                // below does not leave the spinner showing.
                isLoading = false;
                hideProgressContainer();

                AnnounceItem item = gson.fromJson(json.toString(), AnnounceItem.class);
                CloudOALog.d("data ->" + data);
                data = item.getData();
                if(data != null) {
                    CloudOALog.d("title ->" + data.getTitle());
                    CloudOALog.d("content ->" + data.getContent());

                    String content = data.getContent();

                    ((TextView)getView().findViewById(R.id.title)).setText(data.getTitle());
                    ((TextView)getView().findViewById(R.id.content)).setText(data.getCreatePersonName());

                    // Both branches replace the creator name set just above. Blank or
                    // whitespace-only content shows the grey placeholder, and other text is
                    // rendered as HTML.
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
     * Drops the parsed entity and resets isRefreshing; nothing in this class sets that flag.
     */
    void clearData() {
        isRefreshing = false;
        if (data != null) {
            data = null;
        }
    }
}
