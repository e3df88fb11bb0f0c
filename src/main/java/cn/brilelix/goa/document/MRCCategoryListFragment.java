/*
 * Shows one of two paged document sign-in record lists, chosen by the isSign argument that is sent
 * with every request. init builds the list and a load-more footer and posts the first request.
 * loadData and parseJson then hand control back and forth through isLoading, nextPage and the
 * timestamped HOST_DATA URL. The first page creates an MRDocListAdapter over the received list and
 * wraps it in Bookends, and later pages are appended to that same list. A pull-to-refresh, the
 * refresh menu item or a return from a pause starts again at page 0.
 */
package cn.brilelix.goa.document;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.MRDocList;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.tumblr.bookends.Bookends;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_base_recycle_list)
public class MRCCategoryListFragment extends RefreshBaseFragment {
    private MRDocListAdapter mAdapter;
    private Bookends<MRDocListAdapter> bmAdapter;
    /**
     * Filled from the fragment arguments; false and true select the two lists, and the value is
     * passed as the isSign request field.
     */
    @FragmentArg
    boolean isSign = false;
    @ViewById
    RecyclerView recyclerview;

    @ViewById
    View nodata;
    /**
     * The same list object the adapter reads, so pages added here appear after
     * notifyDataSetChanged. It is null before the first page and after clearData.
     */
    List<MRDocList.DataEntity.Item> receivedData;

    @AfterViews
    void init() {
        setHasOptionsMenu(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Attached only through Bookends and only while more pages remain; tapping it asks for
        // nextPage.
        footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        initRefreshLayout();
        initProgressContainer();
        loadData();
    }

    @Override
    public void onRefresh() {
        // isRefreshing makes the next list response clear the old data first, so paging restarts
        // at 0. A page still on its way does not hold the refresh back: its reply no longer matches
        // the new HOST_DATA and is dropped.
        isRefreshing = true;
        isLoading = false;
        pageInfo.pageIndex = 0;
        pageInfo.pageCount = 1;
        nextPage = 0;
        loadData();
    }

    /**
     * 清空数据和适配器
     */
    void clearData() {
        isRefreshing = false;
        //清空旧数据
        if (receivedData != null) {
            receivedData.clear();
            receivedData = null;
        }
        //清空旧适配器
        // The list still holds the old adapter until a first page sets a new one, so it is told
        // that its rows are gone.
        if (bmAdapter != null) {
            bmAdapter.notifyDataSetChanged();
        }
        mAdapter = null;
        bmAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        CloudOALog.d("mAdpater = " + mAdapter + ", receivedData = " + receivedData + ", isLoading = " + isLoading + ", isPaused = " + isPaused);
        // Returning after a pause reloads from page 0; the flag is then cleared.
        if (isPaused) onRefresh();
        isPaused = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The refresh menu item does the same reset as a pull-to-refresh.
            case R.id.action_refresh:
                onRefresh();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 发送一个请求
     */
    public void loadData() {
        if (isLoading) return;
        // isLoading is set before posting and cleared only when the list response arrives. Footer
        // taps made in between are dropped; a refresh clears it first.
        isLoading = true;
        // The progress bar stays up until the list reply is handled in parseJson.
        showProgressBar(true);

        RequestParams params = new RequestParams();
        // Ten rows per page; pageIndex counts from 0.
        params.put("pageSize", "10");
        params.put("isSign", isSign);
        params.put("action", "get_sign_rec");
        params.put("pageIndex", nextPage);

        // A fresh timestamp makes each request URL unique, and the URL doubles as the tag, so only
        // the latest list request's reply matches HOST_DATA.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int code, JSONObject json, String url) throws JSONException {
        try {
            String result = "" + json;
            if (HOST_DATA.equals(url)) {
                // Loading state is undone before parsing, so a reply Gson cannot read still lets
                // the footer or a refresh post again.
                hideProgressBar();
                isLoading = false;
                setRefreshing(false);

                if (isRefreshing) {
                    clearData();
                }
                MRDocList list = gson.fromJson(result, MRDocList.class);
                List<MRDocList.DataEntity.Item> rData = list.getData().getData();
                CloudOALog.v(list.getData().getPageIndex() + "/" + list.getData().getPageCount());

                pageInfo.pageCount = list.getData().getPageCount();
                pageInfo.pageIndex = list.getData().getPageIndex();
                // Next page to ask for, wrapping to 0 after the last: with pageCount 2, replies
                // for pages 0 and 1 set nextPage to 1 and then 0.
                nextPage++;
                if (nextPage >= pageInfo.pageCount) {
                    nextPage = 0;
                }

                CloudOALog.d("nextPage = " + nextPage);
                CloudOALog.d("receivedData is null? = " + (receivedData == null));
                CloudOALog.d("rData is null? = " + (rData == null));

                // First page since start or refresh: adopt the reply's list and build a new
                // adapter around it, or show the empty view when the list is empty or missing.
                if (receivedData == null) {
                    this.receivedData = rData;
                    if (receivedData != null && receivedData.size() > 0) {
                        nodata.setVisibility(View.GONE);
                        mAdapter = new MRDocListAdapter(receivedData);
                        CloudOALog.d("rv setAdapter" + mAdapter);
                        bmAdapter = addHeaderFooter();
                        recyclerview.setAdapter(bmAdapter);
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rData != null && !rData.isEmpty()) {
                        receivedData.addAll(rData);
                    }

                    // Hide the footer once the last page has arrived, for example pageIndex 1 of
                    // pageCount 2.
                    if (pageInfo.pageIndex + 1 >= pageInfo.pageCount) {//隐藏
                        bmAdapter.setFooterVisibility(false);
                    }
                    bmAdapter.notifyDataSetChanged();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * mAdapter must be set before this. The footer is added only when pageIndex + 1 < pageCount,
     * so a single-page list gets none. The wrapper is stored in bmAdapter and returned.
     */
    Bookends<MRDocListAdapter> addHeaderFooter() {
        bmAdapter = new Bookends<>(this.mAdapter);
        if (pageInfo.pageIndex + 1 < pageInfo.pageCount) {
            bmAdapter.addFooter(footer);
            bmAdapter.setFooterVisibility(true);
        }

        return bmAdapter;
    }


}
