/*
 * Hosts the document sign-in screen: it sets the screen title and fills the inherited pager with
 * two tabs, each an MRCCategoryListFragment_ that loads the list for its isSign value.
 */
package cn.brilelix.goa.document;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;
import cn.brilelix.goa.utils.CloudOALog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.include_list_viewpager)
public class ManualRegisterDocumentFragment extends BaseNaviFragment {

    @AfterViews
    void init() {
        getActivity().setTitle(getString(R.string.documentsignin));
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        CloudOALog.v("viewPager = " + viewPager);
        super.setupViewPager(viewPager);
        Fragment toSignFragment = new MRCCategoryListFragment_();
        Bundle bundle1 = new Bundle();
        // The key must match the isSign field that @FragmentArg fills; false is the to-sign tab.
        bundle1.putBoolean("isSign", false);
        toSignFragment.setArguments(bundle1);
        Fragment signedFragment = new MRCCategoryListFragment_();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isSign", true);
        signedFragment.setArguments(bundle2);
        adapter.addFragment(toSignFragment, getString(R.string.document_to_sign));
        adapter.addFragment(signedFragment, getString(R.string.document_sign_in));
        // The pager adapter is set only after both tabs are added, first to-sign and then
        // signed-in.
        viewPager.setAdapter(adapter);
    }
}
