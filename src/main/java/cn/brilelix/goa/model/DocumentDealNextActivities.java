/*
 * Describes the reply listing the workflow activities a document can move to next, together with
 * who may handle each one. Each DataEntity is one candidate activity. It carries flags for limits,
 * agents, opinion text and whether the activity ends the process, plus two lists of PersonsEntity:
 * individual handlers and handling organs. PersonsEntity also keeps an isChecked flag for
 * selection state. It can turn itself into a SelectorPersonItem.DataEntity, so a chosen handler or
 * organ can be passed to code that works with selector items.
 */
package cn.brilelix.goa.model;

import java.util.List;

public class DocumentDealNextActivities extends BaseModel {

    /**
     * status and desc are stored as set. No method here interprets them.
     */
    private int status;

    /**
     * Null until setData is called. getData hands back this same list, not a copy.
     */
    private List<DataEntity> data;
    private String desc;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * One candidate next activity. elementId and name identify it, and participation and
     * transactScope are kept as plain strings with no checking.
     */
    public static class DataEntity {
        private String elementId;
        private String name;
        /**
         * Kept as an int rather than a boolean. isCanPeriodicAgent returns the raw number
         * unchanged.
         */
        private int canPeriodicAgent;
        private boolean isLimit; // 是否限制
        private boolean canAgent;
        private boolean hasTransact; // 是否有意见
        private String defaultTransact; // 默认意见
        private String transactScope;
        private String participation;
        private boolean isEndActivity;

        /**
         * Both lists hold PersonsEntity, so toSelectorPerson works for persons and organs alike.
         * Either list may be null if its setter never ran.
         */
        private List<PersonsEntity> handlePersons;
        private List<PersonsEntity> handleOrgans;


        public void setCanPeriodicAgent(int canPeriodicAgent) {
            this.canPeriodicAgent = canPeriodicAgent;
        }

        public void setHandleOrgans(List<PersonsEntity> handleOrgans) {
            this.handleOrgans = handleOrgans;
        }

        public String getElementId() {
            return elementId;
        }

        public void setElementId(String elementId) {
            this.elementId = elementId;
        }

        public String getParticipation() {
            return participation;
        }

        public void setParticipation(String participation) {
            this.participation = participation;
        }

        public String getTransactScope() {
            return transactScope;
        }

        public void setTransactScope(String transactScope) {
            this.transactScope = transactScope;
        }

        public int isCanPeriodicAgent() {
            return canPeriodicAgent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isHasTransact() {
            return hasTransact;
        }

        public void setHasTransact(boolean hasTransact) {
            this.hasTransact = hasTransact;
        }

        public boolean isIsLimit() {
            return isLimit;
        }

        public void setIsLimit(boolean isLimit) {
            this.isLimit = isLimit;
        }

        public String getDefaultTransact() {
            return defaultTransact;
        }

        public void setDefaultTransact(String defaultTransact) {
            this.defaultTransact = defaultTransact;
        }

        public List<PersonsEntity> getHandlePersons() {
            return handlePersons;
        }

        public void setHandlePersons(List<PersonsEntity> handlePersons) {
            this.handlePersons = handlePersons;
        }

        public boolean isIsEndActivity() {
            return isEndActivity;
        }

        public void setIsEndActivity(boolean isEndActivity) {
            this.isEndActivity = isEndActivity;
        }

        public boolean isCanAgent() {
            return canAgent;
        }

        public void setCanAgent(boolean canAgent) {
            this.canAgent = canAgent;
        }

        public List<PersonsEntity> getHandleOrgans() {
            return handleOrgans;
        }

        public static class PersonsEntity {
            private String unitName;
            private String dn;
            private String mobile;
            private boolean externalPerson;
            /**
             * organId and userId are ints and read 0 when never set, while unitId is kept as a
             * String and copied as one.
             */
            private int organId;
            private String personName;
            private String organName;
            private String unitId;
            private int userId;
            private String platformCode;


            public String getPersonName() {
                return personName;
            }

            public void setPersonName(String personName) {
                this.personName = personName;
            }

            public String getOrganName() {
                return organName;
            }

            public void setOrganName(String organName) {
                this.organName = organName;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getUnitId() {
                return unitId;
            }

            public void setUnitId(String unitId) {
                this.unitId = unitId;
            }

            public int getOrganId() {
                return organId;
            }

            public void setOrganId(int organId) {
                this.organId = organId;
            }

            public String getDn() {
                return dn;
            }

            public void setDn(String dn) {
                this.dn = dn;
            }

            public boolean isExternalPerson() {
                return externalPerson;
            }

            public void setExternalPerson(boolean externalPerson) {
                this.externalPerson = externalPerson;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getPlatformCode() {
                return platformCode;
            }

            public void setPlatformCode(String platformCode) {
                this.platformCode = platformCode;
            }

            /**
             * Package-private and not copied by toSelectorPerson, so this selection state stays on
             * this object only. It starts false.
             */
            boolean isChecked;

            public boolean isChecked() {
                return isChecked;
            }

            public void setIsChecked(boolean isChecked) {
                this.isChecked = isChecked;
            }

            /**
             * Builds a new selector item from this entry. It copies name, userName, personName,
             * mobile, organId, organName, unitName, userId and unitId. dn, externalPerson,
             * platformCode and isChecked are not carried over.
             */
            public SelectorPersonItem.DataEntity toSelectorPerson() {
                SelectorPersonItem.DataEntity person = new SelectorPersonItem.DataEntity();
                String name = getPersonName();
                // Organ entries may lack a person name, so the organ name stands in. With
                // personName null and organName "Office", both name and userName become "Office".
                // An empty personName is not null and is kept as is, leaving the name blank.
                if (name == null) {
                    name = getOrganName();
                }
                person.setName(name);
                person.setUserName(name);
                // personName is copied raw, so in the fallback case it stays null even though name
                // and userName are filled.
                person.setPersonName(getPersonName());
                person.setMobile(getMobile());
                person.setOrganId(getOrganId());
                person.setOrganName(getOrganName());
                person.setUnitName(getUnitName());
                person.setUserId(getUserId());
                person.setUnitId(getUnitId());
                return person;
            }

        }
    }
}
