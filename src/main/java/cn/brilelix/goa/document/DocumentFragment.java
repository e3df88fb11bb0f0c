package cn.brilelix.goa.document;

import android.support.v4.view.ViewPager;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * 待办公文: two tabs of CategoryListFragment_, typeId 0 (收文) and typeId 1 (发文). state stays null
 * here; DocumentFragmentToRead_ passes waitRead or read, and both tabs send it on.
 */
@EFragment(R.layout.include_list_viewpager)
public class DocumentFragment extends BaseNaviFragment {

    @FragmentArg
    String state;

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        super.setupViewPager(viewPager);
        adapter.addFragment(CategoryListFragment_.builder().typeId(0).state(state).build(), "收文");
        adapter.addFragment(CategoryListFragment_.builder().typeId(1).state(state).build(), "发文");
        viewPager.setAdapter(adapter);
    }
}
