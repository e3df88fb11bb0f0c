/*
 * Connects MessagesSearchFragment to its layout. onCreate registers this object with its own
 * notifier, and onCreateView inflates the search layout when the parent returns no view.
 * onViewCreated then fires the notifier, so onViewChanged can bind the views. Besides the four
 * search views it binds the inherited tabs and viewpager fields, then calls setupViews before
 * init. onDestroyView clears every bound view so none is kept after its view is gone.
 */
package cn.brilelix.goa.msgcenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.brilelix.goa.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessagesSearchFragment_
    extends MessagesSearchFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only while init_ runs inside onCreate, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null until a view exists, and again after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the search layout without attaching it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_message_center_seach, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the content view and all six views that onViewChanged binds.
        contentView_ = null;
        tabs = null;
        viewpager = null;
        documentState = null;
        emailState = null;
        noticeState = null;
        msgTitle = null;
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
        tabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        documentState = ((CheckBox) hasViews.internalFindViewById(R.id.documentState));
        emailState = ((CheckBox) hasViews.internalFindViewById(R.id.emailState));
        noticeState = ((CheckBox) hasViews.internalFindViewById(R.id.noticeState));
        msgTitle = ((EditText) hasViews.internalFindViewById(R.id.msgTitle));
        // setupViews is called after every view is bound and before init.
        setupViews();
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MessagesSearchFragment>
    {


        @Override
        public MessagesSearchFragment build() {
            // This builder defines no argument setters of its own.
            MessagesSearchFragment_ fragment_ = new MessagesSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
