/*
 * Shows the groups under the user's unit that a selector can pick, fetched from the tree-node
 * endpoint and kept in datas. The JSON reply is parsed into ContactCategoryItem entries. Each
 * entry is marked checked when it equals an entry already in
 * SelectorPersonListFragment.sSortedSelectedUsers. The entries are then shown as a checkbox list
 * through SelectorGroupListAdapter in multi mode, or as radio buttons in single mode. Choices are
 * written into that shared static selection list, and clear() resets both the flags and the
 * visible checks. The mode is read from SelectorFragment.getInstance().isMulti() each time the
 * list is rendered.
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
import cn.brilelix.goa.model.ContactCategoryItem;
import cn.brilelix.goa.model.SelectorPersonItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorGroupListFragment extends BaseDialogFragment {
    /**
     * Differs from the organ tree's query in scope=1 and the added IsAjax flag.
     */
    String HOST = Global.HOST_DESKTOP + "treeNode/getNodes?scope=1&isContainsExternal=false&IsAjax=1";
    /**
     * The timestamp is taken once, when the fragment is built, so every request from this instance
     * uses one URL; that URL is also the tag passed to postRequest.
     */
    String HOST_DATA = HOST + "&etc=" + Util.getTimestamp();

    /**
     * Null until the first reply is parsed; onResume uses null to decide whether to fetch.
     */
    List<ContactCategoryItem.DataEntity> datas;
    /**
     * Set only by setupRadios in single mode, which is why clear() checks it for null.
     */
    RadioGroup radioGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list_no_swiprefresh, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the "id1" argument in the inherited id field; getArguments() must be non-null, so
        // the fragment has to be created with arguments.
        id = getArguments().getInt("id1");
        // The request starts in onCreate, before onCreateView, and parseJson reads getView(), so
        // the view must exist by the time the reply is handled.
        loadData();
    }

    public void loadData() {
        // Skips a new request while the inherited isLoading flag reports one in flight.
        if (isLoading) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        params.put("action", "get_select_user");
        try {
            // If the logged-in person or its data is missing, the exception is printed and the
            // request goes out without parentId.
            params.put("parentId", Global.sPerson.getData().getUnitId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL doubles as the tag, so parseJson receives it back as url.
        postRequest(HOST_DATA, params, HOST_DATA);
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudOALog.v("data -> " + datas);
        // Reuses the loaded list when there is one (the radios of single mode stay as they are).
        // Otherwise it fetches, unless a request is already pending.
        if (!isLoading) {
            if (datas != null) {
                // In single mode the radio buttons built by setupRadios are still in the view, so
                // nothing is rebuilt.
                if (!SelectorFragment.getInstance().isMulti()) {
                    return;
                }
                // Multi mode builds a new adapter over the same list, so checked flags set earlier
                // are kept.
                SelectorGroupListAdapter adapter = new SelectorGroupListAdapter(getActivity(), datas);
                ((ListView) getView().findViewById(android.R.id.list)).setAdapter(adapter);
            } else {
                loadData();
            }
        }
    }

    @Override
    public void parseJson(int statusCode, JSONObject resEntity, String url) throws JSONException {
        try {
            super.parseJson(statusCode, resEntity, url);
            // "" + resEntity turns the JSONObject into its JSON text (or "null") for Gson.
            ContactCategoryItem item = gson.fromJson("" + resEntity, ContactCategoryItem.class);
            CloudOALog.d("data ->" + item.getData());
            datas = item.getData();
            if (datas != null && datas.size() > 0) {
                getView().findViewById(R.id.nodata).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.nodata)).setText("分组为空");
            }
            // Mark groups that are already among the selected users
            if (datas != null)
            for (ContactCategoryItem.DataEntity entity : datas) {
                CloudOALog.d("name = " + entity.getName());
                for (SelectorPersonItem.DataEntity personItem : SelectorPersonListFragment.sSortedSelectedUsers) {
                    // Matching relies on equals between the stored person and the group's
                    // converted form.
                    if (personItem.equals(entity.toSelectorPerson()))
                        entity.setIsChecked(true);
                }
            }
            try {
                if (SelectorFragment.getInstance().isMulti()) {
                    SelectorGroupListAdapter adapter = new SelectorGroupListAdapter(getActivity(), datas);
                    ((ListView) getView().findViewById(android.R.id.list)).setAdapter(adapter);
                } else {
                    // Adds one divider plus one radio button per group inside the radios container
                    // and makes the container visible.
                    setupRadios();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRadios() {
        radioGroup = (RadioGroup) getView().findViewById(R.id.radios);
        getView().findViewById(R.id.radiosContainer).setVisibility(View.VISIBLE);
        for (ContactCategoryItem.DataEntity dataEntity : datas) {
            RadioButton radioButton = new RadioButton(getActivity());
            // The tag holds the group so the change listener can recover it from the checked view.
            radioButton.setTag(dataEntity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View divider = new View(getActivity());
            ViewGroup.LayoutParams dividerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setBackgroundColor(getResources().getColor(R.color.md_grey_500));
            // The divider goes in before each button, so the group's children alternate divider,
            // button.
            radioGroup.addView(divider, dividerLp);
            radioGroup.addView(radioButton, lp);
            radioButton.setText(dataEntity.getName());
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck (from clear) leaves no checked id and no group to choose.
                if (checkedId == View.NO_ID) {
                    return;
                }
                CloudOALog.v("group -> " + group);
                CloudOALog.v("tag -> " + group.findViewById(checkedId).getTag());
                ContactCategoryItem.DataEntity dataEntity = (ContactCategoryItem.DataEntity) group.findViewById(checkedId).getTag();
                // The shared list is emptied and the chosen group's converted person becomes its
                // only entry before the chosen-users display is refreshed.
                SelectorPersonListFragment.sSortedSelectedUsers.clear();
                SelectorPersonListFragment.sSortedSelectedUsers.add(dataEntity.toSelectorPerson());
                SelectorPersonListFragment.setupChoosedUsers();
            }
        });
    }

    public void clear() {
        try {
            if (datas != null) {
                for (ContactCategoryItem.DataEntity entity : datas) {
                    CloudOALog.d("name = " + entity.getName());
                    entity.setIsChecked(false);
                }

                // findViewById may return null here, hence the check before the adapter is
                // notified.
                View listView = getView().findViewById(android.R.id.list);
                // Multi mode redraws the list from the reset flags; single mode unchecks the radio
                // group instead.
                if (SelectorFragment.getInstance().isMulti()) {
                    if (listView != null)
                        ((BaseAdapter) ((ListView) listView).getAdapter()).notifyDataSetChanged();
                } else {
                    if (radioGroup != null)
                        radioGroup.clearCheck();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
