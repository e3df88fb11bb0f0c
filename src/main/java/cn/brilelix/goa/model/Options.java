/*
 * Holds the reply to an options lookup: a status, a desc and a flat list of text/value pairs that
 * fill one spinner. Because toString returns the text, the same object the adapter displays is the
 * one whose value is read back when the user picks it.
 */
package cn.brilelix.goa.model;

import java.util.List;

/**
 * Option list of a search spinner (收文类型, 机关代字, 文种): text is shown, value is sent.
 */
public class Options extends BaseModel {

    private int status;
    private String desc;
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * The spinner's ArrayAdapter shows this.
         */
        @Override
        public String toString() {
            // Returns text unchanged. An entry with null text shows however the adapter renders
            // null, and two entries with the same text look identical even when their values
            // differ.
            return text;
        }
    }
}
