/*
 * Subclass that wires up what InboxDetailFragment's annotations ask for. During onCreate it copies
 * the "params" argument into the field. Once the view exists, it runs init. It routes the forward
 * and reply menu items to their dialogs. It keeps the content view for id lookups and offers a
 * builder that puts params into the arguments.
 */
package cn.brilelix.goa.filedp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InboxDetailFragment_
    extends InboxDetailFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PARAMS_ARG = "params";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's own notifier during onCreate makes the registration in init_
        // land on it. Restoring the previous notifier afterwards leaves any enclosing one
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so params is set before any later
        // lifecycle code reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view here lets lookups return null instead of reaching into a destroyed
        // view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged and so init. init runs each time a view is created, including
        // after the view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InboxDetailFragment_.FragmentBuilder_ builder() {
        return new InboxDetailFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no "params" key, params stays as it was, and init then has nothing
        // to parse.
        if (args_!= null) {
            if (args_.containsKey("params")) {
                params = args_.getString("params");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_forward:
                showForwardDialog();
                return true;
            case R.id.action_reply:
                showReplyDialog();
                return true;
        }
        // Ids other than forward and reply go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InboxDetailFragment_.FragmentBuilder_, InboxDetailFragment>
    {


        @Override
        public InboxDetailFragment build() {
            InboxDetailFragment_ fragment_ = new InboxDetailFragment_();
            // args is the bundle the base builder fills, including anything set through params().
            fragment_.setArguments(args);
            return fragment_;
        }

        public InboxDetailFragment_.FragmentBuilder_ params(String params) {
            args.putString(InboxDetailFragment_.PARAMS_ARG, params);
            return this;
        }

    }

}
