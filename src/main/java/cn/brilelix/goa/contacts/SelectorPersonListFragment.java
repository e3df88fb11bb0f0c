/*
 * Shows one level of people from a tree-node request in a list, and keeps the people chosen across
 * every such list in one static list that a shared text view echoes. onCreate reads two ids from
 * the arguments and posts the request. parseJson turns the reply into DataEntity objects, marks
 * those already in sSortedSelectedUsers as checked, and sets a SelectorPersonListAdapter on the
 * list. onResume reuses loaded data when present and otherwise requests it again.
 */
package cn.brilelix.goa.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseDialogFragment;
import cn.brilelix.goa.model.SelectorPersonItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorPersonListFragment extends BaseDialogFragment {

    /**
     * Static, so every instance writes into the same view; setupChoosedUsers does nothing while it
     * is null.
     */
    public static TextView sSelectedUsersView;
    /**
     * Shared by all instances and subclasses, so choices made in one list are still there when
     * another list opens; the summary text follows its insertion order.
     */
    public static final List<SelectorPersonItem.DataEntity> sSortedSelectedUsers = new ArrayList<>();
    String HOST = Global.HOST_DESKTOP + "treeNode/getNodes?scope=0&isContainsExternal=false&IsAjax=1";
    /**
     * The timestamp is taken once when the instance is created, so every reload of the same
     * fragment posts to the same URL.
     */
    String HOST_DATA = HOST + "&etc=" + Util.getTimestamp();

    /**
     * Null until a reply has been parsed; onResume treats null as a reason to request again.
     */
    List<SelectorPersonItem.DataEntity> datas;

    RadioGroup radioGroup;

    /**
     * Rewrites the view as the selected names joined by a comma and space; for A, B, C it clears
     * the text, then appends A, separator, B, separator, C, with nothing after the last.
     */
    public static void setupChoosedUsers() {
        if (sSelectedUsersView != null) {
            sSelectedUsersView.setText("");
            //进循环，要判断技术
            for (SelectorPersonItem.DataEntity item: sSortedSelectedUsers) {
                sSelectedUsersView.append(item.getName());
                // A separator follows each entry except the one at the last position.
                if(sSortedSelectedUsers.indexOf(item) < sSortedSelectedUsers.size() - 1) {
                    sSelectedUsersView.append(", ");
                }
            }
        }
    }

    public SelectorPersonListFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_base_list_no_swiprefresh, null);
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null; a missing id1 or id2 key reads as 0 under Bundle.getInt.
        id = getArguments().getInt("id1");
        id2 = getArguments().getInt("id2");
        // The request starts in onCreate, so by onResume datas may or may not be set yet.
        loadData();
    }
    public void loadData(){
        // Returns without posting while isLoading is set.
        if (isLoading){
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pageSize","10");
        params.put("action","get_select_user");
        // parentId takes id, read from the id1 argument.
        params.put("parentId",id);
        postRequest(HOST_DATA,params,HOST_DATA);
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudOALog.v("data -> "+ datas);
        // Only acts when no request is running; with data it rebuilds the adapter, keeping the
        // checked flags set in parseJson, and without data it requests again.
        if(!isLoading){
            hideProgressBar();
            // This brace-less if governs the try; the else below belongs to it.
            if (datas!=null)
            try{
                ((ListView) getView().findViewById(android.R.id.list)).setAdapter(new SelectorPersonListAdapter(getActivity(), datas));
            }catch (Exception e){e.printStackTrace();}
            else loadData();
        }
    }

    @Override
    public void parseJson(int statusCode, final JSONObject res, String url) throws JSONException {
        try {
            // Any exception from here on, including a missing view, is printed and leaves the list
            // as it was.
            super.parseJson(statusCode, res, url);
            // Deserializes from the string form of res with the inherited gson instance.
            final SelectorPersonItem item = gson.fromJson(res+"",SelectorPersonItem.class);
            CloudOALog.d("data ->"+item.getData());
            datas = item.getData();
            // An empty or missing list shows the nodata view with its message; otherwise that view
            // is hidden.
            if (datas!=null&&datas.size()>0){
                getView().findViewById(R.id.nodata).setVisibility(View.GONE);
            }else {
                getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                ((TextView)
                        getView().findViewById(R.id.nodata)
                ).setText("分组为空");
            }

            // Re-checks entries equal to someone already selected, so earlier choices stay checked
            // when the list is shown again. A reply without a list shows an empty one.
            if (datas != null)
            for (SelectorPersonItem.DataEntity it : datas) {
                CloudOALog.d("name = "+it.getName());

                // Cost is list size times selection size; DataEntity.equals decides a match, and
                // unmatched entries keep whatever checked state the reply gave them.
                for (SelectorPersonItem.DataEntity se: sSortedSelectedUsers) {
                    if(se.equals(it)) {
                        it.setChecked(true);
                    }
                }
            }
            // Set even when datas is null or empty, so the old rows are replaced rather than left
            // showing.
            try{
                ((ListView) getView().findViewById(android.R.id.list)).setAdapter(new SelectorPersonListAdapter(getActivity(), datas));
            }catch (Exception e){e.printStackTrace();}
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Builds a single-choice RadioGroup from datas, with a divider view before each button; datas
     * must not be null.
     */
    private void setupRadios() {
        radioGroup = (RadioGroup) getView().findViewById(R.id.radios);
        radioGroup.removeAllViews();
        getView().findViewById(R.id.radiosContainer).setVisibility(View.VISIBLE);

        int checkedId = View.NO_ID;

        for (SelectorPersonItem.DataEntity entity : datas) {
            RadioButton radioButton = new RadioButton(getActivity());
            if(entity.isChecked()) checkedId = radioButton.getId();
            radioButton.setTextSize(18);
            radioButton.setTag(entity);

            radioButton.setPadding(8, 16, 8, 16);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            View view = new View(getActivity());
            ViewGroup.LayoutParams dividerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setBackgroundColor(getResources().getColor(R.color.md_grey_500));
            radioGroup.addView(view, dividerLp);

            radioGroup.addView(radioButton, lp);

            radioButton.setText(entity.getName());
        }

        radioGroup.check(checkedId);

        // Any check replaces the whole shared selection with the tagged entity and refreshes the
        // summary view.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                CloudOALog.v("group -> "+ group);
                CloudOALog.v("tag -> "+ group.findViewById(id).getTag());
                // The tag set in the loop carries the entity back from the checked button.
                SelectorPersonItem.DataEntity item = (SelectorPersonItem.DataEntity) group.findViewById(id).getTag();
                sSortedSelectedUsers.clear();
                sSortedSelectedUsers.add(item);
                setupChoosedUsers();
            }
        });
    }

    /**
     * Unchecks every loaded entry and asks the adapter to redraw; the shared sSortedSelectedUsers
     * list is not touched here.
     */
    public void clear() {
        try {
            if(datas != null) {
                for (SelectorPersonItem.DataEntity it : datas) {
                    CloudOALog.d("name = "+it.getName());
                    it.setChecked(false);
                }

                View listView = getView().findViewById(android.R.id.list);
                // Casts to BaseAdapter; any failure here, such as no adapter being set, falls to
                // the outer catch.
                if(listView != null) {
                    ((BaseAdapter)(((ListView) listView).getAdapter())).notifyDataSetChanged();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

}
