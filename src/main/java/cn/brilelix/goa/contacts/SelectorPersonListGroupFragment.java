/*
 * Lists the members of one address-book group with the same selection handling as its parent
 * class, but each load points HOST_DATA at the group-list action, sending id2 as abType and id as
 * groupId.
 */
package cn.brilelix.goa.contacts;

import cn.brilelix.goa.Global;

import com.loopj.android.http.RequestParams;

public class SelectorPersonListGroupFragment extends SelectorPersonListFragment {

    @Override
    public void loadData() {
        if (isLoading){
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pageSize","10");
        params.put("action","get_select_user");
        params.put("parentId",id);
        HOST_DATA = Global.HOST + String.format("?action=get_addressbook_groupList&abType=%d&scope=0&groupId=%d", id2, id);
        postRequest(HOST_DATA,params,HOST_DATA);
    }
}
