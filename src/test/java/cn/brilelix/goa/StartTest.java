/*
 * Tests launching through EntranceActivity_ and the login screen: the launch path without an
 * update, the path that first asks for permissions, and the path that shows an update dialog. It
 * also covers a successful login that opens the main screen, and refused logins. Each test opens a
 * screen, lets settle handle replies, and checks the toast, the dialog, or the activity started
 * next.
 */
package cn.brilelix.goa;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.javabean.AppBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends OaTestCase {

    @Test
    public void launchWithoutUpdateOpensLogin() {
        // The base class has already granted the manifest's permissions and no newer build is set,
        // so the entrance goes straight on to login.
        open(EntranceActivity_.class, new Intent(RuntimeEnvironment.getApplication(), EntranceActivity_.class));
        next(LoginActivity_.class);
    }

    @Test
    public void firstLaunchGoesOnOnceThePermissionsAreGranted() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Denying every requested permission undoes the base class's grant, so the entrance must
        // ask first.
        shadowOf(app).denyPermissions(permissions);
        EntranceActivity_ entrance = open(EntranceActivity_.class, new Intent(app, EntranceActivity_.class));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(entrance).getLastRequestedPermission();
        // The request shows up as an ACTION_REQUEST_PERMISSIONS start with nothing started after
        // it, so the entrance waits for the result before going on.
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported granted.
        int[] granted = new int[asked.requestedPermissions.length];
        entrance.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        settle();
        next(LoginActivity_.class);
    }

    @Test
    public void newerBuildShowsTheUpdateDialogAndCancelGoesOnOnce() {
        // Version code 99 counts as newer, so the update dialog opens at once. The static value is
        // reset in the finally block.
        PgyUpdateManager.setNewestBuild(new AppBean(99, "修复了若干问题", "http://127.0.0.1/none.apk"));
        try {
            open(EntranceActivity_.class, new Intent(RuntimeEnvironment.getApplication(), EntranceActivity_.class));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("更新", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("修复了若干问题"));
            // The negative button dismisses the update and goes on to login. The null check after
            // next() proves the login screen was started only once.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
            next(LoginActivity_.class);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            PgyUpdateManager.setNewestBuild(null);
        }
    }

    @Test
    public void loginOpensTheMainScreen() {
        MainTabActivity_ main = login("zhangsan", "123456");
        assertEquals("张三 同志", main.getSupportActionBar().getTitle().toString());
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        // The four tab titles must appear in this order.
        assertEquals(Arrays.asList("待办", "搜索", "通讯簿", "收藏夹"), Arrays.asList(titles));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswords() {
        LoginActivity_ login = open(LoginActivity_.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class));
        ((TextView) login.findViewById(R.id.uid)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.password)).setText("");
        login.findViewById(R.id.sign_in_button).performClick();
        settle();
        // An empty password is refused with some non-empty toast, whatever its text, and the
        // server's lastActivity stays 0.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(0, server.lastActivity);
        ((TextView) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.sign_in_button).performClick();
        settle();
        // A wrong password gets this exact toast, and no activity is started.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
