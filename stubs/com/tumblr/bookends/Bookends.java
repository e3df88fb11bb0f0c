/*
 * Stand-in for Tumblr's Bookends (com.tumblr.bookends, not served by a registry): wraps a
 * RecyclerView.Adapter, forwards its data-change notifications and shows footer views after its
 * items. A hidden footer drops out of the item count. Only the members the app calls.
 */
package com.tumblr.bookends;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Bookends<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Footer i gets view type FOOTER_TYPE_BASE + i, above the wrapped adapter's own types. */
    private static final int FOOTER_TYPE_BASE = Integer.MAX_VALUE / 2;

    private final T mBase;
    private final List<View> mFooters = new ArrayList<>();
    private boolean mFooterVisible = true;

    public Bookends(T base) {
        mBase = base;
        mBase.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addFooter(View view) {
        mFooters.add(view);
        notifyDataSetChanged();
    }

    public void setFooterVisibility(boolean visible) {
        if (mFooterVisible != visible) {
            mFooterVisible = visible;
            notifyDataSetChanged();
        }
    }

    private int footerCount() {
        return mFooterVisible ? mFooters.size() : 0;
    }

    @Override
    public int getItemCount() {
        return mBase.getItemCount() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        int baseCount = mBase.getItemCount();
        return position < baseCount ? mBase.getItemViewType(position) : FOOTER_TYPE_BASE + position - baseCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + mFooters.size()) {
            View footer = mFooters.get(viewType - FOOTER_TYPE_BASE);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return mBase.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mBase.getItemCount()) {
            mBase.onBindViewHolder(holder, position);
        }
    }
}
