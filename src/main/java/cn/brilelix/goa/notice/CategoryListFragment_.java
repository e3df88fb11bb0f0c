/*
 * Gives the notice CategoryListFragment its runtime wiring. Registration on a per-instance
 * notifier in onCreate is matched by a notification from onViewCreated. That notification binds
 * the empty-state view and runs init(). Unlike its sibling classes, it inflates no layout of its
 * own: every view it binds comes from the superclass's onCreateView. No arguments are read, so the
 * builder passes an empty bundle through.
 */
package cn.brilelix.goa.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the nodata view, then calls init once the view exists. The view itself is the base list
 * layout supplied by the superclass.
 */
public final class CategoryListFragment_
        extends CategoryListFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ and super.onCreate run, and restores the
        // previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until the superclass has supplied a view, and again after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // With no inflate fallback, a null from the superclass leaves contentView_ null, and
        // nodata then binds as null.
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the destroyed view is not held. onViewChanged rebinds it and reruns init()
        // for each new view.
        nodata = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so the view is complete before nodata is looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CategoryListFragment_.FragmentBuilder_ builder() {
        return new CategoryListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // nodata is bound before init, because parseJson uses it.
        nodata = hasViews.internalFindViewById(R.id.nodata);
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<CategoryListFragment_.FragmentBuilder_, CategoryListFragment> {

        @Override
        public CategoryListFragment build() {
            CategoryListFragment_ fragment_ = new CategoryListFragment_();
            // The arguments, empty unless the generic builder methods add some, are kept by the
            // framework across recreation.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
