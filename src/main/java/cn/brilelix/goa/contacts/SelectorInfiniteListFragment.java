/*
 * Browses the organisation tree one level at a time and lets the user pick people at any level.
 * parentId names the level shown, and loadData posts it to the tree-node endpoint. parseJson turns
 * the reply into SelectorInfinitetem entries, marks those already in
 * SelectorPersonListFragment.sSortedSelectedUsers and hands them to a new
 * SelectorInfiniteListAdapter. The adapter drills down by pushing parentId onto lastParentId and
 * reloading, and the pop button pops it back, so the two classes share that navigation state.
 * onResume reuses the cached level instead of fetching again.
 */
package cn.brilelix.goa.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.SelectorInfinitetem;
import cn.brilelix.goa.model.SelectorPersonItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorInfiniteListFragment extends RefreshBaseFragment {
    /**
     * Relative path appended to Global.HOST_DESKTOP; scope=0 distinguishes it from the group tab's
     * scope=1 query.
     */
    String OWNER_UNIT_API = "/treeNode/getNodes?scope=0&isContainsExternal=false";
    /**
     * Entries of the level currently shown; null until a reply is parsed, and onResume fetches
     * while it is null.
     */
    List<SelectorInfinitetem.DataEntity> data;
    /**
     * The parentIds of the levels above; pop removes the last one.
     */
    List<Integer> lastParentId = new ArrayList<>();
    /**
     * -1 means no parent and is sent as an empty parentId.
     */
    int parentId = -1;
    /**
     * The "id1" argument; 0, which is also the default when the argument is absent, makes the tree
     * start at the user's own unit.
     */
    int categoryId = 0;

    private RecyclerView rv;
    Button pop;

    private SelectorInfiniteListAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Read in onAttach so parentId is settled before onCreate calls loadData.
        categoryId = getArguments().getInt("id1", 0);
        if (categoryId == 0) {
            try {
                // If the person data is unavailable, the error is logged and parentId stays -1.
                parentId = Global.sPerson.getData().getUnitId();
            } catch (Exception e) {
                errorLog(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts here, but parseJson uses rv, which onCreateView sets.
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CloudOALog.d("");
        View view = inflater.inflate(R.layout.fragment_selector_infinit_list, container, false);
        rv = (RecyclerView) view.findViewById(R.id.recyclerview);
        setupRecyclerView(rv);

        return view;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        CloudOALog.d("setupRecyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Vertical list with a divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CloudOALog.d("");

        pop = (Button) view.findViewById(R.id.pop);
        // Go back up to the previous organ level
        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing at the top level, where the stack is empty. Example: starting at
                // unit 5 and opening "OrganEO12" leaves the stack as [5] with parentId 12; pop
                // sets parentId back to 5 and empties the stack.
                if (lastParentId.size() > 0) {
                    parentId = lastParentId.remove(lastParentId.size() - 1);
                    loadData();
                }
            }
        });
        // Hooks up the inherited refresh layout.
        initRefreshLayout();
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("action", "get_select_user");
        try {
            // -1 becomes "", so the server receives an empty parentId rather than -1.
            params.put("parentId", parentId == -1 ? "" : parentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh timestamp per request gives each load its own URL, which is both the request tag
        // and the key parseJson compares against.
        HOST_DATA = Global.HOST_DESKTOP + OWNER_UNIT_API + "&etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onResume() {
        CloudOALog.d("data = " + data);
        // While a request is pending nothing happens here, because its reply will build the list.
        if (!isLoading) {
            if (data != null) {
                // A new adapter over the cached list keeps the checked flags from earlier visits.
                mAdapter = new SelectorInfiniteListAdapter(getActivity(), data, this);
                rv.setAdapter(mAdapter);
                if (pop != null) {
                    if (lastParentId.size() > 0) {
                        pop.setVisibility(View.VISIBLE);
                    } else {
                        pop.setVisibility(View.GONE);
                    }
                }
            } else {
                onRefresh();
            }
        }
        // super.onResume runs only after the list has been restored.
        super.onResume();
    }

    @Override
    public void parseJson(int statusCode, JSONObject resEntity, String url) throws JSONException {
        try {
            super.parseJson(statusCode, resEntity, url);
            // Only a reply whose url equals the latest HOST_DATA is handled; any other reply falls
            // through untouched.
            if (HOST_DATA.equals(url)) {
                isLoading = false;
                // Stops the refresh indicator even when the response carried no data or failed.
                setRefreshing(false);
                if (pop != null) {
                    if (lastParentId.size() > 0) {
                        pop.setVisibility(View.VISIBLE);
                    } else {
                        pop.setVisibility(View.GONE);
                    }
                }
                // Gson reads the JSON text; when getData is null, the previous adapter stays in
                // place.
                data = gson.fromJson("" + resEntity, SelectorInfinitetem.class).getData();
                if (resEntity != null)
                    CloudOALog.d("checkLogin = " + resEntity.optBoolean("checkLogin"));

                if (data != null) {
                    for (SelectorInfinitetem.DataEntity entity : data) {
                        for (SelectorPersonItem.DataEntity personItem : SelectorPersonListFragment.sSortedSelectedUsers) {
                            // A person shows as checked on every level and revisit when its
                            // converted form equals an entry in the shared selection list.
                            if (personItem.equals(entity.toSelectorPerson()))
                                entity.setChecked(true);
                        }
                    }

                    mAdapter = new SelectorInfiniteListAdapter(getActivity(), data, this);
                    // Each level gets a new adapter rather than an update of the old one.
                    rv.setAdapter(mAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the check flags of the loaded level only; other levels are re-marked from the shared
     * list when they load.
     */
    public void clear() {
        try {
            if (data != null) {
                for (SelectorInfinitetem.DataEntity entity : data) {
                    CloudOALog.d("name = " + entity.getName());
                    entity.setChecked(false);
                }

                // rv is null before the view is created, and mAdapter is null before the first
                // reply.
                if (rv != null && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
