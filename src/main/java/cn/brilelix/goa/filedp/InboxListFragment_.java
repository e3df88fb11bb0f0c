/*
 * Subclass of InboxListFragment that carries out its AndroidAnnotations bindings. It reads the
 * typeId argument, finds the nodata view, calls init once the view exists, and routes the
 * send-file menu item. onCreate registers the fragment with its own OnViewChangedNotifier, and
 * onViewCreated fires that notifier, which calls onViewChanged. FragmentBuilder_ creates instances
 * with typeId stored in the arguments Bundle.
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

public final class InboxListFragment_ extends InboxListFragment implements HasViews, OnViewChangedListener {
    public static final String TYPE_ID_ARG = "typeId";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration lands on this
        // fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the references into the destroyed view tree.
        nodata = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InboxListFragment_.FragmentBuilder_ builder() {
        return new InboxListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // nodata is bound before init runs, because init starts loadData and the response handler
        // sets nodata's visibility.
        nodata = hasViews.internalFindViewById(R.id.nodata);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without this key, typeId keeps its default of 0.
            if (args_.containsKey(TYPE_ID_ARG)) {
                typeId = args_.getInt(TYPE_ID_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send_file) {
            gotoSendFile();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<InboxListFragment_.FragmentBuilder_, InboxListFragment> {


        @Override
        public InboxListFragment build() {
            // For example, builder().typeId(1).build() returns an InboxListFragment_ whose
            // arguments hold a typeId of 1.
            InboxListFragment_ fragment_ = new InboxListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InboxListFragment_.FragmentBuilder_ typeId(int typeId) {
            args.putInt(TYPE_ID_ARG, typeId);
            return this;
        }
    }
}
