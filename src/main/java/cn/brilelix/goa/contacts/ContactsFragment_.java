/*
 * Subclass of ContactsFragment that inflates the pager layout and binds its tabs and viewpager
 * fields once the view exists. onCreate installs this fragment's own notifier around the parent
 * onCreate, so that init_ registers this fragment with it. onViewCreated fires that notifier, and
 * onViewChanged then looks up both views and calls setupViews. onDestroyView drops the view
 * references so that the next view binds them again.
 */
package cn.brilelix.goa.contacts;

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

public final class ContactsFragment_ extends ContactsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ContactsFragment_()
    {
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null while no view is held, that is before onCreateView or after onDestroyView.
        return contentView_ != null ? ((T) (contentView_.findViewById(id))) : null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the parent supplied no view.
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.include_list_viewpager, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        contentView_ = null;
        tabs = null;
        viewpager = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is restored afterwards, so the registration inside init_ reaches
        // only this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews)
    {
        tabs = (TabLayout)hasViews.internalFindViewById(R.id.tabs);
        viewpager = (ViewPager)hasViews.internalFindViewById(R.id.viewpager);
        setupViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContactsFragment>
    {

        /**
         * Creates this subclass rather than a plain ContactsFragment, so the view binding above
         * takes place, and passes it the collected arguments.
         */
        public ContactsFragment build()
        {
            ContactsFragment_ fragment_ = new ContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
