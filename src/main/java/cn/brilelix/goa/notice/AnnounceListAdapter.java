/*
 * Adapts the announcement list to a ListView through BaseAdapter. It inflates a row only when no
 * recycled view is offered and keeps the row's TextViews in a ViewHolder stored as the view's tag.
 * Each bind sets the title color from the read flag, fills in the title, author and date, and
 * installs a click listener that reports the title with the announcement's two ids.
 */
package cn.brilelix.goa.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.ListCallbacks;
import cn.brilelix.goa.model.AnnounceThreadItem;

import java.util.List;

/**
 * Rows of announcements. Tapping a row hands its title, infoId and receivedId to the callbacks.
 */
public class AnnounceListAdapter extends BaseAdapter {

	private List<AnnounceThreadItem.DataEntity.Item> data;
	private Context context;
	private ListCallbacks callbacks;

	public AnnounceListAdapter(Context context, ListCallbacks callbacks, List<AnnounceThreadItem.DataEntity.Item> data) {
		this.context = context;
		this.callbacks = callbacks;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing. getItem
		// and getView do not make the same check and are only reached when the count is above 0.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the announcement's infoId as the row id, so the id follows the item rather than its
		// position.
		return data == null ? 0 : data.get(position).getInfoId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AnnounceThreadItem.DataEntity.Item item = data.get(position);

		// Inflate only when nothing is recycled. A recycled view already carries its ViewHolder in
		// the tag, which saves the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_announce, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Unread items (isRead 0) are highlighted, as in the notice list.
		holder.title.setTextColor(context.getResources().getColor(item.getIsRead() == 0
				? R.color.list_item_title_highlight_color : R.color.md_black));
		// String.valueOf turns a null title into the text "null" rather than an empty row. The
		// same holds for the author and the date.
		holder.title.setText(String.valueOf(item.getTitle()));
		holder.createPersonName.setText(String.valueOf(item.getCreatePersonName()));
		holder.createDate.setText(String.valueOf(item.getCreateDate()));

		// Set on every bind so a recycled view reports the item it shows now, not the item it was
		// built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes both ids together, since a detail screen may need infoId and receivedId
				// at the same time.
				callbacks.onItemSelected(item.getTitle(), item.getInfoId(), item.getReceivedId());
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public final TextView title;
		public final TextView createPersonName;
		public final TextView createDate;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.title);
			createPersonName = (TextView) view.findViewById(R.id.createPersonName);
			createDate = (TextView) view.findViewById(R.id.createDate);
		}
	}
}
