/*
 * Extends NoticeFragment to inflate its layout and bind its views. onCreate registers this
 * instance with a notifier while the base onCreate runs, and onCreateView inflates
 * include_list_no_tablayout when the base returns no view. onViewCreated then fires the notifier,
 * which looks up tabs and viewpager and calls setupViews. onDestroyView drops the view references,
 * and the nested builder creates instances carrying arguments.
 */
package cn.brilelix.goa.notice;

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

public final class NoticeFragment_
    extends NoticeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the base onCreate, so listeners
        // registered then go to this instance's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go through the saved content view, which is null before onCreateView and after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.include_list_no_tablayout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tabs = null;
        viewpager = null;
    }

    private void init_(Bundle savedInstanceState) {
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
        // Runs from onViewCreated, so the tabs and pager are already inflated when setupViews uses
        // them.
        tabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NoticeFragment>
    {


        @Override
        public NoticeFragment build() {
            // build always returns this subclass, carrying the arguments gathered by the builder.
            NoticeFragment_ fragment_ = new NoticeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
