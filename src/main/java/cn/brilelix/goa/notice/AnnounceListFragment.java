/*
 * Shows one category's announcements as a paged list. onAttach reads the category from the "id1"
 * and "code" arguments, and onCreate builds a tappable footer and requests the first page. The
 * first response creates the adapter, and later responses append to the shared list and update the
 * footer. A refresh resets the page counter, and the next matching response clears the old list
 * before it is rebuilt. Tapping a row opens NoticeDetailActivity for that announcement.
 */
package cn.brilelix.goa.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.model.AnnounceThreadItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class  AnnounceListFragment extends RefreshBaseListFragment implements ListCallbacks {

    AnnounceListAdapter mAdapter;

    /**
     * Stays null until a page arrives; null tells parseJson to build a new adapter instead of
     * appending.
     */
    List<AnnounceThreadItem.DataEntity.Item> list;

    public AnnounceListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(getArguments()!= null){
            // Missing keys default to id1 0 and code null; with no arguments at all, both fields
            // keep their current values.
            id1 = getArguments().getInt("id1",0);
            code = getArguments().getString("code",null);
        }
        CloudOALog.d("id = " + id1 + ", code = " + code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The footer is inflated without a parent, so it is a standalone view; tapping it fetches
        // the page held in nextPage.
        footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Ignored while a page is loading, so that page's response is not taken for the refresh.
        if (isLoading) {
            return;
        }
        isRefreshing = true;
        // Page 0 is requested again, and because isRefreshing is set, the response first runs
        // clearData so the old rows are not kept.
        nextPage = 0;
        loadData();
    }

    /**
     * The list is cleared before it is nulled because the adapter holds the same list object, so
     * notifyDataSetChanged shows an empty list. Setting it to null makes the next response rebuild
     * the adapter.
     */
    void clearData() {
        isRefreshing = false;
        if (list != null) {
            list.clear();
            list = null;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getListView().removeFooterView(footer);
        }
    }

    public void loadData() {
        if (isLoading) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("action", "get_notice_list");
        params.put("pageSize", "10");
        // nextPage is the zero-based page counter that parseJson advances.
        params.put("pageIndex", nextPage);
        params.put("typeId", "0");
        params.put("code", code);
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();

        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int actionId, JSONObject json, String TAG) {
        super.parseJson(actionId, json, TAG);
        // This runs for every response, whatever its tag, so the refresh spinner always stops.
        setRefreshing(false);

        try {
            if (HOST_DATA.equals(TAG)) {

                if (isRefreshing) {
                    clearData();
                }

                AnnounceThreadItem data = gson.fromJson(json.toString(), AnnounceThreadItem.class);

                CloudOALog.v(data.getData().getPageIndex() +"/"+ data.getData().getPageCount());

                pageInfo.pageIndex = data.getData().getPageIndex();
                pageInfo.pageCount = data.getData().getPageCount();

                CloudOALog.d("checkLogin = " + json.optBoolean("checkLogin"));
                // nextPage wraps to 0 after the last page, and 0 means "no more pages". With
                // pageCount 3, nextPage goes 1, 2, then 3 >= 3 becomes 0. With pageCount 1 or 0 it
                // drops straight back to 0, so no footer is shown.
                if (++nextPage >= data.getData().getPageCount()) {
                    nextPage = 0;
                }

                CloudOALog.v("nextPage = " + nextPage +  ", list = " + list);
                if (list == null) {

                    list = data.getData().getData();
                    if(list != null && list.size() > 0){
                        getView().findViewById(R.id.nodata).setVisibility(View.GONE);
                    }else {
                        getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    }

                    mAdapter = new AnnounceListAdapter(getActivity(), this, list);

                    getListView().setAdapter(mAdapter);
                    // The footer is added only when there are more pages to fetch.
                    if (nextPage > 0)
                        getListView().addFooterView(footer);
                } else {
                    // A null page list adds no rows, and the footer still goes after the last page.
                    if (data.getData().getData() != null)
                        list.addAll(data.getData().getData());
                    mAdapter.notifyDataSetChanged();
                    // The footer is removed once the last page has been appended.
                    if (nextPage == 0)
                        getListView().removeFooterView(footer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(String title, int... args) {
        // args must hold at least two values, the announcement id and then receivedId; the
        // category code comes from this fragment.
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, NoticeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", args[0]);
        intent.putExtra("receivedId", args[1]);
        intent.putExtra("code", code);
        getActivity().startActivity(intent);
    }
}
