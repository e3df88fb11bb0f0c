/*
 * Holds one parsed page of messages: an envelope with status, desc and a DataBeanX, which adds
 * pageSize, startNumber and total to the usual page index and count, plus a list of DataBean
 * messages. Every getter returns its stored value as is; unlike the document lists, nothing here
 * goes through Util.formattedStr. The paging numbers are stored independently, so this class
 * neither computes them nor checks how they relate.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * One page of the message centre (action use_handle_msg). Each message carries the module it
 * belongs to and the query string (link) that reads it.
 */
public class MessageItem extends BaseModel {

    private int status;
    private String desc;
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
        /**
         * Five int paging fields, each defaulting to 0; none is derived from the others here, so
         * total, for example, is not recomputed from the list size.
         */
        private int pageCount;
        private int pageIndex;
        private int pageSize;
        /**
         * startNumber is not computed from pageIndex and pageSize; getStartNumber returns whatever
         * value was set.
         */
        private int startNumber;
        private int total;
        /**
         * Null until setData runs, and its size is not checked against pageSize or total.
         */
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

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getStartNumber() {
            return startNumber;
        }

        public void setStartNumber(int startNumber) {
            this.startNumber = startNumber;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String title;
            private String content;
            private String sendPersonName;
            private String createDate;
            /**
             * module and link are kept as plain Strings; link is not parsed or checked here, so
             * any use of it as a query string depends on the content that was set.
             */
            private String module;
            private String link;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSendPersonName() {
                return sendPersonName;
            }

            public void setSendPersonName(String sendPersonName) {
                this.sendPersonName = sendPersonName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public String getLink() {
                // Returned unchanged, including a null value.
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }
    }
}
