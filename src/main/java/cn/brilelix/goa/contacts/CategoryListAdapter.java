/*
 * Turns a list of contact entries into rows with two layouts. Entries whose type is "Person" in
 * any letter case get a person cell with name, phone and SMS links, and every other entry gets an
 * organ cell with a title and an icon. Tapping an organ row moves the owning CategoryListFragment
 * down one level: it pushes the fragment's parentId onto lastParentId, sets parentId to the tapped
 * organ's number and calls loadData. The adapter reads and writes those fragment fields directly,
 * so the fragment holds all navigation state. The ViewHolder turns phone and SMS taps into tel:
 * and sms: view intents built from the shown number.
 */
package cn.brilelix.goa.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.ContactCategoryItem;
import cn.brilelix.goa.utils.CloudOALog;

import com.bumptech.glide.Glide;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    private final Context mContext;
    private CategoryListFragment listFragment;

    /**
     * Returns the entry at a position, using the list's own bounds check, so the position must lie
     * between 0 and getItemCount()-1.
     */
    public ContactCategoryItem.DataEntity getValueAt(int position) {
        return mData.get(position);
    }

    private List<ContactCategoryItem.DataEntity> mData;
    /**
     * Stores the given list itself, so the row count and rows follow that list; listFragment is
     * the fragment that organ taps navigate.
     */
    public CategoryListAdapter(Context context, List<ContactCategoryItem.DataEntity> items, CategoryListFragment listFragment) {
        mContext = context;
        mData = items;
        this.listFragment = listFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_contacts_catogery_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ContactCategoryItem.DataEntity item = mData.get(position);
        // Each bind sets the visibility of both cells, so a recycled holder never keeps the other
        // layout from an earlier row.
        if( "Person".equalsIgnoreCase(item.getType()))
        {
            holder.personCell.setVisibility(View.VISIBLE);
            holder.organCell.setVisibility(View.GONE);

            if(item.getName()!=null && !item.getName().isEmpty()){
                holder.mName.setVisibility(View.VISIBLE);
                holder.mName.setText(item.getName());
            } else {
                holder.mName.setVisibility(View.GONE);
            }
            // A null number, or one shorter than 11 characters, hides both the number and the SMS
            // link, so only numbers of 11 or more characters can be tapped.
            if(item.getMobile()!=null && item.getMobile().length() >= 11){
                holder.mMobile.setVisibility(View.VISIBLE);
                holder.mSms.setVisibility(View.VISIBLE);
                holder.mMobile.setText(item.getMobile());
            } else {
                holder.mMobile.setVisibility(View.GONE);
                holder.mSms.setVisibility(View.GONE);
            }

            CloudOALog.v("type = " + item.getType());

            // The path joins organ and unit name with '>': organ "A" and unit "B" give "A>B", and
            // a null part shows as "null" through string concatenation.
            String organPath = item.getOrganName() + ">" + item.getUnitName();
            if (item.getType() != null && item.getType().equals("GROUP")) {
                holder.mName.setText(organPath);
            } else {
                holder.mGroup.setText(organPath);
            }
        } else {
            CloudOALog.d("This is Organ");
            holder.personCell.setVisibility(View.GONE);
            holder.organCell.setVisibility(View.VISIBLE);

            // String.valueOf turns a null name into the text "null" instead of throwing.
            holder.mBoundString = String.valueOf(item.getName());
            holder.mTitle.setText(String.valueOf(item.getName()));

            // The placeholder shows until the icon has loaded, and fitCenter scales the icon to
            // fit the view.
            Glide.with(mContext).load(item.getIcon()).placeholder(R.drawable.ic_user_white_24dp).fitCenter().into(holder.mIcon);

            holder.organCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // While a level is loading the tap is ignored, as loadData would ignore it.
                    if (listFragment.isLoading) {
                        return;
                    }
                    // The current level is pushed before parentId changes, so the fragment's pop
                    // button can return to it.
                    listFragment.lastParentId.add(listFragment.parentId);
                    int id = -1;
                    try {
                        // The id carries an "OrganEO" prefix that is removed before parsing, so
                        // "OrganEO42" gives 42. If parsing fails, id stays -1, which loadData
                        // sends as the root level.
                        id = Integer.parseInt(item.getId().replace("OrganEO",""));
                        CloudOALog.d("id = " + item.getId() + ", organId = " + id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listFragment.parentId = id;
                    listFragment.loadData();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public String mBoundString;
        public final LinearLayout organCell;
        public final LinearLayout personCell;
        public final ImageView mIcon;
        public final TextView mName;
        public final TextView mMobile;
        public final TextView mSms;
        public final TextView mTitle;
        public final TextView mGroup;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.title);
            organCell = (LinearLayout) view.findViewById(R.id.organCell);
            personCell = (LinearLayout) view.findViewById(R.id.personCell);
            mIcon = (ImageView) view.findViewById(R.id.icon);
            mName = (TextView) view.findViewById(R.id.name);
            mMobile = (TextView) view.findViewById(R.id.mobile);
            mSms = (TextView) view.findViewById(R.id.sms);
            mSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The number is read from the text view at tap time, so the link uses whatever
                    // the latest bind put there.
                    String sms = "sms:" + mMobile.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(sms));
                    v.getContext().startActivity(intent);
                }
            });
            mMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Same as the SMS link but with the tel: scheme, so ACTION_VIEW lets the
                    // system offer a phone app with the number filled in.
                    String mobile = "tel:" + mMobile.getText().toString().trim();
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(mobile));
                    v.getContext().startActivity(intent);
                }
            });
            mGroup = (TextView) view.findViewById(R.id.group);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText();
        }
    }
}
