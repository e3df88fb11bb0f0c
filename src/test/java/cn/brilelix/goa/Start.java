package cn.brilelix.goa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): the app as a phone runs it, against the OA server stand-in. Sends the
 * manifest's launcher intent, lets the splash and its update check run, and prints the screen
 * that then waits for the user.
 */
public class Start extends OaTestCase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo entrance = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(entrance.activityInfo.packageName, entrance.activityInfo.name);
        open(Class.forName(entrance.activityInfo.name).asSubclass(Activity.class), launcher);
        Activity screen = next(LoginActivity_.class);
        System.out.println("OA server stand-in: " + Global.HOST);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
