/*
 * Backs a RecyclerView of favorited documents, where each row shows a document's name and creation
 * date. Tapping a row opens DocumentDetailActivity with an encoded show request for that document.
 * Long-pressing asks whether to remove the favorite. If confirmed, it builds a delete request
 * string and hands it to the owning FavoriteDocListFragment, which sends it. The adapter holds the
 * caller's list object itself, so it reads whatever that list contains when rows are bound.
 */
package cn.brilelix.goa.document;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.goa.R;
import cn.brilelix.goa.model.FavoriteDocs;
import cn.brilelix.goa.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoriteRecyclerViewAdapter extends RecyclerView.Adapter<MyFavoriteRecyclerViewAdapter.ViewHolder> {

    /**
     * The same list object passed in by the caller; item count and rows are read from it on each
     * call.
     */
    private final List<FavoriteDocs.DataBeanX.DataBean> mValues;
    private Context context;
    private FavoriteDocListFragment favoriteDocListFragment;


    public MyFavoriteRecyclerViewAdapter(List<FavoriteDocs.DataBeanX.DataBean> items, Context context, FavoriteDocListFragment fragment) {
        mValues = items;
        this.context = context;
        this.favoriteDocListFragment = fragment;

    }

    /**
     * Puts the "get_document_show" request fields in a map, encodes them with
     * NetworkUtils.toParams and passes the string to DocumentDetailActivity as the "params" extra.
     * typeId comes from onBindViewHolder: 1 for sent documents, 0 otherwise.
     */
    private void openDetailAC(Context context, int typeId, int recordId) {
        Intent intent = new Intent(context, DocumentDetailActivity.class);
        Map<String, Object> args = new HashMap<>();

        args.put("action", "get_document_show");
        args.put("recordId", recordId);
        args.put("showType", "handled");
        args.put("viewForm", "1");
        args.put("typeId", typeId);

        intent.putExtra("params", NetworkUtils.toParams(args));
        context.startActivity(intent);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_favorite, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so both listeners read the item bound most recently, not one
        // captured when a recycled row was first bound.
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).getDocName());
        holder.mContentView.setText(mValues.get(position).getCreateDate());
        holder.mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // "send" in any letter case gives 1. Any other type, including null, gives 0,
                // because equalsIgnoreCase returns false for null.
                int typeId = "SEND".equalsIgnoreCase(holder.mItem.getType()) ? 1 : 0;
                openDetailAC(context, typeId, holder.mItem.getDocId());
            }
        });
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("取消收藏该公文？");
                builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The delete request uses the favorite record's id (getId), not the
                        // document id (getDocId) used for opening.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("action", "delete_doc_collect");
                        map.put("id", holder.mItem.getId());
                        String params = NetworkUtils.toParams(map);
                        favoriteDocListFragment.deleteFavorite(params);

                    }
                }).show();
                // Returning true consumes the long press, so the row's click listener does not
                // also open the document.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public FavoriteDocs.DataBeanX.DataBean mItem;

        /**
         * Finds both text views once per inflated row so each bind only sets text.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.id);
            mContentView = (TextView) view.findViewById(R.id.content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
