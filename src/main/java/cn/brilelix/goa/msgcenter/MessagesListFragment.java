/*
 * Shows a paged list of messages and opens a message when its row is tapped, filtered by the
 * module and title arguments and by an optional status argument. init prepares the list and calls
 * loadData, which posts a page request. parseJson handles both that reply and the reply from
 * readMessage, telling them apart by comparing the url with HOST_DATA or HOST_READ_MESSAGE. Loaded
 * rows collect in datas behind a Bookends wrapper, whose footer loads the next page when clicked.
 * A successful read sets isNeedRefreshing, so a later onResume after a pause reloads from page
 * zero.
 */
package cn.brilelix.goa.msgcenter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.ModuleActivity_;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.MessageItem;
import cn.brilelix.goa.utils.CloudOALog;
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
public class MessagesListFragment extends RefreshBaseFragment implements ListCallbacks {
    /**
     * Holds the rows; bmAdapter wraps it to add the load-more footer and is the adapter set on the
     * RecyclerView.
     */
    private MessagesListAdapter mAdapter;
    private Bookends<MessagesListAdapter> bmAdapter;

    protected MessagesCountCallBacks messagesCountCallBacks;
    protected MessagesReadBacks messagesReadBacks;
    /**
     * Rows shown so far. Null means nothing has loaded since the last clear, and parseJson uses
     * that to choose between building a new adapter and appending to the existing one.
     */
    List<MessageItem.DataBeanX.DataBean> datas;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    View nodata;

    @FragmentArg
    int messageStatus = -1;
    @FragmentArg
    String module;
    @FragmentArg
    String messageTitle;

    /**
     * Remembered on tap so that parseJson can read its module when the read reply arrives.
     */
    MessageItem.DataBeanX.DataBean clickedItem;

    /**
     * Set after a message is read; onResume checks it to reload the list once the user returns.
     */
    boolean isNeedRefreshing = false;

    /**
     * Built for each read in readMessage and compared with the url in parseJson to recognise the
     * read reply.
     */
    String HOST_READ_MESSAGE = "";

    @AfterViews
    void init() {
        initRefreshLayout();
        initProgressContainer();
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // A new view starts again from the first page; the rows of an earlier view are dropped.
        nextPage = 0;
        clearData();
        loadData();
    }

    //下拉刷新数据
    @Override
    public void onRefresh() {
        // Ignored while a refresh or load is already under way, so repeated pulls send no extra
        // requests.
        if ((!isRefreshing) && (!isLoading)) {
            isNeedRefreshing = false;
            isRefreshing = true;
            nextPage = 0;
            loadData();
        }
    }

