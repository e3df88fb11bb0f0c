package cn.brilelix.goa.desktop;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.goa.R;

import java.util.List;

/**
 * One row per to-do entry: its icon, its label and its count. A tap hands the entry to the
 * listener.
 */
public class MyFunctionRecyclerViewAdapter extends RecyclerView.Adapter<MyFunctionRecyclerViewAdapter.ViewHolder> {

    private final List<TodoContent.TodoItem> mValues;
    private final FuncsListFragment.OnListFragmentInteractionListener mListener;

    public MyFunctionRecyclerViewAdapter(List<TodoContent.TodoItem> items, FuncsListFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_function, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click listener below reports this item even after the holder
        // is rebound.
        holder.mItem = mValues.get(position);
        // icon is used as a drawable resource id.
        holder.mIconView.setImageResource(holder.mItem.icon);
        holder.mContentView.setText(holder.mItem.content);
        holder.mDetailsView.setText(holder.mItem.details);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap is simply dropped.
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter; the four view fields are looked
     * up once, in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIconView;
        public final TextView mContentView;
        public final TextView mDetailsView;
        public TodoContent.TodoItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIconView = (ImageView) view.findViewById(R.id.icon);
            mContentView = (TextView) view.findViewById(R.id.content);
            mDetailsView = (TextView) view.findViewById(R.id.details);
        }

        @Override
        public String toString() {
            // Appends the row's current content text, for example ViewHolder{...} 'Approvals', to
            // help tell holders apart in logs.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
