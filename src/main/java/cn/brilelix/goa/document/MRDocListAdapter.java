/*
 * Binds document sign-in records to list rows and opens a record's detail screen on tap. The
 * adapter reads straight from the list it was given, so rows a caller adds to that list show up
 * once the adapter is notified. Each row shows the current step and title as styled text, plus an
 * arrival date. Its click handler passes the record id on to DocumentDetailActivity as a request
 * string.
 */
package cn.brilelix.goa.document;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.MRDocList;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

public class MRDocListAdapter extends RecyclerView.Adapter<MRDocListAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy; null gives an empty list view.
     */
    List<MRDocList.DataEntity.Item> mReceivedData;

    public MRDocListAdapter(List<MRDocList.DataEntity.Item> items) {
        mReceivedData = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_document_inquiry_received_item, parent, false);

        // Every holder is created as an RViewHolder.
        return new RViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (mReceivedData != null) {
            final MRDocList.DataEntity.Item item = mReceivedData.get(position);

            holder.mBoundString = String.valueOf(item.getDocTitle());
            // The title is HTML: the step in brackets, then the title in a colored font. For
            // example, curStep 2 and title X render as [2] X with X colored.
            holder.mTitle.setText(Html.fromHtml("[" + item.getCurStep() + "] <font color='#C4411A'>" + item.getDocTitle() + "</font>"));

            // The receive date is shown when present, else the send date. When both are missing,
            // String.valueOf gives "null", which replace strips so only the label remains.
            String dealTime = item.getReceiveDate() == null ? item.getSendDate() : item.getReceiveDate();
            holder.dealTime.setText("到达日期：" + String.valueOf(dealTime).replace("null", ""));

            CloudOALog.d("receivedId = " + item.getReceiveDocumentId());

            // The item is captured on each bind, so a recycled row's listener opens the record the
            // row currently shows.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到详情页
                    Context context = v.getContext();
                    Intent intent = new Intent(context, DocumentDetailActivity.class);

                    // The detail screen gets its request fields as one string: action
                    // get_document_show, the record id, and typeId 0.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("action", "get_document_show");
                    params.put("recordId", item.getReceiveDocumentId());
                    params.put("typeId", 0);

                    intent.putExtra("params", NetworkUtils.toParams(params));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mReceivedData != null ? mReceivedData.size() : 0;
    }

    /**
     * ViewHolder for RecyclerView view type.
     */
    public static class RViewHolder extends ViewHolder {
        public final TextView docTypeName;
        public final TextView sendDocNum;
        public final TextView sendUnitName;
        public final TextView sendDate;

        /**
         * findViewById returns null for any of these ids the row layout lacks.
         */
        public RViewHolder(View view) {
            super(view);
            docTypeName = (TextView) view.findViewById(R.id.docTypeName);
            sendDocNum = (TextView) view.findViewById(R.id.sendDocNum);
            sendUnitName = (TextView) view.findViewById(R.id.sendUnitName);
            sendDate = (TextView) view.findViewById(R.id.sendDate);
        }
    }

    /**
     * Base holder; onBindViewHolder fills mTitle and dealTime and sets the click listener on
     * mView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView mTitle;
        public final TextView curActivityName;
        public final TextView dealTime;

        /**
         * Set to the row's title on each bind.
         */
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.title);
            curActivityName = (TextView) view.findViewById(R.id.curActivityName);
            dealTime = (TextView) view.findViewById(R.id.dealTime);
        }

        @Override
        public String toString() {
            // Adds the shown title text to the default description.
            return super.toString() + " '" + mTitle.getText();
        }
    }
}
