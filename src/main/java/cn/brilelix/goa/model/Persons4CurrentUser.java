/*
 * Parses the list of organs the signed-in person holds, each as an id and a display name, together
 * with the call's status and desc. The list can be null or empty; nothing here guards either case.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * The organs (posts) the signed-in person holds, as /getAllPersons4CurrentUser answers them.
 */
public class Persons4CurrentUser extends BaseModel {

    private int status;
    private String desc;
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * A plain int id. An entry the parser never filled has organId 0 and a null organName.
         */
        private int organId;
        private String organName;

        public int getOrganId() {
            return organId;
        }

        public void setOrganId(int organId) {
            this.organId = organId;
        }

        public String getOrganName() {
            return organName;
        }

        public void setOrganName(String organName) {
            this.organName = organName;
        }
    }
}
