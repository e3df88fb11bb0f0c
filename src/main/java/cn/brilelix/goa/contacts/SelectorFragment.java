/*
 * A full-screen dialog for choosing people, with tabs whose set depends on the isOrgan and
 * isCrossDept options. Callers set the options through the setters. onCreate restores them and the
 * current tab from saved state, onCreateView builds the pager and buttons, and a page listener
 * records the tab for onSaveInstanceState. The OK button only dismisses the dialog. The clear
 * button empties the static selection held by SelectorPersonListFragment and asks the tab
 * fragments, and those nested inside the tabs, to clear. The most recently created instance is
 * exposed through getInstance.
 */
package cn.brilelix.goa.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.brilelix.goa.R;
import cn.brilelix.goa.adapters.SectionsPagerAdapter;
import cn.brilelix.goa.common.BaseDialogFragment;
import cn.brilelix.goa.utils.CloudOALog;

import java.util.List;

public class SelectorFragment extends BaseDialogFragment {

    /**
     * Gates only the resume and pause logs.
     */
    private static final boolean DEBUG = true;


    /**
     * Index of the selected tab. The page listener updates it, and it is saved and restored under
     * the key pos.
     */
    protected int mCurrentPosition = 0;

    /**
     * All five options are saved and restored with the instance state; isOrgan and isCrossDept
     * decide which tabs setupViewPager builds.
     */
    boolean isMulti = true;
    boolean isContainsExternal = false;
    int scope = 0;
    boolean isOrgan = false;
    boolean isCrossDept = false;


    /**
     * Set in every onCreate and never cleared here, so it refers to the last instance created, or
     * is null before any.
     */
    static SelectorFragment sInstance;

    public static SelectorFragment getInstance() {
        return sInstance;
    }

    /**
     * Empties the selection kept in SelectorPersonListFragment's static fields; the text view is
     * blanked only when one has been assigned.
     */
    public static void clearAllStatic() {
        SelectorPersonListFragment.sSortedSelectedUsers.clear();
        if (SelectorPersonListFragment.sSelectedUsersView != null) {
            SelectorPersonListFragment.sSelectedUsersView.setText("");
        }

    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setIsMulti(boolean multi) {
        isMulti = multi;
    }

    public boolean isContainsExternal() {
        return isContainsExternal;
    }

    public void setIsContainsExternal(boolean containsExternal) {
        isContainsExternal = containsExternal;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public boolean isOrgan() {
        return isOrgan;
    }

    public void setIsOrgan(boolean organ) {
        isOrgan = organ;
    }

    public boolean isCrossDept() {
        return isCrossDept;
    }

    public void setCrossDept(boolean crossDept) {
        isCrossDept = crossDept;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CloudOALog.d("mCurrentPosition :" + mCurrentPosition);
        // Read back in onCreate, which runs before onCreateView, so init can select the saved tab
        // among the same tabs.
        outState.putInt("pos", mCurrentPosition);
        outState.putBoolean("isMulti", isMulti);
        outState.putBoolean("isContainsExternal", isContainsExternal);
        outState.putInt("scope", scope);
        outState.putBoolean("isOrgan", isOrgan);
        outState.putBoolean("isCrossDept", isCrossDept);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreateView, when init has already selected a tab, so this only reads
            // the same key that onCreate read.
            mCurrentPosition = savedInstanceState.getInt("pos", mCurrentPosition);
        }
        CloudOALog.d("savedInstanceState = " + savedInstanceState + ", mCurrentPosition = " + mCurrentPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sInstance = this;

        // Full-screen style without a title, set in onCreate so it is in place before the dialog
        // is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenThemeNoTitle);
        setHasOptionsMenu(true);
        CloudOALog.d("savedInstanceState = " + savedInstanceState);
        // Each key falls back to the current field, so a missing entry keeps the value the caller
        // set.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt("pos", mCurrentPosition);
            isMulti = savedInstanceState.getBoolean("isMulti", isMulti);
            isContainsExternal = savedInstanceState.getBoolean("isContainsExternal", isContainsExternal);
            scope = savedInstanceState.getInt("scope", scope);
            isOrgan = savedInstanceState.getBoolean("isOrgan", isOrgan);
            isCrossDept = savedInstanceState.getBoolean("isCrossDept", isCrossDept);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) CloudOALog.d("this = " + this);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (DEBUG) CloudOALog.d("this = " + this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CloudOALog.v("onCreateView");
        View view = inflater.inflate(R.layout.include_list_selector_pager, container, false);
        init(view);
        return view;
    }

    protected void init(View view) {
        CloudOALog.v("view = " + view);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        CloudOALog.v("view = " + view);
        if (viewPager != null) {

            setupViewPager(viewPager);
        }

        Button ok = ((Button) view.findViewById(R.id.ok));
        Button clear = ((Button) view.findViewById(R.id.clear));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudOALog.v("v -> " + v);
                // OK only closes the dialog; the chosen people stay in the static selection, which
                // only the clear button empties.
                dismiss();

            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudOALog.v("v -> " + v);
                clearAll();


            }
        });

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        CloudOALog.d("tabLayout = " + tabLayout + ", mCurrentPosition = " + mCurrentPosition);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            if (tabLayout.getTabCount() > 0) {
                // Tab indexes follow the order built in setupViewPager, from the options that
                // onCreate restores with the position.
                tabLayout.getTabAt(mCurrentPosition).select();
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording every selection lets onSaveInstanceState keep the visible tab.
                mCurrentPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        if (fab != null) {
            // The layout's floating button is hidden in this dialog.
            fab.setVisibility(View.GONE);
        }
    }

