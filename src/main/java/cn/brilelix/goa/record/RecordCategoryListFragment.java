/*
 * Shows one category's work-log records in a RecyclerView and opens a filtered record list when
 * one is tapped. init sets up the layout manager, divider, refresh layout and progress container
 * before the first loadData, which posts a get_worklog request for page 0 with ten items.
 * parseJson handles only the response tagged with the latest URL: it builds a new adapter from the
 * parsed list, or shows the no-data view when the list is null. A selection starts
 * RecordListActivity with the tapped id as id1 and this fragment's id1 as id2.
 */
package cn.brilelix.goa.record;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.Record;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_base_recycle_list)
public class RecordCategoryListFragment extends RefreshBaseFragment implements ListCallbacks {
    /**
     * List from the most recent response; null before any response, after clearData, or when the
     * server sent no list.
     */
    List<Record.DataEntity.DayRecordItem> datas;

    /**
     * Category type id: sent as typeId and forwarded as id2 when an item is chosen.
     */
    @FragmentArg
    int id1;

    private RecordCategoryListAdapter mAdapter;

    @ViewById
    RecyclerView recyclerview;

    @ViewById
    TextView nodata;

    @AfterViews
    void init() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        initRefreshLayout();
        initProgressContainer();
        loadData();
    }

    @Override
    public void onItemSelected(String content, int... id) {
        // id must hold at least one value. For example, tapping id 7 while id1 is 3 starts the
        // list screen with id1=7 and id2=3.
        Intent intent = new Intent(getActivity(), RecordListActivity.class);
        intent.putExtra("title", content);
        intent.putExtra("id1", id[0]);
        intent.putExtra("id2", id1);
        getActivity().startActivity(intent);
    }

    private void clearData() {
        // Resetting the flag here means only the first response after a refresh clears the old
        // data.
        isRefreshing = false;
        if (datas != null) {
            datas.clear();
            datas = null;
        }
    }

    @Override
    public void onRefresh() {
        // The flag makes parseJson drop the previous list before it shows the new one.
        isRefreshing = true;
        nextPage = 0;
        loadData();
    }

    public void loadData() {
        // Skips the call while a request is marked as loading, so a second request is not sent.
        if (isLoading) return;
        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("action", "get_worklog");
        params.put("typeId", id1);
        params.put("pageIndex", "0");
        params.put("wlcId", "");
        // A fresh timestamp makes each request URL unique. The same URL is the tag, so
        // parseJson handles only the response to the latest call.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }


    @Override
    public void parseJson(int statusCode, JSONObject json, String tag) throws JSONException {
        super.parseJson(statusCode, json, tag);
        if (HOST_DATA.equals(tag)) {
            // A refreshed response replaces the old list instead of adding to it.
            if (isRefreshing) clearData();
            isLoading = false;
            setRefreshing(false);
            hideProgressContainer();
            Record record = gson.fromJson(json.toString(), Record.class);
            datas = record.getData().getList();
            // A null list shows the no-data view. An empty but non-null list hides that view and
            // sets an adapter with no rows.
            if (datas != null) {
                nodata.setVisibility(View.GONE);
                // A new adapter is built on each response, not updated in place.
                mAdapter = new RecordCategoryListAdapter(this, datas);
                recyclerview.setAdapter(mAdapter);
            } else
                nodata.setVisibility(View.VISIBLE);
        }
    }
}
