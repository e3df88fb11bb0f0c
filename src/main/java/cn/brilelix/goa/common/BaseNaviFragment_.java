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

/**
 * Subclass that binds tabs and viewpager by id once the view exists, then runs setupViews.
 */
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
        // Installs this fragment's notifier for the duration of onCreate so init_ registers with
        // it, then puts the previous notifier back.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups in those
        // windows return null.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // References to the old view tree are dropped. onViewChanged binds them again on the next
        // onViewCreated.
        contentView_ = null;
        tabs = null;
        viewpager = null;
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged only after super has run, so views are bound before setupViews uses
        // them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // An id missing from the layout leaves its field null. setupViews skips a null pager or
        // null tabs.
        tabs = (TabLayout)hasviews.internalFindViewById(R.id.tabs);
        viewpager = (ViewPager)hasviews.internalFindViewById(R.id.viewpager);
        setupViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, BaseNaviFragment>
    {

        @Override
        public BaseNaviFragment build()
        {
            BaseNaviFragment_ basenavifragment_ = new BaseNaviFragment_();
            // Arguments collected by the builder become this fragment's arguments.
            basenavifragment_.setArguments(args);
            return basenavifragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
