package cn.brilelix.goa.favorites;

/**
 * The favorites tab itself is document.DocumentFragmentFavorites_; this keeps the interaction
 * interface that MainTabActivity implements.
 */
public class FavoriteFragment {

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(FavoritesContent.FavoriteItem item);
    }
}
