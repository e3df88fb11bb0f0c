/*
 * Parses the flat list of address-book groups offered when picking people. Each entry is an id and
 * a name, together with the call's status and desc.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 选择人员时的通讯簿分组 (get_addressbook_groupList, groupId 为空)
 */
public class SelectorPersonGroupItem extends BaseModel {
    private List<DataEntity> data;
    private int status;
    private String desc;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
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

    /**
     * id is a plain int, so a missing id reads as 0. name is the text a picker row would show.
     */
    public static class DataEntity {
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
