package cn.brilelix.goa.favorites;

/**
 * Favorite entries handed to FavoriteFragment.OnListFragmentInteractionListener.
 */
public class FavoritesContent {

    public static class FavoriteItem {
        public String details;
    }
}
