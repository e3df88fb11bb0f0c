/*
 * Pages through work logs for one category. loadData posts get_worklog_audit when id2 is 1, and
 * get_worklog_person otherwise, using nextPage as the page index. parseJson appends each page,
 * shows a tappable footer while more pages remain, and wraps nextPage back to 0 after the last
 * page. Taps go to the host activity's ListCallbacks. When id2 is 0, a write menu item opens
 * WriteRecordActivity_, and returning to the screen after a pause reloads from page 0.
 */
package cn.brilelix.goa.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.model.RecordListItem;
import cn.brilelix.goa.utils.CloudOALog;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.json.JSONObject;

@EFragment
public class RecordListFragment extends RefreshBaseListFragment {
    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    ListCallbacks mListCallbacks = sDummyListCallbacks;

    /**
     * A dummy implementation of the {@link ListCallbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static ListCallbacks sDummyListCallbacks = new ListCallbacks() {
        @Override
        public void onItemSelected(String content, int... id) {
        }
    };

    /**
     * id1 is sent as wlcId, and id2 as typeId. id2 also chooses the action and whether the write
     * menu appears.
     */
    @FragmentArg
    int id1, id2;

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    RecordListAdapter mAdapter;

    RecordListItem data;

    /**
     * All loaded pages in order. Null means the next response is treated as the first page.
     */
    List<RecordListItem.DataEntity.ItemInfo> datas;

    /**
     * Empties the list and notifies the adapter so stale rows do not stay on screen. The footer is
     * removed, and setting datas to null makes parseJson build a new adapter.
     */
    private void clearData() {
        isRefreshing = false;
        if (datas != null) {
            datas.clear();
            datas = null;
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
        getListView().removeFooterView(footer);
    }

    @Override
    public void onRefresh() {
        // Page 0 plus the flag make the next response replace the list.
        isRefreshing = true;
        nextPage = 0;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a written log (or a detail), the list is reloaded from the first page.
        if (isPaused) {
            // Clearing the flag first means one resume leads to only one refresh.
            isPaused = false;
            onRefresh();
        }
    }

    @AfterViews
    void init() {
        // The footer is built once and reused. Tapping it loads the page held in nextPage.
        footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Without this call onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
        loadData();
    }

    public void loadData() {
        // Skips the call while a request is marked as loading, so the same page is not fetched
        // twice.
        if (isLoading) return;
        RequestParams params = new RequestParams();
        if (id2 == 1)
            params.put("action", "get_worklog_audit");
        else
            params.put("action", "get_worklog_person");
        params.put("pageSize", "10");
        // nextPage is 0 after a refresh, and parseJson advances it after each page.
        params.put("pageIndex", nextPage);
        params.put("typeId", id2);
        params.put("wlcId", id1);
        // Unlike the other screens, HOST_DATA is not rebuilt here. The inherited value serves as
        // both the URL and the tag.
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int statusCode, JSONObject json, String tag) {
        super.parseJson(statusCode, json, tag);
        if (HOST_DATA.equals(tag)) {
            // A refresh response clears the old pages before this one is used as the first.
            if (isRefreshing) clearData();
            setRefreshing(false);
            data = gson.fromJson(json.toString(), RecordListItem.class);
            CloudOALog.d("checkLogin = " + json.optBoolean("checkLogin"));
            RecordListItem.DataEntity listInfo = data.getData();
            CloudOALog.v(listInfo.getPageIndex() + "/" + listInfo.getPageCount());
            CloudOALog.v("nextPage = " + nextPage);
            CloudOALog.d("checkLogin = " + json.optBoolean("checkLogin"));
            // Example with pageCount 3: the responses move nextPage from 0 to 1, then to 2, then
            // to 3. At 3 it wraps to 0, which ends paging. With pageCount 1 it goes straight back
            // to 0, so no footer is added.
            nextPage++;
            if (nextPage >= listInfo.getPageCount()) {
                nextPage = 0;
            }
            CloudOALog.v("nextPage2 = " + nextPage);
            // First page: the list is adopted as is and a new adapter is set.
            if (datas == null) {

                datas = listInfo.getData();
                // A null or empty first page shows the no-data view.
                if (datas != null && datas.size() > 0) {
                    getView().findViewById(R.id.nodata).setVisibility(View.GONE);
                    // The footer is added only when more pages remain.
                    if (nextPage > 0)
                        getListView().addFooterView(footer);
                    // The adapter receives the callbacks current at this moment.
                    mAdapter = new RecordListAdapter(getActivity(), mListCallbacks, datas);
                    setListAdapter(mAdapter);
                } else
                    getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
            } else {
                // nextPage wrapped to 0 means this was the last page, so the footer goes.
                if (nextPage == 0)
                    getListView().removeFooterView(footer);
                // Later pages are appended to the same list the adapter holds.
                datas.addAll(listInfo.getData());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement ListCallbacks, or attaching throws.
        if (!(activity instanceof ListCallbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mListCallbacks = (ListCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Falls back to the no-op callbacks so selections after detaching go nowhere.
        mListCallbacks = sDummyListCallbacks;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The write item exists only for type id 0. For other types no menu is inflated.
        if (id2 == 0) {
            inflater.inflate(R.menu.menu_write_record_pop, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_write) {
            Intent intent = new Intent(getActivity(), WriteRecordActivity_.class);
            // id1 is passed on as the category (wlcId) of the new log.
            intent.putExtra("id1", id1);
            CloudOALog.v("wlcId = " + id1);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // Restores the checked row saved in onSaveInstanceState.
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position,
                                long id) {
        super.onListItemClick(listView, view, position, id);

        // datas holds all loaded pages, matching the adapter's positions
        mListCallbacks.onItemSelected(datas.get(position).getTitle(), datas.get(position).getWlId());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a real position is saved, so a restore without the key leaves nothing checked.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * An invalid position unchecks the previously activated row. Any other position is checked,
     * and that position is remembered.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }
        mActivatedPosition = position;
    }
}
