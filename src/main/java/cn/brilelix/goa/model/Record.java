/*
 * Parses the work-log categories for one tab. status and desc describe the call, and data.list
 * holds id/title pairs; a category's id is the key for the logs filed under it.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 工作日志分类 (get_worklog): data.list holds the categories of one tab.
 */
public class Record extends BaseModel {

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
        /**
         * May be null or empty. The getter returns this same list object rather than a copy.
         */
        private List<DayRecordItem> list;

        public List<DayRecordItem> getList() {
            return list;
        }

        public void setList(List<DayRecordItem> list) {
            this.list = list;
        }

        /**
         * One category; its id is the wlcId of the logs in it.
         */
        public static class DayRecordItem {
            /**
             * A category's id doubles as the wlcId of the logs inside it, so the same number picks
             * the category and filters its logs.
             */
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
