/*
 * Models one page of a reply about documents that were sent out: a status code, a desc string and
 * a DataEntity holding paging figures and a list of Item rows. Each Item describes one sent
 * document by its ids, number, title, kind, current activity, creator and dates. Setters store raw
 * values. Every String getter on Item returns the result of Util.formattedStr, while the int
 * getters return the stored ids as is.
 */
package cn.brilelix.goa.model;

import cn.brilelix.goa.utils.Util;

import java.util.List;

/**
 * 发文征询查询 (已发送)
 */

public class DocumentInquirySentItem extends BaseModel{

    private DataEntity data;
    private int status;
    private String desc;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Null until setData runs; callers reading paging or rows must check it first.
     */
    public DataEntity getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * This is a non-static inner class, so creating one directly needs an enclosing
     * DocumentInquirySentItem, as in outer.new DataEntity(). Item in turn needs a DataEntity in
     * the same way.
     */
    public class DataEntity {

        /**
         * Stored as given. Nothing checks pageCount or total against the length of data.
         */
        private int pageCount;
        private int pageIndex;
        private int pageSize;
        private int startNumber;
        private int total;
        /**
         * Null until set. getData returns this list itself rather than a copy.
         */
        private List<Item> data;

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setStartNumber(int startNumber) {
            this.startNumber = startNumber;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setData(List<Item> data) {
            this.data = data;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getStartNumber() {
            return startNumber;
        }

        public int getTotal() {
            return total;
        }

        public List<Item> getData() {
            return data;
        }

        public class Item {

            private String draftDate;
            private int sendDocId;
            private String dealTime;
            private String docKind;
            private String curActivityName;
            private int curActinstId;
            private String sendDocNum;
            private String docTitle;
            private int procInstId;
            private String isHistory;
            private String createPersonName;
            private String createDate;
            /**
             * documentId, sendDocId, curActinstId and procInstId read 0 unless their setters run,
             * so 0 cannot be told apart from an id that was never given.
             */
            private int documentId;


            /**
             * Fills only six text fields. docTitle, isHistory and createDate stay null, and every
             * int id stays 0, until their setters run. Because this is the only constructor, Item
             * has no no-argument constructor.
             */
            public Item(String draftDate, String dealTime, String docKind, String curActivityName, String sendDocNum,
                        String createPersonName) {
                this.draftDate = draftDate;
                this.dealTime = dealTime;
                this.docKind = docKind;
                this.curActivityName = curActivityName;
                this.sendDocNum = sendDocNum;
                this.createPersonName = createPersonName;
            }

            public void setDraftDate(String draftDate) {
                this.draftDate = draftDate;
            }

            public void setSendDocId(int sendDocId) {
                this.sendDocId = sendDocId;
            }

            public void setDealTime(String dealTime) {
                this.dealTime = dealTime;
            }

            public void setDocKind(String docKind) {
                this.docKind = docKind;
            }

            public void setCurActivityName(String curActivityName) {
                this.curActivityName = curActivityName;
            }

            public void setCurActinstId(int curActinstId) {
                this.curActinstId = curActinstId;
            }

            public void setSendDocNum(String sendDocNum) {
                this.sendDocNum = sendDocNum;
            }

            public void setDocTitle(String docTitle) {
                this.docTitle = docTitle;
            }

            public void setProcInstId(int procInstId) {
                this.procInstId = procInstId;
            }

            public void setIsHistory(String isHistory) {
                this.isHistory = isHistory;
            }

            public void setCreatePersonName(String createPersonName) {
                this.createPersonName = createPersonName;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getDraftDate() {
                // Only the getter formats; the field keeps the raw text given to the setter or
                // constructor. Passing a getter's result back to its setter can therefore store
                // the formatted form in place of the raw one.
                return Util.formattedStr(draftDate);
            }

            public int getSendDocId() {
                return sendDocId;
            }

            public String getDealTime() {
                return Util.formattedStr(dealTime);
            }

            public String getDocKind() {
                return Util.formattedStr(docKind);
            }

            public String getCurActivityName() {
                return Util.formattedStr(curActivityName);
            }

            public int getCurActinstId() {
                return curActinstId;
            }

            public String getSendDocNum() {
                return Util.formattedStr(sendDocNum);
            }

            public String getDocTitle() {
                return Util.formattedStr(docTitle);
            }

            public int getProcInstId() {
                return procInstId;
            }

            /**
             * isHistory is held as text, not as a boolean, and goes through the same formatting as
             * the other strings.
             */
            public String getIsHistory() {
                return Util.formattedStr(isHistory);
            }

            public String getCreatePersonName() {
                return Util.formattedStr(createPersonName);
            }

            public String getCreateDate() {
                return Util.formattedStr(createDate);
            }

            public int getDocumentId() {
                return documentId;
            }

            public void setDocumentId(int documentId) {
                this.documentId = documentId;
            }
        }
    }
}
