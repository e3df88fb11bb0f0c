/*
 * Robolectric tests for the work-log module. The module is reached from the desktop's to-do row or
 * opened directly, and the tests check the category tabs, the paged log list, the detail with
 * leaders' opinions, posting a review opinion and writing a new log. Tests change the in-memory
 * server's worklogs array before or during a run, then assert on the screens and on that array.
 * Helpers reach the tab fragments by their position in the fragment managers. openList starts the
 * list activity from the intent the category row fired, through an ActivityController, so a test
 * can pause and resume it around the write screen.
 */
package cn.brilelix.goa.record;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.brilelix.goa.MainTabActivity_;
import cn.brilelix.goa.ModuleActivity_;
import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;
import cn.brilelix.goa.desktop.TodoContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends OaTestCase {

    @Test
    public void todoRowOpensBothTabsOfCategoriesAndACategoryItsLogsPaged() {
        // Ten copies of log 1, with wlIds 100 to 109, push the first category past one page: 10
        // rows at first, 11 after the footer.
        for (int i = 0; i < 10; i++) {
            JsonObject log = server.find("worklogs", "wlId", 1).deepCopy();
            log.addProperty("wlId", 100 + i);
            server.array("worklogs").add(log);
        }
        MainTabActivity_ main = login("zhangsan", "123456");
        int row = TodoContent.ITEMS.indexOf(new TodoContent.TodoItem("worklog", 0, 0, null, null));
        assertEquals("1", TodoContent.ITEMS.get(row).details);
        clickRow((RecyclerView) main.findViewById(R.id.list), row);
        ModuleActivity_ module = next(ModuleActivity_.class);
        assertTrue(texts(module).containsAll(List.of("工作日志", "我的日志", "日志审阅", "日报", "周报", "月报")));
        // The second tab, for logs to review, holds three categories.
        assertEquals(3, tab(module, 1).recyclerview.getAdapter().getItemCount());

        clickRow(tab(module, 0).recyclerview, 0);
        RecordListActivity list = next(RecordListActivity.class);
        RecordListFragment fragment = (RecordListFragment) list.getSupportFragmentManager().getFragments().get(0);
        assertEquals("日报", list.getTitle().toString());
        assertEquals(10, fragment.datas.size());
        // The footer fetches the next page; once nothing more remains, the footer is removed from
        // the list.
        fragment.footer.performClick();
        settle();
        assertEquals(11, fragment.datas.size());
        assertEquals(0, fragment.getListView().getFooterViewsCount());

        // A refresh to nothing empties the list.
        server.array("worklogs").forEach(log -> log.getAsJsonObject().addProperty("userId", 3));
        fragment.onRefresh();
        settle();
        assertTrue(fragment.getView().findViewById(R.id.nodata).isShown());
        assertEquals(0, fragment.getListView().getChildCount());
    }

    @Test
    public void detailShowsTheLogAndTheLeadersOpinions() {
        RecordDetailActivity detail = openDetail(1, 1);
        assertTrue(texts(detail).containsAll(List.of("李四 2024-03-06 日报", "李四", "完成来文登记 12 件。",
                "2024-03-06 18:00:00", "张三", "很好，继续保持。", "2024-03-07 09:00:00")));
        // The loading dialog must be closed once the detail is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reviewRefusesAnEmptyOpinionAndStoresAndShowsASentOne() {
        // Row 0 of the review category is log 4, which the stored opinion is checked against.
        RecordDetailActivity detail = openDetail(1, 0);
        TextView comment = detail.findViewById(R.id.comment);
        // A comment of only spaces counts as empty and is refused before anything is sent.
        comment.setText("  ");
        detail.findViewById(R.id.sendText).performClick();
        settle();
        assertEquals("批示内容不能为空", ShadowToast.getTextOfLatestToast());
        comment.setText("请补充办理进度。");
        detail.findViewById(R.id.sendText).performClick();
        settle();
        assertEquals("请补充办理进度。", server.find("worklogs", "wlId", 4).getAsJsonArray("leaderOpinion")
                .get(0).getAsJsonObject().get("desc").getAsString());
        assertTrue(texts(detail).contains("请补充办理进度。"));
        // The comment field is cleared after a successful send.
        assertEquals("", comment.getText().toString());
    }

    @Test
    public void writeTakesTheServersTitleRefusesBadContentAndOneLogADay() {
        ActivityController<RecordListActivity> list = openList(0, 0);
        // The list is paused before the menu click and resumed after the write screen closes, so
        // the resume can reload it.
        list.pause();
        shadowOf(list.get()).clickMenuItem(R.id.action_write);
        WriteRecordActivity_ write = next(WriteRecordActivity_.class);
        // The expected title is built from today's date, so it follows the device clock.
        String title = "张三 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 日报";
        assertEquals(title, ((TextView) write.findViewById(R.id.title)).getText().toString());
        TextView content = write.findViewById(R.id.content);
        content.setText(" ");
        write.findViewById(R.id.commit).performClick();
        // The validation toasts appear without settle, since the refusal happens before any
        // request.
        assertEquals("工作内容不能为空！", ShadowToast.getTextOfLatestToast());
        content.setText(new String(new char[401]).replace('\0', '字'));
        write.findViewById(R.id.commit).performClick();
        assertEquals("工作内容长度不能大于400字！", ShadowToast.getTextOfLatestToast());
        // Still 4 logs: neither refused attempt reached the server.
        assertEquals(4, server.array("worklogs").size());
        content.setText("起草通知两份。");
        write.findViewById(R.id.commit).performClick();
        settle();
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        list.resume();
        settle();
        // After the resume, the new log must be first in the list's data.
        assertEquals(title, ((RecordListFragment) list.get().getSupportFragmentManager().getFragments().get(0)).datas.get(0).getTitle());

        shadowOf(list.get()).clickMenuItem(R.id.action_write);
        write = next(WriteRecordActivity_.class);
        ((TextView) write.findViewById(R.id.content)).setText("再写一篇。");
        write.findViewById(R.id.commit).performClick();
        settle();
        // A second log on the same day is refused by the server, and the write screen stays open.
        assertEquals("您今天已经添加了日志,不可重复添加!", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertEquals(5, server.array("worklogs").size());
    }

    private static RecordCategoryListFragment tab(ModuleActivity_ module, int position) {
        // The module's first fragment holds the tabs as its child fragments, in tab order.
        return (RecordCategoryListFragment) module.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(position);
    }

    /** Logs in as 张三 and opens the category at the row of the tab (0 own logs, 1 logs to review). */
    private ActivityController<RecordListActivity> openList(int tab, int row) {
        login("zhangsan", "123456");
        clickRow(tab(openModule(R.string.records), tab).recyclerview, row);
        // The intent the category row fired is built into a real activity, so the test holds its
        // controller.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RecordListActivity> list = Robolectric.buildActivity(RecordListActivity.class, intent).setup();
        settle();
        Toolbar toolbar = list.get().findViewById(R.id.toolbar);
        // Only the own-logs tab offers the write action.
        if (tab == 0) {
            assertNotNull(toolbar.getMenu().findItem(R.id.action_write));
        } else {
            assertNull(toolbar.getMenu().findItem(R.id.action_write));
        }
        return list;
    }

    /** Opens the log at the row of 张三's 日报 to review. */
    private RecordDetailActivity openDetail(int tab, int row) {
        RecordListActivity list = openList(tab, 0).get();
        ((RecordListFragment) list.getSupportFragmentManager().getFragments().get(0)).getListView().performItemClick(null, row, 0);
        return next(RecordDetailActivity.class);
    }
}
