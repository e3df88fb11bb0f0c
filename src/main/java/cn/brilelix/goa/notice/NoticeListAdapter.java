/*
 * Adapts a list of notice items to list rows, reusing each row's views through a ViewHolder kept
 * in the view tag. Each row shows the notice type, creator and date. Its title is in a highlight
 * colour when unread and is prefixed with "[已回复]" once replied. Tapping a row opens
 * NoticeDetailActivity with the item's ids, its code and the item itself.
 */
package cn.brilelix.goa.notice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.NoticeThreadItem;
import cn.brilelix.goa.utils.CloudOALog;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

	private List<NoticeThreadItem.DataEntity.Item> data;
	private Context context;

	public NoticeListAdapter(Context context, List<NoticeThreadItem.DataEntity.Item> data) {
		this.data = data;
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data == null ? 0 : data.get(position).getInfoId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NoticeThreadItem.DataEntity.Item item = data.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_notice, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		CloudOALog.d("isRead = " + item.getIsRead() + ", title = "
				+ item.getTitle());
		// isRead 0 means unread; any other value sets black, so a recycled row never keeps an
		// earlier highlight.
		if (item.getIsRead()==0) {
			CloudOALog.d("isRead = " + item.getIsRead() + ", title = "
					+ item.getTitle());
			holder.title.setTextColor(context.getResources().getColor(
					R.color.list_item_title_highlight_color));
		}else{
			holder.title.setTextColor(context.getResources().getColor(
					R.color.md_black));
		}
		String flag = "";
		if(item.getIsReply()==1){
			flag = "[已回复]";
		}else{
			flag = "";
		}
		holder.title.setText(flag + item.getTitle());
		holder.noticeType.setText(item.getNoticeType() == 0 ? "会议通知"
				: "其他通知");
		// String.valueOf prints a null value as "null" instead of throwing.
		holder.createPersonName.setText(String.valueOf(item
				.getCreatePersonName()));
		holder.createDate.setText(String.valueOf(item.getCreateDate()));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloudOALog.d("position = " + position);

				// The first positive id among receivedId, approveId and auditId is sent as
				// receivedId; e.g. receivedId 0 and approveId 7 sends 7, and when none is positive
				// it sends 0. NoticeDetailFragment sends it back under the key matching the code.
				int receivedId = 0;
				if (item.getReceivedId() > 0) {
					receivedId = item.getReceivedId();
				} else if (item.getApproveId() > 0) {
					receivedId = item.getApproveId();
				} else if (item.getAuditId() > 0) {
					receivedId = item.getAuditId();
				}

				Intent intent = new Intent(context,
						NoticeDetailActivity.class);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("id", item.getInfoId());
				intent.putExtra("receivedId", receivedId);
				intent.putExtra("code", item.getCode());
				// The whole item goes in as a Serializable extra under "notice", the same key
				// NoticeDetailFragment reads from its arguments for its reply checks.
				intent.putExtra("notice", item);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public final TextView title;
		public final TextView createPersonName;
		public final TextView noticeType;
		public final TextView createDate;
		public View mView;

		public ViewHolder(View view) {
			mView = view;
			title = (TextView) view.findViewById(R.id.title);
			noticeType = (TextView) view.findViewById(R.id.noticeType);
			createPersonName = (TextView) view
					.findViewById(R.id.createPersonName);
			createDate = (TextView) view.findViewById(R.id.createDate);
		}

		@Override
		public String toString() {
			return super.toString() + " '" + title.getText();
		}
	}

}
