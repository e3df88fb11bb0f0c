/*
 * Search screen that rebuilds the message list whenever the title text or any of the three module
 * check boxes changes. reSearch turns the checked boxes into a comma-separated module list and
 * reads the title. It then shows a new MessagesListFragment_ in the container with these as
 * arguments, so each change starts a fresh list from page zero.
 */
package cn.brilelix.goa.msgcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.brilelix.goa.R;
import cn.brilelix.goa.common.BaseNaviFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_message_center_seach)
public class MessagesSearchFragment extends BaseNaviFragment {

    @ViewById
    CheckBox documentState;
    @ViewById
    CheckBox emailState;
    @ViewById
    CheckBox noticeState;
    @ViewById
    EditText msgTitle;

    @AfterViews
    void init() {
        // Shows the first list before any listener is attached, so it reflects the starting state
        // of the boxes.
        reSearch();

        msgTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every text edit triggers a new search; the other two callbacks do nothing.
            @Override
            public void afterTextChanged(Editable s) {
                reSearch();
            }
        });

        documentState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reSearch();
            }
        });

        emailState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reSearch();
            }
        });


        noticeState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reSearch();
            }
        });
    }

    void reSearch() {
        // Each checked box adds its name followed by a comma: with email and notice checked the
        // list is "fileDP,notice,", and with none checked it stays empty.
        String moduleList = "";
        if (emailState.isChecked()) {
            moduleList += "fileDP,";
        }
        if (documentState.isChecked()) {
            moduleList += "document,";
        }
        if (noticeState.isChecked()) {
            moduleList += "notice,";
        }

        // No messageStatus is passed, so the list keeps its default of -1 and omits the status
        // filter.
        MessagesListFragment messagesListFragment = new MessagesListFragment_();

        Bundle args = new Bundle();
        args.putString("module",moduleList);
        // A null text becomes an empty title.
        String titleStr = msgTitle.getText() == null ? "" : msgTitle.getText().toString();
        args.putString("messageTitle",titleStr);
        messagesListFragment.setArguments(args);
        // replace discards the previous list fragment in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.container, messagesListFragment).commit();
    }
}
