/*
 * Hosts the file dispatch screen as two view-pager tabs. Each tab is an InboxListFragment_, and
 * its typeId argument tells it which box to list: 0 for the inbox tab, 1 for the outbox tab.
 */
package cn.brilelix.goa.filedp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;
import cn.brilelix.goa.utils.CloudOALog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * A simple {@link Fragment} subclass.
 */
@EFragment(R.layout.include_list_viewpager)
public class FileDPFragment extends BaseNaviFragment {

    @AfterViews
    void init() {
        // Runs once views are bound, so the activity title changes each time this fragment's view
        // is set up.
        getActivity().setTitle(getString(R.string.filedp));
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        CloudOALog.d("viewPager = " + viewPager);

        // The inherited adapter is filled only after the base setup. It is attached to the pager
        // after both tabs are added, so the pager sees both pages from the start.
        super.setupViewPager(viewPager);

        Bundle b1 = new Bundle();
        Fragment inboxFragment = new InboxListFragment_();
        // typeId 0 marks the inbox tab, and 1 below marks the outbox tab. The list fragment reads
        // this key from its arguments.
        b1.putInt("typeId", 0);
        inboxFragment.setArguments(b1);
        //调用addFragment方法
        adapter.addFragment(inboxFragment, "收件箱");

        Bundle b2 = new Bundle();
        Fragment sentFragment = new InboxListFragment_();
        b2.putInt("typeId", 1);
        sentFragment.setArguments(b2);

        adapter.addFragment(sentFragment, "发件箱");
        viewPager.setAdapter(adapter);
    }

}
