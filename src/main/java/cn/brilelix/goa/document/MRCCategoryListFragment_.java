/*
 * Gives MRCCategoryListFragment its runtime wiring. During onCreate the isSign flag is read from
 * the arguments bundle. After the view exists, the recycler list and the empty-state view are
 * bound, and init() runs. Arguments are injected before super.onCreate, so isSign is set before
 * any superclass code runs. The per-instance notifier joins registration in onCreate to the view
 * callback fired from onViewCreated.
 */
package cn.brilelix.goa.document;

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

/**
 * This is the class to instantiate. Only these overrides inject isSign and bind the views that
 * init() uses.
 */
public final class MRCCategoryListFragment_
        extends MRCCategoryListFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by FragmentBuilder_.isSign and injectFragmentArguments_.
     */
    public static final String IS_SIGN_ARG = "isSign";
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for this instance's, so init_ registers here, and it is
        // restored after super.onCreate so other fragments are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass supplies no view. attachToRoot is false because
            // the fragment manager adds the view.
            contentView_ = inflater.inflate(R.layout.fragment_base_recycle_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Cleared so no destroyed view is held. onViewChanged binds them again for each new view.
        this.recyclerview = null;
        this.nodata = null;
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

    public static MRCCategoryListFragment_.FragmentBuilder_ builder() {
        return new MRCCategoryListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        nodata = hasViews.internalFindViewById(R.id.nodata);
        // Runs after both bindings, so init() can use recyclerview and nodata. It repeats on every
        // view recreation.
        init();
    }

    /**
     * A missing key leaves the field unchanged: isSign false on a new instance.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(IS_SIGN_ARG)) {
                isSign = args.getBoolean(IS_SIGN_ARG);
            }
        }
    }

    /**
     * Puts isSign into the bundle that injectFragmentArguments_ reads.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<MRCCategoryListFragment_.FragmentBuilder_, MRCCategoryListFragment> {

        @Override
        public MRCCategoryListFragment build() {
            MRCCategoryListFragment_ fragment_ = new MRCCategoryListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MRCCategoryListFragment_.FragmentBuilder_ isSign(boolean isSign) {
            // For example, builder().isSign(true).build() stores true under "isSign", and the next
            // onCreate sets isSign to true before super.onCreate.
            args.putBoolean(IS_SIGN_ARG, isSign);
            return this;
        }
    }
}
