/*
 * Shows a RecyclerView list of documents waiting to be handled. It shows either received items or
 * sent items, not both. When the received list is non-null it decides the layout, the holder
 * subclass, the binding and the row count, and the sent list is then ignored. Binding fills each
 * row's text views with labelled fields and attaches two listeners. A tap opens
 * DocumentDetailActivity with a serialized parameter string. A long press asks for confirmation
 * and then passes a favourite-saving parameter string back to the owning CategoryListFragment,
 * which posts it.
 */
package cn.brilelix.goa.document;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.DocumentReceivedTodoItem;
import cn.brilelix.goa.model.DocumentSendTodoItem;
import cn.brilelix.goa.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
    /**
     * Received-document rows; when this list is non-null it alone drives the adapter.
     */
    private List<DocumentReceivedTodoItem.DataEntity.Item> mReceivedData;
    /**
     * Sent-document rows, used only while mReceivedData is null; if this is also null the adapter
     * has zero rows.
     */
    private List<DocumentSendTodoItem.DataEntity.Item> mSendData;
    /**
     * Receives saveToFavorite calls from the long-press dialog, so the favourite request goes out
     * through the fragment and its reply lands in the fragment's parseJson.
     */
    private CategoryListFragment categoryListFragment;

    /**
     * Both lists are stored as given, not copied, so rows the fragment later adds with addAll
     * appear here once it notifies the wrapping adapter.
     */
    public CategoryListAdapter(List<DocumentReceivedTodoItem.DataEntity.Item> receivedData,
                               List<DocumentSendTodoItem.DataEntity.Item> sendData,
                               CategoryListFragment fragment) {
        mReceivedData = receivedData;
        mSendData = sendData;
        categoryListFragment = fragment;
    }

    /**
     * viewType is not consulted: the same null check on mReceivedData picks the layout, so every
     * holder from one adapter is the same subclass, which the casts in onBindViewHolder depend on.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mReceivedData != null) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_document_todo_received_item, parent, false);
            return new RViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_document_todo_send_item, parent, false);
            return new SViewHolder(view);
        }
    }

    /**
     * Each bind replaces both listeners, so a recycled view always acts on the item now at its
     * position; the item is captured as final for the lambdas.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (mReceivedData != null) {
            final DocumentReceivedTodoItem.DataEntity.Item item = mReceivedData.get(position);
            holder.mBoundString = item.getTitle();
            holder.mTitle.setText("标题：" + item.getTitle());
            // The cast holds because onCreateViewHolder built an RViewHolder under the same null
            // check.
            RViewHolder receivedHolder = (RViewHolder) holder;
            receivedHolder.mBoundString = item.getTitle();
            receivedHolder.docTypeName.setText("收文类型：" + item.getDocTypeName());
            receivedHolder.sendUnitName.setText("来文单位：" + item.getSendUnitName());
            receivedHolder.sendDate.setText("收文日期：" + item.getSendDate());
            receivedHolder.arriveDate.setText("到达时间：" + item.getArriveDate());
            holder.mView.setOnClickListener(view -> {
                Context context = view.getContext();
                Intent intent = new Intent(context, DocumentDetailActivity.class);
                // The detail screen receives one serialized string; typeId 0 marks a received
                // document here and 1 marks a sent one in the other branch, matching the
                // fragment's typeId values.
                HashMap<String, Object> map = new HashMap<>();
                map.put("action", "get_document_show");
                map.put("recordId", item.getRecordId());
                map.put("taskId", item.getTaskId());
                map.put("typeId", 0);
                intent.putExtra("params", NetworkUtils.toParams(map));
                context.startActivity(intent);
            });
            holder.mView.setOnLongClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                // The negative button only closes the dialog; only the positive button builds and
                // sends the request.
                builder.setTitle("收藏该公文？")
                        .setNegativeButton("放弃", (dialog, which) -> {
                        })
                        .setPositiveButton("确定", (dialog, which) -> {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("action", "save_doc_collect");
                            map.put("docId", item.getRecordId());
                            map.put("docName", item.getTitle());
                            // RECEIVE here and SEND in the other branch label which kind of record
                            // docId refers to.
                            map.put("type", "RECEIVE");
                            String params = NetworkUtils.toParams(map);
                            categoryListFragment.saveToFavorite(params);
                        })
                        .show();
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            });
        } else {
            // Sent branch: this runs only when mReceivedData is null, and getItemCount then
            // reported mSendData's size, so a position here implies mSendData is non-null.
            final DocumentSendTodoItem.DataEntity.Item item = mSendData.get(position);
            // String.valueOf turns a null title into the text "null" rather than leaving
            // mBoundString null.
            holder.mBoundString = String.valueOf(item.getTitle());
            holder.mTitle.setText("标题：" + item.getTitle());
            SViewHolder sendHolder = (SViewHolder) holder;
            sendHolder.docKind.setText("文种：" + item.getDocKind());
            // With prevName X and preAssignee Y, the text after the label reads "[X] Y".
            sendHolder.prevName.setText("上一步骤：[" + item.getPrevName() + "] " + item.getPreAssignee());
            sendHolder.sendDocNum.setText("发文字号：" + item.getSendDocNum());
            sendHolder.arriveDate.setText("到达时间：" + item.getArriveDate());
            holder.mView.setOnClickListener(view -> {
                Context context = view.getContext();
                Intent intent = new Intent(context, DocumentDetailActivity.class);
                HashMap<String, Object> map = new HashMap<>();
                map.put("action", "get_document_show");
                map.put("recordId", item.getRecordId());
                map.put("taskId", item.getTaskId());
                map.put("typeId", 1);
                intent.putExtra("params", NetworkUtils.toParams(map));
                context.startActivity(intent);
            });
            holder.mView.setOnLongClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("收藏该公文？")
                        .setNegativeButton("放弃", (dialog, which) -> {
                        })
                        .setPositiveButton("确定", (dialog, which) -> {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("action", "save_doc_collect");
                            map.put("docId", item.getRecordId());
                            map.put("docName", item.getTitle());
                            map.put("type", "SEND");
                            String params = NetworkUtils.toParams(map);
                            categoryListFragment.saveToFavorite(params);
                        })
                        .show();
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {

        // Mirrors the mode choice: the received list's size if that list exists, else the sent
        // list's size, else 0.
        if (mReceivedData != null) return mReceivedData.size();
        return mSendData != null ? mSendData.size() : 0;
    }

    /**
     * Views common to both row layouts; both layouts must contain the title and arriveDate ids,
     * which are looked up once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitle;
        public final TextView arriveDate;
        /**
         * Set to the row's title on every bind; nothing in this adapter reads it back.
         */
        public String mBoundString;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.title);
            arriveDate = (TextView) view.findViewById(R.id.arriveDate);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText();
        }
    }

    /**
     * Holder for list_document_todo_received_item, adding the fields only received rows show.
     */
    public static class RViewHolder extends ViewHolder {
        public final TextView docTypeName;
        public final TextView sendUnitName;
        public final TextView sendDate;

        public RViewHolder(View itemView) {
            super(itemView);
            docTypeName = (TextView) itemView.findViewById(R.id.docTypeName);
            sendUnitName = (TextView) itemView.findViewById(R.id.sendUnitName);
            sendDate = (TextView) itemView.findViewById(R.id.sendDate);
        }
    }

    /**
     * Holder for list_document_todo_send_item, adding the fields only sent rows show.
     */
    public static class SViewHolder extends ViewHolder {
        public final TextView docKind;
        public final TextView prevName;
        public final TextView sendDocNum;

        public SViewHolder(View itemView) {
            super(itemView);
            docKind = (TextView) itemView.findViewById(R.id.docKind);
            prevName = (TextView) itemView.findViewById(R.id.prevName);
            sendDocNum = (TextView) itemView.findViewById(R.id.sendDocNum);
        }
    }
}
