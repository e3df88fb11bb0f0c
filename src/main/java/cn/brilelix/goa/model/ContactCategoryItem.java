/*
 * Decodes one level of the contact tree as a flat list of nodes, each either a person or a
 * department. Every node also carries a selection flag for the picker. toSelectorPerson turns a
 * node into the entry the person selector works with, so picked people and picked departments
 * share one type.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 通讯录树的一层 (treeNode/getNodes): 某部门下的子部门和人员。type 为 "Person" 的是人员，其余是部门；
 * 部门的 id 形如 "OrganEO12"，organId 为 12。
 */
public class ContactCategoryItem extends BaseModel {
    /**
     * Here data is the list itself, not an object wrapping it; it is null when the key is absent.
     */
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

    public static class DataEntity {
        private String id;
        private String name;
        private String type;
        private String icon;
        private String mobile;
        private int userId;
        /**
         * Copied into the selector entry for persons and departments alike; 0 when the key is
         * missing.
         */
        private int organId;
        private String organName;
        private String unitId;
        private String unitName;
        /** Selection state of the row; not part of the JSON. */
        private transient boolean checked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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

        /**
         * Writes the same flag as setChecked; the two setters behave identically.
         */
        public void setIsChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * The selector entry for this node: a person keeps its userId; an organ has userId 0 and
         * its own organId and name.
         */
        public SelectorPersonItem.DataEntity toSelectorPerson() {
            // The fields common to both kinds are copied first, so the branch below only adds
            // person fields or overrides organName.
            SelectorPersonItem.DataEntity person = new SelectorPersonItem.DataEntity();
            person.setName(name);
            person.setUserName(name);
            person.setMobile(mobile);
            person.setOrganId(organId);
            person.setOrganName(organName);
            person.setUnitId(unitId);
            person.setUnitName(unitName);
            // equalsIgnoreCase matches "Person", "person" or "PERSON" and returns false for a null
            // type, so a node without a type takes the department branch.
            if ("Person".equalsIgnoreCase(type)) {
                // personName is set only in this branch; a department entry leaves it as the
                // selector class initialised it.
                person.setPersonName(name);
                person.setUserId(userId);
            } else {
                // Replaces the organName copied above with the node's own name: a node named
                // Finance whose organName is Head Office ends with organName Finance.
                person.setOrganName(name);
            }
            return person;
        }
    }
}
