/*
 * Parses the reply that names the signed-in person. status and desc describe the call, and data
 * carries the person's name and the organ and unit ids of the post now in use.
 */
package cn.brilelix.goa.model;

/**
 * The signed-in person, as /checkLogin and /switchOrgan answer it: the current organ (post) and
 * its unit.
 */
public class Person extends BaseModel {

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
        private String personName;
        /**
         * Both ids are plain ints, so an id the parser never set is 0 and cannot be told apart
         * from a real id of 0.
         */
        private int organId;
        private int unitId;

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public int getOrganId() {
            return organId;
        }

        public void setOrganId(int organId) {
            this.organId = organId;
        }

        public int getUnitId() {
            return unitId;
        }

        public void setUnitId(int unitId) {
            this.unitId = unitId;
        }
    }
}
