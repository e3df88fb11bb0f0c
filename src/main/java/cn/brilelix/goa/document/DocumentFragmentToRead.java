package cn.brilelix.goa.document;

import cn.brilelix.goa.R;

import org.androidannotations.annotations.EFragment;

/**
 * 待阅公文 (state waitRead) and 已阅公文 (state read): the tabs of DocumentFragment for read tasks.
 */
@EFragment(R.layout.include_list_viewpager)
public class DocumentFragmentToRead extends DocumentFragment {
}
