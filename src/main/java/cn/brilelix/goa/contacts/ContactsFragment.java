/*
 * Builds the contacts tab pager and adds three list fragments, each told its mode through the
 * "id1" argument. Value 1 gives CategoryListFragment on the user's own unit, 2 gives
 * CategoryListGroupFragment with UNIT groups, and 4 gives CategoryListGroupFragment with PERSON
 * groups.
 */
package cn.brilelix.goa.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;

import org.androidannotations.annotations.EFragment;

/**
 * 联系人
 * */
@EFragment(R.layout.include_list_viewpager)
public class ContactsFragment extends BaseNaviFragment {
    @Override
    protected void setupViewPager(ViewPager pager) {
        getView().setPadding(0,0,0,0);
        super.setupViewPager(pager);
        Fragment fragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id1", 0);
        fragment.setArguments(bundle);

        Fragment fragment1 = new CategoryListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("id1", 1);
        fragment1.setArguments(bundle1);

        Fragment fragment2 = new CategoryListGroupFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("id1", 2);
        fragment2.setArguments(bundle2);

        Fragment fragment3 = new CategoryListGroupFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("id1", 4);
        fragment3.setArguments(bundle3);

        // Tabs appear in the order they are added, and the adapter is attached to the pager only
        // after all three are in it.
        adapter.addFragment(fragment1, "本单位");
        adapter.addFragment(fragment2, "单位通讯簿");
        adapter.addFragment(fragment3, "个人通讯簿");

        pager.setAdapter(adapter);
    }
}
