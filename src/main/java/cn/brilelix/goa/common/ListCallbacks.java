package cn.brilelix.goa.common;

/**
 * Row clicks from list adapters: tag names the kind of row, ids carry its position or ids.
 */
public interface ListCallbacks {
    void onItemSelected(String tag, int... ids);
}
