/*
 * Adds view creation and binding to ScheduleFragment through the AndroidAnnotations runtime.
 * onCreateView keeps the root view, falling back to inflating include_list_no_tablayout, and
 * onViewCreated then fires onViewChanged, which finds tabs and viewpager and calls setupViews.
 * onDestroyView drops all three references, and FragmentBuilder_ creates instances with arguments.
 */
package cn.brilelix.goa.schedule;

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

public final class ScheduleFragment_
  extends ScheduleFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Its own notifier is swapped in so init_ registers this fragment with it, then the previous
    // one is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView or after onDestroyView, so lookups then give null rather than
    // failing.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated here only if the parent returned no view.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.include_list_no_tablayout, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releasing the views lets the destroyed hierarchy be collected; they are bound again on the
    // next onViewCreated.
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

  public static ScheduleFragment_.FragmentBuilder_ builder() {
    return new ScheduleFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
    viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
    // setupViews runs only after both views are assigned.
    setupViews();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<ScheduleFragment_.FragmentBuilder_, ScheduleFragment> {


    @Override
    public ScheduleFragment build() {
      ScheduleFragment_ fragment_ = new ScheduleFragment_();
      // The arguments collected by the builder become the fragment's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
