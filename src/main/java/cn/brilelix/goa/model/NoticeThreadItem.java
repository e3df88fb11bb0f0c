/*
 * Holds one page of the notice list as the server returns it: status and desc describe the call,
 * and data holds the page position and the rows. Only the row type, Item, implements Serializable;
 * the outer response and the page wrapper do not, so only single rows can be put into an Intent.
 * Every field is a plain value with a getter and setter and no checks. Any field the parser does
 * not set keeps Java's default, 0 for ints and null for Strings.
 */
package cn.brilelix.goa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通知列表 (get_notice_list), 分页; Item 整条随 Intent 传给详情页
 */
public class NoticeThreadItem extends BaseModel {
    /**
     * Page wrapper, null until set. The rows sit two levels down, at getData().getData(), so each
     * level may need a null check.
     */
    private DataEntity data;
    /**
     * Result code of the call, stored as received; nothing here interprets it.
     */
    private int status;
    private String desc;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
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
        /**
         * Both values are stored as received and nothing checks one against the other. A caller
         * deciding whether another page exists must compare them itself.
         */
        private int pageIndex;
        private int pageCount;
        /**
         * Rows of this page; may be null or empty. The getter returns this same list object, so a
         * caller's changes to it show here too.
         */
        private List<Item> data;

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

        public List<Item> getData() {
            return data;
        }

        public void setData(List<Item> data) {
            this.data = data;
        }

        /**
         * Serializable so a whole row can travel as an Intent extra. This works because every
         * field is an int or a String, and as a static nested class it holds no reference to the
         * page or the response around it.
         */
        public static class Item implements Serializable {
            /**
             * Four separate int ids that screens may need to pass on. An id the parser never set
             * reads as 0, which looks the same as a real id of 0.
             */
            private int infoId;
            private int receivedId;
            private int approveId;
            private int auditId;
            private String code;
            private String title;
            private int noticeType;
            private String createPersonName;
            /**
             * Kept as the server's text and never parsed, so any date comparison or sorting needs
             * its own parse step.
             */
            private String createDate;
            /**
             * These flags are ints, not booleans, stored exactly as sent. Nothing here limits them
             * to 0 or 1, so a test such as isRead == 0 is a rule of the caller's own.
             */
            private int isRead;
            private int isReply;
            private int hasReplyLimit;
            private int isTimeOut;
            private int isInvalid;
            private int isTakeBack;
            private int isForward;
            private int isByHw;

            public int getInfoId() {
                return infoId;
            }

            public void setInfoId(int infoId) {
                this.infoId = infoId;
            }

            public int getReceivedId() {
                return receivedId;
            }

            public void setReceivedId(int receivedId) {
                this.receivedId = receivedId;
            }

            public int getApproveId() {
                return approveId;
            }

            public void setApproveId(int approveId) {
                this.approveId = approveId;
            }

            public int getAuditId() {
                return auditId;
            }

            public void setAuditId(int auditId) {
                this.auditId = auditId;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getNoticeType() {
                return noticeType;
            }

            public void setNoticeType(int noticeType) {
                this.noticeType = noticeType;
            }

            public String getCreatePersonName() {
                return createPersonName;
            }

            public void setCreatePersonName(String createPersonName) {
                this.createPersonName = createPersonName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            public int getIsReply() {
                return isReply;
            }

            public void setIsReply(int isReply) {
                this.isReply = isReply;
            }

            public int getHasReplyLimit() {
                return hasReplyLimit;
            }

            public void setHasReplyLimit(int hasReplyLimit) {
                this.hasReplyLimit = hasReplyLimit;
            }

            public int getIsTimeOut() {
                return isTimeOut;
            }

            public void setIsTimeOut(int isTimeOut) {
                this.isTimeOut = isTimeOut;
            }

            public int getIsInvalid() {
                return isInvalid;
            }

            public void setIsInvalid(int isInvalid) {
                this.isInvalid = isInvalid;
            }

            public int getIsTakeBack() {
                return isTakeBack;
            }

            public void setIsTakeBack(int isTakeBack) {
                this.isTakeBack = isTakeBack;
            }

            public int getIsForward() {
                return isForward;
            }

            public void setIsForward(int isForward) {
                this.isForward = isForward;
            }

            public int getIsByHw() {
                return isByHw;
            }

            public void setIsByHw(int isByHw) {
                this.isByHw = isByHw;
            }
        }
    }
}
