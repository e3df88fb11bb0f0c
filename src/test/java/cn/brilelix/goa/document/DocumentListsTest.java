/*
 * Exercises the document list tabs (to-do, to-read, read, handled, sent, sign-in and favourites):
 * the rows each shows, footer paging, pull-to-refresh, search dialogs and opening a detail. Tests
 * seed extra rows in the fake server with addCopy or raw JSON, then reach each tab's fragment
 * through tab, which takes it from the module's pager adapter. rows lays a RecyclerView out tall
 * enough to bind every position and collects each row's visible texts.
 * refreshWhileTheNextPageComes checks that a refresh started while a page load is pending leaves
 * only the first page.
 */
package cn.brilelix.goa.document;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.brilelix.goa.MainTabActivity_;
import cn.brilelix.goa.ModuleActivity_;
import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;
import cn.brilelix.goa.common.network.NetworkImpl;
import cn.brilelix.goa.common.network.RefreshBaseFragment;
import cn.brilelix.goa.desktop.TodoContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentListsTest extends OaTestCase {

    @Test
    public void todoListsShowTheTasksPageAndOpenTheDetail() {
        // Eleven copies of record 1 push the seeded document behind the footer; pressing it raises
        // the count from 11 to 12, with the seeded document last.
        for (int i = 0; i < 11; i++) {
            addCopy(1, "t1", "通知" + i, "2024-04-01 09:00:00");
        }
        login("zhangsan", "123456");
        ModuleActivity_ module = openModule(R.string.documenthandle);
        CategoryListFragment received = tab(module, 0);
        CategoryListFragment sent = tab(module, 1);
        assertEquals("[标题：关于印发《市政府办公室公文处理办法》的通知, 文种：通知, 上一步骤：[拟稿] 李四, 发文字号：市府办发〔2024〕2号, 到达时间：2024-03-05 16:00:00]",
                rows(sent.recyclerview).get(0).toString());
        assertEquals(11, received.recyclerview.getAdapter().getItemCount());
        received.footer.performClick();
        settle();
        assertEquals(12, received.recyclerview.getAdapter().getItemCount());
        assertEquals("[标题：关于做好2024年春季森林防火工作的通知, 收文类型：上级来文, 来文单位：市应急管理局, 收文日期：2024-03-04, 到达时间：2024-03-05 09:00:00]",
                rows(received.recyclerview).get(11).toString());

        // The newer arrival date puts this copy first after the refresh, and the refresh brings
        // the count back to the first page's 11.
        addCopy(1, "t1", "新到公文", "2024-05-01 09:00:00");
        received.onRefresh();
        settle();
        assertEquals(11, received.recyclerview.getAdapter().getItemCount());
        assertEquals("标题：新到公文", rows(received.recyclerview).get(0).get(0));
        // A refresh while the next page is on its way shows page 0, not that page.
        assertEquals(11, refreshWhileTheNextPageComes(received, received.recyclerview));
        assertEquals("标题：新到公文", rows(received.recyclerview).get(0).get(0));

        // Opening a sent-tab row starts the detail activity with a JSON params string carrying
        // action, recordId, taskId and typeId.
        clickRow(sent.recyclerview, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DocumentDetailActivity.class.getName(), intent.getComponent().getClassName());
        JSONObject params = JSON.parseObject(intent.getStringExtra("params"));
        assertEquals("get_document_show", params.getString("action"));
        assertEquals(101, params.getIntValue("recordId"));
        assertEquals("t5", params.getString("taskId"));
        assertEquals(1, params.getIntValue("typeId"));
    }

    @Test
    public void readListsShowTheReadTasksWaitingAndDone() {
        login("zhangsan", "123456");
        String counts = "";
        for (TodoContent.TodoItem item : TodoContent.ITEMS) {
            counts += item.code + "=" + item.details + " ";
        }
        for (String count : "unsigned=1 deal=2 read=2 dealRead=1 dealt=4 sent=1".split(" ")) {
            assertTrue(counts, counts.contains(count + " "));
        }
        ModuleActivity_ toRead = openModule(R.string.documenttoread);
        assertEquals("[[标题：关于召开全市经济工作会议的通知, 收文类型：平级来文, 来文单位：市委办公室, 收文日期：2024-03-03, 到达时间：2024-03-04 08:30:00]]",
                rows(this.<CategoryListFragment>tab(toRead, 0).recyclerview).toString());
        assertEquals("[[标题：关于调整市政府领导工作分工的通知, 文种：通知, 上一步骤：[签发] 李四, 发文字号：市府办发〔2024〕1号, 到达时间：2024-03-04 11:00:00]]",
                rows(this.<CategoryListFragment>tab(toRead, 1).recyclerview).toString());
        ModuleActivity_ read = openModule(R.string.documentread);
        assertEquals("标题：关于印发2023年统计公报的通知", rows(this.<CategoryListFragment>tab(read, 0).recyclerview).get(0).get(0));
        // The second read tab is empty for this user, so its nodata view shows.
        assertEquals(View.VISIBLE, this.<CategoryListFragment>tab(read, 1).nodata.getVisibility());
    }

    @Test
    public void handledListsSearchAndTheSentList() throws Exception {
        login("zhangsan", "123456");
        ModuleActivity_ handled = openModule(R.string.documenthandled);
        CategoryInquiryListFragment received = tab(handled, 0);
        assertEquals("[标题：关于报送第一季度财政收支情况的函, 当前步骤：[领导批示], 收文类型：平级来文, 来文单位：市财政局, 来文号：财预〔2024〕8号, 来文日期：2024-03-01, 办理时间：2024-03-02 10:00:00]",
                rows(received.recyclerview).get(0).toString());
        // Option 1 of dtoSpinner narrows the handled list to one document.
        search(received);
        received.dtoSpinner.setSelection(1);
        received.queryDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("标题：关于印发2023年统计公报的通知"), titles(received.recyclerview));
        search(received);
        // The neutral button resets the fields and leaves the dialog open; OK afterwards brings
        // both documents back.
        received.queryDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(received.queryDialog.isShowing());
        assertEquals(0, received.dtoSpinner.getSelectedItemPosition());
        received.queryDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, titles(received.recyclerview).size());

        CategoryInquiryListFragment sent = tab(handled, 1);
        assertEquals(2, titles(sent.recyclerview).size());
        // A kind options request that fails reaches parseJson with no reply, as NetworkImpl hands it on.
        sent.parseJson(NetworkImpl.NETWORK_ERROR, null, sent.HOST_DKODATA);
        // Every field of the sent-side search is set, so title, number, year, both kind spinners
        // and a one-day date range together narrow the list to one document.
        search(sent);
        sent.sTitle.setText("通知");
        sent.sId.setText("〔2024〕");
        sent.yearSpinner.setSelection(sent.years.indexOf("2024"));
        sent.gwoSpinner.setSelection(1);
        sent.dkoSpinner.setSelection(1);
        sent.startdate.setText("2024-3-1");
        sent.enddate.setText("2024-3-1");
        sent.queryDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("标题：关于调整市政府领导工作分工的通知"), titles(sent.recyclerview));

        ModuleActivity_ sentModule = openModule(R.string.documentsent);
        CategoryInquiryListFragment sended = tab(sentModule, 0);
        assertEquals("[[标题：关于调整市政府领导工作分工的通知, 当前步骤：[办结], 文种：通知, 发文字号：市府办发〔2024〕1号, 拟稿人：张三, 起草时间：2024-03-01, 办理时间：2024-03-04 11:00:00]]",
                rows(sended.recyclerview).toString());
        clickRow(sended.recyclerview, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The sent module's row opens its detail with the module name, a documentId extra and the
        // record in params.
        assertEquals("已发公文", intent.getStringExtra("module"));
        assertEquals(1, intent.getIntExtra("documentId", 0));
        assertEquals(102, JSON.parseObject(intent.getStringExtra("params")).getIntValue("recordId"));
    }

    @Test
    public void signListsShowTheUnitsDocumentsToSignAndSigned() {
        login("zhangsan", "123456");
        ModuleActivity_ module = openModule(R.string.documentsignin);
        MRCCategoryListFragment toSign = tab(module, 0);
        MRCCategoryListFragment signed = tab(module, 1);
        assertEquals("[[[待签收] 关于开展安全生产大检查的通知, 到达日期：2024-03-06]]", rows(toSign.recyclerview).toString());
        // Five signed rows, with the one arrived most recently first.
        assertEquals(5, signed.recyclerview.getAdapter().getItemCount());
        assertEquals("[[登记] 关于征集2024年民生实事项目建议的通知, 到达日期：2024-03-06 13:30:00]", rows(signed.recyclerview).get(0).toString());
        clickRow(toSign.recyclerview, 0);
        JSONObject params = JSON.parseObject(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("params"));
        assertEquals(3, params.getIntValue("recordId"));
        assertEquals(0, params.getIntValue("typeId"));

        // Six more copies of sign-in 7 push the list past its first page, so a next page exists
        // for the refresh race.
        for (int i = 0; i < 6; i++) {
            JsonObject signIn = server.find("signIns", "id", 7).deepCopy();
            signIn.addProperty("id", 20 + i);
            server.array("signIns").add(signIn);
        }
        signed.onRefresh();
        settle();
        assertEquals(11, refreshWhileTheNextPageComes(signed, signed.recyclerview));
    }

    @Test
    public void favouriteIsStoredListedAndRemoved() {
        MainTabActivity_ main = login("zhangsan", "123456");
        CategoryListFragment received = tab(openModule(R.string.documenthandle), 0);
        // Both the favourite request and the refresh are made while this thread holds the server's
        // monitor; after settle the toast confirms the favourite and the list holds one row.
        synchronized (server) {
            longPress(received.recyclerview, 0);
            received.onRefresh();
        }
        settle();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, received.recyclerview.getAdapter().getItemCount());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        settle();
        // Tab 3 of the main screen hosts the favourites list; the loop keeps the last
        // FavoriteDocListFragment among the manager's fragments, or null if there is none.
        FavoriteDocListFragment favorites = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            favorites = fragment instanceof FavoriteDocListFragment ? (FavoriteDocListFragment) fragment : favorites;
        }
        assertEquals("关于做好2024年春季森林防火工作的通知", rows(favorites.recyclerview).get(0).get(0));
        // Long-pressing the favourite and confirming removes it, leaving the list empty.
        longPress(favorites.recyclerview, 0);
        settle();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, favorites.nodata.getVisibility());

        // Sixteen favourites for user 1 with ids 100 to 115; after the refresh the one with the
        // highest id comes first.
        for (int i = 0; i < 16; i++) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty("id", 100 + i);
            favorite.addProperty("userId", 1);
            favorite.addProperty("docId", 1);
            favorite.addProperty("docName", "收藏" + i);
            favorite.addProperty("type", "RECEIVE");
            server.array("favorites").add(favorite);
        }
        favorites.onRefresh();
        settle();
        assertEquals(16, refreshWhileTheNextPageComes(favorites, favorites.recyclerview));
        assertEquals("收藏15", rows(favorites.recyclerview).get(0).get(0));
    }

    @Test
    public void searchBeforeTheOptionsCameAndARefreshLeavingSearchMode() {
        // Eleven copies of record 2 give the handled list more than one page.
        for (int i = 0; i < 11; i++) {
            addCopy(2, "t2", "通知" + i, "2024-04-01 09:00:00");
        }
        login("zhangsan", "123456");
        CategoryInquiryListFragment received = tab(openModule(R.string.documenthandled), 0);
        // The search starts right after login, before any settle, so the dialog is used before its
        // options have come.
        received.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        received.sTitle.setText("财政");
        received.queryDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("标题：关于报送第一季度财政收支情况的函"), titles(received.recyclerview));
        // A plain refresh after a search returns to the unfiltered first page, and the footer then
        // brings the list to 13 titles.
        received.onRefresh();
        settle();
        assertEquals(11, refreshWhileTheNextPageComes(received, received.recyclerview));
        received.footer.performClick();
        settle();
        assertEquals(13, titles(received.recyclerview).size());

        // The view made again shows the list and a search dialog with its options.
        FragmentManager manager = received.getFragmentManager();
        // Detaching and attaching rebuilds the fragment's view; the list must come back with 11
        // items and the search dialog with working options.
        manager.beginTransaction().detach(received).commitNow();
        manager.beginTransaction().attach(received).commitNow();
        settle();
        assertEquals(11, received.recyclerview.getAdapter().getItemCount());
        search(received);
        received.dtoSpinner.setSelection(1);
        received.queryDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("标题：关于印发2023年统计公报的通知"), titles(received.recyclerview));
    }

    @Test
    public void emptyListsShowNoData() {
        login("lisi", "123456");
        assertEquals(View.VISIBLE, this.<CategoryInquiryListFragment>tab(openModule(R.string.documentsent), 0).nodata.getVisibility());
        assertEquals(View.VISIBLE, this.<MRCCategoryListFragment>tab(openModule(R.string.documentsignin), 0).nodata.getVisibility());
    }

    private void search(CategoryInquiryListFragment list) {
        // Settling after opening lets any requests the dialog started answer before the caller
        // fills its fields.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        settle();
    }

    /** Refreshes while the next page is on its way, and counts the rows (and footer) shown then. */
    private int refreshWhileTheNextPageComes(RefreshBaseFragment list, RecyclerView rows) {
        // The footer starts the next page and onRefresh runs before settle handles either reply.
        // The count then must equal the first page's, not the first page plus the next.
        list.footer.performClick();
        list.onRefresh();
        settle();
        return rows.getAdapter().getItemCount();
    }

    private void longPress(RecyclerView list, int position) {
        // rows is called for its layout, so a holder exists at position. The main looper is
        // drained without a settle, which callers run themselves.
        rows(list);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Copies a seed document and its task under a new record, as if it had come on the date. */
    private void addCopy(int recordId, String taskId, String title, String date) {
        // nextId gives the new record id, used for both recordId and receiveDocumentId. The task
        // copy is named t plus that id, e.g. t103 for record 103, and both its dates are set to
        // date.
        int newId = server.nextId("documents", "recordId");
        JsonObject doc = server.find("documents", "recordId", recordId).deepCopy();
        doc.addProperty("recordId", newId);
        doc.addProperty("receiveDocumentId", newId);
        doc.addProperty("title", title);
        server.array("documents").add(doc);
        JsonObject task = server.find("tasks", "taskId", taskId).deepCopy();
        task.addProperty("taskId", "t" + newId);
        task.addProperty("recordId", newId);
        task.addProperty("arriveDate", date);
        task.addProperty("dealTime", date);
        server.array("tasks").add(task);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(ModuleActivity_ module, int position) {
        BaseNaviFragment host = (BaseNaviFragment) module.getSupportFragmentManager().findFragmentById(R.id.container);
        // getItem's result is cast unchecked to the type the caller expects.
        return (T) ((FragmentPagerAdapter) host.viewpager.getAdapter()).getItem(position);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (List<String> row : rows(list)) {
            titles.add(row.get(0));
        }
        return titles;
    }

    /** The texts of each row that the list shows (the footer, when shown, last). */
    private static List<List<String>> rows(RecyclerView list) {
        // The 50000-pixel height lets the RecyclerView lay out every row of lists this size, so
        // findViewHolderForAdapterPosition finds a holder for each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.findViewHolderForAdapterPosition(i).itemView, texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Only visible TextViews with text are kept, depth-first, so each row's texts come in
        // layout order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
