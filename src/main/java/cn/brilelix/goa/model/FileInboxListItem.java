/*
 * Holds one parsed page of inbox or outbox entries: a page index, a page count and a list of
 * DataEntity rows. Unlike most list models here, it has no status or desc wrapper, so the page
 * numbers and rows sit directly on the top-level object. Rows are plain beans whose getters return
 * stored values without formatting.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 收件箱/发件箱列表 (get_filedp / get_send_filedp), 由应答的 data 对象解析
 */
public class FileInboxListItem extends BaseModel {
    /**
     * Both page fields are plain ints copied in without checks, and both hold 0 when never set.
     */
    private int pageIndex;
    private int pageCount;
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * A row carries both sendId and recFileId as ints, so code that opens a row must choose
         * which id to use; either one is 0 if it is absent.
         */
        private int sendId;
        private int recFileId;
        private String fileTitle;
        /**
         * isRead is an int, not a boolean; this class does not restrict it to any set of values,
         * and it defaults to 0.
         */
        private int isRead;
        private String createPersonName;
        private String createUnitName;
        private String sendDate;
        /**
         * Recipient names are held as one String, not a list, so any splitting happens outside
         * this class.
         */
        private String recPersonNames;

        public int getSendId() {
            return sendId;
        }

        public void setSendId(int sendId) {
            this.sendId = sendId;
        }

        public int getRecFileId() {
            return recFileId;
        }

        public void setRecFileId(int recFileId) {
            this.recFileId = recFileId;
        }

        public String getFileTitle() {
            return fileTitle;
        }

        public void setFileTitle(String fileTitle) {
            this.fileTitle = fileTitle;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public String getCreatePersonName() {
            return createPersonName;
        }

        public void setCreatePersonName(String createPersonName) {
            this.createPersonName = createPersonName;
        }

        public String getCreateUnitName() {
            return createUnitName;
        }

        public void setCreateUnitName(String createUnitName) {
            this.createUnitName = createUnitName;
        }

        public String getSendDate() {
            return sendDate;
        }

        public void setSendDate(String sendDate) {
            this.sendDate = sendDate;
        }

        public String getRecPersonNames() {
            return recPersonNames;
        }

        public void setRecPersonNames(String recPersonNames) {
            this.recPersonNames = recPersonNames;
        }
    }
}
