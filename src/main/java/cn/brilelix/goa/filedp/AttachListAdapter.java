/*
 * Lists a received file's attachments in a ListView, showing each attachment's name and a readable
 * size. Tapping a row builds a file-server URL from the attachment's stored path and asks the
 * owning BaseListFragment to download it. Rows are reused through a ViewHolder kept in each view's
 * tag. openFile can start a viewer for a local file by its MIME type.
 */
package cn.brilelix.goa.filedp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.BaseListFragment;
import cn.brilelix.goa.model.FileDpInboxItemDetail;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.FileUtils;
import cn.brilelix.goa.utils.NetworkUtils;

import java.io.File;
import java.util.List;

public class AttachListAdapter extends BaseAdapter {

    private List<FileDpInboxItemDetail.AttachesEntity> data;
    private Context context;
    private BaseListFragment baseListFragment;

    public AttachListAdapter(Context context, BaseListFragment baseListFragment,
                             List<FileDpInboxItemDetail.AttachesEntity> ls) {
        this.data = ls;
        this.context = context;
        this.baseListFragment = baseListFragment;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no rows while data is null.
        return data != null ?  data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the attachment id. hasStableIds still reports false, so the list view does not
        // rely on these ids across data changes.
        return data == null ? 0 : data.get(position).getAttachmentId();
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        View itemView = contentView;
        // Only a freshly inflated row gets a new ViewHolder; a recycled row reuses the one already
        // in its tag.
        if (itemView == null) {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_attach, parent, false);
            itemView.setTag(new ViewHolder(itemView));
        }
        final FileDpInboxItemDetail.AttachesEntity item = data.get(position);
        ViewHolder holder = (ViewHolder) itemView.getTag();
        // String.valueOf shows a null file name as the text "null" instead of throwing.
        holder.mTextView.setText(String.valueOf(item.getFileName()));
        holder.mSize.setText(NetworkUtils.
                humanReadableByteCount(item.getFileSize(), true));

        // The listener is set again on every bind, so a recycled row downloads the attachment it
        // now shows, not the one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL joins the file server base and the stored path with one slash, e.g. base
                // plus "/" plus "a/b.doc".
                String url = Global.FILE_SERVER+"/"+item.getFilePath();
                baseListFragment.downloadFile(url);
            }
        });
        return itemView;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * NEW_TASK lets startActivity run from a context that is not an activity. Any failure, such as
     * no app handling the MIME type, is printed and not rethrown.
     */
    protected void openFile(File fileSave) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = new FileUtils().getMIMEType(fileSave);
            intent.setDataAndType(Uri.fromFile(fileSave), type);
            context.startActivity(intent);
            CloudOALog.d("type -> "+type+"\n"+" uri -> "+Uri.fromFile(fileSave));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
