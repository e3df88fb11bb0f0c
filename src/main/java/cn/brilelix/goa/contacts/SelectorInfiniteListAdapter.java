/*
 * Binds one level of the organisation tree to a RecyclerView for SelectorInfiniteListFragment.
 * Rows whose type is "Person" (case-insensitive) show a checkbox in multi mode or a radio in
 * single mode. Toggling one adds or removes the person's converted form in the static
 * SelectorPersonListFragment.sSortedSelectedUsers, then refreshes the chosen-users display. Any
 * other row is an organ. Tapping it pushes the fragment's current parentId onto lastParentId, sets
 * parentId to the organ's number and calls loadData, and the fragment replaces this adapter when
 * the next level arrives. The mode is read from SelectorFragment.getInstance().isMulti on every
 * bind.
 */
package cn.brilelix.goa.contacts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.SelectorInfinitetem;
import cn.brilelix.goa.utils.CloudOALog;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * RecyclerView 适配器，显示机构树的一层：人员可勾选，机构可点击进入下一层
 */
public class SelectorInfiniteListAdapter extends RecyclerView.Adapter<SelectorInfiniteListAdapter.ViewHolder> {
    /**
     * Held by reference: this is the fragment's parsed list, whose checked flags the click
     * handlers change in place.
     */
    private List<SelectorInfinitetem.DataEntity> mData;
    private Context mContext;
    /**
     * Organ rows use it to change the fragment's navigation state and trigger the next load.
     */
    private SelectorInfiniteListFragment listFragment;

    public SelectorInfiniteListAdapter(Context context, List<SelectorInfinitetem.DataEntity> data, SelectorInfiniteListFragment listFragment) {
        mContext = context;
        mData = data;
        this.listFragment = listFragment;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public SelectorInfinitetem.DataEntity getValueAt(int position) {
        return mData.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_selector_infinite_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured as final so the click listeners act on this row's entity; a fresh listener is
        // set on every bind, replacing the one left by the view's previous item.
        final SelectorInfinitetem.DataEntity item = mData.get(position);
        if ("Person".equalsIgnoreCase(item.getType())) {
            holder.personCell.setVisibility(View.VISIBLE);
            holder.organCell.setVisibility(View.GONE);
            // The public isMulti field is read directly here, whereas the fragments call
            // isMulti().
            if (SelectorFragment.getInstance().isMulti) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.radio.setVisibility(View.GONE);
                holder.checkBox.setText(item.getName());
                holder.checkBox.setTag(item);
                holder.checkBox.setChecked(item.isChecked());
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudOALog.v("tag -> " + v.getTag());
                        // The flag flips first, and its new value decides between adding and
                        // removing.
                        item.setChecked(!item.isChecked());
                        if (item.isChecked()) {
                            SelectorPersonListFragment.sSortedSelectedUsers.add(item.toSelectorPerson());
                        } else {
                            // Removal finds the stored entry through equals with a freshly
                            // converted person, so two conversions of the same item must compare
                            // equal.
                            SelectorPersonListFragment.sSortedSelectedUsers.remove(item.toSelectorPerson());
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
                        // A click on an already checked radio does nothing. Otherwise
                        // SelectorFragment.clearAll runs before this item is marked, so this item
                        // is the one set checked and added afterwards.
                        if (!item.isChecked()) {
                            SelectorFragment.getInstance().clearAll();
                            item.setChecked(true);
                            // Sets the button state directly because the click does not rebind the
                            // row.
                            holder.radio.setChecked(item.isChecked());
                            SelectorPersonListFragment.sSortedSelectedUsers.add(item.toSelectorPerson());
                            SelectorPersonListFragment.setupChoosedUsers();
                        }
                    }
                });
            }
        } else {
            holder.personCell.setVisibility(View.GONE);
            holder.organCell.setVisibility(View.VISIBLE);
            // String.valueOf shows a null name as the text "null" instead of throwing.
            holder.mBoundString = String.valueOf(item.getName());
            holder.mTitle.setText(String.valueOf(item.getName()));

            // Glide loads the icon asynchronously into the row's ImageView, showing the launcher
            // icon while it loads.
            Glide.with(mContext)
                    .load(item.getIcon())
                    .placeholder(R.mipmap.ic_launcher)
                    .fitCenter()
                    .into(holder.mIcon);

            holder.organCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pushing the current parentId before changing it is what lets the pop button
                    // return to this level.
                    listFragment.lastParentId.add(listFragment.parentId);
                    int organId = -1;
                    try {
                        // Organ ids carry an "OrganEO" prefix before the numeric id
                        organId = Integer.parseInt(item.getId().replace("OrganEO", ""));
                        CloudOALog.d("id = " + item.getId() + ", organId = " + organId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listFragment.parentId = organId;
                    // Only starts the request; the adapter is replaced when parseJson receives the
                    // new level.
                    listFragment.loadData();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the views of both cell kinds; onBindViewHolder shows one kind and hides the other for
     * each row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public String mBoundString;

        public final View mView;
        public final TextView mTitle;
        public final LinearLayout organCell;
        public final RelativeLayout personCell;

        public final ImageView mIcon;
        public final TextView mName;
        public final CheckBox checkBox;
        public final RadioButton radio;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.title);
            organCell = (LinearLayout) view.findViewById(R.id.organCell);
            personCell = (RelativeLayout) view.findViewById(R.id.personCell);

            mIcon = (ImageView) view.findViewById(R.id.icon);
            mName = (TextView) view.findViewById(R.id.name);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            radio = (RadioButton) view.findViewById(R.id.radio);
        }

        @Override
        public String toString() {
            // Appends the organ title to the default holder description.
            return super.toString() + " '" + mTitle.getText();
        }
    }
}