    protected void setupViewPager(ViewPager viewPager) {
        // A new adapter on each view creation, bound to the child fragment manager so the tab
        // fragments belong to this dialog.
        adapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Organ mode shows a single tab, a group list with id1 set to 0.
        if (isOrgan()) {
            SelectorGroupListFragment fr = new SelectorGroupListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id1", 0);
            fr.setArguments(bundle);

            adapter.addFragment(fr, "本单位");
        } else {
            SelectorCategoryListGroupFragment fr = new SelectorCategoryListGroupFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id1", 1);
            fr.setArguments(bundle);

            SelectorCategoryListGroupFragment personalContactFr = new SelectorCategoryListGroupFragment();
            bundle = new Bundle();
            // id1 1 makes SelectorCategoryListGroupFragment use abType 1, and id1 2 falls into its
            // else branch, which gives abType 0.
            bundle.putInt("id1", 2);
            personalContactFr.setArguments(bundle);

            Fragment localFr = new SelectorInfiniteListFragment();

            bundle = new Bundle();
            bundle.putInt("id1", 0); // LocalUnit
            localFr.setArguments(bundle);

            // With cross-department on, the all-units tab is added first and shifts the rest:
            // local unit, unit book and personal book sit at indexes 1, 2 and 3 instead of 0, 1
            // and 2.
            if (isCrossDept()) {
                Fragment allFr = new SelectorInfiniteListFragment();
                bundle = new Bundle();
                bundle.putInt("id1", 3); // AllUnits
                allFr.setArguments(bundle);

                adapter.addFragment(allFr, "全部通讯录");
            }

            adapter.addFragment(localFr, "本单位");
            adapter.addFragment(fr, "单位通讯簿");
            adapter.addFragment(personalContactFr, "个人通讯簿");
        }

        viewPager.setAdapter(adapter);
        CloudOALog.v("viewPager = " + viewPager + ", adapter = " + adapter + ", ChildFragmentManager = " + getChildFragmentManager());
    }

    protected void clearAll() {
        // The static selection is cleared first, then each tab's own state.
        clearAllStatic();

        List<Fragment> fs = getChildFragmentManager().getFragments();
        CloudOALog.v("fragments -> " + fs);

        if (fs != null) {

            for (Fragment f : fs) {

                CloudOALog.v("1st Fragment -> " + f);
                // Only these two tab types get clear called; the category tabs are reached through
                // their nested fragments below.
                if (f instanceof SelectorInfiniteListFragment) {
                    ((SelectorInfiniteListFragment) f).clear();
                }
                if (f instanceof SelectorGroupListFragment) {
                    ((SelectorGroupListFragment) f).clear();
                }
                // Second level: the fragments that each tab holds in its own child manager.
                List<Fragment> fs2 = f.getChildFragmentManager().getFragments();
                CloudOALog.v("2nd fragments -> " + fs2);

                if (fs2 != null && fs2.size() > 0) {
                    for (Fragment f2 : fs2) {
                        CloudOALog.v("2nd Fragment -> " + f2);
                        // Every non-null nested fragment is cast to SelectorPersonListFragment, so
                        // only that type may be hosted one level down in any tab.
                        if (f2 != null) {
                            ((SelectorPersonListFragment) f2).clear();
                        }
                    }
                }
            }
        }
    }


    /**
     * The pager adapter, replaced on every setupViewPager call.
     */
    protected SectionsPagerAdapter adapter;

}
