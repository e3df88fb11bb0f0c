/*
 * Subclasses RecordCategoryListFragment to fill in its argument and views. onCreate registers this
 * fragment with its own OnViewChangedNotifier and copies "id1" from the arguments. onCreateView
 * keeps the root view and onViewCreated fires the notifier; onViewChanged then binds recyclerview
 * and nodata and calls init, so init runs once per created view. onDestroyView drops the view
 * references again, and builder() offers a FragmentBuilder_ that stores id1 in the arguments.
 */
package cn.brilelix.goa.record;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the "id1" argument and the views into RecordCategoryListFragment, then calls init.
 */
public final class RecordCategoryListFragment_
        extends RecordCategoryListFragment
        implements HasViews, OnViewChangedListener {

    public static final String ID1_ARG = "id1";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier must be the current one while init_ registers the listener, and
        // the previous one is put back after super.onCreate so later registrations go elsewhere.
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
        // The base class view wins; fragment_base_recycle_list is inflated only when that view is
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_recycle_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a fragment that outlives its view holds none of the destroyed views;
        // internalFindViewById then gives null until the next onCreateView.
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        nodata = (TextView) hasViews.internalFindViewById(R.id.nodata);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, id1 keeps whatever value the field already has.
            if (args_.containsKey(ID1_ARG)) {
                id1 = args_.getInt(ID1_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RecordCategoryListFragment> {

        @Override
        public RecordCategoryListFragment build() {
            RecordCategoryListFragment_ fragment_ = new RecordCategoryListFragment_();
            // The builder's bundle becomes the arguments, which injectFragmentArguments_ reads in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id1(int id1) {
            args.putInt(ID1_ARG, id1);
            return this;
        }
    }
}
