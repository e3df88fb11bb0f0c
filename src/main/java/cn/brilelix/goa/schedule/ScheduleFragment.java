/*
 * Navigation page whose view pager holds one tab, 收件箱, showing the schedule list; setupViewPager
 * runs the base setup first, then adds that page to the inherited adapter and attaches it.
 */
package cn.brilelix.goa.schedule;

import android.support.v4.view.ViewPager;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.include_list_no_tablayout)
public class ScheduleFragment extends BaseNaviFragment {

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        super.setupViewPager(viewPager);
        ScheduleListFragment_ listFragment = new ScheduleListFragment_();
        adapter.addFragment(listFragment, "收件箱");
        viewPager.setAdapter(adapter);
    }
}
