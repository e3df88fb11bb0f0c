/*
 * Holds the detail of one notice: an envelope with data, status and desc. The data part carries a
 * title, the creator's person, unit and organ names, hasDoc and docPath, noticeType, and a list of
 * attachments. hasDoc and noticeType are plain ints with no checks, so any link between hasDoc and
 * whether docPath is set is left to callers. Every getter returns its stored value without
 * formatting.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 通知详情 (get_notice_show): 正文与附件
 */
public class NoticeItem extends BaseModel {
    /**
     * Null until setData is called.
     */
    private DataEntity data;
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
        private String title;
        private String createPersonName;
        private String createUnitName;
        private String createOrganName;
        /**
         * hasDoc is an int rather than a boolean and defaults to 0; this class does not tie it to
         * docPath, so docPath can be null or set whatever hasDoc holds.
         */
        private int hasDoc;
        private String docPath;
        /**
         * noticeType is stored as a raw int, and no range or set of values is enforced here.
         */
        private int noticeType;
        /**
         * Null until setAttachs runs, so callers must handle both a null list and an empty one.
         */
        private List<AttachsEntity> attachs;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getCreateOrganName() {
            return createOrganName;
        }

        public void setCreateOrganName(String createOrganName) {
            this.createOrganName = createOrganName;
        }

        public int getHasDoc() {
            return hasDoc;
        }

        public void setHasDoc(int hasDoc) {
            this.hasDoc = hasDoc;
        }

        public String getDocPath() {
            return docPath;
        }

        public void setDocPath(String docPath) {
            this.docPath = docPath;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }

        public List<AttachsEntity> getAttachs() {
            return attachs;
        }

        public void setAttachs(List<AttachsEntity> attachs) {
            this.attachs = attachs;
        }

        /**
         * Has the same four fields as the attachment types in FileDpInboxItemDetail and
         * FileUploadReponse, but is nested here, so converting between them means copying each
         * field.
         */
        public static class AttachsEntity {
            private int attachmentId;
            private String fileName;
            private String filePath;
            /**
             * Held as a long, so sizes above the int range are kept without overflow.
             */
            private long fileSize;

            public int getAttachmentId() {
                return attachmentId;
            }

            public void setAttachmentId(int attachmentId) {
                this.attachmentId = attachmentId;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public long getFileSize() {
                return fileSize;
            }

            public void setFileSize(long fileSize) {
                this.fileSize = fileSize;
            }
        }
    }
}
