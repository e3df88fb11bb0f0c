/*
 * Holds one paged reply about how a received document is being handled: a status code, a desc
 * value and a DataBeanX page whose data list carries one DataBean per receiving unit. DataBeanX
 * keeps the paging figures beside that list. Each DataBean stores the unit's ids, name, receive
 * status and signing details. Three DataBean getters return display text by putting a Chinese
 * label before the value and passing the result to Util.formattedStr, while every other getter
 * returns its stored field unchanged.
 */
package cn.brilelix.goa.model;

import cn.brilelix.goa.utils.Util;

import java.util.List;

/**
 * 收文办理状态查询(收文处理过程)
 */

public class DocHandleStatus extends BaseModel {

    private DataBeanX data;
    private int status;
    /**
     * Typed Object, so any kind of value can be stored here. Callers must check its type before
     * treating it as text.
     */
    private Object desc;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getDesc() {
        return desc;
    }

    public void setDesc(Object desc) {
        this.desc = desc;
    }

    public static class DataBeanX {
        /**
         * The paging figures are stored exactly as set. Nothing here checks them against the size
         * of data.
         */
        private int pageCount;
        private int pageIndex;
        private int pageSize;
        private int startNumber;
        private int total;
        /**
         * Null until setData runs. getData returns this same reference, so changes made through it
         * affect this page.
         */
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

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

        public int getStartNumber() {
            return startNumber;
        }

        public void setStartNumber(int startNumber) {
            this.startNumber = startNumber;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * The fields typed Object get no conversion. They hold whatever value was set, and
             * callers must check the type before use.
             */
            private Object finalSituation;
            private int hasFeedBackAttach;
            private Object isSendEx;
            private Object recOrganId;
            private Object recOrganName;
            /**
             * The int ids read 0 when never set, which cannot be told apart from a real value of
             * 0.
             */
            private int recSituationId;
            private int recUnitId;
            private int recUnitIsExternal;
            private String recUnitName;
            private int sendTargetType;
            private String signSituation;
            private String status;
            private Object syxxSituation;

            public int getRecSituationId() {
                return recSituationId;
            }

            public void setRecSituationId(int recSituationId) {
                this.recSituationId = recSituationId;
            }

            public int getRecUnitId() {
                return recUnitId;
            }

            public void setRecUnitId(int recUnitId) {
                this.recUnitId = recUnitId;
            }

            public String getRecUnitName() {
                // The label is joined first, so Util.formattedStr never receives null. With
                // recUnitName "A" it gets "单位名称：A", and with a null name it gets "单位名称：null".
                return Util.formattedStr("单位名称：" + recUnitName);
            }

            public void setRecUnitName(String recUnitName) {
                this.recUnitName = recUnitName;
            }

            public String getStatus() {
                // Same labelling pattern as getRecUnitName. The setter stores the bare value and
                // only the getter adds the label, so passing this result back to setStatus would
                // store a labelled string.
                return Util.formattedStr("接收状态：" + status);
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSignSituation() {
                // Follows the same label-then-format rule. A null signSituation reaches
                // Util.formattedStr as "签收情况：null".
                return Util.formattedStr("签收情况：" + signSituation);
            }

            public void setSignSituation(String signSituation) {
                this.signSituation = signSituation;
            }

            public Object getFinalSituation() {
                return finalSituation;
            }

            public void setFinalSituation(Object finalSituation) {
                this.finalSituation = finalSituation;
            }

            public int getHasFeedBackAttach() {
                return hasFeedBackAttach;
            }

            public void setHasFeedBackAttach(int hasFeedBackAttach) {
                this.hasFeedBackAttach = hasFeedBackAttach;
            }

            public int getRecUnitIsExternal() {
                return recUnitIsExternal;
            }

            public void setRecUnitIsExternal(int recUnitIsExternal) {
                this.recUnitIsExternal = recUnitIsExternal;
            }

            public Object getRecOrganName() {
                return recOrganName;
            }

            public void setRecOrganName(Object recOrganName) {
                this.recOrganName = recOrganName;
            }

            public int getSendTargetType() {
                return sendTargetType;
            }

            public void setSendTargetType(int sendTargetType) {
                this.sendTargetType = sendTargetType;
            }

            public Object getRecOrganId() {
                return recOrganId;
            }

            public void setRecOrganId(Object recOrganId) {
                this.recOrganId = recOrganId;
            }

            public Object getIsSendEx() {
                return isSendEx;
            }

            public void setIsSendEx(Object isSendEx) {
                this.isSendEx = isSendEx;
            }

            public Object getSyxxSituation() {
                return syxxSituation;
            }

            public void setSyxxSituation(Object syxxSituation) {
                this.syxxSituation = syxxSituation;
            }
        }
    }
}