    /**
     * Empties and forgets datas so the next page reply builds a fresh adapter; notifying bmAdapter
     * keeps the shown list in step with the emptied rows.
     */
    void clearData() {
        CloudOALog.v("datas = " + datas);
        isRefreshing = false;
        if (datas != null) {
            datas.clear();
            datas = null;
            if (bmAdapter != null) {
                bmAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onResume() {
        // The reload happens only when isPaused was set and a message was read in the meantime.
        if (isPaused) {
            isPaused = false;
            if (isNeedRefreshing) {
                onRefresh();
            }
        }
        super.onResume();

    }

    protected void loadData() {
        CloudOALog.d("isLoading = " + isLoading);
        // Drops the call while isLoading is set, so footer taps during a load don't request the
        // same page twice.
        if (isLoading) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageSize", Global.PAGE_SIZE);

        params.put("action", "use_handle_msg");
        if (messageStatus == 0 || messageStatus == 1) {
            params.put("messageStatus", messageStatus);
        }
        params.put("title", messageTitle);

        params.put("module", module);

        params.put("pageIndex", nextPage);

        // The timestamp makes each page url distinct, and HOST_DATA keeps this exact url so
        // parseJson can match its reply.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }


    //点击列表中某个消息的时候需要访问的，获取可以直接开始新工作的参数
    protected void readMessage(MessageItem.DataBeanX.DataBean msg) {
        CloudOALog.d("");
        if (isLoading) {
            return;
        }

        RequestParams params = new RequestParams();

        // The message's link supplies the query string; the url is kept in HOST_READ_MESSAGE for
        // matching the reply.
        HOST_READ_MESSAGE = Global.HOST + "?" + msg.getLink() + "&etc=" + Util.getTimestamp();
        postRequest(HOST_READ_MESSAGE, params, HOST_READ_MESSAGE);
    }

    @Override
    public void parseJson(int requestCode, JSONObject payload, String url) {
        try {
            CloudOALog.d("");
            super.parseJson(requestCode, payload, url);

            setRefreshing(false);

            // A pull-to-refresh reply replaces the list: clearData drops the old rows, so the code
            // below builds a new adapter from this page.
            if (isRefreshing) {
                isRefreshing = false;
                clearData();
            }

            if (HOST_DATA.equals(url)) {
                MessageItem datas = gson.fromJson(payload.toString(), MessageItem.class);

                // A negative total is not passed on to the count listener.
                if (datas.getData().getTotal() >= 0 && messagesCountCallBacks != null) {
                    messagesCountCallBacks.onMessagesPulled(messageStatus, datas.getData().getTotal());
                }

                pageInfo.pageCount = datas.getData().getPageCount();
                pageInfo.pageIndex = datas.getData().getPageIndex();

                // Advances to the next page and wraps to 0 after the last one: with pageCount 3,
                // loading page 2 makes nextPage 3, which resets to 0.
                nextPage++;
                if (nextPage >= pageInfo.pageCount) {
                    nextPage = 0;
                }

                CloudOALog.v(datas.getData().getPageIndex() + "/" + datas.getData().getPageCount());
                CloudOALog.v("nextPage = " + nextPage);
                CloudOALog.v("datas = " + this.datas);

                if (this.datas != null) {
                    recyclerview.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);

                    this.datas.addAll(datas.getData().getData());

                    // Hides the footer once the last page is shown; for example, pageIndex 2 of
                    // pageCount 3 gives 3 >= 3.
                    if (pageInfo.pageIndex + 1 >= pageInfo.pageCount) {
                        bmAdapter.setFooterVisibility(false);
                    }
                    bmAdapter.notifyDataSetChanged();
                } else {
                    // This is the first page since a clear, so the reply's own list becomes datas;
                    // an empty or missing list shows the no-data view instead.
                    this.datas = datas.getData().getData();
                    if (this.datas != null && this.datas.size() > 0) {
                        recyclerview.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);

                        mAdapter = new MessagesListAdapter(this, this.datas);
                        recyclerview.setAdapter(addHeaderFooter());
                    } else {
                        recyclerview.setVisibility(View.INVISIBLE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                }
            } else if (HOST_READ_MESSAGE.equalsIgnoreCase(url)) {
                // Only a status of 1 counts as success. The data string is handed on as the params
                // extra of the module screen, together with the clicked item's module.
                if (payload != null && payload.optInt("status") == 1) {

                    isNeedRefreshing = true;
                    if (messagesReadBacks != null) {
                        messagesReadBacks.onMessagesRead();
                    }

                    String params = payload.optString("data");

                    Intent intent = new Intent(getActivity(), ModuleActivity_.class);
                    intent.putExtra("module", clickedItem.getModule());
                    intent.putExtra("params", params);

                    startActivity(intent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps mAdapter and adds the footer only when more pages remain; for example, pageIndex 0 of
     * pageCount 2 gives 1 < 2.
     */
    Bookends<MessagesListAdapter> addHeaderFooter() {
        // Wrapping adapter
        bmAdapter = new Bookends<>(mAdapter);

        if (pageInfo.pageIndex + 1 < pageInfo.pageCount) {
            bmAdapter.addFooter(footer);            // Add footer
            bmAdapter.setFooterVisibility(true);
        }

        return bmAdapter;
    }

    @Override
    public void onItemSelected(String tag, int... position) {
        // Uses the first position as an index into datas, the same list the adapter was given.
        clickedItem = datas.get(position[0]);
        readMessage(clickedItem);
    }

}
