/*
 * Adapts a list of leader opinions to ListView rows. getCount guards a null list, so the other
 * methods, which the list only calls for positions below that count, index the list directly.
 */
package cn.brilelix.goa.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.RecordItem;

import java.util.List;

/**
 * One row per leader's opinion (批示) on a work log: who, what and when. A null list shows no rows.
 */
public class LeadOptionListAdapter extends BaseAdapter {

    private final Context context;
    private final List<RecordItem.LeaderOpinionEntity> data;

    public LeadOptionListAdapter(Context context, List<RecordItem.LeaderOpinionEntity> data) {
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
        // The id is just the row position, not an id taken from the opinion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the list_item_lead_option layout, so only a null convertView
        // is inflated; the three text views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_lead_option, parent, false);
        }
        RecordItem.LeaderOpinionEntity item = data.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(String.valueOf(item.getName()));
        ((TextView) convertView.findViewById(R.id.content)).setText(String.valueOf(item.getDesc()));
        ((TextView) convertView.findViewById(R.id.time)).setText(String.valueOf(item.getCreateDate()));
        return convertView;
    }
}
