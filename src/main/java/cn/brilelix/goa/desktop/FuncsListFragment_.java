/*
 * Ties FuncsListFragment's onLoad to the moment its view exists. onCreate installs this instance's
 * OnViewChangedNotifier while registering itself, then restores the previous one. onViewCreated
 * fires that notifier, which calls onViewChanged and so onLoad. onCreateView keeps the inflated
 * view so internalFindViewById can search it until onDestroyView clears it.
 */
package cn.brilelix.goa.desktop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FuncsListFragment_
    extends FuncsListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so that registration lands on this instance's notifier and not
        // on whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FuncsListFragment_.FragmentBuilder_ builder() {
        return new FuncsListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every onViewCreated, so a recreated view loads its data again.
        onLoad();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FuncsListFragment_.FragmentBuilder_, FuncsListFragment>
    {


        @Override
        public FuncsListFragment build() {
            // Creates this subclass rather than FuncsListFragment, so the onLoad hook is wired,
            // and passes the builder's args along.
            FuncsListFragment_ fragment_ = new FuncsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
