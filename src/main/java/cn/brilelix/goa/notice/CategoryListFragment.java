/*
 * Loads notice categories once AndroidAnnotations has bound the views, and again on each
 * pull-to-refresh. Each matching response replaces the whole list with a new CategoryListAdapter.
 * When the response holds no list, the nodata view is shown instead. There is no paging state, so
 * every load requests page 0.
 */
package cn.brilelix.goa.notice;

import android.view.View;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.model.NoticeCategoryItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment
public class CategoryListFragment extends RefreshBaseListFragment {
    private List<NoticeCategoryItem.DataEntity.ListEntity> datas;

    /**
     * AndroidAnnotations injects this view by matching the field name to the view id "nodata".
     */
    @ViewById
    View nodata;

    /**
     * Runs after injection, so nodata is set before any response can arrive.
     */
    @AfterViews
    void init() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the whole list; the isLoading check in loadData ignores it while a
        // request is in flight.
        loadData();
    }

    public void loadData() {
        if (isLoading) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("action", "get_notice");
        params.put("typeId", "0");
        params.put("pageIndex", "0");
        params.put("noticeId", 5821);
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();

        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void parseJson(int actionId, JSONObject json, String TAG) {
        super.parseJson(actionId, json, TAG);
        setRefreshing(false);

        try {
            if (HOST_DATA.equals(TAG)) {

                // Concatenating with "" produces the same JSON text as toString.
                NoticeCategoryItem item = gson.fromJson("" + json, NoticeCategoryItem.class);
                datas = item.getData().getList();

                CloudOALog.v("datas = " + datas);

                // An empty but non-null list still hides nodata and installs an adapter with no
                // rows.
                if(datas != null) {
                    nodata.setVisibility(View.GONE);
                    setListAdapter(new CategoryListAdapter(getActivity(), datas));
                }else {
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
