/*
 * Work log screen inside BaseNaviFragment: init sets the activity title once the views exist, and
 * setupViewPager adds two RecordCategoryListFragment_ pages, each with its own "id1" argument,
 * before handing the adapter to the pager.
 */
package cn.brilelix.goa.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * Two tabs of work log categories. The "id1" argument is the typeId: 0 for own logs, 1 for the
 * logs to review.
 */
@EFragment(R.layout.include_list_viewpager)
public class RecordFragment extends BaseNaviFragment {

    @AfterViews
    void init() {
        getActivity().setTitle(getString(R.string.records));
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        super.setupViewPager(viewPager);
        Fragment mineFragment = new RecordCategoryListFragment_();
        Bundle bundle1 = new Bundle();
        // The key must match RecordCategoryListFragment_.ID1_ARG, which copies it into id1 during
        // onCreate.
        bundle1.putInt("id1", 0);
        mineFragment.setArguments(bundle1);
        Fragment auditFragment = new RecordCategoryListFragment_();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("id1", 1);
        auditFragment.setArguments(bundle2);
        // Both fragments are added before the adapter is set on the pager.
        adapter.addFragment(mineFragment, getString(R.string.record_mine));
        adapter.addFragment(auditFragment, getString(R.string.record_audit));
        viewPager.setAdapter(adapter);
    }
}
