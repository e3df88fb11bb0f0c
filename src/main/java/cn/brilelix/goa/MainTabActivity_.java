/*
 * Wraps MainTabActivity so that its view fields are bound and its setupViews runs each time
 * content is set, routes three menu ids to the parent's click handlers, and supplies a builder for
 * launching this activity. onCreate installs this instance's notifier while init_ and the parent's
 * onCreate run, so this activity registers as a listener on it, then puts the previous notifier
 * back. Each setContentView overload then notifies that listener, which leads to onViewChanged.
 * The nested builder decides where a launch for a result is sent.
 */
package cn.brilelix.goa;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainTabActivity_ extends MainTabActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance and shared with the static notifier slot only during onCreate's setup
     * window; each setContentView overload notifies whatever registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Keeping the previous notifier and restoring it after the parent's onCreate limits the
        // swap to this activity's setup, so later registrations elsewhere do not land on this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the int overload notifies listeners, which reaches
        // onViewChanged and so binds the fields before setupViews runs.
        setContentView(R.layout.activity_main_tab);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Binds viewPager, tabs and toolbar by id through internalFindViewById before calling
     * setupViews, so setupViews sees bound fields; this repeats on every later setContentView
     * call.
     */
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        tabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        setupViews();
    }

    /**
     * The about, logout and switch ids are reported as consumed; any other id falls through to the
     * parent's handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_about:
            clickAbout(item);
            return true;
        case R.id.menu_logout:
            clickLogout(item);
            return true;
        case R.id.menu_switch:
            clickSwitch(item);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MainTabActivity_.class);
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context;
         * only a non-Activity context starts without a result, and the request code is dropped
         * there. lastOptions is passed on every branch except the support-fragment one.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The fragment's activity becomes the context, and keeping the fragment lets
         * startForResult send the result back to it rather than to the activity.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MainTabActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainTabActivity_.class);
            this.fragmentSupport = fragment;
        }

    }

}
