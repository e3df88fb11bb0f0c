/*
 * Wraps SendFileActivity so that its id1 value comes from the launching intent, its widgets are
 * found and given click handlers once a layout is set, and callers can build and start the intent
 * through IntentBuilder_. onCreate installs a private OnViewChangedNotifier, registers this
 * activity on it and reads the extras, all before the parent's onCreate runs, and then restores
 * the previous notifier. Setting the layout afterwards fires onViewChanged. That call binds the
 * TextViews, attaches the send, choose-file and select-receiver handlers, and finally calls
 * setupViews.
 */
package cn.brilelix.goa.filedp;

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

public final class SendFileActivity_
  extends SendFileActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * IntentBuilder_.id1 writes this key and injectExtras_ reads it back with getInt, so both sides
   * must keep the same name.
   */
  public final static String ID1_EXTRA = "id1";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static register call in init_ attaches to whichever notifier is current. Swapping in
    // onViewChangedNotifier_ first makes this activity listen on its own notifier, and the
    // previous notifier is put back once the parent's onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This overridden setContentView notifies onViewChangedNotifier_, which triggers onViewChanged
    // with the new layout in place.
    setContentView(R.layout.activity_send_file);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant fires the notifier only after the view tree exists, so
    // onViewChanged can look the widgets up. Setting a new layout again rebinds the fields and
    // listeners.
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

  public static SendFileActivity_ .IntentBuilder_ intent(Context context) {
    return new SendFileActivity_ .IntentBuilder_(context);
  }

  public static SendFileActivity_ .IntentBuilder_ intent(Fragment fragment) {
    return new SendFileActivity_ .IntentBuilder_(fragment);
  }

  public static SendFileActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new SendFileActivity_ .IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mailTitle = ((TextView) hasViews.internalFindViewById(R.id.mailTitle));
    content = ((TextView) hasViews.internalFindViewById(R.id.content));
    chooseFile = ((TextView) hasViews.internalFindViewById(R.id.chooseFile));
    View view_send = hasViews.internalFindViewById(R.id.send);
    View view_selectReceiver = hasViews.internalFindViewById(R.id.selectReceiver);
    // A view missing from the layout comes back null and simply gets no handler. For chooseFile,
    // the field itself is then left null.
    if (view_send!= null) {
      view_send.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SendFileActivity_.this.sendFile();
        }

      }
      );
    }
    if (chooseFile!= null) {
      chooseFile.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SendFileActivity_.this.showChooseFileMenu(view);
        }

      }
      );
    }
    if (view_selectReceiver!= null) {
      view_selectReceiver.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SendFileActivity_.this.selectReceiver();
        }

      }
      );
    }
    // Called last, so the parent's setup runs with mailTitle, content and chooseFile already
    // assigned.
    setupViews();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // id1 is overwritten only when the key is present. An intent without it leaves whatever
      // value id1 already holds.
      if (extras_.containsKey(ID1_EXTRA)) {
        id1 = extras_.getInt(ID1_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reading the extras here makes a replacement intent update id1 as well.
    injectExtras_();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<SendFileActivity_ .IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SendFileActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity serves as the context, and the fragment is kept so that
      // startForResult can launch through it and have the result delivered there.
      super(fragment.getActivity(), SendFileActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SendFileActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launcher is chosen in this order: support fragment, framework fragment, the Activity
      // context, and otherwise a plain startActivity, in which case no result comes back for
      // requestCode. The support-fragment path does not pass lastOptions.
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

    public SendFileActivity_ .IntentBuilder_ id1(int id1) {
      return super.extra(ID1_EXTRA, id1);
    }

  }

}
