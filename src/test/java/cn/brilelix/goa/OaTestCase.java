package cn.brilelix.goa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import oaserver.OaServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the OA server stand-in, started for each test on a free port, with the
 * manifest's permissions granted as the person holding the phone would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OaTestCase {
    protected OaServer server;
    /** Whether this JVM's HTTP client has made its first request (see startServer). */
    private static boolean sWarmedUp;

    @Before
    public void startServer() throws Exception {
        server = OaServer.start(0);
        Global.HOST = server.baseUrl() + "/mobile";
        Global.HOST_DESKTOP = server.baseUrl() + "/";
        Global.FILE_SERVER = server.baseUrl() + "/files";
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Each test starts as a new process would: the selector's static selection is empty.
        cn.brilelix.goa.contacts.SelectorPersonListFragment.sSortedSelectedUsers.clear();
        if (!sWarmedUp) {
            // The first request of a JVM, sent while a screen is busy on the main looper, is
            // refused on this sandbox's loopback; one request alone first avoids that.
            boolean[] done = {false};
            new com.loopj.android.http.AsyncHttpClient().post(server.baseUrl() + "/files/", new com.loopj.android.http.TextHttpResponseHandler() {
                @Override
                public void onSuccess(int status, cz.msebera.android.httpclient.Header[] headers, String body) {
                    done[0] = true;
                }

                @Override
                public void onFailure(int status, cz.msebera.android.httpclient.Header[] headers, String body, Throwable error) {
                    done[0] = true;
                }
            });
            waitFor(() -> done[0]);
            sWarmedUp = true;
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** Runs the main looper until every request sent has been answered and handled. */
    protected void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() - quietSince < 300) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            if (requestRunning()) {
                quietSince = System.currentTimeMillis();
            }
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the activity that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Logs in on the login screen as the person would, and opens the main screen. */
    protected MainTabActivity_ login(String uid, String password) {
        LoginActivity_ login = open(LoginActivity_.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class));
        ((TextView) login.findViewById(R.id.uid)).setText(uid);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        settle();
        return next(MainTabActivity_.class);
    }

    /** Opens a module as MainTabActivity does for a to-do row. */
    protected ModuleActivity_ openModule(int module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity_.class);
        intent.putExtra("module", RuntimeEnvironment.getApplication().getString(module));
        return open(ModuleActivity_.class, intent);
    }

    /** Taps the row at the position of a list, as the person would. */
    protected void clickRow(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** What the person picks in the contacts selector, as the selector's own rows add it. */
    protected static void choose(int userId, String name) {
        cn.brilelix.goa.model.SelectorPersonItem.DataEntity person = new cn.brilelix.goa.model.SelectorPersonItem.DataEntity();
        person.setUserId(userId);
        person.setName(name);
        cn.brilelix.goa.contacts.SelectorPersonListFragment.sSortedSelectedUsers.add(person);
        cn.brilelix.goa.contacts.SelectorPersonListFragment.setupChoosedUsers();
    }

    /** The texts that a person sees on the activity's window. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts that a person sees in the view, laid out on a phone's screen first. */
    protected static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the public folders (Downloads) under the external storage root, as on a phone, so the
     * FileProvider can hand downloads on; its static cache of roots is dropped for each test.
     */
    @Before
    public void externalStorageHoldsDownloads() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }
}
