/*
 * Feeds a ListView with one row per receiving-unit status entry, showing recUnitName, status and
 * signSituation. Rows reuse a ViewHolder kept in the view's tag. The list is read live, so the
 * owner changes it and then calls notifyDataSetChanged.
 */
package cn.brilelix.goa.document;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.DocHandleStatus;

import java.util.List;

public class DocHandleStatusAdapter extends BaseAdapter {
    /**
     * The only view type; getViewTypeCount returns 1 to match, so any recycled view fits any row.
     */
    private static final int TYPE_SEPARATOR = 0;

    private Context context;
    private List<DocHandleStatus.DataBeanX.DataBean> data;

    public DocHandleStatusAdapter(Context context, List<DocHandleStatus.DataBeanX.DataBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public DocHandleStatus.DataBeanX.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from recUnitId, or are 0 when there is no list.
        return data == null ? 0 : data.get(position).getRecUnitId();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_SEPARATOR;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A view is inflated and its holder tagged only when the ListView has none to recycle;
        // later binds reuse the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_doc_handle_status, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.recUnitName.setText(getItem(position).getRecUnitName());
        holder.status.setText(getItem(position).getStatus());
        holder.signSituation.setText(getItem(position).getSignSituation());

        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    public static class ViewHolder {
        public final TextView recUnitName;
        public final TextView status;
        public final TextView signSituation;
        public View mView;

        public ViewHolder(View content) {
            this.mView = content;
            recUnitName = (TextView) content.findViewById(R.id.recUnitName);
            status = (TextView) content.findViewById(R.id.status);
            signSituation = (TextView) content.findViewById(R.id.signSituation);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + recUnitName.getText();
        }
    }
}
