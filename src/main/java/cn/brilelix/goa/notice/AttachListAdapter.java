/*
 * Lists a notice's attachments, one row per attachment with its file name and formatted size. Rows
 * are recycled through a ViewHolder kept in the view tag. Tapping a row asks the owning
 * BaseListFragment to download the file from FILE_SERVER joined with the attachment's path.
 */
package cn.brilelix.goa.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.BaseListFragment;
import cn.brilelix.goa.model.NoticeItem;
import cn.brilelix.goa.utils.NetworkUtils;

import java.util.List;

public class AttachListAdapter extends BaseAdapter {
    private List<NoticeItem.DataEntity.AttachsEntity> data;
    private Context context;
    private BaseListFragment baseListFragment;

    public AttachListAdapter(Context context, BaseListFragment baseListFragment, List<NoticeItem.DataEntity.AttachsEntity> data) {
        this.data = data;
        this.context = context;
        this.baseListFragment = baseListFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A row is inflated only when there is no recycled view; the holder stored in the tag
        // saves later binds from repeating findViewById.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_attach, viewGroup, false);

            convertView.setTag(new ViewHolder(convertView));
        }

        final NoticeItem.DataEntity.AttachsEntity item = data.get(position);
        ViewHolder vh = (ViewHolder) convertView.getTag();

        // String.valueOf turns a null file name into the text "null" rather than throwing.
        vh.mTextView.setText(String.valueOf(item.getFileName()));
        vh.mSize.setText(NetworkUtils.humanReadableByteCount(item.getFileSize(), true));

        // The listener is replaced on every bind, so a recycled row downloads the item it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Global.FILE_SERVER + "/" + item.getFilePath();
                baseListFragment.downloadFile(url);
            }
        });

        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // A null list counts as empty.
        return data != null ? data.isEmpty():true;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The attachment id serves as the row id, and 0 is returned when there is no list.
        return data == null ? 0 : data.get(position).getAttachmentId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public static class ViewHolder {
        public View mView;
        public final TextView mTextView;
        public final TextView mSize;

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
