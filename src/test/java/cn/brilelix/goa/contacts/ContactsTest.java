/*
 * Tests the contacts tab of the main screen and the person list screens it leads to. page() logs
 * in once per test, caches the ContactsFragment, and moves its inner pager. row() lays a list out
 * before reading a view holder, because a RecyclerView creates holders only during layout. The
 * tests change server arrays between steps to check that refreshing, paging and back navigation
 * reload or keep the shown level.
 */
package cn.brilelix.goa.contacts;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brilelix.goa.MainTabActivity_;
import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends OaTestCase {

    /**
     * JUnit makes a new instance for each test, so each test logs in at most once.
     */
    private ContactsFragment contacts;

    /** The 通讯簿 tab of the main screen, on its page of the index. */
    private Fragment page(int index) {
        if (contacts == null) {
            MainTabActivity_ main = login("zhangsan", "123456");
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
            settle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactsFragment) {
                    contacts = (ContactsFragment) f;
                }
            }
        }
        contacts.viewpager.setCurrentItem(index);
        settle();
        return ((android.support.v4.app.FragmentPagerAdapter) contacts.viewpager.getAdapter()).getItem(index);
    }

    private static View row(RecyclerView list, int position) {
        // texts() is called only for its side effect: it measures and lays the list out at
        // 1080x1920 so the holder for the position exists.
        texts(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Formats the next started intent as action and data, for example "android.intent.action.VIEW
     * tel:13900000009". It throws NullPointerException if nothing was started.
     */
    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void ownUnitOpensOrgansAndDialsItsPersons() {
        CategoryListFragment own = (CategoryListFragment) page(0);
        RecyclerView list = own.getView().findViewById(R.id.recyclerview);
        assertEquals(asList("秘书科", "综合科"), texts(list));

        // Both taps happen before settle, so the first organ's load is still pending when the
        // second tap lands.
        row(list, 0).findViewById(R.id.organCell).performClick();
        // A second organ tapped while the first loads does not move the tree.
        row(list, 1).findViewById(R.id.organCell).performClick();
        settle();
        // Each person row gives four texts in order: name, mobile, the 短信 label, and the organ
        // path.
        assertEquals(asList("张三", "13800000001", "短信", "秘书科>市政府办公室", "赵六", "13900000009", "短信", "秘书科>市政府办公室"), texts(list));
        row(list, 1).findViewById(R.id.mobile).performClick();
        assertEquals(Intent.ACTION_VIEW + " tel:13900000009", started());
        row(list, 0).findViewById(R.id.sms).performClick();
        assertEquals(Intent.ACTION_VIEW + " sms:13800000001", started());

        // Removing the first externals entry means the reloaded level shows only one person. This
        // proves the level was reloaded and not popped by the tap below.
        server.array("externals").remove(0);
        own.onRefresh();
        // Back pressed while the level reloads does not lose the level.
        own.getView().findViewById(R.id.pop).performClick();
        settle();
        assertEquals(asList("张三", "13800000001", "短信", "秘书科>市政府办公室"), texts(list));
        assertEquals(View.VISIBLE, own.getView().findViewById(R.id.pop).getVisibility());

        // A second pop, with nothing loading, goes back to the organ list and hides the button at
        // the top level.
        own.getView().findViewById(R.id.pop).performClick();
        settle();
        assertEquals(asList("秘书科", "综合科"), texts(list));
        assertEquals(View.GONE, own.getView().findViewById(R.id.pop).getVisibility());
    }

    @Test
    public void addressBooksListTheirGroupsAndPageTheMembers() {
        // Adds 20 persons with userIds 100 to 119 to group 1. Each mobile is "1380000010" plus i,
        // so i=9 gives 13800000109 and i=10 gives 138000001010.
        for (int i = 0; i < 20; i++) {
            server.array("persons").add(JsonParser.parseString("{userId: " + (100 + i) + ", personName: '科员" + i
                    + "', mobile: '1380000010" + i + "', organs: [{organId: 12, organName: '综合科', unitId: 1, unitName: '市政府办公室'}]}"));
            server.find("addressGroups", "id", 1).getAsJsonArray("members").add(100 + i);
        }
        Fragment unit = page(1);
        assertEquals(asList("办公室领导", "财政联络人"), texts(unit.getView().findViewById(R.id.recyclerview)));
        clickRow(unit.getView().findViewById(R.id.recyclerview), 0);
        PersonListGroupActivity members = next(PersonListGroupActivity.class);
        assertEquals("办公室领导", members.getTitle().toString());
        ListView rows = members.findViewById(android.R.id.list);
        // Counts are taken as data rows and footer rows: the first page holds 10 persons plus one
        // footer.
        assertEquals(asList(10, 1), asList(rows.getCount() - rows.getFooterViewsCount(), rows.getFooterViewsCount()));
        members.footer.performClick();
        settle();
        assertEquals(asList(20, 1), asList(rows.getCount() - rows.getFooterViewsCount(), rows.getFooterViewsCount()));
        // After the second page, index 11 holds 科员9. The test thus expects two earlier members
        // ahead of the 20 added ones (2 + 9 = 11), and the refresh check below shows 张三 is the
        // first of them.
        assertEquals(asList("科员9", "13800000109", "短信", "综合科>市政府办公室"), texts(rows.getAdapter().getView(11, null, rows)));
        // Pull to refresh starts again at the first page.
        members.onRefresh();
        settle();
        assertEquals(asList(10, 1), asList(rows.getCount() - rows.getFooterViewsCount(), rows.getFooterViewsCount()));
        assertEquals(asList("张三", "13800000001", "短信", "秘书科>市政府办公室"), texts(rows.getAdapter().getView(0, null, rows)));

        Fragment personal = page(2);
        assertEquals(asList("常用联系人"), texts(personal.getView().findViewById(R.id.recyclerview)));
    }

    @Test
    public void personsOfAnOrganAreListedAndTheLoadingDialogGoes() {
        login("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonListActivity.class);
        // id1 carries organ 12 and title the heading. Two rows must be listed, and the loading
        // dialog must be gone once they are shown.
        intent.putExtra("id1", 12);
        intent.putExtra("title", "综合科");
        PersonListActivity persons = open(PersonListActivity.class, intent);
        ListView rows = persons.findViewById(android.R.id.list);
        assertEquals(asList("张三", "13800000001", "短信", "综合科>市政府办公室"), texts(rows.getAdapter().getView(0, null, rows)));
        assertEquals(2, rows.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
