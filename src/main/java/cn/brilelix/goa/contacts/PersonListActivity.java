/*
 * Lists the people under one parent node, given by the "id1" intent extra, in a ListView. onCreate
 * sets up the screen and calls loadData, each refresh posts the same request again, and parseJson
 * turns the reply into a PersonListAdapter.
 */
package cn.brilelix.goa.contacts;

import android.os.Bundle;
import android.widget.ListView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.RefreshBaseActivity;
import cn.brilelix.goa.model.PersonItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 人员列表
 */
public class PersonListActivity extends RefreshBaseActivity {

    String HOST = Global.HOST_DESKTOP + "treeNode/getNodes?scope=0&isContainsExternal=false&IsAjax=1";
    /**
     * Built once when the activity is created, so every refresh in this activity reuses the same
     * timestamp.
     */
    String HOST_DATA = HOST + "&etc=" + Util.getTimestamp();
    boolean isLoading = false;

    List<PersonItem.DataEntity> datas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_person_list);

        // A missing extra gives a parentId of 0 in the request.
        recFileId = getIntent().getIntExtra("id1", 0);
        title = getIntent().getStringExtra("title");
        setTitle(title);

        CloudOALog.d(" title =" + title + ", id = " + recFileId );

        initRefreshLayout();
        loadData();
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("pageSize","10");
        params.put("action","get_addressbook_ownerUnit");
        params.put("parentId", recFileId);

        postRequest(HOST_DATA, params, HOST_DATA);
        isLoading = true;
    }

    @Override
    public void parseJson(int what, JSONObject result, String url) {
        try {
            super.parseJson(what, result, url);
            setRefreshing(false);
            // Gson parses the JSON text, and any failure is only printed. On failure the list
            // keeps its previous adapter.
            PersonItem info = gson.fromJson(""+result, PersonItem.class);
            datas = info.getData();
            // The list view is found in the layout under the platform id android.R.id.list, and
            // each reply sets a new adapter in place of the old one.
            ListView lv = (ListView) findViewById(android.R.id.list);
            lv.setAdapter(new PersonListAdapter(this, datas));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
