/*
 * Renders a list of selectable people for a ListView, reusing row views through a ViewHolder
 * stored in each view's tag. Each row shows a checkbox in multi mode or a radio in single mode,
 * read from SelectorFragment.getInstance().isMulti at bind time. Clicks write the row's own
 * SelectorPersonItem.DataEntity into the static SelectorPersonListFragment.sSortedSelectedUsers
 * and then refresh the chosen-users display.
 */
package cn.brilelix.goa.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.SelectorPersonItem;
import cn.brilelix.goa.utils.CloudOALog;

import java.util.List;

/**
 * ListView 适配器，以单选或多选方式显示可选人员
 */
public class SelectorPersonListAdapter extends BaseAdapter {
    /**
     * May be null: getCount, getItemId and isEmpty treat null as no rows, while getItem and
     * getView expect a list.
     */
    private List<SelectorPersonItem.DataEntity> data;
    private Context context;

    public SelectorPersonListAdapter(Context context, List<SelectorPersonItem.DataEntity> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the person's userId as the row id, and 0 when there is no list.
        return data == null ? 0 : data.get(position).getUserId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view already carries its holder in its tag, so inflation happens only for new
        // rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_selector_person_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final SelectorPersonItem.DataEntity item = data.get(position);
        // Listeners are replaced on every bind so they point at the item now at this position, not
        // the view's previous one.
        if (SelectorFragment.getInstance().isMulti) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.radio.setVisibility(View.GONE);
            holder.checkBox.setText(item.getName());
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(item.isChecked());
            // Adds or removes the row's own item object, not a converted copy; a person already
            // chosen in another tab is not added twice.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudOALog.v("tag -> " + v.getTag());
                    // Flips the flag first; its new value decides between adding and removing.
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {
                        if (!SelectorPersonListFragment.sSortedSelectedUsers.contains(item))
                            SelectorPersonListFragment.sSortedSelectedUsers.add(item);
                    } else {
                        SelectorPersonListFragment.sSortedSelectedUsers.remove(item);
                    }
                    SelectorPersonListFragment.setupChoosedUsers();
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.radio.setVisibility(View.VISIBLE);
            holder.radio.setText(item.getName());
            holder.radio.setTag(item);
            holder.radio.setChecked(item.isChecked());
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudOALog.v("tag -> " + v.getTag());
                    // Clicking the already checked radio does nothing. Otherwise
                    // SelectorFragment.clearAll runs first, then this item is marked and added.
                    if (!item.isChecked()) {
                        SelectorFragment.getInstance().clearAll();
                        item.setChecked(true);
                        // The button state is set here because the click does not rebind the row.
                        holder.radio.setChecked(item.isChecked());
                        SelectorPersonListFragment.sSortedSelectedUsers.add(item);
                        SelectorPersonListFragment.setupChoosedUsers();
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Overridden so a null list also counts as empty.
        return data == null || data.isEmpty();
    }

    /**
     * Holds the row's checkbox and radio so getView avoids repeated findViewById calls on recycled
     * views.
     */
    public static class ViewHolder {
        public String mBoundString;

        public final View mView;

        public final CheckBox checkBox;
        public final RadioButton radio;

        public ViewHolder(View view) {
            mView = view;
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            radio = (RadioButton) view.findViewById(R.id.radio);
        }
    }
}
