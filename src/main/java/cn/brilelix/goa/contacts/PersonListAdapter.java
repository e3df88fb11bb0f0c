package cn.brilelix.goa.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.ContactCategoryItem;

import java.util.List;

/**
 * ListView 适配器，显示人员：姓名、手机 (点击拨号)、短信和 "部门>单位"，同 CategoryListAdapter 的人员行。
 */
public class PersonListAdapter extends BaseAdapter {
    private final Context context;
    private final List<? extends ContactCategoryItem.DataEntity> data;

    public PersonListAdapter(Context context, List<? extends ContactCategoryItem.DataEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_contacts_catogery_item, parent, false);
            convertView.setTag(new CategoryListAdapter.ViewHolder(convertView));
        }
        CategoryListAdapter.ViewHolder holder = (CategoryListAdapter.ViewHolder) convertView.getTag();
        ContactCategoryItem.DataEntity item = data.get(position);
        holder.organCell.setVisibility(View.GONE);
        holder.personCell.setVisibility(View.VISIBLE);
        holder.mName.setText(item.getName());
        // As in CategoryListAdapter: a number shorter than 11 characters hides the number and SMS.
        boolean hasMobile = item.getMobile() != null && item.getMobile().length() >= 11;
        holder.mMobile.setVisibility(hasMobile ? View.VISIBLE : View.GONE);
        holder.mSms.setVisibility(hasMobile ? View.VISIBLE : View.GONE);
        holder.mMobile.setText(hasMobile ? item.getMobile() : "");
        holder.mGroup.setText(item.getOrganName() + ">" + item.getUnitName());
        return convertView;
    }
}
