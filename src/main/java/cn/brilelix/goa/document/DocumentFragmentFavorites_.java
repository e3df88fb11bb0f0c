/*
 * Connects FavoriteDocListFragment to its view. The lifecycle overrides keep the content view, and
 * once it exists onViewChanged looks up the list views and hands control to init(). A per-instance
 * OnViewChangedNotifier links the two halves: init_ registers this fragment on it during onCreate,
 * and onViewCreated fires it. The bound view fields are valid only between onViewCreated and
 * onDestroyView.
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
 * The favorites list of MainTabActivity's 收藏夹 tab. This is the subclass to instantiate. It binds
 * recyclerview and nodata from the layout and then runs init().
 */
public final class DocumentFragmentFavorites_
    extends FavoriteDocListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ and any
        // made during super.onCreate go to it. The previous notifier is put back afterwards, so
        // other fragments keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times return null
        // views.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The list layout is used only when the superclass supplies no view. attachToRoot is
            // false because the fragment manager adds the view to container itself.
            contentView_ = inflater.inflate(R.layout.fragment_base_recycle_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these stops a fragment on the back stack from holding a destroyed view. They
        // are bound again when the next view is created.
        recyclerview = null;
        nodata = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so init() sees a complete view. It fires for every new view, so init()
        // runs once per view, not once per fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        nodata = hasViews.internalFindViewById(R.id.nodata);
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FavoriteDocListFragment>
    {


        @Override
        public FavoriteDocListFragment build() {
            DocumentFragmentFavorites_ fragment_ = new DocumentFragmentFavorites_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
