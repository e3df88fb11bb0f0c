package cn.brilelix.goa.model;

/**
 * 公文附件. The attachments come with the document form (attachList); a file is fetched from
 * Global.FILE_SERVER + "/" + uri.
 */
public class DocumentAttachItem extends BaseModel {

    public static class DataEntity {
        private long caseId;
        private String fileName;
        /**
         * Size counted in unit, e.g. 12 with unit "KB".
         */
        private long fileSize;
        private String unit;
        private String uri;

        public long getCaseId() {
            return caseId;
        }

        public void setCaseId(long caseId) {
            this.caseId = caseId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
