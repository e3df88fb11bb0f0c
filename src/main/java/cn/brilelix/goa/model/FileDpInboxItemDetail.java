/*
 * Holds the detail of one file entry: a title, recipient names, a creator name, a send date,
 * detail text and a list of attachment records. Unlike the document models in this package, it has
 * no status or desc fields, and none of its getters format values. Every value is stored and
 * returned unchanged.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 文件详情 (get_filedp_show / get_send_filedp_show), 由应答的 data 对象解析
 */
public class FileDpInboxItemDetail extends BaseModel {
    /**
     * Each text field is null until its setter is called.
     */
    private String fileTitle;
    private String recPersonNames;
    private String createPersonName;
    private String sendDate;
    private String detailInfo;
    /**
     * Null until setAttachs runs, so callers must handle both a null list and an empty one.
     */
    private List<AttachesEntity> attachs;

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getRecPersonNames() {
        return recPersonNames;
    }

    public void setRecPersonNames(String recPersonNames) {
        this.recPersonNames = recPersonNames;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public void setCreatePersonName(String createPersonName) {
        this.createPersonName = createPersonName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public List<AttachesEntity> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<AttachesEntity> attachs) {
        this.attachs = attachs;
    }

    /**
     * Has the same four fields as FileUploadReponse.DataEntity and
     * NoticeItem.DataEntity.AttachsEntity, but the types are separate and can only be converted by
     * copying field by field.
     */
    public static class AttachesEntity {
        private int attachmentId;
        private String fileName;
        private String filePath;
        /**
         * Held as a long, so sizes beyond the int range are kept without overflow.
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
