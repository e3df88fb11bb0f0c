/*
 * Robolectric tests for the notice module. They log in, open the module's category screen, and tap
 * rows through to list and detail activities. Each test then checks both the texts on screen and
 * the records the in-memory server holds afterwards. Shared helpers lay a ListView out at a fixed
 * size so its rows exist as child views, tap a row and settle pending work before taking the next
 * started activity, and drive toolbar menus and the latest alert dialog. The notice helper keeps
 * the last list it opened in a field, so a later step can refresh that same list.
 */
package cn.brilelix.goa.notice;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.ModuleActivity_;
import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.network.RefreshBaseListFragment;
import cn.brilelix.goa.contacts.SelectorFragment;
import cn.brilelix.goa.contacts.SelectorInfiniteListFragment;
import cn.brilelix.goa.desktop.TodoContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends OaTestCase {

    @Test
    public void categoriesShowUnreadCountsAndOpenTheirPagedLists() {
        login("zhangsan", "123456");
        // The check is an implication: a to-do item whose code is not "notice" passes, and the
        // notice item, when present, must carry the count "4".
        for (TodoContent.TodoItem item : TodoContent.ITEMS) {
            assertTrue(!item.code.equals("notice") || item.details.equals("4"));
        }
        ModuleActivity_ module = openModule(R.string.notice);
        // Lays the category list out first, so its row views exist before their texts are read.
        rows(module);
        // The unread counts appear as separate texts "(1)" and "(2)", placed after the first two
        // categories; the last two categories show no count.
        assertTrue(texts(module).containsAll(Arrays.asList("个人通知", "(1)", "单位通知", "(2)", "单位公告", "系统公告")));

        NoticeListActivity notices = tap(module, 0, NoticeListActivity.class);
        ListView list = rows(notices);
        // subList(1, 9) skips the first collected text and compares four texts for each of the two
        // rows.
        assertEquals(Arrays.asList("关于召开第一季度工作会议的通知", "会议通知", "李四", "2024-03-04 09:00:00",
                "关于报送年度工作总结的通知", "其他通知", "李四", "2024-03-01 10:00:00"), texts(notices).subList(1, 9));
        // getCurrentTextColor gives an ARGB int, so the first row's title must be 0xFFC4411A while
        // the second row's title stays opaque black.
        assertEquals(0xFFC4411A, ((TextView) list.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) list.getChildAt(1).findViewById(R.id.title)).getCurrentTextColor());

        // Position 2 is the third category; position 3 below is the last, and it has no rows, so
        // the nodata view must be visible.
        NoticeListActivity announces = tap(module, 2, NoticeListActivity.class);
        rows(announces);
        assertTrue(texts(announces).contains("关于办公楼电梯检修的公告"));
        NoticeListActivity none = tap(module, 3, NoticeListActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.nodata).getVisibility());

        // Copies of existing receipts with new receivedIds (10 to 18 for unit notices, 10 to 19
        // for announcements) make both categories run past one page.
        for (int i = 0; i < 9; i++) {
            // deepCopy keeps the original receipt unchanged when the copy's receivedId is
            // overwritten.
            JsonObject receipt = server.find("noticeReceipts", "receivedId", 3).deepCopy();
            receipt.addProperty("receivedId", 10 + i);
            server.array("noticeReceipts").add(receipt);
        }
        for (int i = 0; i < 10; i++) {
            JsonObject receipt = server.find("announceReceipts", "receivedId", 1).deepCopy();
            receipt.addProperty("receivedId", 10 + i);
            server.array("announceReceipts").add(receipt);
        }
        // Unit notices, then unit announcements: a pull to refresh while the next page loads is let
        // go, and that page is added below the first.
        for (int category = 1; category <= 2; category++) {
            NoticeListActivity paged = tap(module, category, NoticeListActivity.class);
            list = rows(paged);
            // ListView.getCount includes footer views, so the first page must be 10 rows plus 1
            // footer; the second page then brings 1 row and the footer goes, giving 11 and 0.
            assertEquals(Arrays.asList(10, 1), Arrays.asList(list.getCount() - 1, list.getFooterViewsCount()));
            // Child 10 is the footer, just below the 10 rows laid out in the 1920-pixel height;
            // onRefresh is called before settle, so the refresh starts while that page load is
            // still pending.
            list.getChildAt(10).performClick();
            ((RefreshBaseListFragment) paged.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
            settle();
            assertEquals(Arrays.asList(11, 0), Arrays.asList(list.getCount(), list.getFooterViewsCount()));
        }
    }

    @Test
    public void noticeDetailShowsItsHeaderAndOpensBodyAndAttachment() throws Exception {
        NoticeDetailActivity detail = notice(0, 0);
        assertEquals("关于召开第一季度工作会议的通知", detail.getTitle().toString());
        assertTrue(texts(detail).containsAll(Arrays.asList("李四", "市政府办公室", "综合科", "查看正文", "会议议程.txt", "73 B")));
        // Opening the detail marks receipt 1 as read on the server.
        assertEquals(1, server.find("noticeReceipts", "receivedId", 1).get("isRead").getAsInt());

        // In the first row, the content view opens the body; assertOpened checks the VIEW intent
        // and the downloaded file.
        rows(detail).getChildAt(0).findViewById(R.id.content).performClick();
        assertOpened("notice/1/body.txt", "text/plain", "三楼会议室");
        // The second row is the attachment, and tapping anywhere on that row opens it.
        rows(detail).getChildAt(1).performClick();
        assertOpened("notice/1/agenda.txt", "text/plain", "部署第二季度重点工作");

        // The second personal notice has no body, so its content view shows a placeholder and must
        // not be clickable.
        NoticeDetailActivity plain = notice(0, 1);
        assertTrue(texts(plain).contains("无正文"));
        assertFalse(rows(plain).getChildAt(0).findViewById(R.id.content).isClickable());
    }

    @Test
    public void announcementDetailShowsItsContent() {
        NoticeDetailActivity detail = notice(2, 0);
        assertEquals("关于办公楼电梯检修的公告", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The content is trimmed before comparing, so surrounding whitespace in the view does not
        // count.
        assertEquals("本周六上午电梯检修，请走楼梯。", ((TextView) detail.findViewById(R.id.content)).getText().toString().trim());
        // Opening an announcement marks its own receipt read, in the announceReceipts array.
        assertEquals(1, server.find("announceReceipts", "receivedId", 1).get("isRead").getAsInt());
    }

    @Test
    public void repliesAreCheckedStoredAndShownInTheList() {
        NoticeDetailActivity meeting = notice(0, 0);
        // menu returns whether the item was offered, and it taps the item either way.
        assertTrue(menu(meeting, R.id.action_reply));
        assertEquals("是否参加会议?", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative answer asks for a reason in a second dialog with a reply field, instead of
        // sending at once.
        press(DialogInterface.BUTTON_NEGATIVE);
        EditText reason = dialog().findViewById(R.id.reply);
        assertEquals("请填写不参加会议原因", reason.getHint().toString());
        reason.setText("外出培训");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        JsonObject receipt = server.find("noticeReceipts", "receivedId", 1);
        assertEquals("外出培训", receipt.get("replyDesc").getAsString());
        // isAttend 0 records the negative answer together with the reason.
        assertEquals(0, receipt.get("isAttend").getAsInt());

        // This notice's reply dialog has the reply field directly, so the positive button here
        // sends its text without an attendance question.
        NoticeDetailActivity other = notice(0, 1);
        menu(other, R.id.action_reply);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        menu(other, R.id.action_reply);
        ((EditText) dialog().findViewById(R.id.reply)).setText(new String(new char[401]).replace('\0', '字'));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("回复内容不能超过400字", ShadowToast.getTextOfLatestToast());
        // Neither refused reply may reach the server.
        assertFalse(server.find("noticeReceipts", "receivedId", 2).has("replyDesc"));
        menu(other, R.id.action_reply);
        ((EditText) dialog().findViewById(R.id.reply)).setText("已报送");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("已报送", server.find("noticeReceipts", "receivedId", 2).get("replyDesc").getAsString());

        // lastList is the list the second detail was opened from; refreshing it must show both
        // replied titles with the prefix.
        NoticeListActivity list = lastList;
        ((NoticeListFragment) list.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        settle();
        rows(list);
        assertTrue(texts(list).containsAll(Arrays.asList("[已回复]关于召开第一季度工作会议的通知", "[已回复]关于报送年度工作总结的通知")));

        // Opened without the list's row, reply asks as the detail says.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class);
        // Only the id, receivedId and code extras are given, so the attendance question must come
        // from the detail the screen loads itself.
        menu(open(NoticeDetailActivity.class, bare.putExtra("id", 1).putExtra("receivedId", 1).putExtra("code", "Notice_personal")), R.id.action_reply);
        assertEquals("是否参加会议?", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // A notice the server no longer holds for the person brings no detail, and reply waits for one.
        server.array("noticeReceipts").remove(server.find("noticeReceipts", "receivedId", 2));
        NoticeDetailActivity gone = tap(list, 1, NoticeDetailActivity.class);
        // The dialog recorded before tapping reply must still be the latest afterwards, which
        // proves reply opened nothing.
        Dialog shown = ShadowDialog.getLatestDialog();
        menu(gone, R.id.action_reply);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void timedOutNoticesRefuseReplies() {
        // Category 1, row 1 is receipt 4; the refusal comes as a toast and nothing is stored.
        NoticeDetailActivity late = notice(1, 1);
        menu(late, R.id.action_reply);
        assertEquals("回复按钮不可操作", ShadowToast.getTextOfLatestToast());
        assertFalse(server.find("noticeReceipts", "receivedId", 4).has("replyDesc"));
    }

    @Test
    public void forwardNeedsReceiversAndHandsThemTheNotice() {
        NoticeDetailActivity detail = notice(0, 0);
        assertTrue(menu(detail, R.id.action_forward));
        // Pressing send with no receiver chosen only shows a toast.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());

        menu(detail, R.id.action_forward);
        AlertDialog forward = dialog();
        forward.findViewById(R.id.selected).performClick();
        settle();
        Fragment detailFragment = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        // The selector is found under the tag "datePicker" in the detail fragment's child manager.
        SelectorFragment selector = (SelectorFragment) detailFragment.getChildFragmentManager().findFragmentByTag("datePicker");
        RecyclerView tree = null;
        // The loop keeps the RecyclerView of the last SelectorInfiniteListFragment among the
        // selector's pages; the other pages leave tree unchanged.
        for (Fragment page : selector.getChildFragmentManager().getFragments()) {
            tree = page instanceof SelectorInfiniteListFragment ? (RecyclerView) page.getView().findViewById(R.id.recyclerview) : tree;
        }
        assertEquals(Arrays.asList("秘书科", "综合科"), texts(tree));
        // Tapping the second unit's cell replaces the tree's rows with that unit's people.
        tree.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.organCell).performClick();
        settle();
        assertEquals(Arrays.asList("张三", "李四"), texts(tree));
        // The second person is ticked; ok closes the selector and writes the choice into the
        // selected field.
        tree.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        selector.getView().findViewById(R.id.ok).performClick();
        settle();
        assertEquals("李四", ((TextView) forward.findViewById(R.id.selected)).getText().toString());
        forward.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        JsonObject copy = server.find("noticeReceipts", "receivedId", 6);
        // The forward creates receipt 6 for user 2 on the same notice (infoId 1), and it starts
        // unread.
        assertEquals(Arrays.asList(2, 1, 0), Arrays.asList(copy.get("userId").getAsInt(), copy.get("infoId").getAsInt(), copy.get("isRead").getAsInt()));
        // The forward also leaves a message for user 2 tagged with the notice module.
        assertEquals("notice", server.find("messages", "userId", 2).get("module").getAsString());
    }

    @Test
    public void messageCentreOpensNoticesAndAnnouncements() {
        login("zhangsan", "123456");
        // The message-centre module reads the action, id, receivedId and code from the JSON params
        // and shows the notice detail inside ModuleActivity_.
        ModuleActivity_ notice = message("{\"action\":\"get_notice_show\",\"id\":1,\"receivedId\":1,\"code\":\"Notice_personal\"}");
        rows(notice);
        assertTrue(texts(notice).containsAll(Arrays.asList("通知公告", "关于召开第一季度工作会议的通知", "综合科", "会议议程.txt")));
        // After loading, no progress dialog may still be showing.
        assertFalse(waiting());
        assertTrue(menu(notice, R.id.action_reply));
        // Here the positive answer to the attendance question sends at once and stores isAttend 1.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("noticeReceipts", "receivedId", 1).get("isAttend").getAsInt());
        assertTrue(menu(notice, R.id.action_forward));
        // Id 9 has no receipt on the server; reply is still offered, but no new dialog may appear.
        ModuleActivity_ gone = message("{\"action\":\"get_notice_show\",\"id\":9,\"receivedId\":9,\"code\":\"Notice_personal\"}");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(menu(gone, R.id.action_reply));
        assertSame(shown, ShadowDialog.getLatestDialog());

        ModuleActivity_ announce = message("{\"action\":\"get_notice_show\",\"id\":1,\"receivedId\":1,\"code\":\"Announcement_unit\"}");
        assertEquals("本周六上午电梯检修，请走楼梯。", ((TextView) announce.findViewById(R.id.content)).getText().toString().trim());
        // The announcement path must also close its progress dialog.
        assertFalse(waiting());
    }

    private ModuleActivity_ message(String params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity_.class);
        intent.putExtra("module", RuntimeEnvironment.getApplication().getString(R.string.message_notice));
        intent.putExtra("params", params);
        return open(ModuleActivity_.class, intent);
    }

    /** Whether a progress dialog still stands over the screen. */
    private static boolean waiting() {
        // getShownDialogs can also list dialogs already dismissed, so each one is checked with
        // isShowing too.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * JUnit makes a new instance for each test, so this field starts null in every test.
     */
    private NoticeListActivity lastList;

    /** Logs in as zhangsan and opens the row of the category's list. */
    private NoticeDetailActivity notice(int category, int row) {
        // The login happens only on the first call in a test; later calls reuse the session and
        // reopen the module.
        if (lastList == null) {
            login("zhangsan", "123456");
        }
        lastList = tap(openModule(R.string.notice), category, NoticeListActivity.class);
        return tap(lastList, row, NoticeDetailActivity.class);
    }

    /** Lays the activity's list out as a screen would and returns it. */
    private static ListView rows(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        // Measuring exactly at 1080 by 1920 and laying out makes the ListView create child views
        // for the rows that fit; getChildAt relies on this, and rows below that height would have
        // no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private <T extends Activity> T tap(Activity activity, int position, Class<T> type) {
        // position is a child index on screen, which equals the row index only because the list is
        // laid out from the top.
        rows(activity).getChildAt(position).performClick();
        settle();
        return next(type);
    }

    /** Taps the toolbar's menu item, if the screen offers it. */
    private boolean menu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The offer is checked before the action; performIdentifierAction's own result is ignored.
        boolean offered = menu.findItem(id) != null;
        menu.performIdentifierAction(id, 0);
        settle();
        return offered;
    }

    private static AlertDialog dialog() {
        // The cast fails if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    private void assertOpened(String path, String type, String text) throws Exception {
        settle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        String url = Global.FILE_SERVER + "/" + path;
        // The expected download name is "documentNo" plus the URL string's hashCode, which can be
        // negative, plus ".txt", in the public Downloads directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "documentNo" + url.hashCode() + ".txt");
        assertTrue(view.getData().toString().endsWith(file.getName()));
        // The file is read back as UTF-8, and the expected text only has to appear somewhere in
        // it.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(text));
    }
}
