/*
 * Holds one decoded announcement response: status and desc at the top, and a nested data object
 * with title, content and the creator's name. With Gson's default naming, each field name must
 * match its JSON key exactly.
 */
package cn.brilelix.goa.model;

/**
 * 公告详情 (get_notice_show): 标题与 HTML 内容
 */
public class AnnounceItem extends BaseModel {
    /**
     * Stays null when the response has no data key, so check it before reading title or content.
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

    /**
     * Static, so the parser can create it without an enclosing AnnounceItem.
     */
    public static class DataEntity {
        private String title;
        private String content;
        private String createPersonName;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatePersonName() {
            return createPersonName;
        }

        public void setCreatePersonName(String createPersonName) {
            this.createPersonName = createPersonName;
        }
    }
}
