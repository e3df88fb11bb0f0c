/*
 * RecyclerView adapter for schedule items: each row shows the title with a 普通 or 重要 grade tag and
 * the start and end dates, and tapping a row opens a full-screen dialog with all fields. It reads
 * the list it was given on every call, so the owner can add to or clear that same list and then
 * notify the adapter.
 */
package cn.brilelix.goa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.ScheduleItem;

import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {

    /**
     * Shared with the owning fragment; its size and contents are read live, never copied.
     */
    private List<ScheduleItem> mData;
    private Context mContext;

    ScheduleListAdapter(Context context, List<ScheduleItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.list_item_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScheduleViewHolder holder, int position) {
        final ScheduleItem item = mData.get(position);

        // String.valueOf turns a null title into the text null.
        holder.mBoundString = String.valueOf(item.getTitle());

        // The text goes through Html.fromHtml, so markup inside a title is rendered rather than
        // shown; grade 0 is 普通, any other value 重要.
        holder.mTitle.setText(Html.fromHtml("[" + (item.getGrade() == 0 ? "普通" : "重要") + "] " + item.getTitle()));

        String startDate = "开始：" + item.getStartDate();
        String endDate = "结束：" + item.getEndDate();

        holder.mStartDate.setText(startDate);
        holder.mEndDate.setText(endDate);

        // A new listener is set on every bind so a tap always opens the item now bound to this
        // recycled holder.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog(v.getContext(), item);
            }
        });
    }

    private void showDetailDialog(Context context, final ScheduleItem item) {
        // Tapping outside the content or on the root view closes the dialog.
        final Dialog quickDialog = new Dialog(context, R.style.DialogFullScreenTheme);
        quickDialog.setCanceledOnTouchOutside(true);

        View root = LayoutInflater.from(mContext)
                                  .inflate(R.layout.dialog_detail_schedule, null);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickDialog.dismiss();
            }
        });
        ((TextView) root.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) root.findViewById(R.id.grade)).setText(item.getGrade() == 0 ? "普通" : "重要");
        ((TextView) root.findViewById(R.id.date)).setText("开始：" + item.getStartDate() + "\n结束：" + item.getEndDate());
        ((TextView) root.findViewById(R.id.item)).setText(item.getItem());
        ((TextView) root.findViewById(R.id.item)).setMovementMethod(ScrollingMovementMethod.getInstance());

        quickDialog.setContentView(root);

        quickDialog.show();
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; the fragment only creates this adapter after checking that the
        // first page is non-empty.
        return this.mData.size();
    }

    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mTitle;
        public final TextView mStartDate;
        public final TextView mEndDate;

        public String mBoundString;

        /**
         * Looks up the three text views once so binding does not search the row again.
         */
        public ScheduleViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.title);
            mStartDate = (TextView) view.findViewById(R.id.startdate);
            mEndDate = (TextView) view.findViewById(R.id.enddate);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText();
        }
    }
}
