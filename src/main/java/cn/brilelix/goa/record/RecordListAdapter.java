/*
 * Adapts work log entries to ListView rows. getView inflates list_item_record only when no row is
 * recycled, tags the new row with a ViewHolder of its three text views, and on every call refills
 * those views from the entry at the position. getItemId exposes each entry's wlId.
 */
package cn.brilelix.goa.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.model.RecordListItem;

import java.util.List;

/**
 * Rows of work logs: title, recorder and date. The rows take no click themselves, so a tap reaches
 * RecordListFragment.onListItemClick, which hands the log to the callbacks; they are not used here.
 */
public class RecordListAdapter extends BaseAdapter {

    private final Context context;
    private final List<RecordListItem.DataEntity.ItemInfo> data;

    public RecordListAdapter(Context context, ListCallbacks callbacks, List<RecordListItem.DataEntity.ItemInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ListView passes this value as the id argument of item clicks, so the click handler
        // receives the log's wlId rather than the row position.
        return data.get(position).getWlId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_record, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // The tag is a ViewHolder for every row this adapter inflated, since each new row is
        // tagged right after inflation.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        RecordListItem.DataEntity.ItemInfo item = data.get(position);
        holder.title.setText(String.valueOf(item.getTitle()));
        holder.name.setText(String.valueOf(item.getRecorder()));
        holder.time.setText(String.valueOf(item.getCreateDate()));
        return convertView;
    }

    static class ViewHolder {
        final TextView title;
        final TextView name;
        final TextView time;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
