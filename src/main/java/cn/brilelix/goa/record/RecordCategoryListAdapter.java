/*
 * Adapts work log categories to RecyclerView rows. onCreateViewHolder inflates a row and caches
 * its title view in a ViewHolder, and onBindViewHolder fills that title and attaches a click
 * listener for the row's category. getItemCount reports zero for a null list, so no binding
 * happens then.
 */
package cn.brilelix.goa.record;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.model.Record;

import java.util.List;

/**
 * One row per work log category. A tap hands the category's title and id to the callbacks.
 */
public class RecordCategoryListAdapter extends RecyclerView.Adapter<RecordCategoryListAdapter.ViewHolder> {

    private final ListCallbacks mCallbacks;
    private final List<Record.DataEntity.DayRecordItem> mData;

    public RecordCategoryListAdapter(ListCallbacks callbacks, List<Record.DataEntity.DayRecordItem> data) {
        mCallbacks = callbacks;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_record_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // item is final so the click listener below keeps the category of this binding; a recycled
        // holder gets a fresh listener on its next bind, so a tap never reports the row's earlier
        // category.
        final Record.DataEntity.DayRecordItem item = mData.get(position);
        holder.mTitle.setText(String.valueOf(item.getTitle()));
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onItemSelected(item.getTitle(), item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        /**
         * Found once per inflated row, so binding skips the view lookup.
         */
        public final TextView mTitle;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.title);
        }
    }
}
