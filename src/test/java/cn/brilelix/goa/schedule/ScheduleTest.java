/*
 * Robolectric tests for the schedule module: the text of each list entry, the detail dialog a tap
 * opens, refresh and paging, and the create screen's checks and stored record. Tests grow or
 * reassign the in-memory server's schedules array, then refresh the list and count its adapter
 * items. The list fragment is the first child fragment of the module activity's first fragment,
 * and the list helper reaches it by position.
 */
package cn.brilelix.goa.schedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.brilelix.goa.ModuleActivity_;
import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends OaTestCase {

    @Test
    public void listShowsGradeTitleAndDatesADetailOnTapAndRefreshes() {
        login("zhangsan", "123456");
        ModuleActivity_ module = openModule(R.string.schedule);
        List<String> texts = texts(module);
        // Each entry shows its grade in brackets before the title, and its start and end times to
        // the minute.
        assertTrue(texts.containsAll(List.of("我的日程", "[重要] 市政府常务会议", "开始：2024-03-08 09:00", "结束：2024-03-08 11:30",
                "[普通] 科室例会", "开始：2024-03-04 08:30", "结束：2024-03-04 09:00")));
        // This stored schedule must not appear in the logged-in user's list.
        assertFalse(texts.contains("[普通] 档案整理"));

        clickRow(list(module).recyclerview, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("审议年度预算草案，地点：三楼会议室。", ((TextView) dialog.findViewById(R.id.item)).getText().toString());
        assertEquals("重要", ((TextView) dialog.findViewById(R.id.grade)).getText().toString());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());

        // A copy of schedule 2 with a new title; the refresh must then show 3 items instead of 2.
        JsonObject added = server.find("schedules", "id", 2).deepCopy();
        added.addProperty("title", "调研座谈");
        server.array("schedules").add(added);
        list(module).onRefresh();
        settle();
        assertEquals(3, list(module).recyclerview.getAdapter().getItemCount());
    }

    @Test
    public void createRefusesAnEmptyTitleOrItemAndPublishesToTheList() {
        login("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity_.class)
                .putExtra("module", RuntimeEnvironment.getApplication().getString(R.string.schedule));
        // Built through an ActivityController so the module can be paused before the create screen
        // and resumed after it.
        ActivityController<ModuleActivity_> module = Robolectric.buildActivity(ModuleActivity_.class, intent).setup();
        settle();
        module.pause();
        shadowOf(module.get()).clickMenuItem(R.id.positive);
        CreateScheduleActivity_ create = next(CreateScheduleActivity_.class);
        create.findViewById(R.id.publishBtn).performClick();
        // Title is checked before content, so an empty form reports the title first.
        assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) create.findViewById(R.id.titleView)).setText("预算评审会");
        create.findViewById(R.id.publishBtn).performClick();
        assertEquals("事项不能为空", ShadowToast.getTextOfLatestToast());
        // Still 3 schedules: neither refused attempt was stored.
        assertEquals(3, server.array("schedules").size());

        ((TextView) create.findViewById(R.id.content)).setText("评审各科室预算。");
        // Spinner selection 1 is stored as grade 1, which the list later shows in brackets.
        create.gradeChooser.setSelection(1);
        create.findViewById(R.id.lStartDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2030, 0, 5) is stored as "2030-01-05".
        date.updateDate(2030, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the picker's callback before the next field is set.
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.lStartTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ticking the public box stores isPublic as 1.
        create.publicCheck.setChecked(true);
        create.findViewById(R.id.publishBtn).performClick();
        settle();
        assertEquals("日程创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        JsonObject stored = server.find("schedules", "title", "预算评审会");
        assertEquals("2030-01-05 09:05", stored.get("startDate").getAsString());
        assertEquals(1, stored.get("grade").getAsInt());
        assertEquals(1, stored.get("isPublic").getAsInt());

        // Resuming the module must reload the list and show the new schedule with its grade.
        module.resume();
        settle();
        assertTrue(texts(module.get()).contains("[重要] 预算评审会"));
    }

    @Test
    public void theFooterLoadsTheNextPageAndARefreshToNothingEmptiesTheList() {
        for (int i = 0; i < 10; i++) {
            // Ten copies of schedule 2 that keep the same id push the list past one page.
            server.array("schedules").add(server.find("schedules", "id", 2).deepCopy());
        }
        login("zhangsan", "123456");
        ScheduleListFragment list = list(openModule(R.string.schedule));
        assertEquals(11, list.recyclerview.getAdapter().getItemCount());
        // The footer fetches the next page, adding one more item to the adapter.
        list.footer.performClick();
        settle();
        assertEquals(12, list.recyclerview.getAdapter().getItemCount());

        // Moving every schedule to user 2 leaves the logged-in user none, so the refresh shows the
        // nodata view and no rows.
        server.array("schedules").forEach(row -> row.getAsJsonObject().addProperty("userId", 2));
        list.onRefresh();
        settle();
        assertEquals(0, list.recyclerview.getChildCount());
        assertTrue(list.nodata.isShown());
    }

    private static ScheduleListFragment list(ModuleActivity_ module) {
        return (ScheduleListFragment) module.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
    }
}
