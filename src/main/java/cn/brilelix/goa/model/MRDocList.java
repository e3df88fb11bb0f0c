/*
 * Holds one parsed page of received documents to be signed for or already signed for: an envelope
 * with status, desc and data, a DataEntity with paging numbers and the row list, and Item rows.
 * docTitle and curStep are read through Util.formattedStr. receiveDate and sendDate are returned
 * raw, so a null receiveDate reaches the caller as null and can be tested for directly.
 */
package cn.brilelix.goa.model;

import cn.brilelix.goa.utils.Util;

import java.util.List;

/**
 * 待签收/已签收的收文 (get_sign_rec). receiveDate stays null when the document has none; the list
 * then shows sendDate.
 */
public class MRDocList extends BaseModel {

    private int status;
    private String desc;
    /**
     * Null until setData runs.
     */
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
        private int pageCount;
        private int pageIndex;
        private List<Item> data;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public List<Item> getData() {
            return data;
        }

        public void setData(List<Item> data) {
            this.data = data;
        }

        public static class Item {
            /**
             * Primitive int, so a missing id reads back as 0.
             */
            private int receiveDocumentId;
            private String docTitle;
            private String curStep;
            private String receiveDate;
            private String sendDate;

            public int getReceiveDocumentId() {
                return receiveDocumentId;
            }

            public void setReceiveDocumentId(int receiveDocumentId) {
                this.receiveDocumentId = receiveDocumentId;
            }

            public String getDocTitle() {
                return Util.formattedStr(docTitle);
            }

            public void setDocTitle(String docTitle) {
                this.docTitle = docTitle;
            }

            public String getCurStep() {
                return Util.formattedStr(curStep);
            }

            public void setCurStep(String curStep) {
                this.curStep = curStep;
            }

            /**
             * Returned without Util.formattedStr, unlike the title getters, so the null case from
             * the class comment stays visible to callers.
             */
            public String getReceiveDate() {
                return receiveDate;
            }

            public void setReceiveDate(String receiveDate) {
                this.receiveDate = receiveDate;
            }

            public String getSendDate() {
                // Also returned raw, so both date getters give back exactly what their setters
                // stored.
                return sendDate;
            }

            public void setSendDate(String sendDate) {
                this.sendDate = sendDate;
            }
        }
    }
}
