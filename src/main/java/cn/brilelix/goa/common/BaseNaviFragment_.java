/*
 * Subclass that does the view wiring for BaseNaviFragment. During onCreate it registers itself
 * with its own notifier, which is installed only for that call. It keeps the view returned by
 * onCreateView as the root for lookups. In onViewCreated the notifier calls onViewChanged, which
 * finds tabs and viewpager and then runs setupViews. onDestroyView drops every view reference, and
 * builder() creates instances that carry arguments.
 */
package cn.brilelix.goa.common;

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

public final class BaseNaviFragment_ extends BaseNaviFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseNaviFragment_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Makes this instance's notifier the current one so the registration in init_ goes to it.
        // The previous notifier is restored afterwards, so creating another fragment in between
        // does not mix their listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Lookups made before onCreateView or after onDestroyView return null instead of searching
        // a missing view.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Whatever the superclass inflates becomes the root that internalFindViewById searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared so the fragment holds no destroyed views while it sits on the back stack. New
        // views are injected at the next onViewCreated.
        contentView_ = null;
        tabs = null;
        viewpager = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the view exists, so the lookups in it can find tabs and
        // viewpager.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        tabs = (TabLayout)hasViews.internalFindViewById(R.id.tabs);
        viewpager = (ViewPager)hasViews.internalFindViewById(R.id.viewpager);
        // setupViews runs here, after both fields are assigned, because it depends on them.
        setupViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BaseNaviFragment>
    {

        @Override
        public BaseNaviFragment build()
        {
            BaseNaviFragment_ fragment_ = new BaseNaviFragment_();
            // Arguments collected by the builder become the fragment's arguments, which survive
            // recreation.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
