/*
 * Shows a list of document attachments, one row per entry, with the file name and, when its size
 * is positive, the size and unit in green italics. Tapping a row builds a download URL from the
 * global file server and the entry's URI and hands it, with the file name, to the owning list
 * fragment. getCount and isEmpty treat a null list as empty.
 */
package cn.brilelix.goa.document;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.BaseListFragment;
import cn.brilelix.goa.model.DocumentAttachItem;

import java.util.List;

public class AttachListAdapter extends BaseAdapter {
    private List<DocumentAttachItem.DataEntity> data;
    private Context context;
    private BaseListFragment baseListFragment;
    public AttachListAdapter(Context context,BaseListFragment baseListFragment, List<DocumentAttachItem.DataEntity> data) {
        this.data = data;
        this.context = context;
        this.baseListFragment=baseListFragment;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public DocumentAttachItem.DataEntity getItem(int position) {
        // Unlike getCount, this does not check for a null list, so it may only be called with a
        // position below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's case id, and 0 when there is no list.
        return data == null ? 0 : data.get(position).getCaseId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row layout is inflated only when there is no recycled view; its ViewHolder is kept in
        // the view's tag so reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_document_item_attach, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final DocumentAttachItem.DataEntity item = data.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // The text goes through Html.fromHtml, so the suffix renders as markup: a size of 12 with
        // unit "KB" gives the name followed by 【12KB】 in green italics. A size of zero or less
        // shows the bare name.
        if(item.getFileSize()>0){
            holder.mTextView.setText(Html.fromHtml(item.getFileName()
                    + " <i><font color='#259b24'>【"+item.getFileSize() +item.getUnit()+ "】</font></i>"));
        }else{
            holder.mTextView.setText(Html.fromHtml(item.getFileName()));
        }
        // The listener is set again on every bind, so a recycled row always downloads the entry
        // now bound to it rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(item);
            }
        });
        return convertView;
    }
    private void downloadFile(DocumentAttachItem.DataEntity item){
        // For example, a URI of "docs/a.pdf" gives FILE_SERVER + "/docs/a.pdf".
        String downloadUrl= Global.FILE_SERVER +"/"+item.getUri();
        baseListFragment.downloadFile(downloadUrl,item.getFileName());
    }
    @Override
    public boolean isEmpty(){
        return data == null || data.isEmpty();
    }

    public static class ViewHolder {
        public final TextView mTextView;
        public final TextView mSize;
        public View mView;

        public ViewHolder(View view) {
            mView = view;
            mTextView = (TextView) view.findViewById(R.id.title);
            mSize = (TextView) view.findViewById(R.id.size);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTextView.getText();
        }
    }
}
