/*
 * Holds one parsed page of handled received-document inquiry results in three nested levels: an
 * envelope with a status code, a description and a DataEntity; the DataEntity with paging numbers
 * and a list of Item rows; and the Item rows themselves. All types are plain mutable beans with no
 * logic beyond getters and setters, so a parser or caller fills them through the setters and reads
 * them back through the getters. Every String getter on Item passes the stored value through
 * Util.formattedStr instead of returning it directly, while the setters store input unchanged. The
 * int fields are returned exactly as stored.
 */
package cn.brilelix.goa.model;

import cn.brilelix.goa.utils.Util;

import java.util.List;

/**
 * 收文征询查询 (已办, get_document_handled typeId 0)
 */
public class DocumentInquiryReceivedItem extends BaseModel {

    /**
     * status is a primitive int, so when it is never set it reads back as 0, which cannot be told
     * apart from an explicit zero.
     */
    private int status;
    private String desc;
    /**
     * Left null until setData is called, so a reader of getData().getData() must check both levels
     * for null.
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

    /**
     * Paging wrapper around the row list; pageCount and pageIndex are plain ints copied in with no
     * range check here.
     */
    public static class DataEntity {
        private int pageCount;
        private int pageIndex;
        /**
         * Stays null when no list is set, so a missing list and an empty page are different states
         * to a reader.
         */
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
             * The only non-String field on Item and the only one returned without passing through
             * Util.formattedStr.
             */
            private int receiveDocumentId;
            private String docTitle;
            private String curStep;
            private String docTypeName;
            private String sendUnitName;
            private String sendDocNum;
            private String sendDate;
            private String dealTime;

            public int getReceiveDocumentId() {
                return receiveDocumentId;
            }

            public void setReceiveDocumentId(int receiveDocumentId) {
                this.receiveDocumentId = receiveDocumentId;
            }

            public String getDocTitle() {
                // Applies Util.formattedStr on every read, so the unformatted value is what the
                // field keeps and the formatting is redone on each call.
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

            public String getDocTypeName() {
                return Util.formattedStr(docTypeName);
            }

            public void setDocTypeName(String docTypeName) {
                this.docTypeName = docTypeName;
            }

            public String getSendUnitName() {
                return Util.formattedStr(sendUnitName);
            }

            public void setSendUnitName(String sendUnitName) {
                this.sendUnitName = sendUnitName;
            }

            public String getSendDocNum() {
                return Util.formattedStr(sendDocNum);
            }

            public void setSendDocNum(String sendDocNum) {
                this.sendDocNum = sendDocNum;
            }

            public String getSendDate() {
                return Util.formattedStr(sendDate);
            }

            public void setSendDate(String sendDate) {
                this.sendDate = sendDate;
            }

            public String getDealTime() {
                return Util.formattedStr(dealTime);
            }

            public void setDealTime(String dealTime) {
                this.dealTime = dealTime;
            }
        }
    }
}
