/*
 * Subclasses ScheduleListFragment to bind its list views and its create menu item. onCreate
 * registers this fragment with its own OnViewChangedNotifier; onCreateView keeps the base class
 * view or inflates fragment_schedule_list. onViewCreated fires the notifier, and onViewChanged
 * binds recyclerview and nodata before calling init. onDestroyView clears those references, and
 * onOptionsItemSelected sends R.id.positive to gotoCreateSchedule.
 */
package cn.brilelix.goa.schedule;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the list views of ScheduleListFragment, calls init once the view exists, and routes the
 * options item R.id.positive to gotoCreateSchedule.
 */
public final class ScheduleListFragment_
        extends ScheduleListFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so this fragment's own one is installed first
        // and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the view so a fragment that outlives its view keeps none of the destroyed
        // widgets; onViewChanged binds fresh ones next time.
        recyclerview = null;
        nodata = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        // Assigned without a cast: the generic result of internalFindViewById takes the field's
        // declared type.
        nodata = hasViews.internalFindViewById(R.id.nodata);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.positive) {
            gotoCreateSchedule();
            // Returning true consumes the item; every other id goes to the base class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ScheduleListFragment> {

        @Override
        public ScheduleListFragment build() {
            ScheduleListFragment_ fragment_ = new ScheduleListFragment_();
            // The fragment is created with the builder's bundle as its arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
