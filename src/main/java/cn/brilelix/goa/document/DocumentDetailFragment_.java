/*
 * Connects DocumentDetailFragment to the AndroidAnnotations runtime. The builder puts params and
 * documentId into a Bundle that becomes the fragment's arguments, so they survive recreation.
 * onCreate copies those arguments into the fields and registers the fragment with its own
 * notifier. onViewCreated then fires that notifier, and onViewChanged calls init. The order
 * matters: the arguments are injected before super.onCreate runs, and init runs only after the
 * superclass has set up the view. Because this happens on every view creation, init and its load
 * run again whenever the view is rebuilt.
 */
package cn.brilelix.goa.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This subclass injects the "params" and "documentId" arguments and calls init once the view
 * exists.
 */
public final class DocumentDetailFragment_
    extends DocumentDetailFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PARAMS_ARG = "params";
    public final static String DOCUMENT_ID_ARG = "documentId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only during its own setup, so the registration in
        // init_ goes to it. Afterwards the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here, so lookups search whatever view the superclass returns.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is gone return null instead of searching a
        // detached view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DocumentDetailFragment_.FragmentBuilder_ builder() {
        return new DocumentDetailFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or key leaves params null and documentId 0.
        if (args_!= null) {
            if (args_.containsKey(PARAMS_ARG)) {
                params = args_.getString(PARAMS_ARG);
            }
            if (args_.containsKey(DOCUMENT_ID_ARG)) {
                documentId = args_.getInt(DOCUMENT_ID_ARG);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once for each created view, which is why a rebuilt view loads the document again.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DocumentDetailFragment_.FragmentBuilder_, DocumentDetailFragment>
    {


        @Override
        public DocumentDetailFragment build() {
            // Always builds this subclass, typed as DocumentDetailFragment.
            DocumentDetailFragment_ fragment_ = new DocumentDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DocumentDetailFragment_.FragmentBuilder_ params(String params) {
            args.putString(DocumentDetailFragment_.PARAMS_ARG, params);
            return this;
        }

        public DocumentDetailFragment_.FragmentBuilder_ documentId(int documentId) {
            args.putInt(DocumentDetailFragment_.DOCUMENT_ID_ARG, documentId);
            return this;
        }

    }

}
