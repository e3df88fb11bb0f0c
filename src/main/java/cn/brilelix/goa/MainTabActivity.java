package cn.brilelix.goa;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brilelix.goa.adapters.SectionsPagerAdapter;
import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.contacts.ContactsFragment_;
import cn.brilelix.goa.desktop.FuncsListFragment;
import cn.brilelix.goa.desktop.FuncsListFragment_;
import cn.brilelix.goa.desktop.TodoContent;
import cn.brilelix.goa.document.DocumentFragmentFavorites_;
import cn.brilelix.goa.favorites.FavoriteFragment;
import cn.brilelix.goa.favorites.FavoritesContent;
import cn.brilelix.goa.model.Person;
import cn.brilelix.goa.model.Persons4CurrentUser;
import cn.brilelix.goa.msgcenter.MessagesSearchFragment_;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;
import cn.brilelix.goa.utils.Util;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_main_tab)
public class MainTabActivity extends BaseActivity implements
        FuncsListFragment.OnListFragmentInteractionListener, FavoriteFragment.OnListFragmentInteractionListener {

    @ViewById Toolbar toolbar;
    @ViewById TabLayout tabs;
    @ViewById ViewPager viewPager;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Index of the page in view; kept current by the page listener and saved under "pos".
     */
    protected int mCurrentPosition = 0;

    @AfterViews
    void setupViews() {
        // The toolbar becomes the action bar before setUpName, so its setTitle shows on this
        // toolbar.
        setSupportActionBar(toolbar);

        setUpName();
        // The pager gets its adapter before setUpTabs, because setupWithViewPager builds the tabs
        // from the adapter's pages.
        setUpViewPager();
        setUpTabs();
    }

    private void setUpTabs(){
        if (tabs != null) {
            tabs.setupWithViewPager(viewPager);
            // getTabAt returns null for an index past the last tab; with four pages the saved
            // index stays within 0 to 3.
            tabs.getTabAt(mCurrentPosition).select();
        }
    }

    private void setUpViewPager() {
        if (viewPager != null) {
            // A new adapter is made on every call, so after a department switch the pager shows
            // freshly created fragments.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            setUpViewPagerAdapter();
            viewPager.setAdapter(mSectionsPagerAdapter);
            // Each call adds one more listener; all of them write the same field.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mCurrentPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
        }
    }

    private void setUpViewPagerAdapter() {
        FuncsListFragment_ fragmentFuncs = new FuncsListFragment_();
        ContactsFragment_ fragmentContacts = new ContactsFragment_();
        MessagesSearchFragment_ fragmentMessages = new MessagesSearchFragment_();
        DocumentFragmentFavorites_ fragmentFavorites = new DocumentFragmentFavorites_();
        mSectionsPagerAdapter.addFragment(fragmentFuncs, "待办");
        mSectionsPagerAdapter.addFragment(fragmentMessages, "搜索");
        mSectionsPagerAdapter.addFragment(fragmentContacts, "通讯簿");
        mSectionsPagerAdapter.addFragment(fragmentFavorites, "收藏夹");
    }

    // 配置顶部标题栏
    private void setUpName() {
        try {
            // If sPerson or its data is null the NullPointerException is caught and the title
            // stays as it was.
            setTitle(Global.sPerson.getData().getPersonName() + " 同志");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CloudOALog.d("mCurrentPosition :" + mCurrentPosition);
        outState.putInt("pos", mCurrentPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudOALog.d("savedInstanceState = " + savedInstanceState + ", mCurrentPosition = " + mCurrentPosition);
        if (savedInstanceState != null) {
            // The default keeps the current value when the bundle has no "pos" entry.
            mCurrentPosition = savedInstanceState.getInt("pos", mCurrentPosition);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_tab, menu);
        return true;
    }

    @OptionsItem(R.id.menu_about)
    public void clickAbout(MenuItem item){
        Intent intent = new Intent(this, ModuleActivity_.class);
        intent.putExtra("module", getString(R.string.about));
        startActivity(intent);
    }

    @OptionsItem(R.id.menu_logout)
    public void clickLogout(MenuItem item){
        showLogoutDialog();
    }

    @OptionsItem(R.id.menu_switch)
    public void clickSwitch(MenuItem item){
        getOrgans();
    }

    private void showSwitchOrgDialog() {
        // The dialog opens with the current organ as the choice; orgId is what switchOrg later
        // sends.
        orgId = Global.sPerson.getData().getOrganId();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        RadioGroup radioGroup = new RadioGroup(this);

        radioGroup.setPadding(40, 25, 40, 25);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One radio button per entry of the last organ-list reply, with the organ id stored as the
        // button's tag.
        for (Persons4CurrentUser.DataEntity person : sPersons) {
            RadioButton rb = new RadioButton(this);
            rb.setText(person.getOrganName());
            rb.setTag(person.getOrganId());
            rb.setPadding(16, 16, 16, 16);
            // The button is added to the group before check(), because the group gives an id to
            // children without one and check() needs that id.
            radioGroup.addView(rb, layoutParams);
            try {
                // A failure in this comparison is only logged and leaves that button unchecked.
                if (orgId == person.getOrganId()) {
                    radioGroup.check(rb.getId());
                }
            } catch (Exception e) {
                CloudOALog.v("check orgId equal");
                e.printStackTrace();
            }
        }

        // Picking a button only updates orgId; nothing is sent until the confirm button is
        // pressed.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            CloudOALog.v("checkedId = " + checkedId);
            View rb = group.findViewById(checkedId);

            orgId = (Integer) rb.getTag();

            CloudOALog.v("orgId = " + orgId);
        });

        builder.setView(radioGroup);
        // Confirm calls switchOrg; cancel closes the dialog with no other effect.
        builder.setPositiveButton("确认", (dialog, which) -> {
            switchOrg();
        });

        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        builder.setMessage("切换部门？");
        AlertDialog d = builder.create();
        d.show();
    }

    /**
     * Both URLs are built once per activity instance, and parseJson tells replies apart by these
     * exact strings.
     */
    String HOST_GET_ORGS = Global.HOST + "/getAllPersons4CurrentUser?etc=" + Util.getTimestamp();
    String HOST_SWITCH_ORG = Global.HOST + "/switchOrgan?etc=" + Util.getTimestamp();

    void getOrgans(){
        showProgressBar(true, "获取部门列表...");
        RequestParams params = new RequestParams();
        postRequest(HOST_GET_ORGS, params, HOST_GET_ORGS);
    }

    /**
     * Overwritten with the current organ id each time the switch dialog opens, then by the radio
     * selection.
     */
    int orgId = 735865;
    private void switchOrg(){
        // Confirming the organ already in use sends nothing and shows no progress bar.
        if (orgId == Global.sPerson.getData().getOrganId()){
            return;
        }
        showProgressBar(true, "切换部门...");
        RequestParams params = new RequestParams();
        params.put("organId", orgId);
        postRequest(HOST_SWITCH_ORG, params, HOST_SWITCH_ORG);
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("确认", (dialog, which) -> {
            postLogout();
            dialog.dismiss();
        });

        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setMessage("确定注销？");
        AlertDialog d = builder.create();
        d.show();
    }

    private void postLogout() {
        RequestParams params = new RequestParams();
        params.put("pageSize", "10");
        // HOST_DATA is reassigned for each logout, and parseJson treats a reply for this URL as
        // the logout result.
        HOST_DATA = Global.HOST + "/logout?etc=" + Util.getTimestamp();
        postRequest(HOST_DATA, params, HOST_DATA);

    }

    @Override
    public void parseJson(int what, JSONObject jo, String url) {
        super.parseJson(what, jo, url);
        // The progress bar is hidden for every reply, before the url is examined.
        showProgressBar(false);
        try {
            if (HOST_DATA.equals(url)) {
                if (jo.optInt("status") == 1) {
                    // Global.logout clears the account and opens login; finishing removes this
                    // screen.
                    Global.logout();
                    finish();
                }
            } else if (HOST_GET_ORGS.equals(url)) {
                CloudOALog.v("HOST_GET_ORGS");
                // The JSON object is turned into text for gson, and the list is kept in the static
                // field that the dialog reads.
                sPersons = gson.fromJson("" + jo, Persons4CurrentUser.class).getData();
                showSwitchOrgDialog();
            } else if (HOST_SWITCH_ORG.equals(url) && jo.optInt("status") == 1) {
                CloudOALog.v("HOST_SWITCH_ORG");
                try {
                    Global.sPerson = gson.fromJson("" + jo, Person.class);
                    setUpName();
                    // The pager is rebuilt with a new adapter, then setUpTabs links the tabs again
                    // and reselects mCurrentPosition.
                    setUpViewPager();
                    setUpTabs();
                    ToastUtils.showShort("switch success!");
                } catch (Exception e) {
                    CloudOALog.e("parse person info error");
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static, so the list outlives this activity instance; it is filled only from the organ-list
     * reply.
     */
    public static List<Persons4CurrentUser.DataEntity> sPersons;

    @Override
    public void onListFragmentInteraction(TodoContent.TodoItem item) {
        Intent intent = new Intent(this, ModuleActivity_.class);
        intent.putExtra("module", getString(item.id));
        startActivity(intent);
    }

    @Override
    public void onListFragmentInteraction(FavoritesContent.FavoriteItem item) {
        // Tapping a favorite only shows its details in a short toast.
        ToastUtils.showShort(item.details);
    }
}
