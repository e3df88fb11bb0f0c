/*
 * Drives SelectorFragment, the person and organ selector dialog, from the send-file compose
 * screen, which the test builds once and keeps in host. The selector is opened either by clicking
 * the receiver field, or as a next step configured in code with its multi, organ and
 * cross-department options. Choices go into the static
 * SelectorPersonListFragment.sSortedSelectedUsers, which chosen() reads, and the chosen names are
 * written into the receiver field. compose() clears that static state each time it is called, so
 * each opening of the selector starts with nothing chosen.
 */
package cn.brilelix.goa.contacts;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;
import cn.brilelix.goa.filedp.SendFileActivity_;
import cn.brilelix.goa.model.SelectorPersonItem;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SelectorTest extends OaTestCase {
    /**
     * Built on first use in each test and reused by every later opening in that test, which also
     * means the person logs in only once.
     */
    private ActivityController<SendFileActivity_> host;
    private TextView field;

    /** The compose screen of 发文件, whose 收件人 field the selector fills. */
    private SendFileActivity_ compose() {
        if (host == null) {
            login("zhangsan", "123456");
            host = Robolectric.buildActivity(SendFileActivity_.class, new Intent(RuntimeEnvironment.getApplication(), SendFileActivity_.class)).setup();
            field = host.get().findViewById(R.id.selectReceiver);
        }
        // Runs on every call, not just when the host is built, so the second selector opened in
        // one test starts empty.
        SelectorFragment.clearAllStatic();
        return host.get();
    }

    /** The selector as 发文件 opens it: the 收件人 field clicked. */
    private SelectorFragment fromSendFile() {
        compose().findViewById(R.id.selectReceiver).performClick();
        settle();
        return (SelectorFragment) host.get().getSupportFragmentManager().findFragmentByTag("selectors");
    }

    /** The selector as a document's next step opens it, with the step's options. */
    private SelectorFragment asNextStep(boolean multi, boolean organ, boolean crossDept) {
        compose();
        // Points the static view at the compose screen's receiver field so the choices made below
        // are written into it.
        SelectorPersonListFragment.sSelectedUsersView = field;
        SelectorFragment dialog = new SelectorFragment();
        dialog.setIsMulti(multi);
        dialog.setIsContainsExternal(false);
        dialog.setIsOrgan(organ);
        // Scope is 1 in organ mode and 0 otherwise. setupChoosedUsers runs only after show, and
        // settle then lets the tabs load.
        dialog.setScope(organ ? 1 : 0);
        dialog.setCrossDept(crossDept);
        dialog.show(host.get().getSupportFragmentManager(), "selectors");
        SelectorPersonListFragment.setupChoosedUsers();
        settle();
        return dialog;
    }

    private Fragment tab(SelectorFragment selector, int index) {
        ((ViewPager) selector.getView().findViewById(R.id.viewpager)).setCurrentItem(index);
        settle();
        return selector.adapter.getItem(index);
    }

    private static List<String> tabs(SelectorFragment selector) {
        TabLayout tabs = selector.getView().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The row of a tree level or a list, laid out as on the phone. */
    private static View row(View list, int position) {
        texts(list);
        // getChildAt counts only attached children. It matches the adapter position here because
        // the lists are short and laid out from their top by texts().
        return list instanceof ListView ? ((ListView) list).getChildAt(position)
                : ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the organ on the row of the tree. */
    private void openOrgan(Fragment page, int position) {
        row(page.getView().findViewById(R.id.recyclerview), position).findViewById(R.id.organCell).performClick();
        settle();
    }

    private static CompoundButton box(View list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    private static List<Integer> chosen() {
        List<Integer> ids = new ArrayList<>();
        for (SelectorPersonItem.DataEntity person : SelectorPersonListFragment.sSortedSelectedUsers) {
            // A person counts by userId. An organ entry has userId 0 and counts as minus its
            // organId, so organ 12 gives -12.
            ids.add(person.getUserId() != 0 ? person.getUserId() : -person.getOrganId());
        }
        return ids;
    }

    @Test
    public void tickedPersonsFillTheReceiversUntilClearedAndOkCloses() {
        SelectorFragment selector = fromSendFile();
        // Opened from the receiver field, the selector has three tabs, without the all-contacts
        // tab.
        assertEquals(asList("本单位", "单位通讯簿", "个人通讯簿"), tabs(selector));
        Fragment own = tab(selector, 0);
        RecyclerView tree = own.getView().findViewById(R.id.recyclerview);
        assertEquals(asList("秘书科", "综合科"), texts(tree));
        openOrgan(own, 0);
        assertEquals(asList("张三"), texts(tree));
        box(tree, 0, R.id.checkbox).performClick();
        assertEquals("张三", field.getText().toString());

        Fragment book = tab(selector, 1);
        assertEquals(asList("办公室领导", "财政联络人"), texts(book.getView().findViewById(R.id.recyclerview)));
        clickRow(book.getView().findViewById(R.id.recyclerview), 0);
        // Tapping a group puts its member list in the book page's first child fragment.
        ListView members = book.getChildFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        assertEquals(asList("张三", "李四"), texts(members));
        // 张三 is already ticked here because he was chosen in the other tab. Ticking 李四 joins the
        // names with ", " in choice order.
        assertTrue(box(members, 0, R.id.checkbox).isChecked());
        box(members, 1, R.id.checkbox).performClick();
        assertEquals("张三, 李四", field.getText().toString());
        assertEquals(asList(1, 2), chosen());

        // Clear empties the field and the static list, and also unticks the boxes in both tabs
        // that are already shown.
        selector.getView().findViewById(R.id.clear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(asList(), chosen());
        assertFalse(box(members, 1, R.id.checkbox).isChecked());
        assertFalse(box(tree, 0, R.id.checkbox).isChecked());

        // OK removes the dialog from the fragment manager, and the field keeps only what was
        // chosen after the clear.
        box(members, 1, R.id.checkbox).performClick();
        selector.getView().findViewById(R.id.ok).performClick();
        settle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("selectors"));
        assertEquals("李四", field.getText().toString());
        assertEquals(asList(2), chosen());
    }

    @Test
    public void organModeChoosesOrgansAndClearEmptiesTheirBoxes() {
        // Multi-choice organ mode shows only the own-unit tab, with a checkbox for each organ.
        SelectorFragment selector = asNextStep(true, true, false);
        assertEquals(asList("本单位"), tabs(selector));
        ListView organs = tab(selector, 0).getView().findViewById(android.R.id.list);
        assertEquals(asList("秘书科", "综合科"), texts(organs));
        box(organs, 1, R.id.checkbox).performClick();
        assertEquals("综合科", field.getText().toString());
        assertEquals(asList(-12), chosen());
        selector.getView().findViewById(R.id.clear).performClick();
        assertEquals(asList(), chosen());
        assertFalse(box(organs, 1, R.id.checkbox).isChecked());
        selector.dismiss();

        selector = asNextStep(false, true, false);
        // In single organ mode the organs are radio buttons. Child index 3 is the one the test
        // expects to be 综合科, and texts() lays the group out first.
        RadioGroup radios = tab(selector, 0).getView().findViewById(R.id.radios);
        texts(radios);
        ((CompoundButton) radios.getChildAt(3)).setChecked(true);
        assertEquals("综合科", field.getText().toString());
        // After pause and resume the radios still show both organs, and the list keeps no adapter,
        // so single mode uses the radios only.
        host.pause().resume();
        settle();
        assertEquals(asList("秘书科", "综合科"), texts(radios));
        assertNull(((ListView) tab(selector, 0).getView().findViewById(android.R.id.list)).getAdapter());
    }

    @Test
    public void crossDepartmentSingleChoiceReachesOtherUnits() {
        // With crossDept set, an all-contacts tab comes first, listing units instead of organs.
        SelectorFragment selector = asNextStep(false, false, true);
        assertEquals(asList("全部通讯录", "本单位", "单位通讯簿", "个人通讯簿"), tabs(selector));
        Fragment all = tab(selector, 0);
        RecyclerView tree = all.getView().findViewById(R.id.recyclerview);
        assertEquals(asList("市政府办公室", "市财政局"), texts(tree));
        // The second unit is opened, then its first organ, which holds 王五.
        openOrgan(all, 1);
        openOrgan(all, 0);
        assertEquals(asList("王五"), texts(tree));
        box(tree, 0, R.id.radio).performClick();
        assertEquals("王五", field.getText().toString());

        Fragment own = tab(selector, 1);
        openOrgan(own, 1);
        assertEquals(asList("张三", "李四"), texts(own.getView().findViewById(R.id.recyclerview)));
        // In single choice, picking 李四 in another tab replaces 王五, and 王五's radio in the first tab
        // is unticked.
        box(own.getView().findViewById(R.id.recyclerview), 1, R.id.radio).performClick();
        assertEquals("李四", field.getText().toString());
        assertEquals(asList(2), chosen());
        assertFalse(box(tree, 0, R.id.radio).isChecked());

        // Turned on its last tab, the dialog comes back with the same tabs on that tab.
        tab(selector, 3);
        host.recreate();
        settle();
        selector = (SelectorFragment) host.get().getSupportFragmentManager().findFragmentByTag("selectors");
        assertEquals(asList("全部通讯录", "本单位", "单位通讯簿", "个人通讯簿"), tabs(selector));
        assertEquals(3, ((TabLayout) selector.getView().findViewById(R.id.tabs)).getSelectedTabPosition());
        assertFalse(selector.isMulti());
    }

    @Test
    public void aPersonTickedInTwoTabsIsChosenOnce() {
        SelectorFragment selector = fromSendFile();
        Fragment book = tab(selector, 1);
        clickRow(book.getView().findViewById(R.id.recyclerview), 0);
        ListView members = book.getChildFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        Fragment own = tab(selector, 0);
        openOrgan(own, 0);
        // 张三 is ticked in the own-unit tree, then his box in the group list is clicked; the static
        // list must still hold him once.
        box(own.getView().findViewById(R.id.recyclerview), 0, R.id.checkbox).performClick();
        box(members, 0, R.id.checkbox).performClick();
        assertEquals("张三", field.getText().toString());
        assertEquals(asList(1), chosen());
    }
}
