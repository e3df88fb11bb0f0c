/*
 * Pages through documents to be handled for one kind and one state, filling a RecyclerView. typeId
 * 0 means received documents and any other value is parsed as sent. The list adapter is wrapped in
 * Bookends so a tap-to-load footer can follow the rows. init sets up the list and requests the
 * first page. loadData and saveToFavorite post requests, and parseJson tells the replies apart by
 * comparing the url with HOST_DATA or HOST_SAVE_TO_FAVORITES, which each call rewrites. The first
 * list reply builds the adapter and later replies append and notify. onRefresh, the refresh menu
 * item and resuming after a pause reset paging, so the next reply replaces the rows.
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
import cn.brilelix.goa.model.DocumentReceivedTodoItem;
import cn.brilelix.goa.model.DocumentSendTodoItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.NetworkUtils;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;
import com.tumblr.bookends.Bookends;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_base_recycle_list)
public class CategoryListFragment extends RefreshBaseFragment {
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    View nodata;
    /**
     * Set from the fragment arguments before init runs; it selects the reply model, the adapter
     * mode and the typeId request parameter.
     */
    @FragmentArg
    int typeId;
    /**
     * Passed through unchanged as the state request parameter.
     */
    @FragmentArg
    String state;

    private CategoryListAdapter mAdapter;
    private Bookends<CategoryListAdapter> bmAdapter;
    /**
     * After a list reply at most one of these two lists is non-null, matching typeId; when both
     * are null, the next list reply rebuilds the adapter.
     */
    List<DocumentReceivedTodoItem.DataEntity.Item> receivedData;
    List<DocumentSendTodoItem.DataEntity.Item> sendData;
    /**
     * Rewritten by each saveToFavorite, so parseJson only matches a reply that carries the value
     * current when it arrives.
     */
    String HOST_SAVE_TO_FAVORITES = Global.HOST + "?etc=" + Util.getTimestamp();

    @AfterViews
    void init() {
        setHasOptionsMenu(true);
        initRefreshLayout();
        initProgressContainer();
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // footer is a superclass field; addHeaderFooter attaches it only while more pages remain,
        // and tapping it requests nextPage subject to the isLoading guard.
        footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        loadData();
    }

    /**
     * Does nothing while a request is in flight, unless onRefresh has cleared isLoading. Otherwise
     * it asks for 10 items from page nextPage, under a new HOST_DATA.
     */
    public void loadData() {
        if (isLoading) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("action", "get_document_deal");
        params.put("typeId", typeId);
        params.put("state", state);
        params.put("pageIndex", nextPage);
        // HOST_DATA is rewritten before posting, and the same string is passed as both url and
        // last argument, so parseJson compares each reply against the value current when it
        // arrives.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    /**
     * Takes the string built by the adapter's long-press handler and turns it back into
     * RequestParams; the reply reaches parseJson, which shows a toast.
     */
    void saveToFavorite(String params) {
        HOST_SAVE_TO_FAVORITES = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_SAVE_TO_FAVORITES, NetworkUtils.toRequestParams(params), HOST_SAVE_TO_FAVORITES);
    }

    /**
     * When a list reply comes while isRefreshing is set, the old lists are cleared first, so a
     * refresh replaces the rows instead of appending to them.
     */
    @Override
    public void parseJson(int requestCode, JSONObject response, String url) {
        try {
            super.parseJson(requestCode, response, url);
            // Stops the refresh indicator for every reply, whether it is a list reply or a
            // favourite reply.
            setRefreshing(false);
            // The JSON object is turned back into text so gson can map it onto the reply model.
            final String data = response + "";
            if (isRefreshing && HOST_DATA.equals(url)) {
                clearData();
            }
            if (HOST_DATA.equals(url)) {
                List<DocumentReceivedTodoItem.DataEntity.Item> newReceivedData = null;
                List<DocumentSendTodoItem.DataEntity.Item> newSendData = null;
                // typeId 0 parses the received model; every other value parses the sent model.
                if (typeId == 0) {
                    DocumentReceivedTodoItem item = gson.fromJson(data, DocumentReceivedTodoItem.class);
                    newReceivedData = item.getData().getData();
                    CloudOALog.v(item.getData().getPageIndex() + "/" + item.getData().getPageCount());
                    pageInfo.pageCount = item.getData().getPageCount();
                    pageInfo.pageIndex = item.getData().getPageIndex();
                } else {
                    DocumentSendTodoItem item = gson.fromJson(data, DocumentSendTodoItem.class);
                    newSendData = item.getData().getData();
                    CloudOALog.v(item.getData().getPageIndex() + "/" + item.getData().getPageCount());
                    pageInfo.pageCount = item.getData().getPageCount();
                    pageInfo.pageIndex = item.getData().getPageIndex();
                }
                // Advances the page to request next and wraps to 0 past the last page. Example:
                // with pageCount 3, the replies for pages 0 and 1 leave nextPage at 1 and then 2;
                // the reply for page 2 makes it 3, which wraps to 0.
                if (++nextPage >= pageInfo.pageCount) {
                    nextPage = 0;
                }
                CloudOALog.d("nextPage = " + nextPage);
                CloudOALog.d("checkLogin = " + response.optBoolean("checkLogin"));
                CloudOALog.d("receivedData is null? = " + (receivedData == null) + "\n sendData  is null? = " + (sendData == null));
                // Both lists are null on the first load or right after a refresh cleared them: the
                // new lists become the adapter's and a fresh adapter replaces the old one.
                if (receivedData == null && sendData == null) {
                    receivedData = newReceivedData;
                    sendData = newSendData;
                    // nodata is shown when the list for the current typeId came back missing or
                    // empty.
                    if ((typeId == 0 && (receivedData == null || receivedData.size() <= 0))
                            || (typeId == 1 && (sendData == null || sendData.size() <= 0))) {
                        getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(R.id.nodata).setVisibility(View.GONE);
                    }
                    mAdapter = new CategoryListAdapter(receivedData, sendData, this);
                    // addHeaderFooter reads the pageInfo values set from this reply, so the footer
                    // decision uses this reply's page numbers.
                    bmAdapter = addHeaderFooter();
                    recyclerview.setAdapter(bmAdapter);
                } else {
                    // Later pages are appended into the same lists the adapter holds; missing or
                    // empty pages add nothing.
                    if (newReceivedData != null && !newReceivedData.isEmpty())
                        receivedData.addAll(newReceivedData);
                    if (newSendData != null && !newSendData.isEmpty())
                        sendData.addAll(newSendData);
                    // Example: pageIndex 2 with pageCount 3 is the last page, since 2 + 1 >= 3, so
                    // the footer is hidden; this branch never shows it again, only a new adapter
                    // can.
                    if (pageInfo.pageIndex + 1 >= pageInfo.pageCount) {
                        bmAdapter.setFooterVisibility(false);
                    }

                    // The Bookends wrapper is notified because it is the adapter the RecyclerView
                    // holds.
                    bmAdapter.notifyDataSetChanged();
                }
            } else if (HOST_SAVE_TO_FAVORITES.equals(url)) {
                // status 1 means the item was saved; otherwise the reply's desc is shown, or a
                // fixed failure text if desc is absent.
                if (response.optInt("status") == 1) {
                    ToastUtils.showShort("已收藏");
                } else {
                    ToastUtils.showShort(response.optString("desc", "收藏失败"));
                }
            }
        } catch (Exception e) {
            // Any parse or view failure is logged and swallowed, leaving whatever state the
            // earlier steps had already changed.
            CloudOALog.e("document parse Exception ", e);
        }
    }

    /**
     * Wraps mAdapter anew on every call and adds the footer only when pageIndex + 1 < pageCount,
     * for example page 0 of 3; a result of a single page gets no footer at all.
     */
    Bookends<CategoryListAdapter> addHeaderFooter() {
        CloudOALog.d("");
        bmAdapter = new Bookends<CategoryListAdapter>(mAdapter);
        if (pageInfo.pageIndex + 1 < pageInfo.pageCount) {
            bmAdapter.addFooter(footer);
            bmAdapter.setFooterVisibility(true);
        }
        return bmAdapter;
    }

    @Override
    public void onRefresh() {
        // With pageIndex 0 and pageCount 1, the reset state looks like a single page until the
        // reply brings the real counts.
        nextPage = 0;
        pageInfo.pageIndex = 0;
        pageInfo.pageCount = 1;
        // isRefreshing makes the next list reply clear the old lists before it uses the new ones.
        isRefreshing = true;
        // A page still on its way does not hold the refresh back: its reply no longer matches the
        // new HOST_DATA and is dropped.
        isLoading = false;
        loadData();
    }

    void clearData() {
        // Clearing the flag here limits the replacement to that one reply.
        isRefreshing = false;
        // clear() also empties the list the old adapter still holds, and setting the fields to
        // null sends parseJson into its first-load branch, which builds a new adapter.
        if (receivedData != null) {
            receivedData.clear();
            receivedData = null;
        }
        if (sendData != null) {
            sendData.clear();
            sendData = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudOALog.d("mAdapter = " + mAdapter + ", sendData = " + sendData + ", receivedData = " + receivedData + ", isLoading = " + isLoading + ", isPaused = " + isPaused);
        // After a pause the list reloads from page 0; isPaused is reset afterwards, so each pause
        // is followed by a single refresh.
        if (isPaused) {
            onRefresh();
        }
        isPaused = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh menu item runs the same reset as onRefresh.
        if (item.getItemId() == R.id.action_refresh) {
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
