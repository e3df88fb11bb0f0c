/*
 * Subclasses RecordListFragment to fill in its two int arguments and start it. onCreate registers
 * this fragment with its own OnViewChangedNotifier and copies "id1" and "id2" from the arguments
 * before super.onCreate runs. onViewCreated then fires the notifier, and onViewChanged calls init
 * without binding any view fields. builder() offers a FragmentBuilder_ whose id1 and id2 setters
 * fill the arguments.
 */
package cn.brilelix.goa.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the "id1" (wlcId) and "id2" (typeId) arguments into RecordListFragment and calls init
 * once the view exists. The view is the one BaseListFragment inflates.
 */
public final class RecordListFragment_
        extends RecordListFragment
        implements HasViews, OnViewChangedListener {

    public static final String ID1_ARG = "id1";
    public static final String ID2_ARG = "id2";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this fragment's own one
        // is swapped in first and the previous one restored after super.onCreate.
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
        // No fallback layout: the view is whatever the base class returns, and
        // internalFindViewById yields null while that is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so init runs only once the view exists, once for every
        // view the fragment creates, with id1 and id2 already injected in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is copied only when present; a missing one leaves that field unchanged.
            if (args_.containsKey(ID1_ARG)) {
                id1 = args_.getInt(ID1_ARG);
            }
            if (args_.containsKey(ID2_ARG)) {
                id2 = args_.getInt(ID2_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RecordListFragment> {

        @Override
        public RecordListFragment build() {
            RecordListFragment_ fragment_ = new RecordListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id1(int id1) {
            args.putInt(ID1_ARG, id1);
            return this;
        }

        public FragmentBuilder_ id2(int id2) {
            args.putInt(ID2_ARG, id2);
            return this;
        }
    }
}
