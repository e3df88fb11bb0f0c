/*
 * Holds one page of the members of an address-book group. It uses the same envelope as the other
 * paged replies (status, desc, and a data object with pageIndex, pageCount and the rows). The rows
 * reuse the contact node type, so code that renders contact nodes can show group members with no
 * conversion.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 通讯簿分组的成员 (get_addressbook_contactList), 分页。每个成员是一个人员节点，同 ContactCategoryItem。
 */
public class PersonGroupItem extends BaseModel {
    private DataEntity data;
    private int status;
    private String desc;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static class DataEntity {
        private int pageIndex;
        private int pageCount;
        private List<Item> data;

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<Item> getData() {
            return data;
        }

        public void setData(List<Item> data) {
            this.data = data;
        }

        /**
         * Adds nothing to the contact node it extends. It exists only so the row list has its own
         * named type; each row carries exactly the inherited fields.
         */
        public static class Item extends ContactCategoryItem.DataEntity {
        }
    }
}
