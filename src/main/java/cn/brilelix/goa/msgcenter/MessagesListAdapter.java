/*
 * Adapts the message list to a RecyclerView. Each row is inflated from one layout and filled with
 * title, content and a line joining the sender and the date. The adapter keeps the very list it
 * was given rather than a copy. A tap reports the row's title and its current adapter position to
 * the callbacks, which then look the item up by position.
 */
package cn.brilelix.goa.msgcenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.model.MessageItem;

import java.util.List;

/**
 * Message rows. Holds the list it was given, so pages the fragment appends show after a notify. A
 * tap hands the row's position to the callbacks.
 */
public class MessagesListAdapter extends RecyclerView.Adapter<MessagesListAdapter.ViewHolder> {

    private final ListCallbacks mCallbacks;
    /**
     * The fragment's own list. Appending to it is seen at once, but the RecyclerView redraws only
     * after a notify call.
     */
    private final List<MessageItem.DataBeanX.DataBean> mData;

    public MessagesListAdapter(ListCallbacks callbacks, List<MessageItem.DataBeanX.DataBean> data) {
        mCallbacks = callbacks;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Looked up on every bind, because a recycled holder may now show a different position.
        final MessageItem.DataBeanX.DataBean item = mData.get(position);
        holder.mTitle.setText(item.getTitle());
        holder.mContent.setText(item.getContent());
        // Sender and date are joined with two spaces. A null name or date shows as the text
        // "null".
        holder.mDate.setText(item.getSendPersonName() + "  " + item.getCreateDate());

        // A new listener replaces the old one on every bind, so a recycled row never reports the
        // item it showed before.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the tap happens, not when the row was bound, so it stays
                // right after rows are inserted above. It can be RecyclerView.NO_POSITION (-1)
                // once the holder has left the adapter.
                mCallbacks.onItemSelected(item.getTitle(), holder.getAdapterPosition());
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
        public final TextView mContent;
        public final TextView mDate;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.title);
            mContent = (TextView) view.findViewById(R.id.content);
            mDate = (TextView) view.findViewById(R.id.date);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText() + "'";
        }
    }
}
