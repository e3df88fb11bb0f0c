/*
 * Shows a paged list of file entries, fetched 15 per page, with typeId choosing the action sent to
 * the server. loadData posts a request for the page in nextPage. parseJson reads the response and
 * advances nextPage. On the first page it creates the adapter; on later pages it appends to the
 * shared list. Pull-to-refresh resets nextPage and marks the next response to clear the old rows
 * first. A footer that loads the next page when clicked stays attached only while more pages
 * remain.
 */
package cn.brilelix.goa.filedp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.model.FileInboxListItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment
public class InboxListFragment extends RefreshBaseListFragment {

	@ViewById
	View nodata;
	@FragmentArg
	int typeId;
	private List<FileInboxListItem.DataEntity> datas;
	private InboxListAdapter inboxListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_inbox_list, null);
	}

	@AfterViews
	void init() {
		setHasOptionsMenu(true);
		// The footer is built once here and then added to or removed from the list as the paging
		// state changes.
		footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.common_list_footer, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData();
			}
		});

		loadData();
	}

	/**
	 * Setting datas to null makes the following parse take the first-page path and build a new
	 * adapter.
	 */
	private void clearData() {
		isRefreshing = false;
		if (datas != null) {
			datas.clear();
			datas=null;
			if (inboxListAdapter != null) inboxListAdapter.notifyDataSetChanged();
		}
		getListView().removeFooterView(footer);
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		// Restarts paging at page 0 and sets isRefreshing, so parseJson clears the current rows
		// before it adds the fresh page.
		nextPage=0;
		loadData();
	}

	public void loadData() {
		// While isLoading is set, calls do nothing, so a footer click during a request sends no
		// second request.
		if (!isLoading) {
			String actionType;
			if (typeId == 1) {
				actionType = "get_send_filedp";
			} else {
				actionType = "get_filedp";
			}

			CloudOALog.d("typeId = " + typeId + "actionType = " + actionType
					+ "this ins = " + this);
			RequestParams params = new RequestParams();
			params.put("pageSize", 15 + "");
			params.put("action", actionType);
			params.put("pageIndex", nextPage);
			// The URL also serves as the request id; it is rebuilt on each call, and parseJson
			// acts only on a response whose id equals the latest value.
			HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
			postRequest(HOST_DATA, params, HOST_DATA);
		}
	}

	@Override
	public void parseJson(int requestCode, JSONObject response, String requestId) {
		super.parseJson(requestCode, response, requestId);
		setRefreshing(false);
		try {
			if (HOST_DATA.equals(requestId)) {

				if (isRefreshing)
					clearData();
				JSONObject json = response.getJSONObject("data");

				FileInboxListItem item = gson.fromJson(json + "",
						FileInboxListItem.class);

				CloudOALog.v(item.getPageIndex() + "/" + item.getPageCount());
				// With a page count of 3, nextPage goes from 0 to 1, then to 2, then to 3, which
				// wraps to 0 to show that no page remains. With a page count of 1 it wraps to 0 at
				// once, so no footer is added.
				nextPage++;
				if (nextPage >= item.getPageCount()) {
					nextPage = 0;
				}

				CloudOALog.v("nextPage = " + nextPage);
				if (datas == null) {
					datas = item.getData();

					if (datas != null && datas.size() > 0) {
						nodata.setVisibility(View.GONE);
						// A footer is added only when the first page is not also the last.
						if (nextPage > 0) {
							getListView().addFooterView(footer);
						}
						inboxListAdapter = new InboxListAdapter(getActivity(),
								typeId, datas);
						setListAdapter(inboxListAdapter);
					} else {
						nodata.setVisibility(View.VISIBLE);
					}
				} else {
					// Once nextPage has wrapped to 0, the footer is taken off so no further page
					// can be requested from it.
					if (nextPage == 0)
						getListView().removeFooterView(footer);
					datas.addAll(item.getData());

					inboxListAdapter.notifyDataSetChanged();

				}
			}
		} catch (Exception e) {
			// Any parse error is only printed, and the list keeps the rows it already had.
			e.printStackTrace();
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_fragment_sendfile_pop, menu);
	}

	@OptionsItem(R.id.action_send_file)
	void gotoSendFile() {
		Intent intent = new Intent(getActivity(), SendFileActivity_.class);
		// SendFileActivity_ receives typeId as the extra id1.
		intent.putExtra("id1", typeId);
		startActivity(intent);
	}

}
