/*
 * Binds a list of file entries into rows for one of two layouts, chosen by typeId. A typeId of 0
 * gives the received-file row with title, creator, unit and date. Any other value gives the
 * sent-file row with title, receivers and date. getView inflates a row only when no recycled view
 * is passed in, then binds a holder and a click listener that opens InboxFileDetailActivity for
 * that entry. The list is held by reference, so its owner can add to it and call
 * notifyDataSetChanged to show the new rows.
 */
package cn.brilelix.goa.filedp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.FileInboxListItem;
import cn.brilelix.goa.utils.CloudOALog;

import java.util.List;

public class InboxListAdapter extends BaseAdapter {
	private List<FileInboxListItem.DataEntity> data;
	private Context context;
	/**
	 * Fixed at construction; it chooses both the inflated layout and the holder type, and is also
	 * passed to the detail screen as id3.
	 */
	private int typeId;

	public InboxListAdapter(Context context, int typeId, List<FileInboxListItem.DataEntity> data) {
		this.data = data;
		this.context = context;
		this.typeId = typeId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be set before any data arrives.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the entry's send id rather than from the position.
		return data == null ? 0 : data.get(position).getSendId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final FileInboxListItem.DataEntity item = data.get(position);
		CloudOALog.d("typeID = " + typeId + "convertView = " + convertView);
		// A recycled view was inflated by this same adapter, so it already has the layout matching
		// typeId.
		if (convertView == null) {
			if (typeId == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_recfile, parent, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_sendfile, parent, false);
			}
		}
		// Rebound on every call so recycled rows open their current item
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloudOALog.d("v -> " + v + "\nsendId = " + item.getSendId());
				Intent intent = new Intent(context,
						InboxFileDetailActivity.class);
				// The detail screen gets the received-file id, send id and list type through the
				// extras id1, id2 and id3.
				intent.putExtra("id1", item.getRecFileId());
				intent.putExtra("id2", item.getSendId());
				intent.putExtra("id3", typeId);
				context.startActivity(intent);

			}
		});
		// Each branch builds a fresh holder on the row and sets every field it shows, so a
		// recycled row keeps no text from its previous item.
		if (typeId == 0) {
			RecvViewHolder holder = new RecvViewHolder(convertView);
			convertView.setTag(holder);
			holder.mTextView.setText(item.getFileTitle() + "");
			// An isRead of 1 shows the title in normal weight; any other value, 0 included, shows
			// it bold.
			if (item.getIsRead() == 1) {
				holder.mTextView.setTypeface(Typeface.DEFAULT);
			} else {
				holder.mTextView.setTypeface(Typeface.DEFAULT_BOLD);
			}

			holder.mCreator.setText(item.getCreatePersonName() + "");
			holder.mDatetime.setText(item.getSendDate() + "");
			holder.mUnit.setText(item.getCreateUnitName() + "");
		} else {
			SendViewHolder holder = new SendViewHolder(convertView);
			convertView.setTag(holder);

			holder.mTextView.setText(item.getFileTitle() + "");
			holder.mReceivers.setText(item.getRecPersonNames() + "");

			holder.mDatetime.setText(item.getSendDate() + "");
		}

		return convertView;
	}

	/**
	 * Holds the title, receivers and date views of a sent-file row, found once by id in the
	 * constructor.
	 */
	public static class SendViewHolder {
		public final TextView mTextView;
		public final TextView mReceivers;
		public final TextView mDatetime;
		public View mView;

		public SendViewHolder(View view) {
			mView = view;
			mTextView = (TextView) view.findViewById(R.id.title);
			mReceivers = (TextView) view.findViewById(R.id.receivers);
			mDatetime = (TextView) view.findViewById(R.id.datetime);

		}

		@Override
		public String toString() {
			return super.toString() + " '" + mTextView.getText();
		}
	}

	/**
	 * Holds the title, creator, unit and date views of a received-file row, found by id in the
	 * constructor.
	 */
	public static class RecvViewHolder {
		public final TextView mTextView;
		public final TextView mCreator;
		public final TextView mUnit;
		public final TextView mDatetime;
		public View mView;

		public RecvViewHolder(View view) {
			mView = view;
			mTextView = (TextView) view.findViewById(R.id.title);
			mCreator = (TextView) view.findViewById(R.id.createPersonName);
			mUnit = (TextView) view.findViewById(R.id.createUnitName);
			mDatetime = (TextView) view.findViewById(R.id.datetime);

		}

		@Override
		public String toString() {
			return super.toString() + " '" + mTextView.getText();
		}
	}
}
