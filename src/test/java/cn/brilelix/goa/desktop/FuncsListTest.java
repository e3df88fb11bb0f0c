package cn.brilelix.goa.desktop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.brilelix.goa.MainTabActivity_;
import cn.brilelix.goa.ModuleActivity_;
import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;
import oaserver.OaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FuncsListTest extends OaTestCase {

    @Test
    public void rowsShowTheServersCountsAndPullToRefreshReloadsThem() {
        MainTabActivity_ main = login("zhangsan", "123456");
        RecyclerView list = main.findViewById(R.id.list);
        // Row 0 must be the signing row with its count; the whole list is then compared, in order,
        // with the server's counts for user 1.
        assertEquals("待签公文 " + count("unsigned", 1), shown(list).get(0));
        assertEquals(expected(1), shown(list));

        String before = item("scheduler").details;
        JsonObject schedule = new JsonObject();
        schedule.addProperty("id", 99);
        schedule.addProperty("userId", 1);
        schedule.addProperty("endDate", "2999-12-31 18:00");
        // The schedule is added after the first load, so only the refresh below can bring the
        // higher count to the screen.
        server.array("schedules").add(schedule);
        ((FuncsListFragment) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        settle();
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), item("scheduler").details);
        assertEquals(expected(1), shown(list));
    }

    @Test
    public void signInRowOnlyForDocumentReceiversAndARowOpensItsModule() {
        RecyclerView list = login("lisi", "123456").findViewById(R.id.list);
        assertEquals(expected(2), shown(list));
        // Besides the row-by-row match, the signing row's label must be absent for this user.
        assertFalse(shown(list).toString().contains("待签公文"));
        clickRow(list, 0);
        ModuleActivity_ module = next(ModuleActivity_.class);
        // Tapping row 0 must open the module activity with the row's label both as its module
        // extra and as its title.
        assertEquals("待办公文", module.getIntent().getStringExtra("module"));
        assertEquals("待办公文", module.getTitle().toString());

        // The row comes back for the next person who may sign, with its count.
        list = login("zhangsan", "123456").findViewById(R.id.list);
        assertEquals("待签公文 " + count("unsigned", 1), shown(list).get(0));
        assertEquals(expected(1), shown(list));
    }

    /**
     * Takes the first server session whose user id matches and applies the counter registered
     * under code to it. With no such session there is nothing to count, so it fails with the id as
     * the message.
     */
    private String count(String code, int userId) {
        for (OaServer.Session session : server.sessions.values()) {
            if (session.userId() == userId) {
                return String.valueOf(server.counters.get(code).apply(session));
            }
        }
        throw new AssertionError(userId);
    }

    /** Each to-do row as the person should see it: its label and the count the server computes. */
    private List<String> expected(int userId) {
        List<String> rows = new ArrayList<>();
        for (TodoContent.TodoItem item : TodoContent.ITEMS) {
            rows.add(item.content + " " + count(item.code, userId));
        }
        return rows;
    }

    /**
     * Measuring and laying out at 1080x1920 makes the RecyclerView bind children without a window.
     * Only rows that fit in that height are read, in child order, each as label, a space, then
     * details.
     */
    private static List<String> shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.content)).getText() + " " + ((TextView) row.findViewById(R.id.details)).getText());
        }
        return rows;
    }

    /**
     * Throws with the code when no ITEMS entry matches, so an unknown code fails at once instead
     * of returning null.
     */
    private static TodoContent.TodoItem item(String code) {
        for (TodoContent.TodoItem item : TodoContent.ITEMS) {
            if (item.code.equals(code)) {
                return item;
            }
        }
        throw new AssertionError(code);
    }
}
