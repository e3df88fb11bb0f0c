/*
 * Gives DocumentFragment its runtime wiring. During onCreate the state argument is copied from the
 * arguments bundle into the field. Once the view exists, the tab strip and pager are looked up and
 * setupViews() fills the pager. Arguments are injected before super.onCreate, well before
 * setupViewPager reads state, so each tab's list gets the value the builder stored. The class is
 * not final, and DocumentFragmentToRead_ extends it unchanged.
 */
package cn.brilelix.goa.document;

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
 * This is the subclass to instantiate. It injects state, binds tabs and viewpager from the layout,
 * then runs setupViews().
 */
public class DocumentFragment_
    extends DocumentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's state() and injectFragmentArguments_.
     */
    public static final String STATE_ARG = "state";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ reaches it, then restores
        // the previous one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The tab layout is used only when the superclass returns no view. attachToRoot is
            // false because the fragment manager attaches the view.
            contentView_ = inflater.inflate(R.layout.include_list_viewpager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the bindings keeps a retained fragment from pointing at a destroyed view.
        // onViewChanged binds them again, and builds the tabs again, for each new view.
        tabs = null;
        viewpager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    /**
     * A missing key leaves state null.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(STATE_ARG)) {
                state = args.getString(STATE_ARG);
            }
        }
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
        // setupViews() builds the tabs once both views are bound.
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DocumentFragment>
    {


        @Override
        public DocumentFragment build() {
            DocumentFragment_ fragment_ = new DocumentFragment_();
            // The arguments set here survive recreation, because the framework restores the bundle
            // and onCreate injects it again. build() creates a DocumentFragment_ even when
            // builder() is reached through DocumentFragmentToRead_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ state(String state) {
            // A null state is still stored under the key, so injection finds the key and sets
            // state to null. For example, state("waitRead") hands waitRead to both
            // CategoryListFragment_ tabs.
            args.putString(STATE_ARG, state);
            return this;
        }
    }

}
