/*
 * Lists the contact groups of one address book, and when a group is picked, opens that group's
 * people in a child fragment layered over the list. The id1 argument picks the book: 1 gives
 * abType 1, any other value gives 0. onCreate requests the groups at once, and parseJson binds
 * them to the RecyclerView. onItemSelected pushes a child, hides the list and shows a back
 * control; stackLevel counts these pushes so that onResume can restore the overlay instead of the
 * list. The cached data lets the list be rebound without a new request.
 */
package cn.brilelix.goa.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.DividerItemDecoration;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.model.SelectorPersonGroupItem;
import cn.brilelix.goa.utils.CloudOALog;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorCategoryListGroupFragment extends RefreshBaseFragment implements ListCallbacks {

    /**
     * Read from the id1 argument in onCreate; only the value 1 selects abType 1.
     */
    int categoryId = 0;
    /**
     * Number of child fragments pushed and not yet popped; raised in onItemSelected and lowered by
     * the back control's click.
     */
    int stackLevel = 0;
    /**
     * The last group list parsed, kept so onResume and the back control can rebind it without a
     * request.
     */
    List<SelectorPersonGroupItem.DataEntity> data;

    private RecyclerView rv;
    private SelectorCategoryListGroupAdapter mAdapter;
    /**
     * Set in loadData and passed to every child fragment as id2.
     */
    int abType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt("id1");
        // Requested in onCreate, so the request is already under way while the view is built.
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CloudOALog.d("");
        View layout = inflater.inflate(R.layout.fragment_selector_catogery_list, container, false);
        rv = (RecyclerView) layout.findViewById(R.id.recyclerview);
        setupRecyclerView(rv);
        return layout;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        CloudOALog.d("setupRecyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
    }


    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("action", "get_select_user");
        try {
            // The unit id comes from the signed-in person. If reading it throws, the error is
            // logged and the request is sent without parentId.
            params.put("parentId", Global.sPerson.getData().getUnitId());
        } catch (Exception e) {
            errorLog(e);
        }
        CloudOALog.d("id = " + categoryId);
        if (categoryId == 1) { // 1: 单位通讯簿
            abType = 1;
        } else { // 2: 个人通讯簿
            abType = 0;
        }
        // abType, set just above, goes into the query, scope is fixed at 0 and groupId is left
        // empty.
        HOST_DATA = Global.HOST + String.format("?action=get_addressbook_groupList&abType=%d&scope=0&groupId=", abType);
        postRequest(HOST_DATA, params, HOST_DATA);
    }


    @Override
    public void onRefresh() {
        loadData();
    }


    @Override
    public void onResume() {
        super.onResume();
        CloudOALog.d("data = " + data + ", stackLevel = " + stackLevel);

        // 需要刷神fragment 0: null, 1: first level
        if (stackLevel > 0) {
            // A child is still on screen, so the overlay is shown again and the list hidden; the
            // click listener is set again on each resume.
            getView().findViewById(R.id.pop).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.content).setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);

            getView().findViewById(R.id.pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudOALog.d("v -> " + v);
                    stackLevel--;
                    getChildFragmentManager().popBackStack();
                    getView().findViewById(R.id.pop).setVisibility(View.GONE);
                    getView().findViewById(R.id.divider).setVisibility(View.GONE);
                    getView().findViewById(R.id.content).setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    // Unlike the listener set in onItemSelected, this one also rebinds the list,
                    // from the cache when present and otherwise by a new request. While a load is
                    // pending it does nothing, and parseJson binds the reply when it arrives.
                    if (!isLoading) {
                        if (data != null) {
                            mAdapter = new SelectorCategoryListGroupAdapter(getActivity(), SelectorCategoryListGroupFragment.this, data);
                            rv.setAdapter(mAdapter);
                        } else {
                            onRefresh();
                        }
                    }

                }
            });

            // Returning here keeps the list from being rebound underneath the overlay.
            return;
        }
        // Same choice as the back control makes: cached data is rebound, otherwise a request is
        // sent, unless one is already pending.
        if (!isLoading) {
            if (data != null) {
                mAdapter = new SelectorCategoryListGroupAdapter(getActivity(), this, data);
                rv.setAdapter(mAdapter);
            } else {
                onRefresh();
            }
        }
    }

    @Override
    public void parseJson(int statusCode, JSONObject jo, String url) throws JSONException {

        try {
            super.parseJson(statusCode, jo, url);


            // Only replies whose url equals the current HOST_DATA are handled; any other reply is
            // ignored here.
            if (HOST_DATA.equals(url)) {
                // Stopped first, so a reply that fails to parse stops it too.
                setRefreshing(false);
                SelectorPersonGroupItem item = gson.fromJson(jo.toString(), SelectorPersonGroupItem.class);

                // A reply without data sets the cache to null but leaves the adapter already shown
                // in place.
                data = item.getData();

                // checkLogin is only read for the log.
                boolean checkLogin = jo.optBoolean("checkLogin");
                CloudOALog.d("checkLogin = " + checkLogin);
                if (data != null) {
                    mAdapter = new SelectorCategoryListGroupAdapter(getActivity(), this, data);
                    rv.setAdapter(mAdapter);
                }
            }


        } catch (JsonSyntaxException e) {
            // Only Gson syntax errors are caught and logged; JSONException and other runtime
            // errors reach the caller.
            errorLog(e);
        }
    }

    @Override
    public void onItemSelected(String title, int... id) {
        SelectorPersonListGroupFragment newFragment = new SelectorPersonListGroupFragment();
        stackLevel++;
        Bundle bundle = new Bundle();
        // id must hold at least one value. Its first value becomes the child's id1, and abType
        // becomes its id2.
        bundle.putInt("id1", id[0]);
        bundle.putInt("id2", abType);

        newFragment.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        CloudOALog.v("getChildFragmentManager -> " + getChildFragmentManager());
        // For a little polish, specify a transition animation
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added into the content container and placed on the back stack, so the back control's
        // popBackStack removes this child.
        ft.add(R.id.content, newFragment)
                .addToBackStack(null)
                .commit();
        CloudOALog.v("newFragment -> " + newFragment);
        // Shows the overlay and hides the list, which is the state onResume restores while
        // stackLevel is above 0.
        getView().findViewById(R.id.pop).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.divider).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.content).setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);

        getView().findViewById(R.id.pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudOALog.d("v -> " + v);
                // This listener only toggles the views and does not rebind the list, which stays
                // as it was under the overlay.
                stackLevel--;

                getChildFragmentManager().popBackStack();
                getView().findViewById(R.id.pop).setVisibility(View.GONE);
                getView().findViewById(R.id.divider).setVisibility(View.GONE);
                getView().findViewById(R.id.content).setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
            }
        });
    }
}
