/*
 * Parses one work log for the detail screen. The data sits two levels down, as data.wleo, which
 * holds the title, recorder, HTML body and date. The log's leader opinions come as a list of
 * LeaderOpinionEntity. All fields are plain getters and setters with no checks, so each level may
 * be null when the reply lacks it.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * 工作日志详情 (get_worklog_show): data.wleo is the log with its leaders' opinions.
 */
public class RecordItem extends BaseModel {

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

    public static class DataEntity {
        /**
         * Only child of data; reading the log means getData().getWleo(), with a null check at each
         * step.
         */
        private WleoEntity wleo;

        public WleoEntity getWleo() {
            return wleo;
        }

        public void setWleo(WleoEntity wleo) {
            this.wleo = wleo;
        }
    }

    /**
     * Declared beside DataEntity rather than inside it. The JSON nesting comes only from the wleo
     * field, not from where the class is declared.
     */
    public static class WleoEntity {
        private String title;
        private String recorder;
        private String achievement; // HTML
        private String createDate;
        /**
         * Can be null or empty when no leader has commented; the getter returns this same list
         * object.
         */
        private List<LeaderOpinionEntity> leaderOpinion;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRecorder() {
            return recorder;
        }

        public void setRecorder(String recorder) {
            this.recorder = recorder;
        }

        public String getAchievement() {
            return achievement;
        }

        public void setAchievement(String achievement) {
            this.achievement = achievement;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public List<LeaderOpinionEntity> getLeaderOpinion() {
            return leaderOpinion;
        }

        public void setLeaderOpinion(List<LeaderOpinionEntity> leaderOpinion) {
            this.leaderOpinion = leaderOpinion;
        }
    }

    /**
     * 领导批示: who wrote it, its text (sent as desc by save_approve) and when.
     */
    public static class LeaderOpinionEntity {
        private String name;
        /**
         * Plain text of the opinion, stored as received. Unlike achievement, nothing marks it as
         * HTML.
         */
        private String desc;
        private String createDate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
