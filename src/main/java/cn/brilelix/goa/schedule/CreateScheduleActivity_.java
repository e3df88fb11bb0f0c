/*
 * Subclasses CreateScheduleActivity to give it its layout, views and click handlers. onCreate
 * registers this activity with its own OnViewChangedNotifier, runs super.onCreate, then sets
 * activity_create_schedule as content. Each setContentView overload fires the notifier, and
 * onViewChanged binds the eight view fields, attaches handlers to the four date/time rows and the
 * publish button, and calls init. The static intent methods return an IntentBuilder_ that starts
 * this activity from a Context, a platform Fragment or a support Fragment.
 */
package cn.brilelix.goa.schedule;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_create_schedule as the content view of CreateScheduleActivity, binds its fields,
 * wires the four date/time rows and the publish button, then calls init.
 */
public final class CreateScheduleActivity_
  extends CreateScheduleActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The listener is registered on this activity's notifier, which must be current while init_
    // runs; the previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Comes after super.onCreate, so the view fields are still null while the base class's
    // onCreate runs; init first runs from this call.
    setContentView(R.layout.activity_create_schedule);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches the activity's window, so it returns null for ids absent from the layout.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change rebinds the fields and handlers and runs init again, whichever overload
    // is used.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static CreateScheduleActivity_.IntentBuilder_ intent(Context context) {
    return new CreateScheduleActivity_.IntentBuilder_(context);
  }

  public static CreateScheduleActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new CreateScheduleActivity_.IntentBuilder_(fragment);
  }

  public static CreateScheduleActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new CreateScheduleActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    gradeChooser = ((Spinner) hasViews.internalFindViewById(R.id.gradeChooser));
    titleView = ((TextView) hasViews.internalFindViewById(R.id.titleView));
    content = ((TextView) hasViews.internalFindViewById(R.id.content));
    startDate = ((TextView) hasViews.internalFindViewById(R.id.startDate));
    startTime = ((TextView) hasViews.internalFindViewById(R.id.startTime));
    endDate = ((TextView) hasViews.internalFindViewById(R.id.endDate));
    endTime = ((TextView) hasViews.internalFindViewById(R.id.endTime));
    publicCheck = ((CheckBox) hasViews.internalFindViewById(R.id.publicCheck));
    View view_lStartDate = hasViews.internalFindViewById(R.id.lStartDate);
    View view_lStartTime = hasViews.internalFindViewById(R.id.lStartTime);
    View view_lEndDate = hasViews.internalFindViewById(R.id.lEndDate);
    View view_lEndTime = hasViews.internalFindViewById(R.id.lEndTime);
    View view_publishBtn = hasViews.internalFindViewById(R.id.publishBtn);
    // A handler is attached only when its row exists in the layout, so a layout without that row
    // has no picker for it.
    if (view_lStartDate!= null) {
      view_lStartDate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          CreateScheduleActivity_.this.showStartDatePicker();
        }

      }
      );
    }
    if (view_lStartTime!= null) {
      view_lStartTime.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          CreateScheduleActivity_.this.showStartTimePicker();
        }

      }
      );
    }
    if (view_lEndDate!= null) {
      view_lEndDate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          CreateScheduleActivity_.this.showEndDatePicker();
        }

      }
      );
    }
    if (view_lEndTime!= null) {
      view_lEndTime.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          CreateScheduleActivity_.this.showEndTimePicker();
        }

      }
      );
    }
    if (view_publishBtn!= null) {
      view_publishBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          CreateScheduleActivity_.this.createSchedule();
        }

      }
      );
    }
    // init runs last, after every field and click handler is in place.
    init();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<CreateScheduleActivity_.IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CreateScheduleActivity_.class);
    }

    /**
     * The fragment's activity is the builder's context, so the fragment must be attached when the
     * builder is made.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), CreateScheduleActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), CreateScheduleActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The result goes to the support fragment first, then the platform fragment, then an
      // Activity context; lastOptions travels on every path except the support fragment one.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A context that is not an Activity cannot receive a result, so the activity is just
            // started and requestCode is not used.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // The returned starter wraps the same context the builder was created with.
      return new PostActivityStarter(context);
    }

  }

}
