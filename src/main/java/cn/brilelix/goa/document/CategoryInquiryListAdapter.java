/*
 * Lists document inquiry results in either a received-document mode or a sent-document mode,
 * chosen by which list the constructor is given. Each bind fills a mode-specific holder with
 * labelled fields. A tap opens DocumentDetailActivity with a request string built by
 * NetworkUtils.toParams. A long press asks whether to add the document to favourites and, on
 * confirmation, passes a save_doc_collect request to the owning fragment's saveToFavorite.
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
import cn.brilelix.goa.model.DocumentInquiryReceivedItem;
import cn.brilelix.goa.model.DocumentInquirySentItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

public class CategoryInquiryListAdapter extends RecyclerView.Adapter<CategoryInquiryListAdapter.ViewHolder> {
    /**
     * Only one of the two lists is used. A non-null received list always takes precedence, even
     * when a sent list is also given.
     */
    List<DocumentInquiryReceivedItem.DataEntity.Item> mReceivedData;
    List<DocumentInquirySentItem.DataEntity.Item> mSendData;
    private CategoryInquiryListFragment categoryListFragment;

    public CategoryInquiryListAdapter(List<DocumentInquiryReceivedItem.DataEntity.Item> mReceivedData,
                                      List<DocumentInquirySentItem.DataEntity.Item> mSendData,
                                      CategoryInquiryListFragment categoryListFragment) {
        this.mReceivedData = mReceivedData;
        this.mSendData = mSendData;
        this.categoryListFragment = categoryListFragment;
    }

    /**
     * viewType is ignored: every row in one adapter uses the same layout, picked by the same null
     * check that onBindViewHolder and getItemCount use. The cast in onBindViewHolder depends on
     * these checks agreeing.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mReceivedData != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_document_inquiry_received_item, parent, false);
            return new RViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_document_inquiry_sent_item, parent, false);
            return new SViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The casts to RViewHolder and SViewHolder are valid only because onCreateViewHolder chose
        // the holder type with this same test.
        if (mReceivedData != null) {
            final DocumentInquiryReceivedItem.DataEntity.Item item = mReceivedData.get(position);
            final RViewHolder receivedHolder = (RViewHolder) holder;
            receivedHolder.mBoundString = String.valueOf(item.getDocTitle());
            //标题
            receivedHolder.mTitle.setText("标题：" + item.getDocTitle());
            //当前步骤
            receivedHolder.curActivityName.setText("当前步骤：[" + item.getCurStep() + "]");
            //收文具体类型
            receivedHolder.docTypeName.setText("收文类型：" + item.getDocTypeName());
            //来文单位
            receivedHolder.sendUnitName.setText("来文单位：" + item.getSendUnitName());
            //来文号
            receivedHolder.sendDocNum.setText("来文号：" + item.getSendDocNum());
            //来文日期
            receivedHolder.sendDate.setText("来文日期：" + item.getSendDate());
            //办理时间
            receivedHolder.dealTime.setText("办理时间：" + item.getDealTime());
            CloudOALog.d("receivedId = " + item.getReceiveDocumentId());
            // The fragment's id1 is read when the tap happens, not at bind time. Received rows
            // pass 0 as documentId because they have no separate document id.
            holder.mView.setOnClickListener(v -> openDetailAC(v.getContext(), categoryListFragment.id1, item.getReceiveDocumentId(),0));
            holder.mView.setOnLongClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("收藏该公文？");
                builder.setNegativeButton("放弃", (dialog, which) -> {
                });
                // The request names the received document id and marks the type RECEIVE. Building
                // and sending the request happen only on confirmation; the negative button just
                // closes the dialog.
                builder.setPositiveButton("确定", (dialog, which) -> {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("action", "save_doc_collect");
                    map.put("docId", item.getReceiveDocumentId());
                    map.put("docName", item.getDocTitle());
                    map.put("type", "RECEIVE");
                    String s = NetworkUtils.toParams(map);
                    categoryListFragment.saveToFavorite(s);
                });
                builder.show();
                return true;
            });
        } else {
            // The sent branch fills the shared title through the base holder before casting,
            // because mTitle and mBoundString belong to ViewHolder.
            final DocumentInquirySentItem.DataEntity.Item item = mSendData.get(position);
            holder.mBoundString = String.valueOf(item.getDocTitle());
            holder.mTitle.setText("标题：" + item.getDocTitle());
            SViewHolder sendHolder = (SViewHolder) holder;
            //当前步骤
            sendHolder.curActivityName.setText("当前步骤：[" + item.getCurActivityName() + "]");
            //文种
            sendHolder.docKind.setText("文种：" + item.getDocKind());
            //发文字号
            sendHolder.sendDocNum.setText("发文字号：" + item.getSendDocNum());
            //拟稿人
            sendHolder.createPersonName.setText("拟稿人：" + item.getCreatePersonName());
            //起草时间
            sendHolder.draftDate.setText("起草时间：" + item.getDraftDate());
            //办理时间
            sendHolder.dealTime.setText("办理时间：" + item.getDealTime());

            // Sent rows pass both the send id, used as recordId, and the separate document id,
            // which travels as the documentId extra.
            holder.mView.setOnClickListener(v -> openDetailAC(v.getContext(), categoryListFragment.id1, item.getSendDocId(),item.getDocumentId()));
            holder.mView.setOnLongClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("收藏该公文？");
                builder.setNegativeButton("放弃", (dialog, which) -> {
                });
                builder.setPositiveButton("确定", (dialog, which) -> {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("action", "save_doc_collect");
                    map.put("docId", item.getSendDocId());
                    map.put("docName", item.getDocTitle());
                    map.put("type", "SEND");
                    String s =NetworkUtils.toParams(map);
                    categoryListFragment.saveToFavorite(s);
                });
                builder.show();
                return true;
            });
        }
    }

    /**
     * typeId 3 is mapped to typeId 1 and sent without showType and viewForm. Any other typeId is
     * passed through with showType "handled" and viewForm "1". For example, typeId 2 with recordId
     * 57 yields action, recordId 57, showType, viewForm and typeId 2.
     */
    private void openDetailAC(Context context, int typeId, int recordId,int documentId) {
        Intent intent = new Intent(context, DocumentDetailActivity.class);
        HashMap<String, Object> map = new HashMap<>();
        CloudOALog.d("typeId=" + typeId);
        map.put("action", "get_document_show");
        map.put("recordId", recordId);
        if (typeId != 3) {
            map.put("showType", "handled");
            map.put("viewForm", "1");
            map.put("typeId", typeId);
        } else {
            map.put("typeId", 1);
        }
        // The activity receives the encoded request string, the fragment's module, and the
        // documentId as a separate int extra.
        intent.putExtra("params", NetworkUtils.toParams(map));
        intent.putExtra("module", categoryListFragment.module);
        intent.putExtra("documentId",documentId);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // The count follows the same precedence as binding. With neither list present it is 0, so
        // nothing is bound.
        if (mReceivedData != null) {
            return mReceivedData.size();
        } else {
            return mSendData != null ? mSendData.size() : 0;
        }
    }

    /**
     * Holds the views common to both row layouts. Both layouts must provide the title,
     * curActivityName and dealTime ids, since these fields are written in either branch.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitle;
        public final TextView curActivityName;
        public final TextView dealTime;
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
            return super.toString() + " '" + mTitle.getText();
        }
    }

    /**
     * Adds the received-only fields. It is created only when the received list is present.
     */
    public static class RViewHolder extends ViewHolder {
        public final TextView docTypeName;
        public final TextView sendDocNum;
        public final TextView sendUnitName;
        public final TextView sendDate;

        public RViewHolder(View view) {
            super(view);
            docTypeName = (TextView) view.findViewById(R.id.docTypeName);
            sendDocNum = (TextView) view.findViewById(R.id.sendDocNum);
            sendUnitName = (TextView) view.findViewById(R.id.sendUnitName);
            sendDate = (TextView) view.findViewById(R.id.sendDate);
        }
    }

    /**
     * Adds the sent-only fields. It declares its own sendDocNum field, separate from
     * RViewHolder's.
     */
    public static class SViewHolder extends ViewHolder {
        public final TextView docKind;
        public final TextView draftDate;
        public final TextView sendDocNum;
        public final TextView createPersonName;

        public SViewHolder(View view) {
            super(view);
            docKind = (TextView) view.findViewById(R.id.docKind);
            createPersonName = (TextView) view.findViewById(R.id.createPersonName);
            draftDate = (TextView) view.findViewById(R.id.draftDate);
            sendDocNum = (TextView) view.findViewById(R.id.sendDocNum);
        }
    }

}
