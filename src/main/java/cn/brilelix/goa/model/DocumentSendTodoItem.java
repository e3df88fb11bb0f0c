/*
 * Holds one parsed page of send-document to-do rows: an envelope with status, desc and data, a
 * DataEntity with paging numbers and the row list, and Item rows. The classes only store and
 * return values through getters and setters. Compared with the received-document to-do model, Item
 * replaces unit and send date with a document kind, a previous step name, a previous assignee and
 * a document number. It keeps the same split: recordId and taskId come back raw, and every other
 * String getter goes through Util.formattedStr.
 */
package cn.brilelix.goa.model;

import cn.brilelix.goa.utils.Util;

import java.util.List;

/**
 * 发文待办/待阅 (get_document_deal, typeId 1). recordId is the send document's id.
 */
public class DocumentSendTodoItem extends BaseModel {

    /**
     * Primitive, so an absent value reads back as 0.
     */
    private int status;
    private String desc;
    /**
     * Stays null until setData runs.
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
        /**
         * The list reference is stored as given, so a caller that keeps the list passed to setData
         * and later changes it also changes what getData returns.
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
            private int recordId;
            private String taskId;
            private String title;
            private String docKind;
            private String prevName;
            private String preAssignee;
            private String sendDocNum;
            private String arriveDate;

            public int getRecordId() {
                return recordId;
            }

            public void setRecordId(int recordId) {
                this.recordId = recordId;
            }

            /**
             * Returned without formatting, unlike the text getters, so the value read is the same
             * value that was set.
             */
            public String getTaskId() {
                return taskId;
            }

            public void setTaskId(String taskId) {
                this.taskId = taskId;
            }

            public String getTitle() {
                return Util.formattedStr(title);
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDocKind() {
                return Util.formattedStr(docKind);
            }

            public void setDocKind(String docKind) {
                this.docKind = docKind;
            }

            public String getPrevName() {
                return Util.formattedStr(prevName);
            }

            public void setPrevName(String prevName) {
                this.prevName = prevName;
            }

            /**
             * Formatted on read like prevName; the two fields are stored independently and nothing
             * here links one to the other.
             */
            public String getPreAssignee() {
                return Util.formattedStr(preAssignee);
            }

            public void setPreAssignee(String preAssignee) {
                this.preAssignee = preAssignee;
            }

            public String getSendDocNum() {
                return Util.formattedStr(sendDocNum);
            }

            public void setSendDocNum(String sendDocNum) {
                this.sendDocNum = sendDocNum;
            }

            public String getArriveDate() {
                // The last formatted getter of the row; arriveDate is kept as a String, so any
                // date parsing or ordering happens outside this class.
                return Util.formattedStr(arriveDate);
            }

            public void setArriveDate(String arriveDate) {
                this.arriveDate = arriveDate;
            }
        }
    }
}
