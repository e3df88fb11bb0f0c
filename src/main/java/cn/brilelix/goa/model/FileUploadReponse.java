/*
 * Holds the result of an attachment upload: a status code, a description and a list of DataEntity
 * records, each with an attachment id, a file name, a path and a size. Nothing is validated or
 * converted, and the list reference given to setData is the same one getData returns.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 附件上传 (uploadAttachment) 的应答; 每个 DataEntity 原样随 send_file 回传
 */
public class FileUploadReponse extends BaseModel {
    /**
     * Null until setData is called, even when status has been set.
     */
    private List<DataEntity> data;
    private int status;
    private String desc;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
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

    /**
     * Has the same field set as the attachment types in the detail and notice models, yet it is a
     * separate class.
     */
    public static class DataEntity {
        private int attachmentId;
        private String fileName;
        private String filePath;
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
