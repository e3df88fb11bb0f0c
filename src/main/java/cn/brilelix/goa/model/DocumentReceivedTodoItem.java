/*
 * Holds one parsed page of received-document to-do rows in three nested levels: an envelope with
 * status, desc and data, a DataEntity with page numbers and the row list, and Item rows. These are
 * plain beans; values go in through setters and come out through getters with no validation. Item
 * returns recordId and taskId exactly as stored and routes every other String getter through
 * Util.formattedStr, so identifiers and display text are read back in two different ways.
 */
package cn.brilelix.goa.model;

import cn.brilelix.goa.utils.Util;

import java.util.List;

/**
 * 收文待办/待阅 (get_document_deal, typeId 0). recordId is the received document's id.
 */
public class DocumentReceivedTodoItem extends BaseModel {

    /**
     * Reads back as 0 when never set, because it is a primitive int.
     */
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

    /**
     * Same paging shape as the other list models in this package, but a separate nested class, so
     * a change here does not carry over to the others.
     */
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
             * recordId is an int while taskId is a String, so the two identifiers of one row
             * travel in different types and must be compared or converted accordingly.
             */
            private int recordId;
            private String taskId;
            private String title;
            private String docTypeName;
            private String sendUnitName;
            private String sendDate;
            private String arriveDate;

            public int getRecordId() {
                return recordId;
            }

            public void setRecordId(int recordId) {
                this.recordId = recordId;
            }

            public String getTaskId() {
                // Returned as stored, unlike the text fields below, so the identifier is not
                // passed through Util.formattedStr before use.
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

            public String getSendDate() {
                return Util.formattedStr(sendDate);
            }

            public void setSendDate(String sendDate) {
                this.sendDate = sendDate;
            }

            public String getArriveDate() {
                // Like the other text getters on Item, this formats on every call while the setter
                // keeps the unformatted value.
                return Util.formattedStr(arriveDate);
            }

            public void setArriveDate(String arriveDate) {
                this.arriveDate = arriveDate;
            }
        }
    }
}
