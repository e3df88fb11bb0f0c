/*
 * Adds no behaviour of its own: the constructor hands the context and the group's member list to
 * PersonListAdapter, which binds every row.
 */
package cn.brilelix.goa.contacts;

import android.content.Context;

import cn.brilelix.goa.model.PersonGroupItem;

import java.util.List;

/**
 * ListView 适配器，显示通讯簿一个分组的成员，行同 PersonListAdapter。
 */
public class PersonListGroupAdapter extends PersonListAdapter {
    public PersonListGroupAdapter(Context context, List<PersonGroupItem.DataEntity.Item> data) {
        super(context, data);
    }
}
