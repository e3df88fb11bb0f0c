/*
 * Shows the user's favorite documents as a paged list and lets them be removed. init builds the
 * list and a footer that fetches the next page on tap, then loadData posts a request for page
 * nextPage. parseJson receives every reply and tells list pages from delete replies by the URL
 * each request was tagged with, which carries a fresh timestamp. The first page builds the adapter
 * and its Bookends wrapper, and later pages are appended to the same list. onRefresh, or a
 * successful delete, resets paging and reloads from page 0.
 */
package cn.brilelix.goa.document;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.FavoriteDocs;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.NetworkUtils;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.tumblr.bookends.Bookends;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_base_recycle_list)
public class FavoriteDocListFragment extends RefreshBaseFragment {
    /**
     * Rebuilt by deleteFavorite before every delete, so only the reply to the latest delete
     * request matches it in parseJson.
     */
    String HOST_DELETE_FAVORITES = Global.HOST + "?etc=" + Util.getTimestamp();
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    View nodata;
    /**
     * Holds the rows on screen; the adapter is built on this same list object, so pages appended
     * to it show up after notifyDataSetChanged. It is null until the first page arrives and again
     * after clearData.
     */
    List<FavoriteDocs.DataBeanX.DataBean> favorites;
    private MyFavoriteRecyclerViewAdapter mAdapter;
    private Bookends<MyFavoriteRecyclerViewAdapter> bmAdapter;

    @AfterViews
    void init() {
        setHasOptionsMenu(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Inflated without a parent; it is attached only through Bookends, and only when more
        // pages remain.
        footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The refresh layout and progress container are set up before the first request is posted.
        initRefreshLayout();
        initProgressContainer();
        loadData();
    }

    @Override
    public void onRefresh() {
        // isRefreshing makes the next list response call clearData before it handles the new page,
        // so the list restarts from page 0. A page still on its way does not hold the refresh back:
        // its reply no longer matches the new HOST_DATA and is dropped.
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
        if (favorites != null) {
            favorites.clear();
            favorites = null;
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
        CloudOALog.d("mAdpater = " + mAdapter + ",favorites = " + favorites + ", receivedData = " + favorites + ", isLoading = " + isLoading + ", isPaused = " + isPaused);
        // Returning from a pause reloads the list from page 0; the flag is then cleared.
        if (isPaused) onRefresh();
        isPaused = false;
    }

    public void loadData() {
        // The call is dropped while isLoading is set, unless onRefresh has cleared it.
        if (isLoading) return;

        RequestParams params = new RequestParams();
        // Fifteen rows per page; nextPage picks which page, counting from 0.
        params.put("pageSize", "15");
        params.put("action", "get_doc_collect_page");
        params.put("pageIndex", nextPage);

        // Each request gets a new timestamped URL that is both the address and the tag, so a reply
        // from any earlier request no longer equals HOST_DATA and is ignored.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);

    }

    /**
     * params is the text form of the request fields, turned into RequestParams by NetworkUtils;
     * the result comes back through parseJson.
     */
    void deleteFavorite(String params) {
        HOST_DELETE_FAVORITES = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DELETE_FAVORITES, NetworkUtils.toRequestParams(params), HOST_DELETE_FAVORITES);

    }

    @Override
    public void parseJson(int code, JSONObject json, String url) throws JSONException {
        try {
            // Base handling runs first, then the pull-to-refresh spinner is stopped for any reply.
            super.parseJson(code, json, url);
            setRefreshing(false);

            // The JSONObject is turned back into its text so Gson can map it onto FavoriteDocs.
            String result = "" + json;
            if (HOST_DATA.equals(url)) {

                if (isRefreshing) {
                    clearData();
                }
                FavoriteDocs docs = gson.fromJson(result, FavoriteDocs.class);
                List<FavoriteDocs.DataBeanX.DataBean> rData = docs.getData().getData();
                CloudOALog.v(docs.getData().getPageIndex() + "/" + docs.getData().getPageCount());

                pageInfo.pageCount = docs.getData().getPageCount();
                pageInfo.pageIndex = docs.getData().getPageIndex();
                // Advance to the page after this one, wrapping to 0 after the last: with pageCount
                // 3, replies for pages 0, 1 and 2 set nextPage to 1, 2 and then 0.
                nextPage++;
                if (nextPage >= pageInfo.pageCount) {
                    nextPage = 0;
                }

                CloudOALog.d("nextPage = " + nextPage);

                // No list yet means this is the first page since start or a refresh, so a new
                // adapter is built; otherwise rows are appended to the list the adapter already
                // holds.
                if (favorites == null) {
                    this.favorites = rData;
                    if (favorites != null && favorites.size() > 0) {
                        nodata.setVisibility(View.GONE);
                        if (recyclerview != null && recyclerview.isAttachedToWindow()) {
                            recyclerview.setVisibility(View.VISIBLE);
                        }
                        mAdapter = new MyFavoriteRecyclerViewAdapter(favorites, getActivity(), this);
                        CloudOALog.d("rv setAdapter" + mAdapter);
                        bmAdapter = addHeaderFooter();
                        recyclerview.setAdapter(bmAdapter);
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }
                } else {
                    nodata.setVisibility(View.GONE);
                    if (recyclerview != null && recyclerview.isAttachedToWindow()) {
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                    if (rData != null && !rData.isEmpty()) {
                        favorites.addAll(rData);
                    }

                    // On the last page the footer is hidden: pageIndex 2 of pageCount 3 gives 2 +
                    // 1 >= 3.
                    if (pageInfo.pageIndex + 1 >= pageInfo.pageCount) {//隐藏
                        bmAdapter.setFooterVisibility(false);
                    }
                    bmAdapter.notifyDataSetChanged();
                }
            } else if (HOST_DELETE_FAVORITES.equals(url)
                    ) {
                // Status 1 means the favorite was removed, and the list is then reloaded from page
                // 0 so the row disappears. Otherwise the server's desc text is shown, or a default
                // failure message if it has none.
                if (json.optInt("status") == 1) {
                    ToastUtils.showShort("已取消收藏");
                    onRefresh();
                } else {
                    ToastUtils.showShort(json.optString("desc", "取消收藏失败"));
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps mAdapter, which must already be set, in Bookends and adds the tap-to-load footer only
     * if more pages remain; pageIndex 0 of pageCount 1 gets no footer. The wrapper is stored in
     * bmAdapter and also returned.
     */
    Bookends<MyFavoriteRecyclerViewAdapter> addHeaderFooter() {
        CloudOALog.d("");
        bmAdapter = new Bookends<MyFavoriteRecyclerViewAdapter>(this.mAdapter);
        if (pageInfo.pageIndex + 1 < pageInfo.pageCount) {
            bmAdapter.addFooter(footer);
            bmAdapter.setFooterVisibility(true);
        }

        return bmAdapter;
    }

}
