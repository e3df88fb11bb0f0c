/*
 * Binds each group entry's name into a list_contacts_group_item row and turns a row tap into a
 * ListCallbacks.onItemSelected call with that group's name and id. The rows use
 * CategoryListGroupAdapter's ViewHolder, so both adapters share one row layout and holder. The
 * list is kept as given, not copied, so later changes to it reach the RecyclerView only once it is
 * notified.
 */
package cn.brilelix.goa.contacts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.model.SelectorPersonGroupItem;

import java.util.List;

/**
 * 选择人员时的通讯簿分组列表。点击一个分组交给 callbacks，由它打开分组的成员。
 */
public class SelectorCategoryListGroupAdapter extends RecyclerView.Adapter<CategoryListGroupAdapter.ViewHolder> {
    private final Context mContext;
    private final ListCallbacks mCallbacks;
    private final List<SelectorPersonGroupItem.DataEntity> mData;

    public SelectorCategoryListGroupAdapter(Context context, ListCallbacks callbacks, List<SelectorPersonGroupItem.DataEntity> items) {
        mContext = context;
        mCallbacks = callbacks;
        mData = items;
    }

    @Override
    public CategoryListGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must still hold the views that CategoryListGroupAdapter.ViewHolder looks up,
        // because the holder type is borrowed from there.
        return new CategoryListGroupAdapter.ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.list_contacts_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryListGroupAdapter.ViewHolder holder, int position) {
        final SelectorPersonGroupItem.DataEntity item = mData.get(position);
        holder.mTitle.setText(item.getName());
        // A new listener is set on every bind and replaces the one from the row's last position,
        // so a recycled row reports the group it shows now.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onItemSelected(item.getName(), item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
