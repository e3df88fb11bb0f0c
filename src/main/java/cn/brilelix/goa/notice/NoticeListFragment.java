/*
 * Pages through the notice list for the code in its arguments. loadData posts one page request at
 * a time, and parseJson either builds a new adapter for the first page or appends later pages. A
 * footer row loads the next page when tapped. Pull-to-refresh restarts at page 0 and clears the
 * old rows once the response arrives.
 */
package cn.brilelix.goa.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.model.NoticeThreadItem;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class NoticeListFragment extends RefreshBaseListFragment {

	NoticeListAdapter mAdapter;
	List<NoticeThreadItem.DataEntity.Item> list;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		if (getArguments() != null) {
			id1 = getArguments().getInt("id1");
			code = getArguments().getString("code");
		}
		
		CloudOALog.d("id = " + id1+", code = " + code);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.common_list_footer, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		loadData();
	}

	@Override
	public void onRefresh() {
		// Ignored while a page is loading, so that page's response is not taken for the refresh.
		if (isLoading) {
			return;
		}
		isRefreshing = true;
		nextPage = 0;
		loadData();
	}

	/**
	 * Drops the current rows and the footer so the next response builds a fresh adapter; resetting
	 * isRefreshing first makes this run once per refresh.
	 */
	void clearData() {
		isRefreshing = false;
		if (list != null) {
			list.clear();
			list = null;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			getListView().removeFooterView(footer);
		}
	}

	public void loadData() {
		// Setting isLoading here makes footer taps and refreshes that arrive meanwhile send
		// nothing.
		if (isLoading) {
			return;
		} else {
			isLoading = true;
		}

		RequestParams params = new RequestParams();
		params.put("action", "get_notice_list");
		params.put("pageSize", "10");
		params.put("pageIndex", nextPage);
		params.put("typeId", "0");
		params.put("code", code);
		HOST_DATA = Global.HOST + "?etc=" + Util.getTimestamp();
		postRequest(HOST_DATA, params, HOST_DATA);
	}

	@Override
	public void parseJson(int statusCode, JSONObject response, String tag) {
		super.parseJson(statusCode, response, tag);
		setRefreshing(false);
		try {
			String responseStr = "" + response;
			if (HOST_DATA.equals(tag)) {
				// Old rows are cleared only once the refresh's response is in, so the list stays
				// filled while waiting.
				if (isRefreshing) {
					clearData();
				}
				
				NoticeThreadItem item = gson.fromJson(responseStr,
						NoticeThreadItem.class);
				
				CloudOALog.v(item.getData().getPageIndex()+"/"+item.getData().getPageCount());
			
				pageInfo.pageIndex = item.getData().getPageIndex();
				pageInfo.pageCount = item.getData().getPageCount();
				if(response!=null){
					CloudOALog.v("checkLogin = "+response.optBoolean("checkLogin"));
				}
				
				// nextPage wraps to 0 after the last page; with pageCount 3, pages 0, 1 and 2 move
				// it to 1, 2 and then 0, and reaching 0 removes the footer.
				nextPage++;

				if (nextPage >= item.getData().getPageCount()) {
					nextPage = 0;
				}
				
				CloudOALog.v("nextPage = "+nextPage+", list = "+list);
				if (list == null) {
				list = item.getData().getData();
					
					// The empty view shows only when the first page has no rows.
					if (list != null && list.size() > 0) {
						getView().findViewById(R.id.nodata)
								.setVisibility(View.GONE);
					} else {
						getView().findViewById(R.id.nodata).setVisibility(
								View.VISIBLE);
					}

					// The footer is added only when more pages remain; with pageCount 1, nextPage
					// is already back to 0.
					if (nextPage > 0) {
						getListView().addFooterView(footer);
					}
					
					mAdapter = new NoticeListAdapter(getActivity(),
							list);
					getListView().setAdapter(mAdapter);
					
				} else {
					if (nextPage == 0) {
						getListView().removeFooterView(footer);
					}
					list.addAll(item.getData().getData());
					mAdapter.notifyDataSetChanged();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
