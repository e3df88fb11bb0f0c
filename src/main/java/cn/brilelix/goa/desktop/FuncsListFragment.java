package cn.brilelix.goa.desktop;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.json.JSONObject;

@EFragment
public class FuncsListFragment extends RefreshBaseFragment {

    // TODO: Customize parameter argument names
    private static final String ARG_COLUMN_COUNT = "column-count";

    String UNREAD_API = "/waitCount";
    /**
     * Rebuilt with a fresh timestamp in getUnread; parseJson recognises a counts reply only while
     * the url equals this field's current value.
     */
    String HOST_UREAD = Global.HOST + UNREAD_API + "?etc="+ Util.getTimestamp();
    MyFunctionRecyclerViewAdapter mAdapter;
    // TODO: Customize parameters
    private int mColumnCount = 1;
    /**
     * Set in onAttach and cleared in onDetach; passed to the adapter in onCreateView.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Follows the same fresh-timestamp rule; it lacks the /waitCount path, so its value never
     * equals HOST_UREAD and parseJson can tell the two apart.
     */
    String HOST_HAS_ROLES = Global.HOST + "?etc="+ Util.getTimestamp();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FuncsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key reads as 0, which still gives the single-column list.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    /**
     * Runs once the views are bound: it prepares the refresh layout, then sends both requests.
     */
    @AfterViews
    void onLoad() {
        initRefreshLayout();
        getUnread();
        hasRoleCodes("document_receiver");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a request is running; otherwise every return to the screen fetches counts
        // and role again.
        if (!isLoading) {
            getUnread();
            hasRoleCodes("document_receiver");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_function_list, container, false);

        // Set the adapter
        View list = view.findViewById(R.id.list);
        if (list instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) list;
            // A count of 1 or less gives a vertical list; for example, 3 gives a three-column
            // grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // Passes the shared ITEMS list; parseJson later changes that list and then notifies
            // this adapter.
            mAdapter = new MyFunctionRecyclerViewAdapter(TodoContent.ITEMS, mListener);
            recyclerView.setAdapter(mAdapter);
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Attaching to a context that lacks the listener throws at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the counts, not the role.
        getUnread();
    }

    private void getUnread() {
        RequestParams params = new RequestParams();
        params.put("pageSize", 10);
        // Each call gets a new timestamp, so a reply is matched only while this field still holds
        // the string it was sent with.
        HOST_UREAD = Global.HOST + UNREAD_API + "?etc="+ Util.getTimestamp();
        postRequest(HOST_UREAD, params, HOST_UREAD);
    }

    private void hasRoleCodes(String roleCodes) {
        RequestParams params = new RequestParams();
        params.put("action", "get_has_role");
        params.put("roleCodes", roleCodes);
        HOST_HAS_ROLES = Global.HOST + "?etc="+ Util.getTimestamp();
        postRequest(HOST_HAS_ROLES, params, HOST_HAS_ROLES);
    }

    @Override
    public void parseJson(int status, JSONObject res, String url) {
        try	{
            super.parseJson(status, res, url);
            // Stops the refresh indicator for either kind of reply, whether it succeeded or not.
            setRefreshing(false);
            // A status other than 1 shows desc, but processing goes on; the counts branch does not
            // check the status again.
            if(res.getInt("status") != 1) {
                ToastUtils.showShort(res.getString("desc"));
            }

            if(HOST_UREAD.equalsIgnoreCase(url)) {
                JSONObject data = res.optJSONObject("data");
                if(data != null) {
                    for (TodoContent.TodoItem item : TodoContent.ITEMS) {
                        // Each item takes the value under its own code, or "0" when the reply
                        // lacks it; for example, data {"deal":3} sets deal to "3" and every other
                        // item to "0".
                        item.details = data.optString(item.code, "0");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else if(HOST_HAS_ROLES.equalsIgnoreCase(url)) {
                if(res.getInt("status") == 1) {
                    // "unsigned" is shown only for document receivers. addItem ignores it when it
                    // is already present; a row added now asks for the counts again, which may
                    // have come before it.
                    int rows = TodoContent.ITEMS.size();
                    // getJSONObject and getBoolean throw if data or the flag is missing; the outer
                    // catch then drops the reply and the list stays unchanged.
                    if(res.getJSONObject("data").getBoolean("document_receiver")) {
                        TodoContent.addItem(new TodoContent.TodoItem("unsigned", R.drawable.ic_document_sign_in_white_24dp, R.string.documentsignin, "待签公文", "加载中..."));
                    } else {
                        TodoContent.delItem("unsigned");
                    }
                    if (TodoContent.ITEMS.size() > rows) {
                        getUnread();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(res.getString("desc"));
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        // TODO: Update argument type and name
        void onListFragmentInteraction(TodoContent.TodoItem item);
    }
}
