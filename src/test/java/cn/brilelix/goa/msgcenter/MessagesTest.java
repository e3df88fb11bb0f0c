/*
 * Robolectric tests for the message centre's search tab. openSearch logs in and finds the
 * MessagesSearchFragment; list() settles and takes the MessagesListFragment that the search
 * currently hosts in R.id.container. The list is read again after every filter change because the
 * fragment there may be replaced. Tests seed or stop the server, then check titles, modules,
 * paging through the footer, and which detail fragment a tapped message opens.
 */
package cn.brilelix.goa.msgcenter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.brilelix.goa.ModuleActivity_;
import cn.brilelix.goa.OaTestCase;
import cn.brilelix.goa.R;
import cn.brilelix.goa.document.DocumentDetailFragment_;
import cn.brilelix.goa.filedp.InboxDetailFragment_;
import cn.brilelix.goa.model.MessageItem;
import cn.brilelix.goa.notice.MsgAnnounceDetailFragment;
import cn.brilelix.goa.notice.MsgNoticeDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends OaTestCase {

    @Test
    public void titleAndModulesNarrowTheListAndTheFooterLoadsTheNextPage() {
        for (int i = 0; i < 30; i++) {
            // Thirty fileDP messages for user 1 are added to those already stored, with titles 周报0
            // to 周报29.
            server.message(1, "fileDP", "周报" + i, "第" + i + "周", "李四", new JsonObject());
        }
        MessagesSearchFragment search = openSearch();
        MessagesListFragment list = list(search);
        assertEquals("周报29", list.datas.get(0).getTitle());
        // With 35 messages in all, the first page holds 30 rows plus a footer item, giving 31. The
        // footer click loads the last 5, and the adapter count then equals the data count, so the
        // footer is gone.
        assertEquals(31, list.recyclerview.getAdapter().getItemCount());
        list.footer.performClick();
        settle();
        assertEquals(35, list.datas.size());
        assertEquals(35, list.recyclerview.getAdapter().getItemCount());

        search.msgTitle.setText("周报1");
        // The title 周报1 matches 周报1 and 周报10 to 周报19, which makes 11 rows.
        assertEquals(11, list(search).datas.size());
        search.documentState.setChecked(true);
        // Ticking document while the title still reads 周报1 leaves no match, so nodata shows.
        assertEquals(View.VISIBLE, list(search).nodata.getVisibility());
        search.msgTitle.setText("");
        search.noticeState.setChecked(true);
        // With the title cleared and notice ticked as well, only notice and document messages
        // remain.
        assertEquals(Arrays.asList("notice", "document", "notice", "notice"), modules(list(search)));
    }

    @Test
    public void tappingAMessageReadsItAndOpensItsDetailOrToastsAnUnknownKind() {
        MessagesListFragment list = list(openSearch());
        // details[i] is the fragment expected for message id i+1; null marks the unsupported kind,
        // which opens the module with no fragment and shows a toast.
        Class<?>[] details = {DocumentDetailFragment_.class, InboxDetailFragment_.class, MsgNoticeDetailFragment.class, MsgAnnounceDetailFragment.class, null};
        for (int id = 1; id <= details.length; id++) {
            JsonObject message = server.find("messages", "id", id);
            clickRow(list.recyclerview, titles(list).indexOf(message.get("title").getAsString()));
            // The tap stores messageStatus 1 on the server and passes the message's module and
            // params to the module screen.
            assertEquals(1, message.get("messageStatus").getAsInt());
            ModuleActivity_ module = next(ModuleActivity_.class);
            assertEquals(message.get("module").getAsString(), module.getIntent().getStringExtra("module"));
            assertEquals(message.get("params"), JsonParser.parseString(module.getIntent().getStringExtra("params")));
            Fragment detail = module.getSupportFragmentManager().findFragmentById(R.id.container);
            if (details[id - 1] == null) {
                assertNull(detail);
                assertEquals("尚未支持该类型消息", ShadowToast.getTextOfLatestToast());
            } else {
                assertTrue(details[id - 1].isInstance(detail));
            }
        }
    }

    @Test
    public void aNewViewShowsTheFirstPageAgainAndAFailedRefreshLeavesNoRowBehind() {
        MessagesSearchFragment search = openSearch();
        MessagesListFragment list = list(search);
        List<String> shown = titles(list);
        // Detaching and reattaching recreates the list's view; after settle it must show the same
        // first page once, not a doubled list.
        search.getChildFragmentManager().beginTransaction().detach(list).commitNow();
        search.getChildFragmentManager().beginTransaction().attach(list).commitNow();
        settle();
        assertEquals(shown, titles(list));
        assertEquals(shown.size(), list.recyclerview.getAdapter().getItemCount());

        server.stop();
        // With the server stopped, the refresh fails and must clear the rows instead of leaving
        // old ones.
        list.onRefresh();
        settle();
        assertEquals(0, list.recyclerview.getChildCount());
    }

    private MessagesSearchFragment openSearch() {
        for (Fragment fragment : login("zhangsan", "123456").getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessagesSearchFragment) {
                return (MessagesSearchFragment) fragment;
            }
        }
        throw new AssertionError("no search tab");
    }

    /** The message list that the search shows now. */
    private MessagesListFragment list(MessagesSearchFragment search) {
        // Settles first, since a filter change may replace the child fragment, so the container is
        // read fresh on every call.
        settle();
        return (MessagesListFragment) search.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> titles(MessagesListFragment list) {
        List<String> titles = new ArrayList<>();
        for (MessageItem.DataBeanX.DataBean row : list.datas) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    private static List<String> modules(MessagesListFragment list) {
        List<String> modules = new ArrayList<>();
        for (MessageItem.DataBeanX.DataBean row : list.datas) {
            modules.add(row.getModule());
        }
        return modules;
    }
}
