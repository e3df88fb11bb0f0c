/*
 * Fragment base for a tab strip over a ViewPager, wired by AndroidAnnotations, which injects
 * viewpager and tabs and then calls setupViews. The selected page index is kept current by a
 * page-change listener and saved under "pos". It is restored in both onCreate and
 * onViewStateRestored, and the matching tab is selected once the tabs are bound to the pager.
 * setupViews reads viewpager.getAdapter(), so a subclass's setupViewPager must set an adapter on
 * the pager.
 */
package cn.brilelix.goa.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.brilelix.goa.adapters.SectionsPagerAdapter;
import cn.brilelix.goa.utils.CloudOALog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class BaseNaviFragment extends Fragment {

	protected int mCurrentPosition = 0;
	protected SectionsPagerAdapter adapter;

    @ViewById
	public ViewPager viewpager;
	@ViewById
    public TabLayout tabs;


    private static final boolean DEBUG = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated fragment reopens on the page the user last had selected.
        outState.putInt("pos", mCurrentPosition);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key keeps the current index.
            mCurrentPosition = savedInstanceState.getInt("pos", mCurrentPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt("pos", mCurrentPosition);
        }
    }

	@AfterViews
	protected void setupViews() {
		if (viewpager != null) {
			setupViewPager(viewpager);
			viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// The listener keeps mCurrentPosition current so onSaveInstanceState always
					// stores the live page.
					mCurrentPosition = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
		CloudOALog.d("tabLayout = " + tabs + ", mCurrentPosition = " + mCurrentPosition);
		if (tabs != null) {
			// With more than three pages the strip scrolls: 4 pages scroll, while 3 stay
			// fixed-width. This needs viewpager and its adapter to be non-null whenever tabs is
			// present.
			if (viewpager.getAdapter().getCount() > 3) {
				tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
			}

			tabs.setupWithViewPager(viewpager);
			// mCurrentPosition must be below the tab count; getTabAt returns null for an index
			// past the end.
			tabs.getTabAt(mCurrentPosition).select();
		}
	}

	protected void setupViewPager(ViewPager viewPager) {
		// Built on the child fragment manager so the page fragments nest inside this fragment;
		// this base version does not attach the adapter to the pager.
		adapter = new SectionsPagerAdapter(getChildFragmentManager());

		CloudOALog.v("viewPager = " + viewPager + ", adapter = " + adapter + ", ChildFragmentManager = " + getChildFragmentManager());
	}
}
