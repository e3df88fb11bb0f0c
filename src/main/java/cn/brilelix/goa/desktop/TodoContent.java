/*
 * Holds the one process-wide list of to-do entries that the function list shows, with entries
 * equal when their codes match ignoring case. The static block seeds ten entries in display order.
 * addItem skips a code that is already present and puts unsigned first, while delItem removes an
 * entry by code. FuncsListFragment adds or removes unsigned after its role check and overwrites
 * each entry's details with a count.
 */
package cn.brilelix.goa.desktop;

import cn.brilelix.goa.R;

import java.util.ArrayList;
import java.util.List;

public class TodoContent {

    /**
     * The to-do entries shown in the function list.
     */
    public static final List<TodoItem> ITEMS = new ArrayList<TodoItem>();

    /**
     * A to-do entry, matched by its code.
     */
    public static class TodoItem {
        public final String code;
        public final int icon;
        public final int id;
        public final String content;
        /**
         * The only mutable field: it starts as placeholder text and is overwritten with the count
         * string from the server.
         */
        public String details;

        public TodoItem(String code, int icon, int id, String content, String details) {
            this.code = code;
            this.icon = icon;
            this.id = id;
            this.content = content;
            this.details = details;
        }

        @Override
        public String toString() {
            return content;
        }

        @Override
        public boolean equals(Object o) {
            if(o instanceof TodoItem) {
                // Compares code alone, ignoring case, so items with codes deal and DEAL are equal
                // whatever their other fields.
                return ((TodoItem) o).code.equalsIgnoreCase(this.code);
            }
            return false;
        }
    }

    public static void addItem(TodoItem item) {
        // indexOf uses equals, so when a code is already present in any case, the existing entry
        // and its details are kept.
        if(ITEMS.indexOf(item) == -1) {
            if(item.code.equalsIgnoreCase("unsigned")){
                // unsigned always goes to index 0, so it is first again when re-added after
                // delItem.
                ITEMS.add(0, item);
            } else {
                ITEMS.add(item);
            }
        }
    }
    /**
     * 删除
     */
    public static void delItem(String code) {
        TodoItem found = null;
        // Scans the whole list and keeps the last match; while entries come only through addItem,
        // there is at most one.
        for(TodoItem item : ITEMS) {
            if(code.equalsIgnoreCase(item.code)) {
                found = item;
            }
        }
        if(found != null) {
            ITEMS.remove(found);
        }
    }

    static {
        // Seeded once when the class loads; unsigned is present until a role reply removes it.
        addItem(new TodoItem("unsigned", R.drawable.ic_document_sign_in_white_24dp, R.string.documentsignin, "待签公文", "加载中..."));
        addItem(new TodoItem("deal", R.drawable.ic_document, R.string.documenthandle, "待办公文", "加载中..."));
        addItem(new TodoItem("read", R.drawable.ic_document, R.string.documenttoread, "待阅公文", "加载中..."));
        addItem(new TodoItem("dealRead", R.drawable.ic_document, R.string.documentread, "已阅公文", "加载中..."));
        addItem(new TodoItem("dealt", R.drawable.ic_doingdocument, R.string.documenthandled, "已办公文", "加载中..."));
        addItem(new TodoItem("sent", R.drawable.ic_doingdocument, R.string.documentsent, "已发公文", "加载中..."));
        addItem(new TodoItem("notice", R.drawable.ic_pass, R.string.notice, "通知公告", "加载中..."));
        addItem(new TodoItem("scheduler", R.drawable.ic_sp, R.string.schedule, "我的日程", "加载中..."));
        addItem(new TodoItem("worklog", R.drawable.ic_sp, R.string.records, "工作日志", "加载中..."));
        addItem(new TodoItem("email", R.drawable.ic_information, R.string.filedp, "电子邮件", "加载中..."));
    }

}
