package cn.brilelix.goa.common;

import android.support.v4.widget.SwipeRefreshLayout;

import cn.brilelix.goa.R;

/**
 * BaseActivity with pull-to-refresh: call initRefreshLayout after setContentView with a layout
 * that holds a SwipeRefreshLayout with id swipeRefreshLayout, and override onRefresh.
 */
public class RefreshBaseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    protected void initRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onRefresh() {
    }
}
