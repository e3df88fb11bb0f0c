/*
 * Parses one page of a work-log list; the same shape serves both a person's own logs and logs
 * awaiting audit. data holds pageIndex, pageCount and the rows. Each row is an ItemInfo that
 * carries only what a list row shows plus wlId, the key of one log.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 工作日志列表 (get_worklog_person / get_worklog_audit), paged.
 */
public class RecordListItem extends BaseModel {

    private int status;
    private String desc;
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private int pageIndex;
        /**
         * Stored as received; this class never checks pageIndex against pageCount, so a caller
         * that loads more must do its own comparison.
         */
        private int pageCount;
        /**
         * Rows of this page; may be null or empty.
         */
        private List<ItemInfo> data;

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

        public List<ItemInfo> getData() {
            return data;
        }

        public void setData(List<ItemInfo> data) {
            this.data = data;
        }

        public static class ItemInfo {
            /**
             * Identifies one log. It is a plain int, so a row the parser never filled reads as 0.
             */
            private int wlId;
            private String title;
            private String recorder;
            private String createDate;

            public int getWlId() {
                return wlId;
            }

            public void setWlId(int wlId) {
                this.wlId = wlId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getRecorder() {
                return recorder;
            }

            public void setRecorder(String recorder) {
                this.recorder = recorder;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }
        }
    }
}
