/*
 * Holds the notice category list: an envelope with data, status and desc, where data wraps a
 * single list of ListEntity categories. Each category has an int id, a code, a title and an unread
 * count. There is no paging and no formatting; the classes only store and return values.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 通知公告分类 (get_notice): 每个分类及其未读数
 */
public class NoticeCategoryItem extends BaseModel {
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
         * Null until setList runs, so getData().getList() can be null even when data is set.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity {
            private int id;
            private String code;
            private String title;
            /**
             * An int defaulting to 0, so a category with no count set reads as having none unread.
             */
            private int unReadNum;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getUnReadNum() {
                return unReadNum;
            }

            public void setUnReadNum(int unReadNum) {
                this.unReadNum = unReadNum;
            }
        }
    }
}
