/*
 * Extends the list fragment to bind its arguments and views. onCreate registers this instance for
 * view callbacks and copies id1, module and handlingType from the arguments; onViewCreated finds
 * recyclerview and nodata, then calls init, so init runs once for each created view. onDestroyView
 * drops those references. FragmentBuilder_ puts the arguments in a Bundle and returns a new
 * instance that carries them.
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

public final class CategoryInquiryListFragment_ extends CategoryInquiryListFragment
        implements HasViews, OnViewChangedListener {

    public static final String ID1_ARG = "id1";
    public static final String MODULE_ARG = "module";
    public static final String HANDLING_TYPE_ARG = "handlingType";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ lands on it, then
        // restores the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it gives one; otherwise inflates the layout named on the
        // fragment.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_recycle_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields go too, so they do not point at a destroyed view until the next
        // onViewChanged.
        contentView_ = null;
        recyclerview = null;
        nodata = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, which binds the views and then runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview);
        nodata = hasViews.internalFindViewById(R.id.nodata);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: id1 0, so the received variant, and
        // null strings.
        if (args != null) {
            if (args.containsKey(ID1_ARG)) {
                id1 = args.getInt(ID1_ARG);
            }
            if (args.containsKey(MODULE_ARG)) {
                module = args.getString(MODULE_ARG);
            }
            if (args.containsKey(HANDLING_TYPE_ARG)) {
                handlingType = args.getString(HANDLING_TYPE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CategoryInquiryListFragment> {

        @Override
        public CategoryInquiryListFragment build() {
            CategoryInquiryListFragment_ fragment_ = new CategoryInquiryListFragment_();
            // The Bundle comes from the FragmentBuilder parent and holds whatever the setters
            // below put in it.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id1(int id1) {
            args.putInt(ID1_ARG, id1);
            return this;
        }

        public FragmentBuilder_ module(String module) {
            args.putString(MODULE_ARG, module);
            return this;
        }

        public FragmentBuilder_ handlingType(String handlingType) {
            args.putString(HANDLING_TYPE_ARG, handlingType);
            return this;
        }
    }
}
