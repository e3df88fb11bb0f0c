/*
 * Hosts one screen picked by the module extra: it sets a toolbar with up navigation, derives the
 * title, then builds the matching fragment and places it in the container. Matching compares
 * module, ignoring case, with string resources in a fixed order, and some branches attach a Bundle
 * argument such as a state flag, the module name or the raw params. Pinch gestures on the activity
 * are fed to a scale detector whose callbacks resize the container. If module is null, or nothing
 * matches, the screen keeps an empty container.
 */
package cn.brilelix.goa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import cn.brilelix.goa.about.AboutFragment_;
import cn.brilelix.goa.bbs.BbsFragment_;
import cn.brilelix.goa.bulletin.BulletinFragment_;
import cn.brilelix.goa.common.BaseActivity;
import cn.brilelix.goa.contacts.ContactsFragment_;
import cn.brilelix.goa.document.DocumentDetailFragment_;
import cn.brilelix.goa.document.DocumentFragmentToRead_;
import cn.brilelix.goa.document.DocumentFragment_;
import cn.brilelix.goa.document.DocumentInquiryFragment_;
import cn.brilelix.goa.document.ManualRegisterDocumentFragment_;
import cn.brilelix.goa.filedp.FileDPFragment_;
import cn.brilelix.goa.filedp.InboxDetailFragment_;
import cn.brilelix.goa.notice.MsgAnnounceDetailFragment;
import cn.brilelix.goa.notice.MsgNoticeDetailFragment;
import cn.brilelix.goa.notice.NoticeFragment_;
import cn.brilelix.goa.partygovinfo.PartyGovFragment_;
import cn.brilelix.goa.record.RecordFragment_;
import cn.brilelix.goa.schedule.ScheduleFragment_;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class ModuleActivity extends BaseActivity implements ScaleGestureDetector
    .OnScaleGestureListener{

    /**
     * Created in onCreate and used by onTouchEvent, so touch handling depends on onCreate having
     * run.
     */
    private ScaleGestureDetector scaleGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        scaleGestureDetector = new ScaleGestureDetector(this, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CloudOALog.d("module = " + module +"\n"
                + " params = " + params);
        // With no module the toolbar is shown but the title is left as it was and no fragment is
        // added.
        if (module == null) {
            return;
        }
        // message modules take the title of the module they belong to
        String title = module;
        if (module.equalsIgnoreCase(getString(R.string.message_document))) {
            title = getString(R.string.documenthandle);
        } else if (module.equalsIgnoreCase(getString(R.string.message_fileDP))) {
            title = getString(R.string.filedp);
        } else if (module.equalsIgnoreCase(getString(R.string.message_notice))) {
            title = getString(R.string.notice);
        }
        // An unmatched module string is used as the title exactly as given.
        setTitle(title);

        // Stays null for leader news, for any unmatched module and for an unsupported notice
        // message, which leaves the container empty.
        Fragment fragment = null;
        // Resource text is compared ignoring case, so module must equal a string resource in the
        // current locale; the first matching branch wins.
        if (module.equalsIgnoreCase(getString(R.string.about))) {
            fragment = new AboutFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.leadernews))) {
            // no fragment for leader news
        } else if (module.equalsIgnoreCase(getString(R.string.documenthandle))) {
            fragment = new DocumentFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.documentsignin))) {
            fragment = new ManualRegisterDocumentFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.documenttoread))) {
            fragment = new DocumentFragmentToRead_();
            Bundle bundle = new Bundle();
            // The same fragment class serves both lists; the state argument, waitRead here and
            // read below, tells it which one to show.
            bundle.putString("state","waitRead");
            fragment.setArguments(bundle);
        } else if (module.equalsIgnoreCase(getString(R.string.documentread))) {
            fragment = new DocumentFragmentToRead_();
            Bundle bundle = new Bundle();
            bundle.putString("state","read");
            fragment.setArguments(bundle);
        } else if (module.equalsIgnoreCase(getString(R.string.documenthandled))) {
            fragment = new DocumentInquiryFragment_();
            Bundle bundle = new Bundle();
            // Handled and sent documents share one fragment class, which gets the module name to
            // tell the two apart.
            bundle.putString("module",module);
            fragment.setArguments(bundle);
        } else if (module.equalsIgnoreCase(getString(R.string.documentsent))) {
            fragment = new DocumentInquiryFragment_();
            Bundle bundle = new Bundle();
            bundle.putString("module",module);
            fragment.setArguments(bundle);
        } else if (module.equalsIgnoreCase(getString(R.string.notice))) {
            fragment = new NoticeFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.filedp))) {
            fragment = new FileDPFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.contacts))) {
            fragment = new ContactsFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.schedule))) {
            fragment = new ScheduleFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.records))) {
            fragment = new RecordFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.bbs))) {
            fragment = new BbsFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.bulletin))) {
            fragment = new BulletinFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.partygovinfo))) {
            fragment = new PartyGovFragment_();
        } else if (module.equalsIgnoreCase(getString(R.string.message_document))) {
            fragment = new DocumentDetailFragment_();
            Bundle bundle = new Bundle();
            // The message branches forward params unchanged so the detail fragment can work out
            // which item to open.
            bundle.putString("params",params);
            fragment.setArguments(bundle);
        } else if (module.equalsIgnoreCase(getString(R.string.message_fileDP))) {
            fragment = new InboxDetailFragment_();
            Bundle bundle = new Bundle();
            bundle.putString("params",params);
            fragment.setArguments(bundle);
        } else if (module.equalsIgnoreCase(getString(R.string.message_notice))) {
            // the message type is told by params
            if (params.contains("Announcement")) {
                fragment = new MsgAnnounceDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("params",params);
                fragment.setArguments(bundle);
            }else if (params.contains("Notice")) {
                fragment = new MsgNoticeDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("params",params);
                fragment.setArguments(bundle);
            }else {
                // No fragment is set here, so the user sees the toast over an empty container.
                ToastUtils.showShort("尚未支持该类型消息");
            }

        }
        if (fragment != null) {
            // replace drops any fragment already in the container; commit schedules the
            // transaction instead of running it at once.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Filled from the launching intent's extras and read in onCreate after the parent's onCreate;
     * it selects both the title and the fragment.
     */
    @Extra
    String module;

    /**
     * Only the three message branches read it.
     */
    @Extra
    String params;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event handled, the base handling is skipped.
        if (scaleGestureDetector.onTouchEvent(event)) {
            CloudOALog.d("MotionEvent consumed by scaleGestureDetector");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        CloudOALog.d("getScaleFactor = " + detector.getScaleFactor());
        // The factor is measured from the gesture's start: fingers spreading from 100 to 150 px
        // give 1.5, so the container is drawn at 1.5 times size.
        float scale = detector.getScaleFactor();
        findViewById(R.id.container).setScaleX(scale);
        findViewById(R.id.container).setScaleY(scale);
        // Returning false keeps the detector measuring from the gesture start, and since scale is
        // set rather than multiplied, each new pinch starts again from the factor 1.0.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        CloudOALog.d("getScaleFactor = " + detector.getScaleFactor());
        // Returning true lets the gesture go on; false would make the detector ignore it.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        CloudOALog.d("getScaleFactor = " + detector.getScaleFactor());
    }
}
