/*
 * Shows a flat list of contact groups, either person groups or unit groups depending on the "id1"
 * argument. onCreate starts the load. parseJson turns a reply whose URL matches the latest request
 * into a CategoryListGroupAdapter, and onResume shows data already held or loads again. Unlike
 * CategoryListFragment, it keeps no navigation state between loads.
 */
package cn.brilelix.goa.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.ContactCatogeryGroupItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class CategoryListGroupFragment extends RefreshBaseFragment {

    private CategoryListGroupAdapter mAdapter;

    private RecyclerView rv;
     List<ContactCatogeryGroupItem.DataEntity.ListEntity> data;
     /**
      * Set from the "id1" argument: 2 asks for UNIT groups, and every other value asks for PERSON
      * groups.
      */
     int categoryId = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before onCreate, as ContactsFragment does when it
        // creates this fragment.
        categoryId = getArguments().getInt("id1");

        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CloudOALog.d("");
        View view = inflater.inflate(R.layout.fragment_contact_catogery_list, container, false);

        rv = (RecyclerView) view.findViewById(R.id.recyclerview);
        setupRecyclerView(rv);

        return view;
    }

    private void setupRecyclerView(RecyclerView rv) {
        CloudOALog.d("setupRecyclerView");
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CloudOALog.d("");

        initRefreshLayout();
    }

    @Override
    public void onResume() {
        CloudOALog.d("data = " + data);
        // Skipped while a load runs, since its reply will set the adapter. A new adapter is set
        // because the RecyclerView may be a new one after the view was recreated.
        if(!isLoading){
            if(data != null){
                mAdapter = new CategoryListGroupAdapter(getActivity(), data);
                rv.setAdapter(mAdapter);
            } else {
                onRefresh();
            }
        }
        super.onResume();
    }

    public void loadData() {
        if(isLoading){
            return;
        }
        RequestParams params = new RequestParams();
        // Each load gets a new timestamped URL, and parseJson handles only a reply whose url
        // equals it.
        HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
        params.put("action","get_addressbook_listgroup");
        CloudOALog.d("id = " + categoryId);
        if(categoryId!=2){ //PERSON
            params.put("type","PERSON");
        } else {
            params.put("type","UNIT");
        }
        CloudOALog.d("params = " + params);
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void parseJson(int what, JSONObject result, String url) {
        try {
            super.parseJson(what, result, url);
            setRefreshing(false);

            if(HOST_DATA.equals(url)) {
                // The list sits under data.list in the reply. If data is missing, the exception is
                // caught below and the current rows stay.
                data = gson.fromJson(result.toString(), ContactCatogeryGroupItem.class).getData().getList();
                CloudOALog.d("checkLogin = " + result.optBoolean("checkLogin"));
                if (data != null) {
                    mAdapter = new CategoryListGroupAdapter(getActivity(), data);
                    rv.setAdapter(mAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
