/*
 * Shows notice categories, each row holding a title and an optional unread count. Rows are
 * recycled through a ViewHolder in the view tag. Tapping a row starts NoticeListActivity with the
 * category id as "id1" and the category code as "code".
 */
package cn.brilelix.goa.notice;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.NoticeCategoryItem;
import cn.brilelix.goa.utils.CloudOALog;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private List<NoticeCategoryItem.DataEntity.ListEntity> data;
    private Context context;

    public CategoryListAdapter(Context context, List<NoticeCategoryItem.DataEntity.ListEntity> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data == null ? 0 : data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_category_notice_item, viewGroup, false);

            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder vh = (ViewHolder)convertView.getTag();

        final NoticeCategoryItem.DataEntity.ListEntity item = data.get(position);

        // Starting from an empty string also clears a recycled row's old count. For 3 unread the
        // text is "(3)" with the number in C4411A; 0 or less shows nothing.
        String unReadNum = "";
        if(item.getUnReadNum() > 0){
            unReadNum = "(<font color='#C4411A'>"+item.getUnReadNum()+"</font>)";
        }

        // A null title shows as the text "null".
        vh.mTextView.setText(String.valueOf(item.getTitle()));
        vh.unReadNum.setText(Html.fromHtml(unReadNum));

        // The captured final item ties each bind's click to the category that the row currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudOALog.d("v -> " + view + "\nid = " + item.getId());
                Intent intent = new Intent(context, NoticeListActivity.class);
                intent.putExtra("id1", item.getId());
                intent.putExtra("code", item.getCode());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * With a single row type, any recycled view fits this layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public static class ViewHolder {
        public View mView;
        public final TextView mTextView;
        public final TextView unReadNum;

        public ViewHolder(View view) {
            mView = view;
            mTextView = (TextView) view.findViewById(R.id.title);
            unReadNum = (TextView) view.findViewById(R.id.unReadNum);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTextView.getText();
        }
    }
}
