/*
 * Robolectric tests for the file dispatch module, run against the OaTestCase test server: each
 * test logs in, opens the module, taps list rows, menu items or dialog buttons, and calls settle()
 * before asserting on views, toasts and the server's JSON lists. The helpers chain: home logs in
 * and opens the module, box picks a list fragment by typeId, row builds one adapter row,
 * openReceived joins these with next() to reach the detail activity, and menuDialog fires a menu
 * item and takes the newest dialog. Tests edit server.state, server.array or server.files before
 * or between screens to shape what the screens load.
 */
package cn.brilelix.goa.filedp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.ModuleActivity_;
import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;
import cn.brilelix.goa.contacts.SelectorPersonListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileDpTest extends OaTestCase {

    private ModuleActivity_ home(String uid) {
        // Every user in these tests logs in with the same password; the module screen is then
        // opened from the filedp string.
        login(uid, "123456");
        return openModule(R.string.filedp);
    }

    /** 收件箱 (typeId 0) or 发件箱 (typeId 1) of the file dispatch screen. */
    private static InboxListFragment box(ModuleActivity_ home, int typeId) {
        // The fragment in R.id.container holds the boxes as child fragments, and each child is
        // cast to InboxListFragment, so a child of another type throws ClassCastException instead
        // of being skipped.
        Fragment pager = home.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (((InboxListFragment) page).typeId == typeId) {
                return (InboxListFragment) page;
            }
        }
        // Reached only when no child has the requested typeId, so the test fails and names the
        // missing box.
        throw new AssertionError("no box " + typeId);
    }

    private static View row(ListFragment list, int position) {
        // Builds a new row view from the adapter with no recycled view, so a row can be read or
        // clicked without the list laying itself out first.
        return list.getListAdapter().getView(position, null, list.getListView());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a row of zhangsan's inbox and opens the file. */
    private InboxFileDetailActivity openReceived(int position) {
        // In zhangsan's inbox, position 1 is the unread notice with an attachment and position 0
        // the read file without attachments; next() then returns the detail activity the click
        // started.
        row(box(home("zhangsan"), 0), position).performClick();
        return next(InboxFileDetailActivity.class);
    }

    private static InboxDetailFragment detail(Activity activity) {
        // The detail fragment sits in R.id.container of the detail activity; the cast fails if
        // another fragment is there.
        return (InboxDetailFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static AlertDialog menuDialog(Activity activity, int item) {
        // The newest dialog is taken to be the one this menu item opened, so no other dialog may
        // be shown in between.
        shadowOf(activity).clickMenuItem(item);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private JsonObject newest(String list) {
        // The last element of the server list is returned as the newest row; an empty list throws
        // IndexOutOfBoundsException.
        JsonArray rows = server.array(list);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void boxesListTheirRowsAndPageWithTheFooter() {
        ModuleActivity_ home = home("zhangsan");
        InboxListFragment inbox = box(home, 0);
        View read = row(inbox, 0);
        View unread = row(inbox, 1);
        // Zhangsan starts with two inbox rows: row 0 is read and drawn in the default face, row 1
        // is unread and drawn bold.
        assertEquals(2, inbox.getListAdapter().getCount());
        assertEquals("预算编制说明", text(read, R.id.title));
        assertEquals("王五", text(read, R.id.createPersonName));
        assertEquals("市财政局", text(read, R.id.createUnitName));
        assertEquals("2024-03-02 14:00:00", text(read, R.id.datetime));
        assertEquals(Typeface.DEFAULT, ((TextView) read.findViewById(R.id.title)).getTypeface());
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) unread.findViewById(R.id.title)).getTypeface());
        View sent = row(box(home, 1), 0);
        assertEquals("会议室调整安排", text(sent, R.id.title));
        assertEquals("李四", text(sent, R.id.receivers));

        // Adds 15 copies of the first inbox row with ids 10 to 24, making 17 rows. The refresh
        // then shows 15 rows and a footer; the footer click loads the remaining 2, and after that
        // short page the footer is removed.
        for (int i = 0; i < 15; i++) {
            JsonObject copy = server.array("recFiles").get(0).getAsJsonObject().deepCopy();
            copy.addProperty("recFileId", 10 + i);
            server.array("recFiles").add(copy);
        }
        SwipeRefreshLayout swipe = inbox.getView().findViewById(R.id.swipeRefreshLayout);
        // The indicator is switched on by hand and must still be on right after onRefresh, so it
        // is cleared only once the answer is handled during settle.
        swipe.setRefreshing(true);
        inbox.onRefresh();
        assertTrue(swipe.isRefreshing());
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(15, inbox.getListAdapter().getCount());
        assertEquals(1, inbox.getListView().getFooterViewsCount());
        inbox.footer.performClick();
        settle();
        assertEquals(17, inbox.getListAdapter().getCount());
        assertEquals(0, inbox.getListView().getFooterViewsCount());

        // Replacing recFiles with an empty array makes the next refresh return no rows, so the
        // nodata view shows and the list keeps no old children.
        server.state.add("recFiles", new JsonArray());
        inbox.onRefresh();
        settle();
        assertEquals(View.VISIBLE, inbox.nodata.getVisibility());
        assertEquals(0, inbox.getListView().getChildCount());
    }

    @Test
    public void emptyBoxesShowNoData() {
        // Both lists are emptied before login, so the first load of each box already finds
        // nothing.
        server.state.add("recFiles", new JsonArray());
        server.state.add("sentFiles", new JsonArray());
        ModuleActivity_ home = home("zhangsan");
        assertEquals(View.VISIBLE, box(home, 0).nodata.getVisibility());
        assertEquals(View.VISIBLE, box(home, 1).nodata.getVisibility());
    }

    @Test
    public void openingAReceivedFileShowsItsDetailAndMarksItRead() throws Exception {
        // A second attachment is cloned from the first but points at filedp/2, a path with no
        // extension, and the server is given its bytes.
        JsonObject plain = server.array("attachments").get(0).getAsJsonObject().deepCopy();
        plain.addProperty("filePath", "filedp/2");
        server.find("sentFiles", "sendId", 1).getAsJsonArray("attachs").add(plain);
        server.files.put("filedp/2", "无扩展名".getBytes(StandardCharsets.UTF_8));
        InboxFileDetailActivity file = openReceived(1);
        String screen = String.join("|", texts(file));
        assertTrue(screen, screen.contains("关于报送年度工作总结的通知|张三,王五|李四|2024-03-01 09:30:00|请各科室于3月15日前报送年度工作总结。"));
        assertTrue(screen, screen.contains("总结模板.txt|93 B"));
        // Opening the detail stores isRead 1 on the server row of recFileId 1.
        assertEquals(1, server.find("recFiles", "recFileId", 1).get("isRead").getAsInt());

        row(detail(file), 0).performClick();
        settle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download lands in the public Downloads directory under documentNo, the hashCode of
        // the full file URL, and the path's extension: ".txt" for filedp/1.txt. The same URL
        // therefore always maps to the same file name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "documentNo" + (Global.FILE_SERVER + "/filedp/1.txt").hashCode() + ".txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("年度工作总结模板"));

        // A path without an extension (the host has dots) is saved and opened all the same.
        row(detail(file), 1).performClick();
        settle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // With no extension to take, the name ends in .unknown; the saved file holds exactly the
        // bytes the server had for filedp/2.
        saved = new File(saved.getParentFile(), "documentNo" + (Global.FILE_SERVER + "/filedp/2").hashCode() + ".unknown");
        assertEquals("无扩展名", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileWithoutAttachmentsStillShows() {
        String screen = String.join("|", texts(openReceived(0)));
        // Row 0 has no attachments; its title and names must still be rendered.
        assertTrue(screen, screen.contains("预算编制说明|张三|王五"));
    }

    @Test
    public void aSentFileOpensFromTheOutbox() {
        // A row of the outbox (typeId 1) opens the same detail activity as an inbox row.
        row(box(home("zhangsan"), 1), 0).performClick();
        String screen = String.join("|", texts(next(InboxFileDetailActivity.class)));
        assertTrue(screen, screen.contains("会议室调整安排|李四|张三|2024-03-03 10:00:00|三楼会议室本周暂停使用。"));
    }

    @Test
    public void replyIsStoredWithTheReceivedFile() {
        AlertDialog dialog = menuDialog(openReceived(1), R.id.action_reply);
        ((EditText) dialog.findViewById(R.id.reply)).setText("收到，按时报送。");
        // The positive button sends the text from the dialog's EditText, and the server stores it
        // as replyContent of recFileId 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("回复成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("收到，按时报送。", server.find("recFiles", "recFileId", 1).get("replyContent").getAsString());
    }

    @Test
    public void forwardedFileReachesTheChosenReceiver() {
        AlertDialog dialog = menuDialog(openReceived(1), R.id.action_forward);
        choose(2, "李四");
        // After 李四 is picked, the dialog's selected label shows that name.
        assertEquals("李四", text(dialog.getWindow().getDecorView(), R.id.selected));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("转发成功!", ShadowToast.getTextOfLatestToast());
        JsonObject copy = newest("recFiles");
        // Forwarding stores a new received row for user 2 that points at sendId 1 and starts
        // unread. It also stores a message for user 2 whose params carry the new recFileId.
        assertEquals("2|1|0", copy.get("userId") + "|" + copy.get("sendId") + "|" + copy.get("isRead"));
        JsonObject message = newest("messages");
        assertEquals(2, message.get("userId").getAsInt());
        assertEquals(copy.get("recFileId"), message.getAsJsonObject("params").get("recFileId"));
    }

    @Test
    public void repliesOutOfBoundsAndForwardsToNobodyAreRefused() {
        ModuleActivity_ home = home("zhangsan");
        row(box(home, 0), 1).performClick();
        // Built through a controller instead of next(), so the test can destroy this screen later.
        ActivityController<InboxFileDetailActivity> opened = Robolectric.buildActivity(InboxFileDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        InboxFileDetailActivity file = opened.get();
        // An empty reply and one of 401 characters, one past the 400 limit, are each refused with
        // their own toast.
        String[] replies = {"", new String(new char[401]).replace('\0', '字')};
        String[] refusals = {"回复内容不能为空", "回复内容不能超过400字"};
        for (int i = 0; i < 2; i++) {
            AlertDialog dialog = menuDialog(file, R.id.action_reply);
            ((EditText) dialog.findViewById(R.id.reply)).setText(replies[i]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        AlertDialog forward = menuDialog(file, R.id.action_forward);
        // Sending a forward with no receiver is refused with a toast, and the dialog stays open.
        forward.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(forward.isShowing());
        // A pick given up before the screen goes reaches no later file.
        choose(2, "李四");
        forward.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The detail screen is destroyed before compose opens, so its abandoned pick of 李四 must
        // not become compose's receiver.
        opened.pause().stop().destroy();
        shadowOf(home).clickMenuItem(R.id.action_send_file);
        SendFileActivity_ compose = next(SendFileActivity_.class);
        ((TextView) compose.findViewById(R.id.mailTitle)).setText("无人可收");
        compose.findViewById(R.id.send).performClick();
        settle();
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
        // The refused actions left the server unchanged: no replyContent was stored, and recFiles
        // still holds 4 rows, so no forwarded copy was added.
        assertFalse(server.find("recFiles", "recFileId", 1).has("replyContent"));
        assertEquals(4, server.array("recFiles").size());
    }

    @Test
    public void answersLandingAfterTheirScreenWentAreDropped() {
        // While the server's lock is held it answers nothing, so each screen goes before its answer.
        ModuleActivity_ home = home("zhangsan");
        row(box(home, 0), 1).performClick();
        ActivityController<InboxFileDetailActivity> opened = Robolectric.buildActivity(InboxFileDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        synchronized (server) {
            // The refresh is requested while the lock is held, so its answer can arrive only after
            // the destroy below.
            detail(opened.get()).onRefresh();
            opened.pause().stop().destroy();
        }
        shadowOf(home).clickMenuItem(R.id.action_send_file);
        SendFileActivity_ compose = next(SendFileActivity_.class);
        synchronized (server) {
            // Opening the receiver selector starts its load while the server still answers
            // nothing; the selectors dialog is then dismissed before that answer.
            compose.findViewById(R.id.selectReceiver).performClick();
            // Advances the main looper by 100 ms so the click, and later the dismissal, are
            // processed while the lock is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ((DialogFragment) compose.getSupportFragmentManager().findFragmentByTag("selectors")).dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Once the lock is released, settle lets the held answers arrive; they must write nothing
        // under the GOA log tag.
        settle();
        assertEquals(List.of(), ShadowLog.getLogsForTag("GOA"));
    }

    /** The picker that the menu item started. */
    private static Intent picker(SendFileActivity_ compose, int item) {
        // Robolectric records a start for result both as a started activity and as a
        // started-for-result entry. The plain entry is popped first so it cannot leak into a later
        // next(), and the for-result entry yields the request intent.
        compose.onMenuItemClick(new RoboMenuItem(item));
        shadowOf(compose).getNextStartedActivity();
        return shadowOf(compose).getNextStartedActivityForResult().intent;
    }

    /** Hands the activity the picker's result, as Android would. */
    private static Intent picked(SendFileActivity_ compose, int item, Uri uri) {
        Intent request = picker(compose, item);
        // receiveResult matches the request intent to its request code and delivers RESULT_OK with
        // the picked uri as data.
        shadowOf(compose).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        return request;
    }

    private static File file(String name, String content) throws Exception {
        // Written into the app's files directory so that the file: uri handed to the picker points
        // at real bytes.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void composedFileWithAttachmentsReachesItsReceivers() throws Exception {
        shadowOf(home("zhangsan")).clickMenuItem(R.id.action_send_file);
        ActivityController<SendFileActivity_> controller = Robolectric.buildActivity(SendFileActivity_.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        SendFileActivity_ compose = controller.get();
        ((TextView) compose.findViewById(R.id.mailTitle)).setText("五一值班安排");
        ((TextView) compose.findViewById(R.id.content)).setText("<p>请按表值班。</p>");
        compose.findViewById(R.id.selectReceiver).performClick();
        choose(2, "李四");
        assertEquals("李四", text(compose.getWindow().getDecorView(), R.id.selectReceiver));

        Intent chooser = picked(compose, R.id.chooseFile, Uri.fromFile(file("值班表.txt", "五月一日：张三")));
        // The file picker is wrapped in a chooser whose title is 选择文件.
        assertEquals("选择文件", chooser.getStringExtra(Intent.EXTRA_TITLE));
        settle();
        Intent camera = picker(compose, R.id.takePics);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent names its output uri. The test writes three bytes itself to the file
        // of that name under cache/pictures, then returns RESULT_OK with no data, because the
        // photo is read from that path.
        Files.write(new File(new File(compose.getCacheDir(), "pictures"), output.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        picked(compose, R.id.choosePics, Uri.fromFile(file("现场.png", "png")));
        settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String listed = text(compose.getWindow().getDecorView(), R.id.chooseFile);
        // Each pick is uploaded as soon as it is returned, so the three names appear one per line
        // in pick order, with the photo named IMG_ followed by digits.
        assertTrue(listed, listed.matches("值班表.txt\nIMG_\\d+.jpg\n现场.png\n"));

        compose.findViewById(R.id.send).performClick();
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A successful send finishes the screen; destroying it must also empty the static
        // selection in SelectorPersonListFragment, so a later screen starts with no receivers.
        assertTrue(compose.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(SelectorPersonListFragment.sSortedSelectedUsers.isEmpty());
        JsonObject sent = newest("sentFiles");
        // The stored sent file keeps all three attachments, and the first holds exactly the
        // uploaded text's bytes.
        assertEquals(3, sent.getAsJsonArray("attachs").size());
        JsonElement path = sent.getAsJsonArray("attachs").get(0).getAsJsonObject().get("filePath");
        assertEquals("五月一日：张三", new String(server.files.get(path.getAsString()), StandardCharsets.UTF_8));

        // Logging in as the receiver lisi shows the new file as the first inbox row, sent by 张三.
        View received = row(box(home("lisi"), 0), 0);
        assertEquals("五一值班安排", text(received, R.id.title));
        assertEquals("张三", text(received, R.id.createPersonName));
    }

    @Test
    public void sendingWithoutReceiversIsRefusedAndAFailedUploadLeavesNoDialog() {
        shadowOf(home("zhangsan")).clickMenuItem(R.id.action_send_file);
        SendFileActivity_ compose = next(SendFileActivity_.class);
        ((TextView) compose.findViewById(R.id.mailTitle)).setText("无人可收");
        compose.findViewById(R.id.send).performClick();
        settle();
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
        // A uri to a file that does not exist makes the upload fail: the latest dialog must be
        // closed, and a failure toast is shown.
        picked(compose, R.id.chooseFile, Uri.fromFile(new File("/nowhere/gone.txt")));
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileFromTheMessageCentreOpensAndTakesAReply() {
        login("zhangsan", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity_.class);
        intent.putExtra("module", RuntimeEnvironment.getApplication().getString(R.string.message_fileDP));
        // These params point at recFileId 1 of sendId 1 in the inbox, with typeId 0 as box() uses
        // it.
        intent.putExtra("params", "{\"action\":\"get_filedp_show\",\"recFileId\":1,\"sendId\":1,\"typeId\":0}");
        // Opened with the fileDP message module, the module screen shows the file detail directly
        // under the title 电子邮件, and marks the row read as a tap in the inbox does.
        ModuleActivity_ module = open(ModuleActivity_.class, intent);
        assertEquals("电子邮件", module.getTitle().toString());
        assertTrue(texts(module).contains("关于报送年度工作总结的通知"));
        assertEquals(1, server.find("recFiles", "recFileId", 1).get("isRead").getAsInt());
        AlertDialog dialog = menuDialog(module, R.id.action_reply);
        ((EditText) dialog.findViewById(R.id.reply)).setText("已阅");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("已阅", server.find("recFiles", "recFileId", 1).get("replyContent").getAsString());
    }
}
