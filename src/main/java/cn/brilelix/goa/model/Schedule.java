/*
 * Parses one page of the user's schedules. It uses the same status/desc/data envelope and
 * pageIndex/pageCount paging as the other list replies. The rows are ScheduleItem objects.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 我的日程 (get_scheduler), paged.
 */
public class Schedule extends BaseModel {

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
        private int pageCount;
        /**
         * Rows are the standalone ScheduleItem class, not a nested type, so a single schedule can
         * be passed around without this page wrapper.
         */
        private List<ScheduleItem> data;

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

        public List<ScheduleItem> getData() {
            return data;
        }

        public void setData(List<ScheduleItem> data) {
            this.data = data;
        }
    }
}
