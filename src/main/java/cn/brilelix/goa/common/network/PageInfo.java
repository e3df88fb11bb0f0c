/*
 * Paging counters with a zero-based pageIndex; pageSize is static, so every instance shares it.
 */
package cn.brilelix.goa.common.network;

public class PageInfo {
    public static int pageSize = 15;
    /**
     * 总页数
     */
    public int pageCount = 1;
    /**
     * 当前页
     */
    public int pageIndex = 0;

    public boolean isLoadingLastPage() {
        // With pageCount 3, the last index is 2. With pageCount 0 or 1, index 0 already counts as
        // the last page.
        return pageIndex >= pageCount - 1;
    }

    @Override
    public String toString() {
        return pageIndex + ", " + pageCount;
    }
}
