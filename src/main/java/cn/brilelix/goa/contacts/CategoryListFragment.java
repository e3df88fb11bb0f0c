/*
 * Shows one level of a tree of contacts and lets the user move down into organs and back up.
 * parentId names the level shown. An organ tap in CategoryListAdapter pushes the current level
 * onto lastParentId and loads the child, and the pop button takes the last entry off and reloads.
 * loadData posts a request whose URL is kept in HOST_DATA, and parseJson acts only on a reply with
 * that URL, building a new adapter from the parsed list. onCreate starts the first load before any
 * view exists, and onResume either shows data already held or loads again.
 */
package cn.brilelix.goa.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.ContactCategoryItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryListFragment extends RefreshBaseFragment {

    private CategoryListAdapter mAdapter;

    private RecyclerView rv;
    List<ContactCategoryItem.DataEntity> data;
    /**
     * Taken from the "id1" argument: 0 selects the common address book starting at the root, and
     * any other value selects the user's own unit.
     */
    int categoryId = 0;
    Button pop;
    /**
     * The level currently shown; -1 stands for the root.
     */
    int parentId;
    /**
     * Stack of earlier parentIds. An organ click pushes onto it and the pop button removes
     * from it.
     */
    List<Integer> lastParentId = new ArrayList<>();

    /**
     * Path and query appended to Global.HOST_DESKTOP; loadData adds a timestamp parameter to each
     * request URL.
     */
    String OWNER_UNIT_API = "/treeNode/getNodes?scope=0&isContainsExternal=true";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here, such as a missing arguments bundle, is only logged and leaves
        // parentId at its default of 0.
        try {
            categoryId = getArguments().getInt("id1");
            if (categoryId == 0) {
                parentId = -1;
            } else {
                parentId = Global.sPerson.getData().getUnitId();
            }
        } catch (Exception e) {
            Log.e("msg", e.getLocalizedMessage());
        }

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

        pop = (Button) view.findViewById(R.id.pop);
        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a level is loading the press is ignored, as loadData would ignore it.
                if (!lastParentId.isEmpty() && !isLoading) {
                    // Removes the level pushed last, so repeated presses climb back one level at a
                    // time until the stack is empty.
                    parentId = lastParentId.remove(lastParentId.size() - 1);
                    loadData();
                }
            }
        });
        initRefreshLayout();
    }

    @Override
    public void onResume() {
        CloudOALog.d("data = " + data);
        // While a load runs, its reply will set the adapter, so nothing happens here. Otherwise
        // the held data is set on a new adapter, because the RecyclerView may be a new one after
        // the view was recreated; without data a first load starts.
        if (!isLoading) {
            if (data != null) {
                mAdapter = new CategoryListAdapter(getActivity(), data, this);
                rv.setAdapter(mAdapter);
                if (pop != null) {
                    if (!lastParentId.isEmpty()) {
                        pop.setVisibility(View.VISIBLE);
                    } else {
                        pop.setVisibility(View.GONE);
                    }
                }
            } else {
                onRefresh();
            }
        }
        super.onResume();
    }

    public void loadData() {
        if (isLoading) {
            return;
        }
        RequestParams params = new RequestParams();
        // Every request asks for a page size of 10 and picks its action from categoryId.
        params.put("pageSize", "10");
        if (categoryId == 0) {
            params.put("action", "get_addressbook_common");
        } else {
            params.put("action", "get_addressbook_ownerUnit");
        }

        try {
            // -1 means the root and is sent as an empty string.
            params.put("parentId", parentId == -1 ? "" : parentId);
        } catch (Exception e) {
            CloudOALog.e("Load Contacts Error -> " + e.getLocalizedMessage());
        }

        // The timestamp makes each request URL different. parseJson compares its url with
        // HOST_DATA, so a reply is handled only while its URL is still the latest one.
        HOST_DATA = Global.HOST_DESKTOP + OWNER_UNIT_API + "&etc=" + Util.getTimestamp();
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
            if (HOST_DATA.equals(url)) {
                // The pop button is shown only when there is a level to go back to.
                if (pop != null) {
                    if (!lastParentId.isEmpty()) {
                        pop.setVisibility(View.VISIBLE);
                    } else {
                        pop.setVisibility(View.GONE);
                    }
                }
                // The reply's data list replaces the held data. A new adapter is set only when
                // that list is non-null, so a missing list leaves the old rows shown.
                data = gson.fromJson("" + result, ContactCategoryItem.class).getData();
                if (result != null) {
                    CloudOALog.d("checkLogin = " + result.optBoolean("checkLogin"));
                }
                if (data != null) {
                    mAdapter = new CategoryListAdapter(getActivity(), data, this);
                    rv.setAdapter(mAdapter);
                }
                setRefreshing(false);
            }
        } catch (Exception e) {
            Log.e("msg", e.getLocalizedMessage());
        }
    }
}
