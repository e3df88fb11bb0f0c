package cn.brilelix.goa.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.ContactCatogeryGroupItem;

import java.util.List;

/**
 * 通讯簿分组列表。点击一个分组打开它的成员 (PersonListGroupActivity)。
 */
public class CategoryListGroupAdapter extends RecyclerView.Adapter<CategoryListGroupAdapter.ViewHolder> {
    private final Context mContext;
    private final List<ContactCatogeryGroupItem.DataEntity.ListEntity> mData;

    public CategoryListGroupAdapter(Context context, List<ContactCatogeryGroupItem.DataEntity.ListEntity> items) {
        mContext = context;
        mData = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_contacts_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ContactCatogeryGroupItem.DataEntity.ListEntity item = mData.get(position);
        holder.mTitle.setText(item.getName());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonListGroupActivity.class);
                intent.putExtra("id1", item.getId());
                intent.putExtra("title", item.getName());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitle;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.title);
        }
    }
}
