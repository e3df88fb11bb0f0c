/*
 * Holds one parsed page of favorites: an envelope with status, desc and a DataBeanX, which holds
 * paging numbers and a list of DataBean entries. Each entry keeps two int ids and three strings.
 * docName and createDate are read through Util.formattedStr, while type is returned exactly as
 * stored. The classes are plain beans with no checks or derived values.
 */
package cn.brilelix.goa.model;

import cn.brilelix.goa.utils.Util;

import java.util.List;

/**
 * 收藏夹 (get_doc_collect_page). id is the favorite's own id, docId the document's; type is
 * RECEIVE or SEND.
 */
public class FavoriteDocs extends BaseModel {

    private int status;
    private String desc;
    /**
     * Null until setData is called.
     */
    private DataBeanX data;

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

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private int pageCount;
        private int pageIndex;
        private List<DataBean> data;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One favorite entry; id and docId are separate ints, and either reads as 0 if it was
         * never set.
         */
        public static class DataBean {
            private int id;
            private int docId;
            private String docName;
            private String type;
            private String createDate;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getDocId() {
                return docId;
            }

            public void setDocId(int docId) {
                this.docId = docId;
            }

            public String getDocName() {
                return Util.formattedStr(docName);
            }

            public void setDocName(String docName) {
                this.docName = docName;
            }

            public String getType() {
                // Returned without Util.formattedStr, so any comparison of type against fixed
                // strings sees exactly the stored text.
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCreateDate() {
                // Formatted on read, while the setter keeps the unformatted date string.
                return Util.formattedStr(createDate);
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }
        }
    }
}
