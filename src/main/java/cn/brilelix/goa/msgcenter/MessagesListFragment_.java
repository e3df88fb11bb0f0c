/*
 * Connects MessagesListFragment to the AndroidAnnotations runtime: it reads the fragment
 * arguments, inflates the layout, finds the views and then calls init. onCreate registers this
 * object with its own notifier. onViewCreated fires that notifier, which leads onViewChanged to
 * bind recyclerview and nodata before init runs. FragmentBuilder_ writes the same argument keys
 * that injectFragmentArguments_ reads back.
 */
package cn.brilelix.goa.msgcenter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessagesListFragment_
    extends MessagesListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    public final static String MODULE_ARG = "module";
    public final static String MESSAGE_TITLE_ARG = "messageTitle";
    public final static String MESSAGE_STATUS_ARG = "messageStatus";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the length of onCreate, so init_ registers this
        // fragment with its own notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, such as after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise inflates the list layout without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_recycle_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the next view is looked up afresh and old views are not
        // held.
        contentView_ = null;
        recyclerview = null;
        nodata = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and runs init each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        nodata = ((View) hasViews.internalFindViewById(R.id.nodata));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field keeps its default unless its key is present, so messageStatus stays -1 when
        // it is not given.
        if (args_!= null) {
            if (args_.containsKey(MESSAGE_STATUS_ARG)) {
                messageStatus = args_.getInt(MESSAGE_STATUS_ARG);
            }
            if (args_.containsKey(MODULE_ARG)) {
                module = args_.getString(MODULE_ARG);
            }
            if (args_.containsKey(MESSAGE_TITLE_ARG)) {
                messageTitle = args_.getString(MESSAGE_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MessagesListFragment>
    {


        @Override
        public MessagesListFragment build() {
            MessagesListFragment_ fragment_ = new MessagesListFragment_();
            // args is the builder's Bundle, filled by the setters below with the keys that
            // injectFragmentArguments_ reads.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ messageStatus(int messageStatus) {
            args.putInt(MESSAGE_STATUS_ARG, messageStatus);
            return this;
        }

        public FragmentBuilder_ module(String module) {
            args.putString(MODULE_ARG, module);
            return this;
        }

        public FragmentBuilder_ messageTitle(String messageTitle) {
            args.putString(MESSAGE_TITLE_ARG, messageTitle);
            return this;
        }

    }

}
