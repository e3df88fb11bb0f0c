/*
 * Tests the main screen and what leads to and from it, driving the app only through the helpers it
 * inherits from OaTestCase. Each test logs in through the login screen, acts on a menu, dialog or
 * view, and then calls settle so that the HTTP replies arrive and are handled on the main looper.
 * Only after that does it check server state, Global fields, toasts or the activity started next.
 * Server counters and sessions are changed between steps to steer what the app sees.
 * PgyUpdateManager's newest build is set, which other tests can also see, so it is reset in a
 * finally block.
 */
package cn.brilelix.goa;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.javabean.AppBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brilelix.goa.desktop.TodoContent;
import cn.brilelix.goa.filedp.SendFileActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabTest extends OaTestCase {

    /**
     * Builds a fresh login activity on each call, so each one shows whatever the previous screen
     * stored; the first test calls it three times in a row.
     */
    private LoginActivity_ openLogin() {
        return open(LoginActivity_.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class));
    }

    @Test
    public void rememberedPasswordIsThereAtTheNextLaunchAndForgottenOtherwise() {
        LoginActivity_ first = openLogin();
        ((TextView) first.findViewById(R.id.uid)).setText("zhangsan");
        ((TextView) first.findViewById(R.id.password)).setText("123456");
        ((CheckBox) first.findViewById(R.id.rememberPassword)).setChecked(true);
        // The reply must be handled (settle) before next() can find MainTabActivity_ started; that
        // start proves the sign-in with the box ticked succeeded.
        first.findViewById(R.id.sign_in_button).performClick();
        settle();
        next(MainTabActivity_.class);

        // A second launch of the login screen must prefill both fields from what the first sign-in
        // stored.
        LoginActivity_ second = openLogin();
        assertEquals("zhangsan", ((TextView) second.findViewById(R.id.uid)).getText().toString());
        assertEquals("123456", ((TextView) second.findViewById(R.id.password)).getText().toString());
        ((CheckBox) second.findViewById(R.id.rememberPassword)).setChecked(false);

        // The third launch follows only the unticking on the second screen, with no sign-in in
        // between, so the test expects unticking alone to drop the stored password.
        assertEquals("", ((TextView) openLogin().findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginScreen() {
        MainTabActivity_ main = login("zhangsan", "123456");
        // One session exists after login, and the count falls to zero only once the confirmation
        // dialog's positive button is clicked.
        assertEquals(1, server.sessions.size());
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, server.sessions.size());
        next(LoginActivity_.class);
    }

    @Test
    public void switchingDepartmentChangesThePersonAndTheCounts() {
        // The deal counter depends on the session's organ: organId 12 gives 7 and any other gives
        // 3. So "3" after login shows the person does not start in organ 12.
        server.counters.put("deal", session -> session.organId == 12 ? 7 : 3);
        MainTabActivity_ main = login("zhangsan", "123456");
        assertEquals("3", item("deal").details);

        shadowOf(main).clickMenuItem(R.id.menu_switch);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's RadioGroup is found by searching its whole view tree, not by id.
        RadioGroup organs = findRadioGroup(dialog.getWindow().getDecorView());
        RadioButton current = organs.findViewById(organs.getCheckedRadioButtonId());
        assertEquals("秘书科", current.getText().toString());
        ((RadioButton) organs.getChildAt(1)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(12, Global.sPerson.getData().getOrganId());
        assertEquals("张三 同志", main.getSupportActionBar().getTitle().toString());
        assertEquals("7", item("deal").details);

        // A department the person was taken out of meanwhile is refused, and the person stays.
        shadowOf(main).clickMenuItem(R.id.menu_switch);
        settle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) findRadioGroup(dialog.getWindow().getDecorView()).getChildAt(0)).setChecked(true);
        // The person's first organ is removed on the server only after child 0 is ticked, so the
        // choice is stale when the positive button sends it.
        server.find("persons", "userId", 1).getAsJsonArray("organs").remove(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The refusal shows a toast and leaves the organ id and toolbar title from the previous
        // switch unchanged.
        assertEquals("没有该部门", ShadowToast.getTextOfLatestToast());
        assertEquals(12, Global.sPerson.getData().getOrganId());
        assertEquals("张三 同志", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        login("zhangsan", "123456");
        ModuleActivity_ about = openModule(R.string.about);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
        about.findViewById(R.id.check_update).performClick();
        settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // Version code 2 is above the installed build, whose version name reads 1.0, so the second
        // check finds an update. The finally block resets it to null because the value is set
        // through a static method and would otherwise reach later tests.
        PgyUpdateManager.setNewestBuild(new AppBean(2, "新版本", "http://127.0.0.1/none.apk"));
        try {
            about.findViewById(R.id.check_update).performClick();
            settle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("新版本"));
        } finally {
            PgyUpdateManager.setNewestBuild(null);
        }
    }

    @Test
    public void aReplyAskingToLogInAgainEndsOnTheLoginScreen() {
        MainTabActivity_ main = login("zhangsan", "123456");
        // Clearing every session on the server makes the next request's reply ask for a new login.
        server.sessions.clear();
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipeRefreshLayout);
        // onRefresh is called directly below, so the spinner is turned on by hand as a pull
        // gesture would. The first fragment is cast to the refresh listener.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        settle();
        next(LoginActivity_.class);
    }

    @Test
    public void toolbarTitlesReadOnTheirBars() {
        MainTabActivity_ main = login("zhangsan", "123456");
        // The send-file menu item of the filedp module starts SendFileActivity_, which next() then
        // builds, so both toolbars can be checked in one loop.
        shadowOf(openModule(R.string.filedp)).clickMenuItem(R.id.action_send_file);
        for (Activity screen : new Activity[]{main, next(SendFileActivity_.class)}) {
            Toolbar bar = screen.findViewById(R.id.toolbar);
            // The cast needs a plain ColorDrawable background. The title is taken as the toolbar's
            // first child, and 4.5 is the WCAG contrast minimum for normal-size text.
            int background = ((ColorDrawable) bar.getBackground()).getColor();
            TextView title = (TextView) bar.getChildAt(0);
            assertEquals(screen.getTitle(), title.getText());
            assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), background) >= 4.5);
        }
    }

    private static TodoContent.TodoItem item(String code) {
        for (TodoContent.TodoItem item : TodoContent.ITEMS) {
            if (item.code.equals(code)) {
                return item;
            }
        }
        throw new AssertionError(code);
    }

    /**
     * Depth-first search in child order that returns the first RadioGroup it finds, the view
     * itself included, or null when the tree has none.
     */
    private static RadioGroup findRadioGroup(android.view.View view) {
        if (view instanceof RadioGroup) {
            return (RadioGroup) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RadioGroup found = findRadioGroup(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
