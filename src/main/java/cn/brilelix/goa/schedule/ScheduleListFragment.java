/*
 * Paged schedule list with pull-to-refresh. loadData posts a request for the page in nextPage, ten
 * items per page, and parseJson appends each reply to itemList, which the adapter shares, then
 * advances nextPage, wrapping it to 0 once the last page is in. A tappable footer, shown only
 * while nextPage is above 0, loads the next page. A refresh, or a resume after a pause, clears the
 * list and starts again at page 0. The options menu opens the create screen.
 */
package cn.brilelix.goa.schedule;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.Schedule;
import cn.brilelix.goa.model.ScheduleItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;
import com.tumblr.bookends.Bookends;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_schedule_list)
public class ScheduleListFragment extends RefreshBaseFragment {

    @ViewById
    RecyclerView recyclerview;

    @ViewById
    View nodata;

    private ScheduleListAdapter mAdapter;
    List<ScheduleItem> itemList;
    /**
     * Wraps mAdapter to add the load-more footer; created together with it on the first non-empty
     * page.
     */
    private Bookends<ScheduleListAdapter> bmAdapter;

    @AfterViews
    void init() {
        setHasOptionsMenu(true);
        initRefreshLayout();
        initProgressContainer();

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        loadData();
    }

    @Override
    public void onRefresh() {
        // A refresh drops the list and restarts from page 0. A page still loading is not waited
        // for: the new request's tag makes parseJson drop its answer.
        isRefreshing = true;
        clearData();
        nextPage = 0;
        isLoading = false;
        loadData();
    }

    void clearData() {
        CloudOALog.v("itemList = " + itemList);
        // Clears the list in place before dropping it, because the adapter holds the same list;
        // the notify then shows an empty view, and the next reply builds a new adapter.
        isRefreshing = false;
        if (itemList != null) {
            itemList.clear();
            itemList = null;
            if (bmAdapter != null) bmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // A list left while paused is reloaded from page 0 on return, before super.onResume runs.
        if (isPaused) {
            onRefresh();
            isPaused = false;
        }
        super.onResume();
    }

    protected void loadData() {
        CloudOALog.d("isLoading = " + isLoading);
        // Skips the request while another is marked as loading.
        if (isLoading) return;

        RequestParams params = new RequestParams();
        // Page size is fixed at ten; pageIndex comes from nextPage.
        params.put("pageSize", "10");
        params.put("action", "get_scheduler");
        params.put("typeId", "0");
        params.put("pageIndex", nextPage);

        // A fresh timestamped address per request; it is also the tag that parseJson compares
        // against.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int statusCode, JSONObject jsonObject, String url) {
        try {
            // The base handler runs first and the spinner stops for every reply, but only a reply
            // whose url equals the latest HOST_DATA changes the list.
            super.parseJson(statusCode, jsonObject, url);
            setRefreshing(false);
            if (HOST_DATA.equals(url)) {

                if (isRefreshing) clearData();
                Schedule result = gson.fromJson(jsonObject.toString(), Schedule.class);

                // Example with pageCount 3: replies move nextPage to 1, 2, then 3, which wraps to
                // 0 and hides the footer; with pageCount 1 the first reply already wraps it to 0.
                nextPage++;
                if (nextPage >= result.getData().getPageCount()) {
                    nextPage = 0;
                }

                CloudOALog.v(result.getData().getPageIndex() + "/" + result.getData().getPageCount());
                CloudOALog.v("nextPage = " + nextPage);

                CloudOALog.v("itemList = " + itemList);
                // A null list means the first page since start or a clear: an empty page shows
                // nodata and sets no adapter, otherwise a new adapter and footer wrapper are
                // attached.
                if (itemList == null) {
                    itemList = result.getData().getData();
                    if (itemList == null || itemList.isEmpty()) {
                        nodata.setVisibility(View.VISIBLE);
                    }else {
                        nodata.setVisibility(View.GONE);
                        mAdapter = new ScheduleListAdapter(getActivity(), itemList);
                        recyclerview.setAdapter(addHeaderFooter());
                    }
                }else {
                    // Later pages are appended to the shared list, and the footer stays visible
                    // only while more pages remain.
                    itemList.addAll(result.getData().getData());
                    bmAdapter.setFooterVisibility(nextPage > 0);
                    bmAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any error, including a reply without data, is logged and the list is left as it is.
            CloudOALog.e("parse json error -> " + e.getLocalizedMessage());
        }
    }

    Bookends<ScheduleListAdapter> addHeaderFooter() {
        bmAdapter = new Bookends<>(mAdapter);
        // The footer loads the next page; it shows while pages remain.
        footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        bmAdapter.addFooter(footer);
        // nextPage already counts the first reply here, so the footer shows only if there was more
        // than one page.
        bmAdapter.setFooterVisibility(nextPage > 0);
        return bmAdapter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_create_schedule_pop, menu);
    }

    @OptionsItem(R.id.positive)
    void gotoCreateSchedule() {
        // Opens the create screen; the list reloads from page 0 on the next resume if isPaused was
        // set meanwhile.
        startActivity(new Intent(getActivity(), CreateScheduleActivity_.class));
    }
}
