/*
 * Parses the selectable people and organs for a picker, and serves as the entry type of the picked
 * result. A DataEntity can stand for a person (userId set) or an organ (userId 0), so one list can
 * mix both. Equality and hashing look only at the ids, which lets sets and lists find or drop an
 * entry no matter how its names or checked flag differ. The checked flag is transient, so a
 * selection can be sent as JSON without it.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 选择人员 (get_select_user, get_addressbook_groupList): 可选的人员或部门。DataEntity 也是选人结果的
 * 一项，以 JSON 发给服务器 (receivers, receiversStr, recRoles, recOrgans, personVOList)。
 */
public class SelectorPersonItem extends BaseModel {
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
     * A person, or an organ when userId is 0. Two entries are equal when they name the same person
     * (userId), or, for organs, the same organ (organId).
     */
    public static class DataEntity {
        /**
         * Decides which kind of entry this is: nonzero means a person, 0 means an organ identified
         * by organId.
         */
        private int userId;
        private String name;
        private String userName;
        private String personName;
        private String mobile;
        private int organId;
        private String organName;
        /**
         * A String, unlike organId which is an int, so code comparing unit ids must not mix the
         * two types.
         */
        private String unitId;
        private String unitName;
        /** Selection state of the row; not part of the JSON. */
        private transient boolean checked;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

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

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public boolean equals(Object o) {
            // Also returns false for null, since null is never an instance of any type.
            if (!(o instanceof DataEntity)) {
                return false;
            }
            DataEntity other = (DataEntity) o;
            // Persons match on userId alone; organs, both with userId 0, match on organId.
            // Example: userId 5 and 5 with organIds 2 and 3 are equal. userId 0 and 0 with
            // organIds 7 and 7 are equal, 7 and 8 are not. userId 5 against 0 is never equal.
            return userId == other.userId && (userId != 0 || organId == other.organId);
        }

        @Override
        public int hashCode() {
            // Hashes by the same field that equals compares, so equal entries always share a hash.
            // Person 9 hashes to 9; an organ with organId 3 hashes to 93. A person and an organ
            // may share a hash, but equals still keeps them apart.
            return userId != 0 ? userId : 31 * organId;
        }
    }
}
