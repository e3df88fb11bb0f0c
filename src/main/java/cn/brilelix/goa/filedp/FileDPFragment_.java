/*
 * Gives FileDPFragment its runtime wiring. Once the view exists, onViewChanged binds the tab strip
 * and pager, builds the pages with setupViews(), and then runs init(). The per-instance notifier,
 * registered during onCreate and fired from onViewCreated, joins the two stages. There are no
 * fragment arguments to inject, so the builder only passes an empty bundle on.
 */
package cn.brilelix.goa.filedp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the tabs and viewpager into FileDPFragment, then runs setupViews and init. Create it
 * through this class or builder() so the injection runs.
 */
public final class FileDPFragment_
        extends FileDPFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in init_. It is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current for init_ and super.onCreate, then restores the
        // earlier one so registrations of other fragments stay separate.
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
            // Falls back to the tab layout only when the superclass returns no view. The fragment
            // manager attaches the result to container.
            contentView_ = inflater.inflate(R.layout.include_list_viewpager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropped with the view so a back-stack fragment holds no destroyed views. They are bound
        // again for the next view.
        tabs = null;
        viewpager = null;
    }

    private void init_(Bundle savedInstanceState) {
        // No arguments are declared, so only registration is needed here.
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
        tabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        // The parent's @AfterViews method runs before this class's own.
        setupViews();
        // init() comes after setupViews(), so it runs with the pager already filled. Both repeat
        // for each new view.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FileDPFragment> {

        @Override
        public FileDPFragment build() {
            FileDPFragment_ fragment_ = new FileDPFragment_();
            // The builder's bundle becomes the arguments, which the framework keeps across
            // recreation.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
