package cn.brilelix.goa.document;

import android.support.v4.view.ViewPager;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * 已办公文: tabs 收文 (id1 0) and 发文 (id1 1) of CategoryInquiryListFragment_. 已发公文: one page of
 * sent documents (id1 3). module is passed on to the lists, which hand it to the detail screen.
 */
@EFragment(R.layout.include_list_viewpager)
public class DocumentInquiryFragment extends BaseNaviFragment {

    @FragmentArg
    String module;

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        super.setupViewPager(viewPager);
        if (getString(R.string.documentsent).equalsIgnoreCase(module)) {
            adapter.addFragment(CategoryInquiryListFragment_.builder().id1(3).module(module).build(), "发文");
        } else {
            adapter.addFragment(CategoryInquiryListFragment_.builder().id1(0).module(module).build(), "收文");
            adapter.addFragment(CategoryInquiryListFragment_.builder().id1(1).module(module).build(), "发文");
        }
        viewPager.setAdapter(adapter);
    }
}
