/*
 * Holds one page of the announcement list as decoded from JSON: status and desc at the top, and
 * data with the page numbers and that page's items. Each item names one announcement by infoId and
 * receivedId and carries its title, creator, date and read flag.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 公告列表 (get_notice_list, 公告分类), 分页
 */
public class AnnounceThreadItem extends BaseModel {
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
        /**
         * pageIndex and pageCount default to 0 when absent, so 0 can mean either a real value or a
         * missing key.
         */
        private int pageIndex;
        private int pageCount;
        /**
         * Null when the key is absent and empty for an empty array; a caller looping over it needs
         * both checks.
         */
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

        public static class Item {
            /**
             * infoId and receivedId are separate ids kept side by side; either is 0 if its key is
             * missing.
             */
            private int infoId;
            private int receivedId;
            private String title;
            private String createPersonName;
            /**
             * Kept as the server's text; nothing here parses it into a date.
             */
            private String createDate;
            /**
             * An int rather than a boolean, so the JSON value must be numeric; a true or false
             * here makes Gson fail to parse the response.
             */
            private int isRead;

            public int getInfoId() {
                return infoId;
            }

            public void setInfoId(int infoId) {
                this.infoId = infoId;
            }

            public int getReceivedId() {
                return receivedId;
            }

            public void setReceivedId(int receivedId) {
                this.receivedId = receivedId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCreatePersonName() {
                return createPersonName;
            }

            public void setCreatePersonName(String createPersonName) {
                this.createPersonName = createPersonName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }
        }
    }
}
