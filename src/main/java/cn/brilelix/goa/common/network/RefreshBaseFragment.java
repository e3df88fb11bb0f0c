package cn.brilelix.goa.common.network;

import android.support.v4.widget.SwipeRefreshLayout;

import cn.brilelix.goa.R;

/**
 * BaseFragment with pull-to-refresh. The layout holds a SwipeRefreshLayout with id
 * swipeRefreshLayout; subclasses call initRefreshLayout once their view exists and override
 * onRefresh.
 */
public class RefreshBaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    protected void initRefreshLayout() {
        if (getView() != null) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * Does nothing before initRefreshLayout has found the layout.
     */
    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onRefresh() {
    }
}
