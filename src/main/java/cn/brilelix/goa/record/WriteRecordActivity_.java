/*
 * Adds view binding, intent-extra injection and a launch builder on top of WriteRecordActivity,
 * using the AndroidAnnotations runtime. onCreate registers this object with its own notifier and
 * reads the id1 extra before the parent's onCreate runs. Every setContentView call then fires
 * onViewChanged, which finds title and content, wires the commit button to commitRecord and calls
 * getRecordTitle. IntentBuilder_ builds the Intent that opens this activity, optionally carrying
 * id1, and starts it from a Context or from either kind of Fragment.
 */
package cn.brilelix.goa.record;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WriteRecordActivity_
  extends WriteRecordActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped for this instance's own one so the registration in init_
    // attaches to it, and the previous one is put back afterwards so later registrations elsewhere
    // do not land here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so id1 is already set, and the listener registered, before any
    // code in the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a wrong type parameter only fails with ClassCastException where the caller
    // assigns the result.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after the layout is in place is what triggers onViewChanged; all three overloads
    // do this, so the view lookups re-run on every call.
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

  public final static String ID1_EXTRA = "id1";

  public static WriteRecordActivity_.IntentBuilder_ intent(Context context) {
    return new WriteRecordActivity_.IntentBuilder_(context);
  }

  public static WriteRecordActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new WriteRecordActivity_.IntentBuilder_(fragment);
  }

  public static WriteRecordActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new WriteRecordActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Either lookup yields null if the layout lacks that id; only the commit button is
    // null-checked before use.
    title = ((TextView) hasViews.internalFindViewById(R.id.title));
    content = ((TextView) hasViews.internalFindViewById(R.id.content));
    {
      View view = hasViews.internalFindViewById(R.id.commit);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            WriteRecordActivity_ .this.commitRecord();
          }

        }
        );
      }
    }
    // Called last, after the fields and the click listener are bound, so any view it touches is
    // already assigned.
    getRecordTitle();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(ID1_EXTRA)) {
        // Without the key, or with no extras Bundle at all, id1 keeps whatever value it already
        // had.
        id1 = extras_.getInt(ID1_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads id1 so that a replacement intent updates it.
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<WriteRecordActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, WriteRecordActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), WriteRecordActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), WriteRecordActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launch target is chosen in order: support fragment, framework fragment, Activity
      // context; a plain Context cannot receive a result, so it just starts the activity and
      // requestCode is dropped.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

    public WriteRecordActivity_.IntentBuilder_ id1(int id1) {
      // Uses the same key as ID1_EXTRA, which injectExtras_ reads back in the started activity.
      return super.extra("id1", id1);
    }

  }

}
