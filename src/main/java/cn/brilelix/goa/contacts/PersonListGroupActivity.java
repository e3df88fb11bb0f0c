/*
 * Shows the members of one contact group as a paged list, ten per request, and appends each page
 * to the rows already shown. onCreate reads the group id and title from the intent and calls
 * loadData, which posts the request. parseJson turns each reply into rows, advances the page
 * counter, and either builds the list or appends to it. A footer row loads the next page when
 * tapped and is shown only while more pages remain. A refresh sets a flag so that the next reply
 * replaces the list.
 */
package cn.brilelix.goa.contacts;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.RefreshBaseActivity;
import cn.brilelix.goa.model.PersonGroupItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class PersonListGroupActivity extends RefreshBaseActivity {
    /**
     * Built on the first reply's list; later pages reach it through notifyDataSetChanged.
     */
    PersonListGroupAdapter mAdapter;

    /**
     * Null before the first reply and again after clearData; parseJson uses the null to tell a
     * first load from a later page.
     */
    List<PersonGroupItem.DataEntity.Item> datas;
    /**
     * Inflated once and reused, so the same view can be added to and removed from the list as the
     * paging state changes.
     */
    LinearLayout footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        recFileId = getIntent().getIntExtra("id1", 0);
        title = getIntent().getStringExtra("title");
        setTitle(title);
        CloudOALog.d(" title =" + title + ", id = " + recFileId);

        initRefreshLayout();

        footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudOALog.v("v -> " + v);
                loadData();
            }
        });

        loadData();
    }


    public void loadData() {

        CloudOALog.d("id = " + recFileId + ", isLoading = " + isLoading);
        // Returns while a request is pending, so repeated footer taps or a refresh during a load
        // send no second request.
        if (isLoading) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageSize", 10);
        params.put("pageIndex", nextPage);
        params.put("action", "get_addressbook_contactList");
        params.put("groupId", recFileId);

        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }


    @Override
    public void parseJson(int statusCode, JSONObject jo, String url) {
        try {
            super.parseJson(statusCode, jo, url);

            // Stopped before parsing, so a reply that fails to parse still stops the refresh
            // indicator.
            setRefreshing(false);

            PersonGroupItem item = gson.fromJson("" + jo, PersonGroupItem.class);
            CloudOALog.d("data ->" + item.getData());


            CloudOALog.v(item.getData().getPageIndex() + "/" + item.getData().getPageCount());
            // 下一页
            nextPage++;

            // The counter wraps to 0 after the last page, so 0 here means no pages remain. With
            // pageCount 3 and a start of 0, successive replies set it to 1, then 2, then 3, which
            // resets to 0.
            if (nextPage >= item.getData().getPageCount()) {
                nextPage = 0;
            }
            CloudOALog.v("nextPage = " + nextPage);

            // This must run before the branches below, and after the parse, so a reply without
            // data keeps the list: with datas cleared, this response takes the first-load branch
            // and replaces the list instead of appending to it.
            if (isRefreshing) {
                clearData();
            }

            // Taken on the first load and on the first reply after a refresh; the parsed list
            // becomes the backing list.
            if (datas == null) {
                datas = item.getData().getData();
                // 第一次 如果有分页，最后添加分页条
                if (nextPage > 0) {
                    ListView listView = ((ListView) findViewById(android.R.id.list));
                    listView.addFooterView(footer);
                }

                for (PersonGroupItem.DataEntity.Item it : datas) {
                    CloudOALog.d("name = " + it.getName());
                }
                mAdapter = new PersonListGroupAdapter(this, datas);
                ((ListView) findViewById(android.R.id.list)).setAdapter(mAdapter);
            } else {
                if (nextPage == 0) {
                    // 最后一页，删除分页条
                    ListView listView = ((ListView) findViewById(android.R.id.list));
                    listView.removeFooterView(footer);
                }
                // Appends into the same list object that was passed to the adapter's constructor,
                // then notifies the adapter.
                datas.addAll(item.getData().getData());
                mAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // A failure such as a reply without data is only printed; whatever ran before it,
            // including the counter step, stays applied.
            e.printStackTrace();
        }


    }


    @Override
    public void onRefresh() {
        isRefreshing = true;
        // A refresh loads the first page again, unless a load already sent is still running.
        if (!isLoading) {
            nextPage = 0;
        }
        loadData();

    }

    void clearData() {
        isRefreshing = false;
        if (datas != null) {
            datas.clear();
            // Nulled so the next reply takes the first-load branch. The footer is removed so it
            // returns only if that reply shows more pages.
            datas = null;
            ListView listView = ((ListView) findViewById(android.R.id.list));
            listView.removeFooterView(footer);
        }
    }
}
