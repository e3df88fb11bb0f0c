/*
 * Supplies the pager for a notice navigation screen: after the base setup it adds one
 * CategoryListFragment_ page with id1 set to 0 and an empty title, then attaches the adapter to
 * the pager.
 */
package cn.brilelix.goa.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.include_list_no_tablayout)
public class NoticeFragment extends BaseNaviFragment {

	@Override
	protected void setupViewPager(ViewPager viewPager) {
		super.setupViewPager(viewPager);

		Fragment fragment = new CategoryListFragment_();
		Bundle args = new Bundle();
		args.putInt("id1", 0);
		fragment.setArguments(args);
		adapter.addFragment(fragment, "");
		
		viewPager.setAdapter(adapter);
	}
}
