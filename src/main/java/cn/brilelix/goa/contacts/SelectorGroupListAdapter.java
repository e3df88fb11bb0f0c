/*
 * Shows each category as a checkbox row, reusing SelectorPersonListAdapter's row layout and holder
 * with the radio button hidden. The checked flag lives on each DataEntity rather than on the view,
 * so getView reads it back on every bind and a recycled row shows its new entry's state. A click
 * flips that flag, then adds or removes the entry's SelectorPerson form in the static selection
 * held by SelectorPersonListFragment, and then calls setupChoosedUsers.
 */
package cn.brilelix.goa.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.ContactCategoryItem;

import java.util.List;

/**
 * ListView 适配器，以多选方式显示可选部门。勾选的部门记入 SelectorPersonListFragment.sSortedSelectedUsers。
 */
public class SelectorGroupListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ContactCategoryItem.DataEntity> data;

    public SelectorGroupListAdapter(Context context, List<ContactCategoryItem.DataEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks getItem or getView for a
        // position.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and given its holder only when no recycled view is offered; after that
        // the holder is fetched from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_selector_person_item, parent, false);
            convertView.setTag(new SelectorPersonListAdapter.ViewHolder(convertView));
        }
        SelectorPersonListAdapter.ViewHolder holder = (SelectorPersonListAdapter.ViewHolder) convertView.getTag();
        final ContactCategoryItem.DataEntity item = data.get(position);
        // Both visibilities are set on every bind, because the recycled row may have come from a
        // different state.
        holder.radio.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setText(item.getName());
        holder.checkBox.setChecked(item.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the branch below sees the new state: an unchecked
                // entry that is clicked becomes checked and is added.
                item.setIsChecked(!item.isChecked());
                if (item.isChecked()) {
                    SelectorPersonListFragment.sSortedSelectedUsers.add(item.toSelectorPerson());
                } else {
                    SelectorPersonListFragment.sSortedSelectedUsers.remove(item.toSelectorPerson());
                }
                // Runs after every click, whether that click added or removed an entry.
                SelectorPersonListFragment.setupChoosedUsers();
            }
        });
        return convertView;
    }
}
