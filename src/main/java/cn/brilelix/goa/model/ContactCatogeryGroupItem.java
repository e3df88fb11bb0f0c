/*
 * Decodes the group list of an address book, with status and desc at the top and the groups nested
 * as data.list, each an id and a name.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 通讯簿分组 (get_addressbook_listgroup): 单位 (UNIT) 或个人 (PERSON) 通讯簿的分组
 */
public class ContactCatogeryGroupItem extends BaseModel {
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
         * One level deeper than ContactCategoryItem: the groups sit under data.list, not under
         * data itself; null if the list key is absent.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity {
            /**
             * An int, so a numeric JSON id is expected; 0 when the key is missing.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
